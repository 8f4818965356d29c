/*
 * Writes each outgoing buffer as a 4-byte length from ByteUtil.int2byte followed by its readable
 * bytes, matching the 4-byte prefix the frame decoder strips; for example, a 10-byte protobuf
 * payload becomes 14 bytes on the wire.
 */
package com.solvotec.mth.natty.system;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

@ChannelHandler.Sharable
public class FrameEncoder extends MessageToByteEncoder<ByteBuf> {
    @Override
    protected void encode(ChannelHandlerContext ctx, ByteBuf msg, ByteBuf out) throws Exception {
        Log.i(getClass().getSimpleName(), "FrameEncoder[encode] output message:" + new String(msg.array()));
        /**
         * 32bit 4字节，最大数据包长度有21亿个字节数
         */
        int outPutDataLen = msg.readableBytes();
        byte[] outPutDataLenByte = ByteUtil.int2byte(outPutDataLen);
        Log.i(getClass().getSimpleName(), "FrameEncoder[encode] output message len:" + outPutDataLen);
        out.writeBytes(outPutDataLenByte);
        // The length is read before this copy, which advances msg's reader index to its end.
        out.writeBytes(msg);// 可变长部分
        ctx.flush();
    }
}
