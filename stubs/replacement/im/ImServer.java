// Stands in for the IM socket server that the login answer points the app at (ipAddress/port):
// same framing as natty/socket/SocketClientInitializer (4-byte big-endian body length + one
// protobuf SocketInfo), on 127.0.0.1.
package replacement.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvotec.mth.natty.model.SocketPacket;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.util.AttributeKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Logs customers in, answers heartbeats, acks each message to its sender (response type 5, data =
 * the message id, which serves as the server id), forwards it unchanged to its receiver or to every
 * member of the group {@code receiver} but the sender, and keeps what an offline receiver misses
 * until it asks with Query_No_Receive_Message (response type 6) and confirms with
 * Query_Receive_Success.
 */
public class ImServer {
    public static final int DEFAULT_PORT = 18081;

    private static final AttributeKey<String> CUSTOMER = AttributeKey.valueOf("customerId");

    private final int port;
    /** Group id -> member customer ids; the replacement API server plugs its own state in. */
    private volatile Function<String, Collection<String>> groupMembers = id -> Collections.emptyList();
    private final Map<String, Channel> online = new ConcurrentHashMap<>();
    /** Messages kept for customers who were offline, in arrival order. */
    private final Map<String, List<SocketPacket.MessageInfo>> offline = new ConcurrentHashMap<>();
    /** How many queued messages each customer's last type 6 answer carried. */
    private final Map<String, Integer> delivered = new ConcurrentHashMap<>();
    private EventLoopGroup boss;
    private EventLoopGroup workers;
    private Channel serverChannel;

    public ImServer(int port) {
        this.port = port;
    }

    public void setGroupMembers(Function<String, Collection<String>> groupMembers) {
        this.groupMembers = groupMembers;
    }

    public synchronized void start() throws InterruptedException {
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup();
        final Handler handler = new Handler();
        serverChannel = new ServerBootstrap().group(boss, workers)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline()
                                .addLast(new LengthFieldBasedFrameDecoder(100000000, 0, 4, 0, 4))
                                .addLast(new ProtobufDecoder(SocketPacket.SocketInfo.getDefaultInstance()))
                                .addLast(new LengthFieldPrepender(4))
                                .addLast(new ProtobufEncoder())
                                .addLast(handler);
                    }
                })
                .bind("127.0.0.1", port).sync().channel();
    }

    public synchronized void stop() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
            serverChannel = null;
        }
        for (Channel c : online.values()) {
            c.close();
        }
        online.clear();
        if (boss != null) {
            boss.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
            workers.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
            boss = null;
            workers = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ImServer server = new ImServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("IM server on 127.0.0.1:" + server.port);
        server.serverChannel.closeFuture().sync();
    }

    @ChannelHandler.Sharable
    private class Handler extends SimpleChannelInboundHandler<SocketPacket.SocketInfo> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, SocketPacket.SocketInfo info) {
            switch (info.getSocketTypeEnum()) {
                case Type_Request:
                    onRequest(ctx.channel(), info.getRequestInfo());
                    break;
                case Type_Response:
                    onResponse(ctx.channel(), info.getResponseInfo());
                    break;
                case Type_Message:
                    onMessage(ctx.channel(), info.getMessageInfo());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            String id = ctx.channel().attr(CUSTOMER).get();
            if (id != null) {
                online.remove(id, ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private void onRequest(Channel ch, SocketPacket.RequestInfo req) {
        String id = req.getCustomerId();
        switch (req.getTypeEnum()) {
            case Customer_Login:
                ch.attr(CUSTOMER).set(id);
                online.put(id, ch);
                ch.writeAndFlush(response(id, SocketPacket.TypeEnum.Customer_Login, "", ""));
                break;
            case Customer_Heart:
                ch.writeAndFlush(response(id, SocketPacket.TypeEnum.Customer_Heart, "", ""));
                break;
            case Customer_Logout:
                online.remove(id, ch);
                ch.attr(CUSTOMER).set(null);
                break;
            case Query_No_Receive_Message:
                String who = ch.attr(CUSTOMER).get();
                ch.writeAndFlush(response(id, SocketPacket.TypeEnum.Query_No_Receive_Message,
                        who == null ? "{}" : offlineJson(who), ""));
                break;
            default:
                // Update_DeviceId and the unread count are accepted; nothing here uses them.
                break;
        }
    }

    private void onResponse(Channel ch, SocketPacket.ResponseInfo res) {
        String id = ch.attr(CUSTOMER).get();
        if (id != null && res.getTypeEnum() == SocketPacket.TypeEnum.Query_Receive_Success) {
            Integer n = delivered.remove(id);
            List<SocketPacket.MessageInfo> queue = offline.get(id);
            if (n != null && queue != null) {
                synchronized (queue) {
                    queue.subList(0, Math.min(n, queue.size())).clear();
                }
            }
        }
        // Mssage_Receive_Success: the receiver got a forwarded message; nothing to keep.
    }

    private void onMessage(Channel ch, SocketPacket.MessageInfo msg) {
        String sender = msg.getSender();
        ch.writeAndFlush(response(sender, SocketPacket.TypeEnum.Mssage_Receive_Success, msg.getMessageId(), msg.getMessageId()));
        SocketPacket.SocketInfo packet = SocketPacket.SocketInfo.newBuilder()
                .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                .setMessageInfo(msg).build();
        int type = msg.getType().getNumber();
        if (type == SocketPacket.MessageTypeEnum.Type_2_VALUE || type == SocketPacket.MessageTypeEnum.Type_104_VALUE) {
            Collection<String> members = groupMembers.apply(msg.getReceiver());
            for (String member : members == null ? Collections.<String>emptyList() : members) {
                if (!member.equals(sender)) {
                    deliver(member, msg, packet);
                }
            }
        } else {
            deliver(msg.getReceiver(), msg, packet);
        }
    }

    private void deliver(final String to, final SocketPacket.MessageInfo msg, SocketPacket.SocketInfo packet) {
        Channel c = online.get(to);
        if (c == null || !c.isActive()) {
            keep(to, msg);
            return;
        }
        c.writeAndFlush(packet).addListener((ChannelFutureListener) f -> {
            if (!f.isSuccess()) {
                keep(to, msg);
            }
        });
    }

    private void keep(String to, SocketPacket.MessageInfo msg) {
        List<SocketPacket.MessageInfo> queue = offline.computeIfAbsent(to, k -> new ArrayList<>());
        synchronized (queue) {
            queue.add(msg);
        }
    }

    /**
     * The offline batch as MainTabActivity reads it: {chat type: [{"detailList": [message, ...]}]},
     * one entry per conversation, each message with the field names of aidl.Message.
     */
    private String offlineJson(String id) {
        JsonObject json = new JsonObject();
        List<SocketPacket.MessageInfo> queue = offline.get(id);
        List<SocketPacket.MessageInfo> batch = new ArrayList<>();
        if (queue != null) {
            synchronized (queue) {
                batch.addAll(queue);
            }
        }
        delivered.put(id, batch.size());
        Map<String, JsonArray> conversations = new LinkedHashMap<>();
        for (SocketPacket.MessageInfo m : batch) {
            String type = String.valueOf(m.getType().getNumber());
            String chat = m.getType() == SocketPacket.MessageTypeEnum.Type_2 ? m.getReceiver() : m.getSender();
            JsonArray list = conversations.get(type + "/" + chat);
            if (list == null) {
                list = new JsonArray();
                conversations.put(type + "/" + chat, list);
                JsonObject entry = new JsonObject();
                entry.add("detailList", list);
                if (!json.has(type)) {
                    json.add(type, new JsonArray());
                }
                json.getAsJsonArray(type).add(entry);
            }
            list.add(toJson(m));
        }
        return json.toString();
    }

    private static JsonObject toJson(SocketPacket.MessageInfo m) {
        JsonObject o = new JsonObject();
        o.addProperty("messageId", m.getMessageId());
        o.addProperty("sender", m.getSender());
        o.addProperty("senderNickName", m.getSenderNickName());
        o.addProperty("receiver", m.getReceiver());
        o.addProperty("receiverNicName", m.getReceiverNicName());
        o.addProperty("createTime", m.getCreateTime());
        o.addProperty("type", m.getType().getNumber());
        o.addProperty("status", m.getStatus());
        o.addProperty("content", m.getContent());
        o.addProperty("title", m.getTitle());
        o.addProperty("contentType", m.getContentType().getNumber());
        o.addProperty("contentTypeUrl", m.getContentTypeUrl());
        o.addProperty("pushFlag", m.getPushFlag());
        o.addProperty("mention", m.getMention());
        return o;
    }

    private static SocketPacket.SocketInfo response(String customerId, SocketPacket.TypeEnum type, String data, String messageId) {
        SocketPacket.ResponseInfo res = SocketPacket.ResponseInfo.newBuilder()
                .setCustomerId(customerId)
                .setTypeEnum(type)
                .setReturnCode("1000")
                .setReturnMessage("")
                .setData(data)
                .setCreateTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
                .setMessageId(messageId)
                .build();
        return SocketPacket.SocketInfo.newBuilder()
                .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Response)
                .setResponseInfo(res).build();
    }
}
