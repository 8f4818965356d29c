/*
 * Opens one TCP connection through Netty and keeps it in static fields shared by every instance.
 * The shared Bootstrap is built once when the class loads, with SocketClientInitializer as its
 * channel handler. The constructor stores host and port and connects at once, blocking the calling
 * thread. A successful connect stores the channel in socketChannel and broadcasts NETTY_CONNECTED,
 * while a failed one starts a Timer that runs SocketConnectTask. sendMessage and close then act on
 * that stored channel.
 */
package com.solvotec.mth.natty.socket;

import android.content.Intent;
import android.util.Log;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.natty.model.SocketPacket;
import com.solvotec.mth.service.IMService;
import com.solvotec.mth.utils.natty.SocketConnectTask;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.Timer;

public class SocketClient {
    private static final String TAG = "SocketClient";
    private String ip;
    private int port;
    public static SocketChannel socketChannel;
    public static Timer timer;
    /**
     * Set inside getBootstrap during class loading; it has no initializer of its own, so that
     * value is not overwritten.
     */
    private static SocketClientInitializer socketClientInitializer;
    public static Bootstrap bootstrap=getBootstrap();


    public SocketClient(String ip, int port) {
        super();
        this.ip = ip;
        System.out.println("ip："+ip);
        this.port = port;
        connect();
    }

    public static final Bootstrap getBootstrap() {
        EventLoopGroup group = new NioEventLoopGroup();
        Bootstrap bootstrap = new Bootstrap();

        try {
            socketClientInitializer = new SocketClientInitializer();
            EventLoopGroup workerGroup = new NioEventLoopGroup();
            bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrap.group(workerGroup);
            bootstrap.option(ChannelOption.TCP_NODELAY, true);
            bootstrap.handler(socketClientInitializer);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bootstrap;
    }

    /**
     * Needs a prior successful connect, since socketChannel stays null until then.
     */
    public void close() {
        socketChannel.close();
    }
    public void connect(){
        try {
            LOG.i("netty","连接socket服务端");
            // sync() blocks until the attempt ends and rethrows the failure cause, so a refused or
            // unreachable host lands in the catch block and starts the retry timer.
            ChannelFuture channelFuture = bootstrap.connect(ip, port).sync();

            if (channelFuture.isSuccess()) {
                socketChannel = (SocketChannel) channelFuture.channel();
                LOG.i("netty","scoket 服务端连接成功");
                System.out.println("connect server  成功---------");
                Intent intent = new Intent("com.solvotec.mth.NETTY_CONNECTED");
                MthApplication.getInstance().sendBroadcast(intent);

            }
        } catch (Exception e) {
            startTimer();
            Log.e("netty", "SocketClient[connect] error:" + e.getMessage());
        }
    }
    public static void startTimer(){
        // 定时触发
        if(timer == null){
            timer = new Timer();
            timer.schedule(new SocketConnectTask(), 2000, 240000L);
        }
    }

    /**
     * Returns the handler of the channel most recently set up by the shared initializer, or null
     * before any channel has been initialised.
     */
    public IMService.SocketClientHandler getSocketClientHandler(){
        return socketClientInitializer.getSocketClientHandler();
    }


    /**
     * 发送消息
     */
    public static void sendMessage(SocketPacket.SocketInfo socketInfo){
        LOG.i("SocketClient","-----------开始发送消息--------");
        try {
            // A null packet or a missing connection drops the message without any error.
            if(socketInfo!=null&&socketChannel!=null){
                LOG.i("SocketClient","发送的消息："+socketInfo);
                socketChannel.writeAndFlush(socketInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
