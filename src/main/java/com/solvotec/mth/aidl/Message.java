/*
 * Carries one chat message between processes as a Parcelable, and can also be built from a JSON
 * string through JSONUtil. writeToParcel and the Parcel constructor move the same sixteen fields
 * in one fixed order: three ints, then thirteen strings. CREATOR rebuilds instances through that
 * constructor. As a ParcelableSpan it reports span type 0 and routes the two internal framework
 * methods to the public ones.
 */
package com.solvotec.mth.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.ParcelableSpan;

import com.solvotec.mth.utils.JSONUtil;

public final class Message implements ParcelableSpan {
	public int id;
	/** [string]发送人 */
	public String sender;
	/** [string]接收信息的人 */
	public String receiver;
	/** [string]接收时间 */
	public String createTime;
	/**
	 * [int]消息类型
	 */
	public int type;
	/**
	 * [string] 信息状态
	 */
	public String status;
	/**
	 * [String] 消息内容
	 */
	public String content;
	/**
	 * 接受消息内容类型
	 */
	public int contentType;
	public String contentTypeUrl;
	/**
	 * 对方姓名
	 */
	public String title;
	public String messageId;
	public String senderNickName;
	public String receiverNicName;

	public String pushFlag;
	public String serverMsgId;
	public String mention;

	public void setMention(String mention) {
		this.mention = mention;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A field added or moved in one
	 * method must change the same way in the other, or every later field is read from the wrong
	 * slot.
	 */
	public Message(Parcel source) {
		id = source.readInt();
		type = source.readInt();
		contentType = source.readInt();
		contentTypeUrl = source.readString();
		sender = source.readString();
		receiver = source.readString();
		createTime = source.readString();
		status = source.readString();
		title = source.readString();
		messageId = source.readString();
		senderNickName = source.readString();
		receiverNicName = source.readString();
		content = source.readString();
		pushFlag = source.readString();
		serverMsgId = source.readString();
		mention = source.readString();
	}

	/**
	 * Leaves every field at its default: 0 for the ints and null for the strings.
	 */
	public Message() {
	}

	@Override
	public String toString() {
		return "Message{" +
				"id=" + id +
				", sender='" + sender + '\'' +
				", receiver='" + receiver + '\'' +
				", createTime='" + createTime + '\'' +
				", type=" + type +
				", status='" + status + '\'' +
				", content='" + content + '\'' +
				", contentType=" + contentType +
				", contentTypeUrl='" + contentTypeUrl + '\'' +
				", title='" + title + '\'' +
				", messageId='" + messageId + '\'' +
				", senderNickName='" + senderNickName + '\'' +
				", receiverNicName='" + receiverNicName + '\'' +
				", pushFlag='" + pushFlag + '\'' +
				", mention='" + mention + '\'' +
				", serverMsgId='" + serverMsgId + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeInt(contentType);
		dest.writeString(contentTypeUrl);
		dest.writeString(sender);
		dest.writeString(receiver);
		dest.writeString(createTime);
		dest.writeString(status);
		dest.writeString(title);
		dest.writeString(messageId);
		dest.writeString(senderNickName);
		dest.writeString(receiverNicName);
		dest.writeString(content);
		dest.writeString(pushFlag);
		dest.writeString(serverMsgId);
		dest.writeString(mention);
	}

	/**
	 * Required by Parcelable; createFromParcel delegates to the Parcel constructor, so it depends
	 * on the same field order.
	 */
	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}

		@Override
		public Message createFromParcel(Parcel source) {
			return new Message(source);
		}
	};

	/**
	 * Returns whatever JSONUtil.getObjectByJsonObject maps from the string into a Message.
	 */
	public static Message createFromJson(String jsonStr) {
		Message message = JSONUtil.getObjectByJsonObject(jsonStr, Message.class);
		return message;
	}

	@Override
	public int getSpanTypeId() {
		return 0;
	}

	// ParcelableSpan's two hidden framework methods (not in the public SDK, hence no @Override).
	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}

	public void writeToParcelInternal(Parcel dest, int flags) {
		writeToParcel(dest, flags);
	}
}
