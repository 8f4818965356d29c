/*
 * The Java that the aidl tool generates for NettyManager.aidl, kept as source because the build has no
 * aidl step.
 */
package com.solvotec.mth.aidl;

/**
 * The IM service interface. IMService returns its Netty binder (a Stub); MainTabActivity turns the
 * IBinder it gets on connection into this interface with Stub.asInterface.
 */
public interface NettyManager extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.solvotec.mth.aidl.NettyManager {
        /**
         * Name of this interface on the wire. The Proxy writes it first in every request, and each
         * onTransact case checks it with enforceInterface. INTERFACE_TRANSACTION returns it, and
         * the constructor registers the Stub under it for queryLocalInterface. All of these must
         * use the same string, or calls fail the check.
         */
        private static final java.lang.String DESCRIPTOR = "com.solvotec.mth.aidl.NettyManager";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // After this, queryLocalInterface(DESCRIPTOR) on the Stub returns the Stub itself.
            // That is how asInterface recognises a binder from its own process and skips the
            // Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.solvotec.mth.aidl.NettyManager interface,
         * generating a proxy if needed.
         */
        public static com.solvotec.mth.aidl.NettyManager asInterface(android.os.IBinder obj) {
            // A null binder yields a null interface, so callers must check the result before
            // calling through it.
            if ((obj == null)) {
                return null;
            }
            // A binder from this process answers with the Stub registered in its constructor; the
            // instanceof check guards against some other IInterface being registered under the
            // same name.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.solvotec.mth.aidl.NettyManager))) {
                // Same-process case: methods are called directly on the implementation. Arguments
                // and results pass as plain Java references with no Parcel involved, and the call
                // runs on the caller's own thread.
                return ((com.solvotec.mth.aidl.NettyManager) iin);
            }
            // Any other binder is treated as remote and wrapped, so each call becomes a transact
            // on that binder. A new Proxy is made on every asInterface call; since a Proxy holds
            // nothing but the binder, several can coexist.
            return new com.solvotec.mth.aidl.NettyManager.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is its own binder, which is why asBinder returns this and why asInterface
            // can hand back the Stub unchanged for a local caller.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Dispatch is by the numeric code the Proxy passed to transact. Every case reads its
            // arguments in the order the matching Proxy method wrote them, because a Parcel holds
            // values by position only and names play no part. For callers in other processes this
            // runs on a binder thread, so implementation methods may be entered from several
            // threads at once.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // INTERFACE_TRANSACTION is the framework's own request for the interface name.
                    // It carries no interface token, so the reply is written without a check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_initNatty: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException if it is not DESCRIPTOR, so a parcel meant for some other
                    // interface never reaches the implementation. Every case below starts the same
                    // way.
                    data.enforceInterface(DESCRIPTOR);
                    this.initNatty();
                    // writeNoException writes the success marker that the Proxy's readException
                    // consumes. A void method writes nothing after it, so the reply holds only
                    // that marker.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginSocketServer: {
                    data.enforceInterface(DESCRIPTOR);
                    // The Proxy sends with flags 0, so the calling thread in the other process
                    // stays blocked for as long as loginSocketServer takes here.
                    this.loginSocketServer();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginOut: {
                    data.enforceInterface(DESCRIPTOR);
                    // Like initNatty and loginSocketServer, loginOut takes and returns nothing;
                    // the transaction code alone selects it.
                    this.loginOut();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendTextToFrend: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Reads receiver, receiverName, content and type, in the order
                    // sendTextToFrend's Proxy wrote them. A null string written on that side comes
                    // back as null here.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendTextToFrend(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    // A Message result is framed by an int flag: 1 followed by the Message's
                    // fields, or 0 alone for null. The Proxy reads the flag first to decide
                    // whether to rebuild a Message, so both sides must keep this framing.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks this write as a method result, as
                        // opposed to the flags 0 used when a Message is written as an argument to
                        // getMessageType.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendImageToFriends: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Same four-string layout as sendTextToFrend; on the wire the two calls differ
                    // only by their transaction code.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendImageToFriends(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendLocationToFriends: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Three strings only: receiver, content and osskey. There is no receiverName
                    // here, unlike the text and image calls to a friend.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendLocationToFriends(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendVoiceToFriends: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Five strings: receiver, receiverName, content, osskey, type. Adding or
                    // moving a parameter means changing this case and the Proxy method together;
                    // otherwise every later string lands in the wrong argument.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    java.lang.String _arg4;
                    _arg4 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendVoiceToFriends(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendGiftToFriends: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Two strings, receiver then content; the result uses the same 1/0 framing as
                    // the other send calls.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendGiftToFriends(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendImageToGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    // The first string is the one the Proxy names receiver, then content and
                    // groupName; only positions decide which argument is which.
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendImageToGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendTextToGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Order is groupId, content, groupName, mention, type. groupName is the third
                    // string here but the second in sendActivityToGroup, so a case copied between
                    // the two has to be reordered.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    java.lang.String _arg4;
                    _arg4 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendTextToGroup(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendLocationToGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Order is groupId, content, osskey, groupName: the same as sendVoiceToGroup
                    // without its trailing type.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendLocationToGroup(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendVoiceToGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Five strings in the order sendVoiceToGroup's Proxy writes them: groupId,
                    // content, osskey, groupName, type.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    java.lang.String _arg4;
                    _arg4 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendVoiceToGroup(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_addMessageListener: {
                    data.enforceInterface(DESCRIPTOR);
                    com.solvotec.mth.aidl.OnMessageReceiver _arg0;
                    // The listener arrives as a binder rather than as data.
                    // OnMessageReceiver.Stub.asInterface wraps it so the implementation can later
                    // call back into the process that registered it.
                    _arg0 = com.solvotec.mth.aidl.OnMessageReceiver.Stub.asInterface(data.readStrongBinder());
                    this.addMessageListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMessageType: {
                    data.enforceInterface(DESCRIPTOR);
                    com.solvotec.mth.aidl.Message _arg0;
                    // The argument uses the same flag framing as a result. A leading 0 means null
                    // and nothing follows; any other value means CREATOR rebuilds the Message from
                    // the fields after the flag.
                    if ((0 != data.readInt())) {
                        _arg0 = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _result = this.getMessageType(_arg0);
                    reply.writeNoException();
                    // A String result needs no flag, because writeString can itself carry null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_sendAddFriendsRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Here content is the first string, followed by sourceAccount and
                    // receiverNickName; unlike most send calls, the target is not written first.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendAddFriendsRequest(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_replyAddFriendsRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Two strings, receiver then content, read in the order
                    // replyAddFriendsRequest's Proxy writes them.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.replyAddFriendsRequest(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_replyAddGroupRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Three strings: receiver, content, receiverNickName.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.replyAddGroupRequest(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_replyAddGroupRequest2: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // This call has one more leading string than replyAddGroupRequest: sender
                    // comes before receiver, content and receiverNickName. A separate code keeps
                    // the two calls apart on the wire.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.replyAddGroupRequest2(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendAddGroupsRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Order is content, receiverAccount, receiverNickName. The layout matches
                    // sendAddFriendsRequest, whose second string is named sourceAccount instead.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendAddGroupsRequest(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendDeleteFriend: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // A void call with arguments: after the two strings are read, the reply
                    // carries only the no-exception marker, which the Proxy still waits for.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.sendDeleteFriend(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_InviteFriendAddToGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    // Two strings, receiver then content, and no result.
                    this.InviteFriendAddToGroup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_replyInviteAddGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    // Same two-string layout as InviteFriendAddToGroup; only the code tells them
                    // apart.
                    this.replyInviteAddGroup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendActivityToGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Order is groupId, groupName, content, type: here groupName comes second,
                    // unlike in sendTextToGroup.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendActivityToGroup(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendActivityToFrend: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Same four-string order as sendTextToFrend: receiver, receiverName, content,
                    // type.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    com.solvotec.mth.aidl.Message _result = this.sendActivityToFrend(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_replyReceiveSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments and no result; the Proxy still blocks until replyReceiveSuccess
                    // returns here.
                    this.replyReceiveSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_UpdateDeviceNoReadMessageCount: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // The count is read as a String; nothing in this case parses or checks it
                    // before the call.
                    _arg0 = data.readString();
                    this.UpdateDeviceNoReadMessageCount(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopHearAction: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments; like every void case, the reply carries only the exception
                    // marker.
                    this.stopHearAction();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_close: {
                    data.enforceInterface(DESCRIPTOR);
                    // close is an ordinary interface method here, dispatched by code
                    // FIRST_CALL_TRANSACTION + 27 like any other.
                    this.close();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_UpdateDeviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments travel, so anything UpdateDeviceId needs must already be on the
                    // service side.
                    this.UpdateDeviceId();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dissolveGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // groupId then groupName, the order dissolveGroup's Proxy writes them.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.dissolveGroup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above, including any from a client built with a different
            // numbering, go to Binder's own onTransact. That method handles the framework's
            // reserved codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side used when the service lives in another process. Each method obtains two
         * pooled Parcels and writes the interface token and its arguments. It then sends them with
         * a blocking transact, reads the exception marker and any result, and recycles both
         * Parcels. The Proxy holds no state besides the remote binder.
         */
        private static class Proxy implements com.solvotec.mth.aidl.NettyManager {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder rather than the Proxy, so handing this interface to
                // another binder call sends the service's real binder.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void initNatty() throws android.os.RemoteException {
                // Parcels come from a shared pool through obtain and must go back through recycle.
                // The finally block returns both, even if transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token goes first because the Stub's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a two-way call: this thread waits until the service's
                    // onTransact has run and filled the reply, so a call from the main thread
                    // stalls it for that long. If the service's process has died, transact throws
                    // a RemoteException.
                    mRemote.transact(Stub.TRANSACTION_initNatty, _data, _reply, 0);
                    // readException rethrows here any exception the service wrote into the reply;
                    // on success it just consumes the marker written by writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loginSocketServer() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The request holds nothing but the token; the service tells calls apart only
                    // by the code passed to transact.
                    mRemote.transact(Stub.TRANSACTION_loginSocketServer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loginOut() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // As with every call here, a RemoteException from transact leaves both Parcels
                    // recycled by the finally block before it propagates.
                    mRemote.transact(Stub.TRANSACTION_loginOut, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public com.solvotec.mth.aidl.Message sendTextToFrend(java.lang.String receiver, java.lang.String receiverName, java.lang.String content, java.lang.String type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                // Declared before the try so it can be returned after the finally has recycled
                // both Parcels.
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Write order must match the Stub's reads exactly: receiver, receiverName,
                    // content, type.
                    _data.writeString(receiver);
                    _data.writeString(receiverName);
                    _data.writeString(content);
                    _data.writeString(type);
                    mRemote.transact(Stub.TRANSACTION_sendTextToFrend, _data, _reply, 0);
                    _reply.readException();
                    // Reads the flag the Stub wrote. A 0 means the service returned null and
                    // nothing else follows; any other value means the Message's fields follow for
                    // CREATOR to rebuild.
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message sendImageToFriends(java.lang.String receiver, java.lang.String receiverName, java.lang.String content, java.lang.String type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(receiver);
                    _data.writeString(receiverName);
                    _data.writeString(content);
                    _data.writeString(type);
                    // Example: an image to a friend writes the token and four strings, then
                    // transacts with code FIRST_CALL_TRANSACTION + 4, which the Stub routes to
                    // sendImageToFriends.
                    mRemote.transact(Stub.TRANSACTION_sendImageToFriends, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message sendLocationToFriends(java.lang.String receiver, java.lang.String content, java.lang.String osskey) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(receiver);
                    _data.writeString(content);
                    // osskey is written as an opaque string; the Proxy never looks at it.
                    _data.writeString(osskey);
                    mRemote.transact(Stub.TRANSACTION_sendLocationToFriends, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message sendVoiceToFriends(java.lang.String receiver, java.lang.String receiverName, java.lang.String content, java.lang.String osskey, java.lang.String type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Five Strings in a row. A caller that swaps content and osskey gets no
                    // compile error, only the wrong value on the service side.
                    _data.writeString(receiver);
                    _data.writeString(receiverName);
                    _data.writeString(content);
                    _data.writeString(osskey);
                    _data.writeString(type);
                    // Code FIRST_CALL_TRANSACTION + 6 selects sendVoiceToFriends in the Stub's
                    // switch.
                    mRemote.transact(Stub.TRANSACTION_sendVoiceToFriends, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message sendGiftToFriends(java.lang.String receiver, java.lang.String content) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(receiver);
                    _data.writeString(content);
                    // Gift calls carry just receiver and content, with code FIRST_CALL_TRANSACTION
                    // + 7.
                    mRemote.transact(Stub.TRANSACTION_sendGiftToFriends, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message sendImageToGroup(java.lang.String receiver, java.lang.String content, java.lang.String groupName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The first string, named receiver here, is followed by content and groupName.
                    _data.writeString(receiver);
                    _data.writeString(content);
                    _data.writeString(groupName);
                    mRemote.transact(Stub.TRANSACTION_sendImageToGroup, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message sendTextToGroup(java.lang.String groupId, java.lang.String content, java.lang.String groupName, java.lang.String mention, java.lang.String type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // mention travels as a plain string between groupName and type; the Proxy
                    // gives it no structure of its own.
                    _data.writeString(groupId);
                    _data.writeString(content);
                    _data.writeString(groupName);
                    _data.writeString(mention);
                    _data.writeString(type);
                    // Code FIRST_CALL_TRANSACTION + 9 selects sendTextToGroup.
                    mRemote.transact(Stub.TRANSACTION_sendTextToGroup, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message sendLocationToGroup(java.lang.String groupId, java.lang.String content, java.lang.String osskey, java.lang.String groupName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Order is groupId, content, osskey, groupName, the same order the Stub reads.
                    _data.writeString(groupId);
                    _data.writeString(content);
                    _data.writeString(osskey);
                    _data.writeString(groupName);
                    mRemote.transact(Stub.TRANSACTION_sendLocationToGroup, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message sendVoiceToGroup(java.lang.String groupId, java.lang.String content, java.lang.String osskey, java.lang.String groupName, java.lang.String type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeString(content);
                    _data.writeString(osskey);
                    _data.writeString(groupName);
                    _data.writeString(type);
                    mRemote.transact(Stub.TRANSACTION_sendVoiceToGroup, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void addMessageListener(com.solvotec.mth.aidl.OnMessageReceiver l) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A listener crosses as a binder, not as data. l.asBinder() lets the service
                    // call back into it, and a null listener is sent as a null binder.
                    _data.writeStrongBinder((((l != null)) ? (l.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_addMessageListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getMessageType(com.solvotec.mth.aidl.Message message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same 1/0 framing as a Message result, in the other direction; flags 0
                    // because this Message is an argument, not a return value.
                    if ((message != null)) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getMessageType, _data, _reply, 0);
                    _reply.readException();
                    // No flag to read: readString returns null by itself when the service returned
                    // null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message sendAddFriendsRequest(java.lang.String content, java.lang.String sourceAccount, java.lang.String receiverNickName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // content is written first here, then sourceAccount and receiverNickName.
                    _data.writeString(content);
                    _data.writeString(sourceAccount);
                    _data.writeString(receiverNickName);
                    // Code FIRST_CALL_TRANSACTION + 14 selects sendAddFriendsRequest.
                    mRemote.transact(Stub.TRANSACTION_sendAddFriendsRequest, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message replyAddFriendsRequest(java.lang.String receiver, java.lang.String content) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(receiver);
                    _data.writeString(content);
                    mRemote.transact(Stub.TRANSACTION_replyAddFriendsRequest, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message replyAddGroupRequest(java.lang.String receiver, java.lang.String content, java.lang.String receiverNickName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(receiver);
                    _data.writeString(content);
                    _data.writeString(receiverNickName);
                    mRemote.transact(Stub.TRANSACTION_replyAddGroupRequest, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message replyAddGroupRequest2(java.lang.String sender, java.lang.String receiver, java.lang.String content, java.lang.String receiverNickName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // sender is written before receiver; this position is all the Stub goes by.
                    _data.writeString(sender);
                    _data.writeString(receiver);
                    _data.writeString(content);
                    _data.writeString(receiverNickName);
                    // Code FIRST_CALL_TRANSACTION + 17, distinct from replyAddGroupRequest's + 16.
                    mRemote.transact(Stub.TRANSACTION_replyAddGroupRequest2, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message sendAddGroupsRequest(java.lang.String content, java.lang.String receiverAccount, java.lang.String receiverNickName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(content);
                    _data.writeString(receiverAccount);
                    _data.writeString(receiverNickName);
                    mRemote.transact(Stub.TRANSACTION_sendAddGroupsRequest, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void sendDeleteFriend(java.lang.String receiver, java.lang.String content) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(receiver);
                    _data.writeString(content);
                    mRemote.transact(Stub.TRANSACTION_sendDeleteFriend, _data, _reply, 0);
                    // Even with no result, the call waits for the reply and calls readException,
                    // so a failure on the service side surfaces here as an exception.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void InviteFriendAddToGroup(java.lang.String receiver, java.lang.String content) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(receiver);
                    _data.writeString(content);
                    mRemote.transact(Stub.TRANSACTION_InviteFriendAddToGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void replyInviteAddGroup(java.lang.String receiver, java.lang.String content) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(receiver);
                    _data.writeString(content);
                    mRemote.transact(Stub.TRANSACTION_replyInviteAddGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public com.solvotec.mth.aidl.Message sendActivityToGroup(java.lang.String groupId, java.lang.String groupName, java.lang.String content, java.lang.String type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // groupName is written second here, right after groupId, while sendTextToGroup
                    // puts content in that slot.
                    _data.writeString(groupId);
                    _data.writeString(groupName);
                    _data.writeString(content);
                    _data.writeString(type);
                    mRemote.transact(Stub.TRANSACTION_sendActivityToGroup, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.solvotec.mth.aidl.Message sendActivityToFrend(java.lang.String receiver, java.lang.String receiverName, java.lang.String content, java.lang.String type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.solvotec.mth.aidl.Message _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same order as sendTextToFrend: receiver, receiverName, content, type.
                    _data.writeString(receiver);
                    _data.writeString(receiverName);
                    _data.writeString(content);
                    _data.writeString(type);
                    // Code FIRST_CALL_TRANSACTION + 23 selects sendActivityToFrend.
                    mRemote.transact(Stub.TRANSACTION_sendActivityToFrend, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.solvotec.mth.aidl.Message.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void replyReceiveSuccess() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments; the reply carries only the exception marker.
                    mRemote.transact(Stub.TRANSACTION_replyReceiveSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void UpdateDeviceNoReadMessageCount(java.lang.String totalCount) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // totalCount is written as text; the Proxy neither parses nor checks it.
                    _data.writeString(totalCount);
                    mRemote.transact(Stub.TRANSACTION_UpdateDeviceNoReadMessageCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopHearAction() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopHearAction, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void close() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the close request to the service. mRemote is left as it is, so this
                    // Proxy can still make calls afterwards.
                    mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void UpdateDeviceId() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_UpdateDeviceId, _data, _reply, 0);
                    // Code FIRST_CALL_TRANSACTION + 28 selects UpdateDeviceId.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dissolveGroup(java.lang.String groupId, java.lang.String groupName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeString(groupName);
                    // groupId then groupName, the order the Stub reads them.
                    mRemote.transact(Stub.TRANSACTION_dissolveGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION because lower values are reserved and the
         * framework keeps its own codes outside this range. Each method's code is its position in
         * the list, so inserting or reordering a method renumbers every later one. Both the
         * calling and the serving side must then be built with the same numbering.
         */
        static final int TRANSACTION_initNatty = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_loginSocketServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_loginOut = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_sendTextToFrend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_sendImageToFriends = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_sendLocationToFriends = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_sendVoiceToFriends = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_sendGiftToFriends = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_sendImageToGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_sendTextToGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_sendLocationToGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_sendVoiceToGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_addMessageListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getMessageType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_sendAddFriendsRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_replyAddFriendsRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_replyAddGroupRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_replyAddGroupRequest2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_sendAddGroupsRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_sendDeleteFriend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_InviteFriendAddToGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_replyInviteAddGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_sendActivityToGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_sendActivityToFrend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_replyReceiveSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_UpdateDeviceNoReadMessageCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_stopHearAction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_close = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_UpdateDeviceId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
        /**
         * dissolveGroup is the last code, FIRST_CALL_TRANSACTION + 29. That makes 30 methods,
         * matching the 30 cases in onTransact and the 30 Proxy methods.
         */
        static final int TRANSACTION_dissolveGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    }

    /**
     * Each method is implemented by the Stub subclass in the service and reached through the Proxy
     * from other processes. RemoteException is declared because transact throws it when the remote
     * call fails.
     */
    public void initNatty() throws android.os.RemoteException;

    public void loginSocketServer() throws android.os.RemoteException;

    public void loginOut() throws android.os.RemoteException;

    /**
     * A null return is allowed: the Stub writes it as flag 0 and the Proxy hands back null, so
     * callers of the Message-returning methods must check for null.
     */
    public com.solvotec.mth.aidl.Message sendTextToFrend(java.lang.String receiver, java.lang.String receiverName, java.lang.String content, java.lang.String type) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message sendImageToFriends(java.lang.String receiver, java.lang.String receiverName, java.lang.String content, java.lang.String type) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message sendLocationToFriends(java.lang.String receiver, java.lang.String content, java.lang.String osskey) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message sendVoiceToFriends(java.lang.String receiver, java.lang.String receiverName, java.lang.String content, java.lang.String osskey, java.lang.String type) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message sendGiftToFriends(java.lang.String receiver, java.lang.String content) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message sendImageToGroup(java.lang.String receiver, java.lang.String content, java.lang.String groupName) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message sendTextToGroup(java.lang.String groupId, java.lang.String content, java.lang.String groupName, java.lang.String mention, java.lang.String type) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message sendLocationToGroup(java.lang.String groupId, java.lang.String content, java.lang.String osskey, java.lang.String groupName) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message sendVoiceToGroup(java.lang.String groupId, java.lang.String content, java.lang.String osskey, java.lang.String groupName, java.lang.String type) throws android.os.RemoteException;

    /**
     * The listener must be binder-backed, since the Proxy sends l.asBinder() and the Stub rebuilds
     * it with OnMessageReceiver.Stub.asInterface.
     */
    public void addMessageListener(com.solvotec.mth.aidl.OnMessageReceiver l) throws android.os.RemoteException;

    /**
     * The only method that takes a Message; it may be null, which crosses as flag 0 with nothing
     * after it.
     */
    public java.lang.String getMessageType(com.solvotec.mth.aidl.Message message) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message sendAddFriendsRequest(java.lang.String content, java.lang.String sourceAccount, java.lang.String receiverNickName) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message replyAddFriendsRequest(java.lang.String receiver, java.lang.String content) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message replyAddGroupRequest(java.lang.String receiver, java.lang.String content, java.lang.String receiverNickName) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message replyAddGroupRequest2(java.lang.String sender, java.lang.String receiver, java.lang.String content, java.lang.String receiverNickName) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message sendAddGroupsRequest(java.lang.String content, java.lang.String receiverAccount, java.lang.String receiverNickName) throws android.os.RemoteException;

    /**
     * Void methods with arguments still block their caller until the service replies.
     */
    public void sendDeleteFriend(java.lang.String receiver, java.lang.String content) throws android.os.RemoteException;

    public void InviteFriendAddToGroup(java.lang.String receiver, java.lang.String content) throws android.os.RemoteException;

    public void replyInviteAddGroup(java.lang.String receiver, java.lang.String content) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message sendActivityToGroup(java.lang.String groupId, java.lang.String groupName, java.lang.String content, java.lang.String type) throws android.os.RemoteException;

    public com.solvotec.mth.aidl.Message sendActivityToFrend(java.lang.String receiver, java.lang.String receiverName, java.lang.String content, java.lang.String type) throws android.os.RemoteException;

    public void replyReceiveSuccess() throws android.os.RemoteException;

    /**
     * The count is typed String on both ends: the Proxy writes it with writeString and the Stub
     * reads it with readString.
     */
    public void UpdateDeviceNoReadMessageCount(java.lang.String totalCount) throws android.os.RemoteException;

    public void stopHearAction() throws android.os.RemoteException;

    /**
     * close is an ordinary interface call, unrelated to the Parcel recycling the Proxy does after
     * each call.
     */
    public void close() throws android.os.RemoteException;

    public void UpdateDeviceId() throws android.os.RemoteException;

    /**
     * groupId then groupName, the order the Proxy writes and the Stub reads.
     */
    public void dissolveGroup(java.lang.String groupId, java.lang.String groupName) throws android.os.RemoteException;
}
