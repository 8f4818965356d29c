/*
 * Builds the pipeline of each new channel. Inbound bytes are cut into frames by a 4-byte length
 * prefix, which is stripped, and are then parsed as SocketInfo protobuf. Outbound SocketInfo
 * objects are serialized by ProtobufEncoder and then length-prefixed by FrameEncoder, because
 * outbound handlers run from tail to head.
 */
package com.solvotec.mth.natty.socket;

import android.util.Log;

import com.solvotec.mth.natty.model.SocketPacket;
import com.solvotec.mth.natty.system.FrameEncoder;
import com.solvotec.mth.service.IMService;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.timeout.IdleStateHandler;

public class SocketClientInitializer extends ChannelInitializer<SocketChannel> {
    /**
     * Seconds without any read before IdleStateHandler fires a reader-idle event to the handler
     * added after it.
     */
    private static final int READ_IDEL_TIME_OUT = 80;
    /**
     * Replaced on every initChannel call, so it holds the handler of the last channel set up.
     */
    private IMService.SocketClientHandler clientHandler;

    @Override
    protected void initChannel(SocketChannel socketChannel) throws Exception {
        Log.i(getClass().getSimpleName(), "SocketClientInitializer[initChannel] Init server chanlel.");
        ChannelPipeline pipeline = socketChannel.pipeline();

        //可变长
        pipeline.addLast("frameDecoder", new LengthFieldBasedFrameDecoder(100000000, 0, 4, 0, 4));
        //解析proto协议
        pipeline.addLast("protobufDecoder", new ProtobufDecoder(SocketPacket.SocketInfo.getDefaultInstance()));
        // netty 编码
        pipeline.addLast("frameEncoder", new FrameEncoder());//自定义长度 +内容
        // 编码proto
        pipeline.addLast("protobufEncoder", new ProtobufEncoder());

        // 处理类
        clientHandler = new IMService.SocketClientHandler();
        pipeline.addLast(new IdleStateHandler(READ_IDEL_TIME_OUT, 0, 0));
        pipeline.addLast(clientHandler);


    }
    public IMService.SocketClientHandler getSocketClientHandler(){
        return clientHandler;
    }

}
