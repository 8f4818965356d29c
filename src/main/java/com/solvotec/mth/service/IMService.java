/*
 * Runs a background Android service that keeps one socket connection to a chat server through
 * Netty and hands it to bound clients as a binder stub. The static Netty stub builds packets for
 * login, chat messages, friend and group actions and receipts, and passes each one to the static
 * SocketClient.sendMessage. SocketClientHandler, a Netty inbound handler, sends each packet it
 * reads to the stub's onMessage, which turns it into app broadcasts. A connectivity receiver and
 * the handler's inactive and idle callbacks drive reconnects by rebuilding the client and calling
 * loginSocketServer again. A login-success reply starts a heartbeat timer, binds the device id and
 * asks for undelivered messages; loginOut and a lost network stop that timer.
 */
package com.solvotec.mth.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.solvotec.frame.device.Device;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.aidl.OnMessageReceiver;
import com.solvotec.mth.manager.LoginManager;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.natty.model.SocketPacket;
import com.solvotec.mth.natty.socket.SocketClient;
import com.solvotec.mth.natty.system.SocketPacketUtil;
import com.solvotec.mth.utils.NetUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.utils.natty.CommonUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class IMService extends Service {

    /**
     * Static so the static SocketClientHandler can reach the stub, and so one instance outlives a
     * destroyed and recreated service; onCreate builds it only while it is null. It stays null
     * when onCreate returns early for the fixed customer id, and onBind then returns null.
     */
    private static Netty nettyManager;
    /**
     * Set to true in onMessage when a heartbeat reply arrives; nothing in this class resets it to
     * false.
     */
    private boolean receiveHeartAction = false;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    /**
     * Reacts to connectivity changes. On loss it tells the app and stops the heartbeat; on gain it
     * rebuilds the client and logs in again if a user is logged in.
     */
    private BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {

        // Counts broadcasts received by this receiver instance since it was created, so the first
        // delivery can be told apart from later changes.
        int count = 0;
        @Override
        public void onReceive(Context context, Intent intent) {
            // For this one fixed customer id the service does no socket work at all; onCreate
            // returns at the same check, so the receiver is normally not even registered in that
            // case.
            if (SettingUtils.getCustomerId().equals("100616")) {
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The manager and network info are fetched again on every broadcast, so netInfo
                // always reflects the state at this change rather than an earlier one.
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                // The first broadcast after registration reports the current state rather than a
                // change, so it is skipped. Example: register, get broadcast one (count 1,
                // return), then the network drops and broadcast two (count 2) runs the handling
                // below.
                count++;
                System.out.println("count:" + count);
                if (count == 1) {
                    return;
                }
                // A null active network means no connection at all; a non-null one that is not
                // available is handled the same way.
                if (netInfo == null || !netInfo.isAvailable()) {
                    // 终端网络不可用
                    Intent networkIntent = new Intent("com.solvotec.mth.NET_WORK_DISCONNECT");
                    sendBroadcast(networkIntent);
                    try {
                        // stopHearAction cancels the heartbeat task and timer so no heartbeat
                        // packets are queued while offline; it declares RemoteException as an AIDL
                        // method, hence the catch.
                        nettyManager.stopHearAction();
                        nettyManager.isConnected = false;
                        // Only the stub's state is cleared here; the static
                        // SocketClient.socketChannel is left as it is, and loginSocketServer later
                        // decides between retrying and sending a login by looking at that channel.
                        nettyManager.socketClient = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Broadcasts that the network is back before trying to log in, so the UI can
                    // react even when no user is logged in.
                    Intent intent2 = new Intent("com.solvotec.mth.NET_WORK_CONNECTED");
                    sendBroadcast(intent2);
                    String infoType = netInfo.getTypeName();
                    LOG.d("netty", infoType + "网络已经连接");
                    LoginManager.getInstance();
                    // Reconnects only for a logged-in user. initNatty must come first so that a
                    // fresh SocketClient exists for the current ip and port before
                    // loginSocketServer runs.
                    if (LoginManager.hasLogin()) {
                        nettyManager.initNatty();
                        if (!TextUtils.isEmpty(nettyManager.customerId) && !TextUtils.isEmpty(nettyManager.nikeName)) {
                            LOG.i("netty", "网络变化 登录netty");
                        }
                        nettyManager.loginSocketServer();
                    }
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        // 以太网网络
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    }

                }
            }
        }
    };

    /**
     * Returns the shared stub, which is also the object every bound client calls into; it is null
     * when onCreate skipped creating it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LOG.i("netty", "--------nettyManager是否为空---------" + (nettyManager == null));
        LOG.i("netty", "--------onBind---------");
        return nettyManager;
    }

    /**
     * Static nested handler, so it holds no service reference and reaches the stub through the
     * static nettyManager field.
     */
    public static class SocketClientHandler extends SimpleChannelInboundHandler<Object> {

        public SocketClientHandler() {
        }

        /**
         * Empty on purpose; the login is started by the connectivity receiver, the retry thread
         * and idle events, not by channel activation.
         */
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
        }

        /**
         * Fires when the channel closes for any reason, including loss of the server; the
         * reconnect is left to SocketClient's timer rather than done inline on the event loop.
         */
        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            LOG.d("netty", "channelInactive ----  自动与服务器断开");
            // 断开后，重连
            SocketClient.startTimer();

        }

        /**
         * Runs on the Netty event loop; onMessage only builds packets and sends broadcasts, with
         * database work posted to the main thread.
         */
        @Override
        public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
            try {

                // Assumes the pipeline decodes into SocketInfo; any other object makes this cast
                // throw, which the catch below logs instead of passing up.
                SocketPacket.SocketInfo socketInfo = (SocketPacket.SocketInfo) msg;
                System.out.println("SocketClientHandler[channelRead0],接收信息：\r\n" + socketInfo.toString());
                LOG.d("netty", "接收到来自sokectserver的信息socketInfo.toString()：" + socketInfo.toString());
                //收到服务端的反馈
                nettyManager.onMessage(socketInfo, ctx);
            } catch (Exception ex) {
                // Any failure while handling one packet, including from onMessage, is logged with
                // the peer address and swallowed, so the channel stays open for later packets.
                Log.e(getClass().getSimpleName(), "SocketClientHandler[channelRead0] error[client ip:" + ctx.channel().remoteAddress() + "]:" + ex.getMessage());

                ex.printStackTrace();
            }
        }

        /**
         * An empty override, so exceptions are not passed further along the pipeline and the
         * channel is not closed here; a dropped link is still seen through channelInactive.
         */
        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        }

        /**
         * 这个是 在 ChannelInboundHandlerAdapter 的事件函数
         */
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            // IdleStateEvent is fired by Netty's IdleStateHandler; only the reader-idle state,
            // meaning nothing was read for the configured time, is acted on.
            if (evt instanceof IdleStateEvent) {
                IdleStateEvent e = (IdleStateEvent) evt;
                // With no data read, the link is treated as dead and a new login is tried, but
                // only while the device has a network; without one the connectivity receiver does
                // the reconnect when the network returns.
                if (e.state().equals(IdleState.READER_IDLE)) {
                    // 读取心跳超时
                    boolean isConnected = NetUtils.isConnected(MthApplication.getInstance());
                    if (isConnected) {
                        Log.d("netty", "读取心跳超时重连");
                        LOG.i("netty", "userEventTriggered中 登录netty");
                        nettyManager.loginSocketServer();
                    }
                }
            }
            // Passes the event on so later handlers still see it, whether or not it was an idle
            // event.
            super.userEventTriggered(ctx, evt);
        }
    }

    /**
     * The binder stub handed out by onBind. It holds the session identity and heartbeat timer,
     * builds every outgoing packet and sends it through the static SocketClient, and turns inbound
     * packets into broadcasts in onMessage.
     */
    private class Netty extends NettyManager.Stub {


        public static final String TAG = "Netty";

        /**
         * Set from settings each time a login is sent and cleared by loginOut; every packet
         * builder below reads it as the sender or customer id.
         */
        private String customerId;
        private String nikeName;
        /**
         * Created together with timer on a login-success reply and cleared together by
         * stopHearAction or loginOut; code below relies on both being null or both being non-null.
         */
        HeartActionTask heartActionTask;
        Timer timer = null;
        private SocketClient socketClient;
        /**
         * True after the server confirms login and false again after loginOut.
         */
        public boolean isLogin = false;
        private SocketPacketUtil socketPacketUtil = new SocketPacketUtil(true);
        /**
         * Set to true when initNatty builds a client and cleared by loginOut or by the receiver on
         * network loss.
         */
        private boolean isConnected;
        /**
         * Listeners from addMessageListener; null listeners are never added.
         */
        private List<OnMessageReceiver> chatMessage;
        private Context context;

        /**
         * Private, so only the outer service creates it; the application context is kept so no
         * activity is held.
         */
        private Netty() {
            isConnected = false;
            LOG.i("netty", " --------初始化netty------");
            chatMessage = new ArrayList<>();
            context = MthApplication.getInstance();
        }

        /**
         * Reads the server address from settings and builds a new SocketClient when both ip and
         * port are present. If either is empty, the old client and isConnected stay as they are.
         */
        @Override
        public void initNatty() {

            LOG.e("netty", "初始化netty开始：" + System.currentTimeMillis());
            long oldTime = System.currentTimeMillis();
            String ip;
            String portStr;
            int port;
            try {
                ip = SettingUtils.getSocketIP();
                portStr = SettingUtils.getSocketPort();
                LOG.i("netty", "ip:" + ip + "  port:" + portStr);
                if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(portStr)) {
                    // A port that does not parse, such as "80a", throws NumberFormatException,
                    // which the empty catch swallows, so no client is built and no error reaches
                    // the caller.
                    port = Integer.valueOf(portStr);
                    LOG.i("netty", "ip:" + ip + "  port:" + port);

                    LOG.i("netty", "initNatty -- 连接socket服务端");
                    socketClient = new SocketClient(ip, port);
                    isConnected = true;
                }

            } catch (Exception e) {


            }
            LOG.e("netty", "初始化netty后：" + System.currentTimeMillis());
            // Integer division drops the fraction: a 1500 ms setup logs 1 and a 900 ms one logs 0.
            LOG.e("netty", "初始化netty后时间差：" + (System.currentTimeMillis() - oldTime) / 1000 + "秒");
        }

        /**
         * This sends Customer_Login when a channel exists. Otherwise, if the network is up, a
         * background thread waits 30 s, rebuilds the client and calls it again. The retry repeats
         * every 30 s until a channel appears or the network is lost, without blocking the calling
         * thread.
         */
        @Override
        public void loginSocketServer() {
            long id = Thread.currentThread().getId();
            LOG.i("netty", "当前线程id:" + id);
            // socketChannel is static in SocketClient, so this sees whatever channel the last
            // client opened, not one tied to the socketClient field.
            if (SocketClient.socketChannel == null) {
                boolean isConnected = NetUtils.isConnected(context);
                if (isConnected) {
                    LOG.i("netty", "bootstrap.socketChannel 为空  initNatty() 然后又开启连接登录线程 connect()");
                    // Only started while the device has a network; with none, nothing is scheduled
                    // and the connectivity receiver starts the next attempt when the network
                    // returns.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(30 * 1000);
                                initNatty();
                                LOG.i("netty", "-------socketChannel为空------尝试登录netty------------------");
                                loginSocketServer();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } else {
                if (SocketClient.socketChannel != null) {
                    // The identity used by every later packet is loaded here, so a send made
                    // before any login carries whatever customerId held, null at first.
                    this.customerId = SettingUtils.getCustomerId2();
                    this.nikeName = SettingUtils.getNikeName2();

                    LOG.i("netty", "准备登录socket");
                    LOG.i("netty", "数据库中的customerId:" + UserInfoManager.getUserInfo().getCustomerId());
                    LOG.i("netty", "sp中customerId--1:" + SettingUtils.getCustomerId());
                    LOG.i("netty", "sp中customerId--2:" + SettingUtils.getCustomerId2());
                    LOG.i("netty", "数据库中nickName:" + UserInfoManager.getUserInfo().getNickName());
                    LOG.i("netty", "sp中nickName:" + SettingUtils.getNikeName());
                    LOG.i("netty", "sp中nickName2:" + SettingUtils.getNikeName2());

                    System.out.println("要登陆Netty的customerId:" + this.customerId);

                    // 登录时传递的json串
                    Map<String, String> map = new HashMap<String, String>();
                    // The login payload is a JSON object with one key, deviceId, for example
                    // {"deviceId":"abc"}; SettingUtils.getCustomerId2() is passed again as the
                    // packet's customer id.
                    map.put("deviceId", Device.getDeviceId(MthApplication.getInstance()));

                    LOG.i("netty", "登录信息： customerId:" + SettingUtils.getCustomerId2() + " deviceId" + Device.getDeviceId(MthApplication.getInstance()));


                    JSONObject data = new JSONObject(map);
                    SocketPacket.SocketInfo socketinfo = socketPacketUtil.getRequestPack(SettingUtils.getCustomerId2(), data.toString(), SocketPacket.TypeEnum.Customer_Login);
                    SocketClient.sendMessage(socketinfo);

                }
            }
        }


        /**
         * 注销登陆socketserver
         */
        @Override
        public void loginOut() {
            // Flags are cleared first, but the logout packet below still uses customerId, so the
            // identity fields are wiped only after it is sent.
            isLogin = false;
            isConnected = false;

            // Building or sending the logout packet may throw, and the catch makes sure the timers
            // below are still stopped and the fields still cleared.
            try {
                SocketPacket.RequestInfo requestInfo = SocketPacket.RequestInfo.newBuilder().setCustomerId(customerId)
                        .setTypeEnum(SocketPacket.TypeEnum.Customer_Logout)
                        .setCreateTime(CommonUtil.getNowTime())
                        .build();


                SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Request).setRequestInfo(requestInfo).build();
                SocketClient.sendMessage(socketInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("停止心跳");
            // Same teardown as stopHearAction: the task and timer are cancelled and dropped
            // together so a later login creates a fresh heartbeat.
            if (heartActionTask != null) {
                heartActionTask.cancel();
                heartActionTask = null;
                timer.cancel();
                timer = null;
            }
            // Clearing customerId and nikeName means later sends carry null identity until
            // loginSocketServer runs again.
            socketClient = null;
            customerId = null;
            nikeName = null;
            // Cancels SocketClient's static timer, the one channelInactive starts, so no reconnect
            // runs after logging out.
            if (SocketClient.timer != null) {
                SocketClient.timer.cancel();
                SocketClient.timer = null;
            }
        }

        /**
         * type must not be null since equals is called on it. "backMsg" sends a recall with an
         * empty message id and push flag "0"; any other value sends text with a fresh UUID and
         * push flag "1".
         */
        @Override
        public Message sendTextToFrend(String receiver, String receiverName, String content, String type) {
            SocketPacket.ContentTypeEnum contentTypeEnum;
            String PushFlag;
            String messageId;
            if (type.equals("backMsg")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Recall;
                PushFlag = "0";
                messageId = "";
            } else {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Text;
                PushFlag = "1";
                messageId = StringUtils.getUUID();
            }
            // Type_1 marks a one-to-one message; the group senders below use Type_2, and onMessage
            // reads that number back to decide on notifications.
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setReceiver(receiver)
                    .setMessageId(messageId)
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_1)
                    .setStatus("1")
                    .setContent(content)
                    .setTitle("")
                    .setPushFlag(PushFlag)
                    .setSenderNickName(nikeName)
                    .setReceiverNicName(receiverName)
                    .setContentType(contentTypeEnum)
                    .setContentTypeUrl("")
                    .build();
            LOG.i("Netty", "sendTextToFrend --  messageInfo:" + messageInfo);
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);
            System.out.println("文字消息已发送：" + messageInfo);

            // The returned Message is built from the same MessageInfo that was sent, so the caller
            // gets the exact messageId and createTime the server received.
            return MessageInfoToMessage(messageInfo);
        }

        /**
         * Same recall rule as sendTextToFrend, with Type_Image for the normal case; the content is
         * passed as given.
         */
        @Override
        public Message sendImageToFriends(String receiver, String receiverName, String content, String type) {
            SocketPacket.ContentTypeEnum contentTypeEnum;
            String PushFlag;
            String messageId;
            if (type.equals("backMsg")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Recall;
                PushFlag = "0";
                messageId = "";
            } else {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Image;
                PushFlag = "1";
                messageId = StringUtils.getUUID();
            }
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setReceiver(receiver)
                    .setCreateTime(CommonUtil.getNowTime())
                    .setMessageId(messageId)
                    .setType(SocketPacket.MessageTypeEnum.Type_1)
                    .setStatus("1")
                    .setContent(content)
                    .setTitle("")
                    .setPushFlag(PushFlag)
                    .setSenderNickName(nikeName)
                    .setReceiverNicName(receiverName)
                    .setContentType(contentTypeEnum)
                    .setContentTypeUrl("")
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);

            return MessageInfoToMessage(messageInfo);
        }

        /**
         * 发送位置消息
         */
        @Override
        public Message sendLocationToFriends(String receiver, String content, String osskey) {
            // Always sends a new one-to-one map message with a fresh UUID; osskey goes into
            // contentTypeUrl, and no receiver nickname or push flag is set.
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setReceiver(receiver)
                    .setMessageId(StringUtils.getUUID())
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_1)
                    .setStatus("1")
                    .setSenderNickName(nikeName)
                    .setContent(content)
                    .setTitle("")
                    .setContentType(SocketPacket.ContentTypeEnum.Type_Map)
                    .setContentTypeUrl(osskey)
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);

            return MessageInfoToMessage(messageInfo);
        }

        /**
         * Same recall rule as the text sender, with Type_Voice for the normal case; osskey goes
         * into contentTypeUrl in both cases.
         */
        @Override
        public Message sendVoiceToFriends(String receiver, String receiverName, String content, String osskey, String type) {
            SocketPacket.ContentTypeEnum contentTypeEnum;
            String PushFlag;
            String messageId;
            if (type.equals("backMsg")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Recall;
                PushFlag = "0";
                messageId = "";
            } else {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Voice;
                PushFlag = "1";
                messageId = StringUtils.getUUID();
            }
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setReceiver(receiver)
                    .setMessageId(messageId)
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_1)
                    .setStatus("1")
                    .setSenderNickName(nikeName)
                    .setContent(content)
                    .setTitle("")
                    .setPushFlag(PushFlag)
                    .setReceiverNicName(receiverName)
                    .setContentType(contentTypeEnum)
                    .setContentTypeUrl(osskey)
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);

            return MessageInfoToMessage(messageInfo);

        }

        @Override
        public Message sendGiftToFriends(String receiver, String content) {
            // A one-to-one gift message with a fresh UUID; unlike the other chat senders it sets
            // no status or receiver nickname.
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setReceiver(receiver)
                    .setMessageId(StringUtils.getUUID())
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_1)
                    .setSenderNickName(nikeName)
                    .setContent(content)
                    .setTitle("")
                    .setContentType(SocketPacket.ContentTypeEnum.Type_Gift)
                    .setContentTypeUrl("")
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);
            return MessageInfoToMessage(messageInfo);
        }

        @Override
        public Message sendImageToGroup(String receiver, String content, String groupName) {
            // Group image message: groupName is sent as the receiver nickname and Type_2 marks it
            // as group traffic.
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setReceiver(receiver)
                    .setMessageId(StringUtils.getUUID())
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_2)
                    .setStatus("1")
                    .setSenderNickName(nikeName)
                    .setReceiverNicName(groupName)
                    .setContent(content)
                    .setTitle("")
                    .setContentType(SocketPacket.ContentTypeEnum.Type_Image)
                    .setContentTypeUrl("")
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);

            return MessageInfoToMessage(messageInfo);
        }

        @Override
        public Message sendTextToGroup(String groupId, String content, String groupName, String mention, String type) {
            SocketPacket.ContentTypeEnum contentType;
            // type must not be null. "21" sends a forbid-chat notice and "22" a lift-forbid
            // notice; any other value is plain text, and mention is sent as given in all three
            // cases.
            if (type.equals("21"))
                contentType = SocketPacket.ContentTypeEnum.Type_ForbidChat;
            else if (type.equals("22"))
                contentType = SocketPacket.ContentTypeEnum.Type_UnForbidChat;
            else
                contentType = SocketPacket.ContentTypeEnum.Type_Text;


            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setReceiver(groupId)
                    .setMessageId(StringUtils.getUUID())
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_2)
                    .setStatus("1")
                    .setSenderNickName(nikeName)
                    .setReceiverNicName(groupName)
                    .setContent(content)
                    .setTitle("")
                    .setMention(mention)
                    .setContentType(contentType)
                    .setContentTypeUrl("")
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            System.out.println("文字消息已发送：" + messageInfo);
            SocketClient.sendMessage(socketInfo);
            return MessageInfoToMessage(messageInfo);
        }

        @Override
        public Message sendLocationToGroup(String groupId, String content, String osskey, String groupName) {
            // Group map message; osskey goes into contentTypeUrl and groupName into the receiver
            // nickname.
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setReceiver(groupId)
                    .setMessageId(StringUtils.getUUID())
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_2)
                    .setStatus("1")
                    .setSenderNickName(nikeName)
                    .setReceiverNicName(groupName)
                    .setContent(content)
                    .setTitle("")
                    .setContentType(SocketPacket.ContentTypeEnum.Type_Map)
                    .setContentTypeUrl(osskey)
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();

            SocketClient.sendMessage(socketInfo);


            return MessageInfoToMessage(messageInfo);
        }

        @Override
        public Message sendVoiceToGroup(String groupId, String content, String osskey, String groupName, String type) {
            // Group voice message with the same recall rule as the one-to-one senders: "backMsg"
            // means Type_Recall, an empty message id and push flag "0".
            SocketPacket.ContentTypeEnum contentTypeEnum;
            String PushFlag;
            String messageId;
            if (type.equals("backMsg")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Recall;
                PushFlag = "0";
                messageId = "";
            } else {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Voice;
                PushFlag = "1";
                messageId = StringUtils.getUUID();
            }
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setReceiver(groupId)
                    .setPushFlag(PushFlag)
                    .setMessageId(messageId)
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_2)
                    .setStatus("1")
                    .setSenderNickName(nikeName)
                    .setReceiverNicName(groupName)
                    .setContent(content)
                    .setTitle("")
                    .setContentType(contentTypeEnum)
                    .setContentTypeUrl(osskey)
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();

            SocketClient.sendMessage(socketInfo);

            return MessageInfoToMessage(messageInfo);
        }

        @Override
        public void addMessageListener(OnMessageReceiver l) {
            // A null listener is silently skipped.
            if (l != null)
                chatMessage.add(l);
        }

        /**
         * Dispatches on the numeric socket type: 2 carries a server response whose own type number
         * picks the action, 3 carries a chat message from another user, and anything else is only
         * logged.
         */
        public void onMessage(SocketPacket.SocketInfo socketInfo, ChannelHandlerContext ctx) {

            Intent intent;
            // Read before the switch even for message packets; only the response branch uses it.
            SocketPacket.ResponseInfo responseInfo = socketInfo.getResponseInfo();

            switch (socketInfo.getSocketTypeEnum().getNumber()) {
                case 2: {// servers的反馈
                    // Response type numbers handled: 2 login success, 3 heartbeat reply, 5 send
                    // acknowledgement, 6 undelivered messages; other numbers are ignored.
                    int returnCode = responseInfo.getTypeEnum().getNumber();
                    switch (returnCode) {
                        case 2: {
                            LOG.i("netty", "Netty登录成功");
                            isLogin = true;
                            //启动心跳
                            if (timer == null) {
                                // The null check keeps one heartbeat per session, so a repeated
                                // login-success reply does not start a second timer.
                                timer = new Timer();
                                heartActionTask = new HeartActionTask();
                                // The first heartbeat goes out 60 000 ms (1 minute) after login,
                                // then every 300 000 ms (5 minutes); a login at 10:00:00 sends
                                // heartbeats at 10:01, 10:06, 10:11 and so on.
                                timer.schedule(heartActionTask, 60000L, 300000L); //每5分钟发送一个心跳
                            }

                            //登陆成功后发送广播通知主界面
                            intent = new Intent("com.solvotec.mth.NETTY_LOGIN_SUCCESS");
                            // Tells the UI the login went through before the follow-up requests
                            // below are sent.
                            sendBroadcast(intent);

                            //绑定发送终端信息
                            try {
                                // After login the device id is bound to this customer and then
                                // undelivered messages are requested; both packets use the
                                // customerId set by loginSocketServer.
                                UpdateDeviceId();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                            sendQueryNoReceiveMessage();

                            break;
                        }
                        case 3: {
                            LOG.i("netty", "接收到心跳返回");
                            // Only records that a reply arrived; the heartbeat schedule itself is
                            // not changed.
                            receiveHeartAction = true;
                            break;
                        }
                        case 5: {
                            // data and messageId from the acknowledgement are passed to
                            // MessageManager.updateMessage in that order, and the message list is
                            // then told to refresh.
                            final String msgId = responseInfo.getData();
                            final String messageId = responseInfo.getMessageId();
                            Log.i("msgId", msgId);
                            Log.i("messageId", messageId);
                            // On the main thread, where the sending screen saves the message right
                            // after the send call: an ack that comes back first would find no row.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    MessageManager.getInstance().updateMessage(msgId, messageId);
                                    sendBroadcast(new Intent("com.solvotec.mth.REFRESH_MESSAGE_LIST"));
                                }
                            });
                            break;
                        }
                        case 6: {
                            // The undelivered messages arrive as one string in data and are
                            // forwarded unchanged to the app under the extra key "data".
                            String noReceiveMessage = responseInfo.getData();
                            LOG.i("netty", "接收到未读消息：" + noReceiveMessage);
                            Intent noReadMsgIntent = new Intent("com.solvotec.mth.RECEIVE_NO_READ＿MESSAGE");
                            // setPackage limits the broadcast to receivers inside this app.
                            noReadMsgIntent.setPackage(IMService.this.getPackageName());
                            noReadMsgIntent.putExtra("data", noReceiveMessage);
                            IMService.this.sendBroadcast(noReadMsgIntent);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case 3: {//接收用户信息
                    // A message packet is turned into the app's Message so it can be put into
                    // intents.
                    SocketPacket.MessageInfo messageInfo = socketInfo.getMessageInfo();
                    LOG.d("netty", "返回的messageInfo:" + messageInfo.toString());

                    Message message = MessageInfoToMessage(messageInfo);
                    LOG.i("netty", "转化为自己的message:" + message.toString());
                    //不接收自己的信息
                    if (!message.sender.equals(customerId)) {
                        // Messages whose sender is this user are dropped, so echoes of one's own
                        // messages create no broadcasts or receipts.
                        String sender = messageInfo.getSender();
                        String textContent = messageInfo.getContent();
                        System.out.println(sender + "发来消息：" + textContent);
                        // A receipt carrying the message id goes back before the UI is told, so
                        // the server learns of delivery even if a broadcast fails.
                        sendResponseMessage(messageInfo.getMessageId());//并掉头发回服务器
                        if (message != null) {
                            // No notification is sent for a group message (type 2) whose push flag
                            // is "1"; every other incoming message, one-to-one or group, produces
                            // one.
                            if (!(message.type == 2 && "1".equals(message.pushFlag))) {
                                Intent mIntent = new Intent("com.solvotec.mth.NOTIFICATION");
                                mIntent.setPackage(IMService.this.getPackageName());
                                mIntent.putExtra("message", message);
                                IMService.this.sendBroadcast(mIntent);
                                System.out.println("推送广播已发送");
                            }
                        }
                        // For content type 20 the content is taken as the id of a stored message
                        // to delete, then replaced by a notice built from receiverNicName. The
                        // notification above is sent before this rewrite and the full broadcast
                        // below after it.
                        if (message.contentType == 20) {
                            // 撤回消息：删除原消息，并替换为撤回提示
                            MessageManager.getInstance().deleteMessageAndContent(message.content);
                            message.content = message.receiverNicName + "撤回了一条信息";
                        }

                        // Every accepted incoming message ends here, including rewritten
                        // content-type-20 notices.
                        intent = new Intent("com.solvotec.mth.RECEIVE_ALL_MESSAGE");
                        intent.setPackage(IMService.this.getPackageName());
                        intent.putExtra("message", message);

                        IMService.this.sendBroadcast(intent);
                    }
                    break;
                }
                default: {
                    // Reached for socket type numbers other than 2 and 3.
                    Log.i(getClass().getSimpleName(), "SocketClientHandler[channelRead0],信息不合法！");
                }
            }
        }

        /**
         * Gives a one-line preview: text (1) and unknown types show the content itself; image,
         * voice, map and gift types show a fixed bracketed label.
         */
        @Override
        public String getMessageType(Message message) {
            switch (message.contentType) {
                case 1:
                    return message.content;
                case 2:
                    return "[图片]";
                case 3:
                    return "[语音]";
                case 5:
                    return "[位置]";
                case 6:
                    return "[礼券]";
                default:
                    return message.content;
            }
        }

        /**
         * Copies every field of the packet into the app's Message, with the message type and
         * content type stored as enum numbers; a null input returns null.
         */
        private Message MessageInfoToMessage(SocketPacket.MessageInfo info) {
            Message message;
            if (info == null) {
                return null;
            } else {
                message = new Message();
            }
            message.sender = info.getSender();
            message.receiver = info.getReceiver();
            message.createTime = info.getCreateTime();
            message.type = info.getType().getNumber();
            message.status = info.getStatus();
            message.mention = info.getMention();
            message.content = info.getContent();
            message.title = info.getTitle();
            message.contentType = info.getContentType().getNumber();
            message.contentTypeUrl = info.getContentTypeUrl();
            message.messageId = info.getMessageId();
            message.receiverNicName = info.getReceiverNicName();
            message.senderNickName = info.getSenderNickName();
            message.pushFlag = info.getPushFlag();
            System.out.println("message对象为：" + message);
            return message;
        }

        /**
         * Acknowledges one received message by id with a Mssage_Receive_Success response, empty
         * data and return code "1000".
         */
        private void sendResponseMessage(String messageId) {

            SocketPacket.ResponseInfo responseInfo = SocketPacket.ResponseInfo
                    .newBuilder()
                    .setCustomerId(customerId)
                    .setTypeEnum(SocketPacket.TypeEnum.Mssage_Receive_Success)
                    .setMessageId(messageId)
                    .setCreateTime(CommonUtil.getNowTime())
                    .setData("")
                    .setReturnCode("1000")
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Response)
                    .setResponseInfo(responseInfo).build();
            SocketClient.sendMessage(socketInfo);

        }


        /**
         * 发送添加好友请求
         */
        @Override
        public Message sendAddFriendsRequest(String content, String sourceAccount, String receiverNickName) {
            // Friend request, message type 100; the sender nickname is read from the stored user
            // info, not from nikeName.
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setMessageId(StringUtils.getUUID())
                    .setReceiver(sourceAccount)
                    .setCreateTime(CommonUtil.getNowTime())
                    .setSenderNickName(UserInfoManager.getUserInfo().getNickName())
                    .setReceiverNicName(receiverNickName)
                    .setType(SocketPacket.MessageTypeEnum.Type_100)
                    .setContent(content)
                    .setContentTypeUrl("")
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);
            return MessageInfoToMessage(messageInfo);
        }

        @Override
        public Message replyAddFriendsRequest(String receiver, String content) {
            // Answer to a friend request, message type 101, sent from the current customerId with
            // no nicknames.
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setReceiver(receiver)
                    .setMessageId(StringUtils.getUUID())
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_101)
                    .setContent(content)
                    .setContentTypeUrl("")
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);
            return MessageInfoToMessage(messageInfo);
        }

        @Override
        public Message replyAddGroupRequest(String receiver, String content, String receiverNickName) {
            // Answer to a group join request, message type 103; the sender nickname comes from the
            // stored user info.
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setMessageId(StringUtils.getUUID())
                    .setReceiver(receiver)
                    .setSenderNickName(UserInfoManager.getUserInfo().getNickName())
                    .setReceiverNicName(receiverNickName)
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_103)
                    .setContent(content)
                    .setContentTypeUrl("")
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);
            return MessageInfoToMessage(messageInfo);
        }

        @Override
        public Message replyAddGroupRequest2(String sender, String receiver, String content, String receiverNickName)
                throws RemoteException {
            // Same as replyAddGroupRequest but the sender is passed in rather than taken from
            // customerId, so it can answer on behalf of another id.
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(sender)
                    .setMessageId(StringUtils.getUUID())
                    .setReceiver(receiver)
                    .setSenderNickName(UserInfoManager.getUserInfo().getNickName())
                    .setReceiverNicName(receiverNickName)
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_103)
                    .setContent(content)
                    .setContentTypeUrl("")
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);
            return MessageInfoToMessage(messageInfo);
        }

        @Override
        public Message sendAddGroupsRequest(String content, String receiverAccount, String receiverNickName) {
            // Group join request, message type 102, addressed to receiverAccount with the user's
            // stored nickname.
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setMessageId(StringUtils.getUUID())
                    .setReceiver(receiverAccount)
                    .setCreateTime(CommonUtil.getNowTime())
                    .setSenderNickName(UserInfoManager.getUserInfo().getNickName())
                    .setReceiverNicName(receiverNickName)
                    .setType(SocketPacket.MessageTypeEnum.Type_102)
                    .setContent(content)
                    .setContentTypeUrl("")
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);
            return MessageInfoToMessage(messageInfo);
        }

        // 发送查询未收到消息 消息
        private void sendQueryNoReceiveMessage() {
            // Asks the server for messages that were not delivered; the reply comes back as
            // response type 6 in onMessage.
            SocketPacket.RequestInfo requestinfo = SocketPacket.RequestInfo.newBuilder()
                    .setCustomerId(customerId)
                    .setCreateTime(CommonUtil.getNowTime())
                    .setTypeEnum(SocketPacket.TypeEnum.Query_No_Receive_Message).build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder()
                    .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Request)
                    .setRequestInfo(requestinfo).build();
            SocketClient.sendMessage(socketInfo);

        }

        @Override
        public void sendDeleteFriend(String receiver, String content) {
            // Friend deletion notice, message type 108; no message id is set and nothing is
            // returned to the caller.
            SocketPacket.MessageInfo messageInfo =
                    SocketPacket.MessageInfo.newBuilder()
                            .setSender(customerId)
                            .setReceiver(receiver)
                            .setCreateTime(CommonUtil.getNowTime())
                            .setType(SocketPacket.MessageTypeEnum.Type_108)
                            .setContent(content)
                            .setContentTypeUrl("")
                            .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder()
                    .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);

        }

        @Override
        public void InviteFriendAddToGroup(String receiver, String content) {
            // Group invitation, message type 105, sent without a message id.
            SocketPacket.MessageInfo messageInfo =
                    SocketPacket.MessageInfo.newBuilder()
                            .setSender(customerId)
                            .setReceiver(receiver)
                            .setCreateTime(CommonUtil.getNowTime())
                            .setType(SocketPacket.MessageTypeEnum.Type_105)
                            .setContent(content)
                            .setContentTypeUrl("")
                            .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder()
                    .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);
        }

        @Override
        public void replyInviteAddGroup(String receiver, String content) {
            // Answer to a group invitation, message type 106, sent without a message id.
            SocketPacket.MessageInfo messageInfo =
                    SocketPacket.MessageInfo.newBuilder()
                            .setSender(customerId)
                            .setReceiver(receiver)
                            .setCreateTime(CommonUtil.getNowTime())
                            .setType(SocketPacket.MessageTypeEnum.Type_106)
                            .setContent(content)
                            .setContentTypeUrl("")
                            .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder()
                    .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);
        }

        @Override
        public Message sendActivityToGroup(String groupId, String groupName, String content, String type)
                throws RemoteException {
            // type must be one of the strings "0" through "10", each picking one activity content
            // type; the message goes to the group with Type_2 and push flag "1".
            SocketPacket.ContentTypeEnum contentTypeEnum = null;
            if (type.equals("0")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Activity;
            } else if (type.equals("1")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Vorchur;
            } else if (type.equals("2")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_GameGuess;
            } else if (type.equals("3")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_vote;
            } else if (type.equals("4")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Huddle;
            } else if (type.equals("5")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_ProductTrial;
            } else if (type.equals("6")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_SpecialOffer;
            } else if (type.equals("7")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_TeamBuy;
            } else if (type.equals("8")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_FullHandsel;
            } else if (type.equals("9")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_LimiteDiscount;
            } else if (type.equals("10")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_ArticleShare;
            }
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setReceiver(groupId)
                    .setPushFlag("1")
                    .setMessageId(StringUtils.getUUID())
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_2)
                    .setStatus("1")
                    .setSenderNickName(nikeName)
                    .setReceiverNicName(groupName)
                    .setContent(content)
                    .setTitle("")
                    .setContentType(contentTypeEnum)
                    .setContentTypeUrl("")
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);


            return MessageInfoToMessage(messageInfo);
        }

        @Override
        public Message sendActivityToFrend(String receiver, String receiverName,
                                           String content, String type) throws RemoteException {
            // Same type mapping as sendActivityToGroup, but sent one-to-one with Type_1 to
            // receiver and receiverName.
            SocketPacket.ContentTypeEnum contentTypeEnum = null;
            if (type.equals("0")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Activity;
            } else if (type.equals("1")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Vorchur;
            } else if (type.equals("2")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_GameGuess;
            } else if (type.equals("3")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_vote;
            } else if (type.equals("4")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_Huddle;
            } else if (type.equals("5")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_ProductTrial;
            } else if (type.equals("6")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_SpecialOffer;
            } else if (type.equals("7")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_TeamBuy;
            } else if (type.equals("8")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_FullHandsel;
            } else if (type.equals("9")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_LimiteDiscount;
            } else if (type.equals("10")) {
                contentTypeEnum = SocketPacket.ContentTypeEnum.Type_ArticleShare;
            }
            SocketPacket.MessageInfo messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setSender(customerId)
                    .setReceiver(receiver)
                    .setMessageId(StringUtils.getUUID())
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_1)
                    .setStatus("1")
                    .setContent(content)
                    .setTitle("")
                    .setPushFlag("1")
                    .setSenderNickName(nikeName)
                    .setReceiverNicName(receiverName)
                    .setContentType(contentTypeEnum)
                    .setContentTypeUrl("")
                    .build();

            LOG.i("Netty", "sendTextToFrend --  messageInfo:" + messageInfo);
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            SocketClient.sendMessage(socketInfo);
            System.out.println("活动消息已发送：" + messageInfo);

            return MessageInfoToMessage(messageInfo);
        }

        // 发送查询确认消息返回码
        @Override
        public void replyReceiveSuccess() {

            // Confirms receipt of the undelivered-message batch with a Query_Receive_Success
            // response, empty data and return code "1000"; unlike sendResponseMessage it carries
            // no message id.
            SocketPacket.ResponseInfo responseInfo = SocketPacket.ResponseInfo.newBuilder()
                    .setCustomerId(customerId)
                    .setCreateTime(CommonUtil.getNowTime())
                    .setTypeEnum(SocketPacket.TypeEnum.Query_Receive_Success)
                    .setData("")
                    .setReturnCode("1000")
                    .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder()
                    .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Response)
                    .setResponseInfo(responseInfo).build();
            SocketClient.sendMessage(socketInfo);

        }

        @Override
        public void UpdateDeviceNoReadMessageCount(String totalCount)
                throws RemoteException {
            // Reports the unread count as the request data, passed through as the given string,
            // for example "12".
            SocketPacket.RequestInfo requestInfo = SocketPacket.RequestInfo.newBuilder().setCustomerId(customerId)
                    .setTypeEnum(SocketPacket.TypeEnum.Update_Device_NoRead_Message_count)
                    .setData(totalCount)
                    .setCreateTime(CommonUtil.getNowTime())
                    .build();


            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Request).setRequestInfo(requestInfo).build();
            SocketClient.sendMessage(socketInfo);
        }

        /**
         * 停止心跳监测
         */
        @Override
        public void stopHearAction() throws RemoteException {
            // Stops only the heartbeat; login state, identity and the socket client are left
            // untouched, so a later login-success reply starts a new timer.
            System.out.println("停止心跳");
            // Task and timer are always set and cleared together, so checking the task is enough
            // before cancelling the timer.
            if (heartActionTask != null) {
                heartActionTask.cancel();
                heartActionTask = null;
                timer.cancel();
                timer = null;
            }
        }


        /**
         * 定时心跳
         */
        class HeartActionTask extends TimerTask {

            /**
             * Runs on the Timer's own thread; each run sends a Customer_Heart request with empty
             * data for the current customerId.
             */
            @Override
            public void run() {
                SocketPacket.SocketInfo socketinfo = socketPacketUtil.getRequestPack(customerId, "", SocketPacket.TypeEnum.Customer_Heart);
                System.out.println("bootstrap.socketChannel:" + SocketClient.socketChannel);
                SocketClient.sendMessage(socketinfo);
                LOG.i("netty", "------------心跳中--------------");
            }
        }


        @Override
        public void close() throws RemoteException {
            // The channel is static in SocketClient; socketClient is null after loginOut or a
            // network drop even while a channel is open (a later login reuses that channel).
            if (SocketClient.socketChannel != null) {
                SocketClient.socketChannel.close();
            }
        }

        /**
         * Sends the device id as JSON {"deviceId": ...} in an Update_DeviceId request; onMessage
         * calls it after each login success.
         */
        @Override
        public void UpdateDeviceId() throws RemoteException {
            Map<String, String> map = new HashMap<String, String>();
            map.put("deviceId", Device.getDeviceId(MthApplication.getInstance()));
            JSONObject data = new JSONObject(map);


            SocketPacket.RequestInfo requestInfo = SocketPacket.RequestInfo.newBuilder().setCustomerId(customerId)
                    .setTypeEnum(SocketPacket.TypeEnum.Update_DeviceId)
                    .setData(data.toString())
                    .setCreateTime(CommonUtil.getNowTime())
                    .build();


            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder()
                    .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Request).setRequestInfo(requestInfo).build();
            SocketClient.sendMessage(socketInfo);
        }

        @Override
        public void dissolveGroup(String groupId, String groupName) throws RemoteException {
            // The content is a JSON object with keys groupId and groupName, so receivers can show
            // which group was dissolved; the packet is message type 104 with no message id.
            HashMap<String, String> content = new HashMap<String, String>();
            content.put("groupId", groupId);
            content.put("groupName", groupName);
            SocketPacket.MessageInfo messageInfo =
                    SocketPacket.MessageInfo.newBuilder()
                            .setSender(customerId)
                            .setReceiver(groupId)
                            .setCreateTime(CommonUtil.getNowTime())
                            .setType(SocketPacket.MessageTypeEnum.Type_104)
                            .setContent(new JSONObject(content).toString())
                            .setContentTypeUrl("")
                            .build();
            SocketPacket.SocketInfo socketInfo = SocketPacket.SocketInfo.newBuilder()
                    .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setMessageInfo(messageInfo).build();
            LOG.d("netty", "socketInfo：" + socketInfo);
            SocketClient.sendMessage(socketInfo);
            LOG.d("netty", "群解散消息已发送：" + groupId + "  " + groupName);
        }

    }

    /**
     * Creates the shared stub once, builds its client, starts NotificationService and registers
     * the connectivity receiver.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        LOG.d("netty", "服务创建");
        // The same fixed customer id as in the receiver turns the whole service off: no stub, no
        // client and no receiver.
        if (SettingUtils.getCustomerId().equals("100616"))
            return;
        // Reused across service restarts because the field is static; initNatty still runs each
        // time so the client matches the current settings.
        if (nettyManager == null) {
            nettyManager = new Netty();
            LOG.d("netty", "创建Netty");
        }
        nettyManager.initNatty();
        LOG.d("netty", "初始化Netty完成");
        // The companion notification service is started here and stopped in onDestroy, tying its
        // life to this one.
        Intent intent = new Intent(this, NotificationService.class);
        startService(intent);
        IntentFilter mFilter = new IntentFilter();
        // This is the same action string as ConnectivityManager.CONNECTIVITY_ACTION, which
        // onReceive checks.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkReceiver, mFilter);
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; it may then call
     * onStartCommand with a null intent, which is not read here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("netty", "onStartCommand");
        return START_STICKY;
    }

    /**
     * Undoes onCreate: stops the notification service and unregisters the receiver; the static
     * stub and its socket are left running.
     */
    @Override
    public void onDestroy() {
        if (SettingUtils.getCustomerId().equals("100616"))
            return;
        Intent intent = new Intent(this, NotificationService.class);
        stopService(intent);
        // The field is set when the service is created, so this check always passes; unregistering
        // a receiver that was never registered throws IllegalArgumentException.
        if (netWorkReceiver != null) {
            this.unregisterReceiver(netWorkReceiver);
        }
        Log.i("netty", "onDestroy");
        super.onDestroy();
    }

    /**
     * Returns the default result, so onRebind is not requested when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("netty", "onUnbind");
        return super.onUnbind(intent);
    }

}
