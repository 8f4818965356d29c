/*
 * Turns a received Message into notification text, a Notification and a notification id.
 * getContentByMessage formats types 1 and 2 as chat text through getContentByMessageChat and sends
 * every other type through getContentByMessageType. For some types, that method also sends
 * broadcasts or calls SettingUtils each time the text is built. createNotificationByMessage builds
 * its text through getContentByMessage, so building a notification triggers those side effects.
 * getNotifyIdByMessage gives each chat sender its own id.
 */
package com.solvotec.mth.utils.natty;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.utils.SettingUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {
	private static final String TAG = "PushUtil";
	private static int MESSAGE_CHAT = 1;
	static int notifyId = 1;

	/**
	 * 根据消息内容获取通知显示文字
	 * 
	 * @param message
	 * @return
	 */
	public static String getContentByMessage(Message message) {
		String content = CommonUtil.null2String(message.content);// 消息内容
		String senderName = CommonUtil.null2String(message.senderNickName);// 发送方
		String receiverName = CommonUtil.null2String(message.receiverNicName);// 接收方

		String returnContent;
		// Private chat, for example sender "A" with contentType 2, yields "A:[图片]".
		if (message.type == 1) {// 个人聊天
			returnContent = senderName + ":"
					+ getContentByMessageChat(message.contentType, content);
		} else if (message.type == 2) {// 群聊天
			// Group chat adds the receiver name, for example "A(G):hello".
			returnContent = senderName + "(" + receiverName + "):"
					+ getContentByMessageChat(message.contentType, content);
		} else {// 系统消息
			// The null-normalized content is passed here, not the raw field.
			returnContent = getContentByMessageType(message.type,
					content);
			// Unknown system types or failed JSON parsing give "", which stays empty with no
			// "系统消息:" prefix.
			if (!returnContent.equals("")) {
				returnContent = "系统消息:" + returnContent;
			} else {
				returnContent = "";
			}
		}

		return returnContent;
	}

	/**
	 * 根据消息内容判断并返回消息内容
	 * 
	 * @param messageContentType
	 * @param messageContent
	 * @return
	 */
	private static String getContentByMessageChat(int messageContentType,
			String messageContent) {
		String changStr;
		if (1 == messageContentType) {// 文本 content
			changStr = messageContent;
		} else if (2 == messageContentType) {// 图片
			changStr = "[图片]";
		} else if (3 == messageContentType) {// 语音
			changStr = "[语音]";
		} else if (4 == messageContentType) {// 文件
			changStr = "[文件]";
		} else if (5 == messageContentType) {// 地图
			changStr = "[地图]";
		} else if (6 == messageContentType) {// 礼券
			changStr = "[礼券]";
		} else if (30 == messageContentType) {// 试用活动
			changStr = "[试用活动]";
		} else if (31 == messageContentType) {// 特价活动
			changStr = "[特价活动]";
		} else if (32 == messageContentType) {// 团购活动
			changStr = "[团购活动]";
		} else if (33 == messageContentType) {// 满送活动
			changStr = "[满送活动]";
		} else if (34 == messageContentType) {// 限时优惠
			changStr = "[限时优惠]";
		}else {
			changStr = messageContent;
		}

		return changStr;
	}

	private static String getContentByMessageType(int messageType,
			String content) {
		// Stays "" for any messageType not listed below.
		String changStr = "";
		if (100 == messageType) {
			changStr = "你有好友请求";
			LOG.i(TAG, changStr);
		} else if (102 == messageType) {
			changStr = "你有加群申请";
			LOG.i(TAG, changStr);
		} else if (105 == messageType) {
			changStr = "你有加群邀请";
			LOG.i(TAG, changStr);
		} else if (200 == messageType) {
			changStr = "你的帐号在别处被登录";
			LOG.i(TAG, changStr);
			// This broadcast fires every time text is built for type 200, including inside
			// createNotificationByMessage.
			Intent intent = new Intent("com.solvotec.mth.ACCOUNT_OTHER_LOGIN");
			MthApplication.getInstance().sendBroadcast(intent);
		} else if (201 == messageType) {// 系统通知:取JSON内容中的title
			changStr = content;
			LOG.i(TAG, changStr);
			try {
				// Content that is "" (a null original), not JSON, or missing "title" throws
				// JSONException, so the result is "".
				JSONObject json = new JSONObject(content);
				changStr = json.getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
				changStr = "";
			}
		} else if (202 == messageType) {// 系统通知:点赞
			changStr = "你有新的点赞信息";
			LOG.i(TAG, changStr);
			Intent intent = new Intent("com.solvotec.mth.NEW_PRAISE");
			MthApplication.getInstance().sendBroadcast(intent);
			SettingUtils.addNewPraise();
		} else if (203 == messageType) {// 系统通知:评论
			changStr = "你有新的评论信息";
			LOG.i(TAG, changStr);
			// Comments (203) send the same NEW_PRAISE action and call the same addNewPraise as
			// likes, so receivers cannot tell them apart by the action.
			Intent intent = new Intent("com.solvotec.mth.NEW_PRAISE");
			MthApplication.getInstance().sendBroadcast(intent);
			SettingUtils.addNewPraise();
		} else if (204 == messageType) {// 推荐认识的人
			try {
				JSONObject json = new JSONObject(content);
				String type = json.getString("type");
				String name = json.getString("nickName");
				// For example, {"type":"2","nickName":"A"} gives "A和您有相同的破壳日…". A type other than
				// "1" to "3" leaves "".
				switch (type) {
				case "1":
					changStr = name+"今天刚入住到您的小区，在别人下手前赶紧认识一下！";
					break;
				case "2":
					changStr = name+"和您有相同的破壳日哦，这样的缘分还等什么？赶紧去认识吧~";
					break;
				case "3":
					changStr = name+"的爱好和您一样，相处起来会很默契哦~把握这次推荐给您的机会哦~";
					break;

				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				changStr = "";
			}
		} else {
			changStr = "";
		}
		return changStr;
	}

	/**
	 * 根据消息内容处理消息通知发出
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Notification createNotificationByMessage(Message message,
			Context context) {
		// 处理消息通知发出
		Notification notification = null;
		if (message != null) {
			// Every notification opens MainTabActivity through a PendingIntent with request code 0
			// and no flags.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, MainTabActivity.class), 0);

			// May be "" for unrecognised system types. The notification is still built with empty
			// text.
			String content = getContentByMessage(message);
			LOG.i(TAG, "通知的内容：" + content);

			Notification.Builder notificationBuidler = new Notification.Builder(
					context);
			notificationBuidler.setSmallIcon(R.drawable.app_icon)
					.setTicker(content)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(content);
			// The switch has only a default branch, so every message type gets the same intent,
			// auto-cancel and sound.
			switch (message.type) {
			default:
				notificationBuidler.setContentIntent(contentIntent);// 通用intent
				notification = notificationBuidler.build();
				notification.flags |= Notification.FLAG_AUTO_CANCEL; // 单击通知后自动消失
				// Assigning rather than OR-ing leaves sound as the only default.
				notification.defaults = Notification.DEFAULT_SOUND; // 默认通知声音

				break;
			}
		}
		// Null when message is null.
		return notification;
	}

	/**
	 * 根据消息内容获取通知id，为保证私聊和群聊同时在线的通知
	 * 
	 * @param message
	 * @return
	 */
	public static int getNotifyIdByMessage(Message message) {
		// 根据消息类型和发送方生成通知id
		int notifyId;

		switch (message.type) {
		case 1:
		case 2:
			// Prefixing the type keeps private and group ids apart. Sender 42 gives "142" for type
			// 1 and "242" for type 2, and Long 142's hashCode is 142.
			String notifyIdstr = String.valueOf(message.type) + message.sender;
			// A non-numeric sender throws NumberFormatException here; numbers past
			// Integer.MAX_VALUE are folded into the int range by Long.hashCode().
			notifyId = Long.valueOf(notifyIdstr).hashCode();
			break;
		default:
			// Non-chat messages use the type itself as the id, so two notifications of the same
			// type share an id.
			notifyId = message.type;
			break;
		}

		return notifyId;
	}

}
