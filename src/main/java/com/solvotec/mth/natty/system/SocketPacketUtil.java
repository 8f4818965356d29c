/*
 * Builds protobuf SocketInfo envelopes for requests, responses, chat messages and pushes. Each
 * getter builds the inner message with CommonUtil.getNowTime() as its createTime and wraps it in a
 * SocketInfo whose SocketTypeEnum names the part that is set. It then stores the envelope in the
 * socketInfo field and returns it. Instances therefore keep the last envelope built, and that
 * field is overwritten on every call.
 */
package com.solvotec.mth.natty.system;

import com.solvotec.mth.natty.model.SocketPacket;
import com.solvotec.mth.utils.natty.CommonUtil;

public class SocketPacketUtil {
    private SocketPacket.RequestInfo requestInfo;
    private SocketPacket.ResponseInfo responseInfo;
    private SocketPacket.MessageInfo messageInfo;
    private SocketPacket.PushInfo pushInfo;
    private SocketPacket.SocketInfo socketInfo;

    /**
     * Private, so callers must choose the boolean constructor.
     */
    private SocketPacketUtil(){

    }
    /**
     * With false every field stays null until a getter fills it; with true each part is built with
     * empty strings, fixed enum values and the current time.
     */
    public SocketPacketUtil(boolean bool){
        if (bool){
            requestInfo = SocketPacket.RequestInfo.newBuilder()
                    .setCustomerId("")
                    .setTypeEnum(SocketPacket.TypeEnum.Customer_Login)
                    .setData("")
                    .setCreateTime(CommonUtil.getNowTime())
                    .build();
            responseInfo = SocketPacket.ResponseInfo.newBuilder()
                    .setCustomerId("")
                    .setTypeEnum(SocketPacket.TypeEnum.Customer_Login)
                    .setReturnCode("")
                    .setReturnMessage("")
                    .setData("")
                    .setCreateTime(CommonUtil.getNowTime())
                    .setMessageId("")
                    .build();
            messageInfo = SocketPacket.MessageInfo.newBuilder()
                    .setMessageId("")
                    .setSender("")
                    .setSenderNickName("")
                    .setReceiver("")
                    .setReceiverNicName("")
                    .setCreateTime(CommonUtil.getNowTime())
                    .setType(SocketPacket.MessageTypeEnum.Type_1)
                    .setStatus("")
                    .setContent("")
                    .setTitle("")
                    .setContentType(SocketPacket.ContentTypeEnum.Type_Image)
                    .setContentTypeUrl("")
                    .build();
            pushInfo = SocketPacket.PushInfo.newBuilder()
                    .setSender("")
                    .setReceiver("")
                    .setCreateTime(CommonUtil.getNowTime())
                    .setContentType(SocketPacket.PushContentTypeEnum.Type_PushContentType_1)
                    .setTitle("")
                    .setContent("")
                    .setType(SocketPacket.PushTypeEnum.Type_PushType_1)
                    .build();
            // Unlike the getters, this envelope carries all four parts at once and is typed
            // Type_Message.
            socketInfo = SocketPacket.SocketInfo.newBuilder()
                    .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                    .setRequestInfo(requestInfo)
                    .setResponseInfo(responseInfo)
                    .setMessageInfo(messageInfo)
                    .setPushInfo(pushInfo)
                    .build();
        }
    }

    /**
     * Protobuf builders reject null strings with a NullPointerException, so customerId and data
     * must be non-null; an empty string is accepted.
     */
    public SocketPacket.SocketInfo getRequestPack(String customerId ,String data,SocketPacket.TypeEnum typeEnum){
        // Also overwrites the requestInfo field, which getMessagePacket and getPushPacket do not
        // do for their parts.
        requestInfo = SocketPacket.RequestInfo.newBuilder()
                .setCustomerId(customerId)
                .setTypeEnum(typeEnum)
                .setData(data)
                .setCreateTime(CommonUtil.getNowTime())
                .build();
        // Only requestInfo is set; the other parts stay unset in the envelope.
        socketInfo = SocketPacket.SocketInfo.newBuilder()
                .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Request)
                .setRequestInfo(requestInfo)
                .build();
        return socketInfo;
    }

    /**
     * 返回的数据
     * @param customerId  发送者Id
     * @param messageId  消息的Id
     * @param returnCode  消息返回码
     * @param returnMessage 消息的内容
     * @param typeEnum  此消息属于哪一类
     */
    public SocketPacket.SocketInfo getResponsePacket(String customerId, String messageId,String returnCode,String returnMessage,SocketPacket.TypeEnum typeEnum){
        // Data is always empty here; the caller supplies the message id and the return code and
        // text.
        responseInfo = SocketPacket.ResponseInfo.newBuilder()
                .setCustomerId(customerId)
                .setTypeEnum(typeEnum)
                .setReturnCode(returnCode)
                .setReturnMessage(returnMessage)
                .setData("")
                .setCreateTime(CommonUtil.getNowTime())
                .setMessageId(messageId)//消息的Id
                .build();
        // Typed Type_Response and carries only the response part.
        socketInfo = SocketPacket.SocketInfo.newBuilder()
                .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Response)
                .setResponseInfo(responseInfo)
                .build();
        return socketInfo;
    }

    /**
     * 包装Message类型的消息
     * @param messageInfo  传进来的消息
     */
    public SocketPacket.SocketInfo getMessagePacket(SocketPacket.MessageInfo messageInfo){
        // Copies the caller's message field by field but stamps a fresh createTime and clears
        // status, so the sent time is the packing time, not the caller's. The parameter shadows
        // the field, so the messageInfo field is left unchanged; a null argument throws
        // NullPointerException.
        SocketPacket.MessageInfo messageInfo1 = SocketPacket.MessageInfo.newBuilder()
                .setMessageId((messageInfo.getMessageId()))
                .setSender((messageInfo.getSender()))
                .setSenderNickName((messageInfo.getSenderNickName()))
                .setReceiver((messageInfo.getReceiver()))
                .setReceiverNicName((messageInfo.getReceiverNicName()))
                .setCreateTime(CommonUtil.getNowTime())
                .setType(messageInfo.getType())
                .setStatus("")
                .setContent(messageInfo.getContent())
                .setTitle(messageInfo.getTitle())
                .setContentType(messageInfo.getContentType())
                .setContentTypeUrl(messageInfo.getContentTypeUrl())
                .build();
        socketInfo = SocketPacket.SocketInfo.newBuilder()
                .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                .setMessageInfo(messageInfo1)
                .build();
        return socketInfo;
    }

    /**
     * 包装Push类型的数据
     * @param pushInfo  传进来的Push消息
     */
    public SocketPacket.SocketInfo getPushPacket(SocketPacket.PushInfo pushInfo){
        // Copies the caller's push fields, replacing only createTime with the current time; the
        // pushInfo field is left unchanged because the parameter shadows it.
        SocketPacket.PushInfo pushInfo1 = SocketPacket.PushInfo.newBuilder()
                .setSender(pushInfo.getSender())
                .setReceiver(pushInfo.getReceiver())
                .setCreateTime(CommonUtil.getNowTime())
                .setContentType(pushInfo.getContentType())
                .setTitle(pushInfo.getTitle())
                .setContent(pushInfo.getContent())
                .setType(pushInfo.getType())
                .build();
        // Typed Type_Push, with only the push part set.
        socketInfo = SocketPacket.SocketInfo.newBuilder()
                .setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Push)
                .setPushInfo(pushInfo1)
                .build();
        return socketInfo;
    }

}
