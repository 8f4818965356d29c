/*
 * The Java that the aidl tool generates for OnMessageReceiver.aidl, kept as source because the build has no
 * aidl step.
 */
package com.solvotec.mth.aidl;

/**
 * Listener handed to NettyManager.addMessageListener. IMService only stores it; incoming
 * messages reach the screens by broadcast.
 */
public interface OnMessageReceiver extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.solvotec.mth.aidl.OnMessageReceiver {
        private static final java.lang.String DESCRIPTOR = "com.solvotec.mth.aidl.OnMessageReceiver";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.solvotec.mth.aidl.OnMessageReceiver interface,
         * generating a proxy if needed.
         */
        public static com.solvotec.mth.aidl.OnMessageReceiver asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.solvotec.mth.aidl.OnMessageReceiver))) {
                return ((com.solvotec.mth.aidl.OnMessageReceiver) iin);
            }
            return new com.solvotec.mth.aidl.OnMessageReceiver.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.solvotec.mth.aidl.OnMessageReceiver {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
