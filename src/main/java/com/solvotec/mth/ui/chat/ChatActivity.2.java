package com.solvotec.mth.ui.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.component.ChatListView;
import com.solvotec.mth.component.CustomInputPanelView;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.network.OssFileLoader;
import com.solvotec.mth.ui.GroupDetailActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatActivity extends BaseTitleLoadingActivity implements
		ChatListView.OnPreviouListener, View.OnClickListener {

	private NettyManager nettyManager;
	@ViewInject(R.id.chat_list)
	private ChatListView chatListView;// 消息列表
	@ViewInject(R.id.customInputPanelView)
	private CustomInputPanelView inputPanelView;// 聊天底部上拉发送的消息输入布局
	private MessageManager messageManager;
	private boolean isFirstLoad;
	private List<Message> messageList = new ArrayList<Message>();
	public Friends friends;// 单聊需要的朋友属性
	/**
	 * Static, so the value is shared by every instance of this activity rather than kept per
	 * screen.
	 */
	private static boolean isSingle = false;// 是否为单聊
	private boolean isUpdata = false;
	private boolean isTheGroupDeleted = false;
	private ReceiverMessageBroadCast messageBroadCast;
	private IntentFilter filter;
	private MediaPlayer mediaPlayer;
	private File voicedir;// 语音存放目录
	private File voiceFile;// 语音文件
	public Group group;// 群聊需要的群属性
	private int messageType = 0;// 群聊分类：0代表其他普通群聊，1代表城市群和社区群
	private String groupId = "";// 群组ID
	/**
	 * Passed as the remind target on every group text send.
	 */
	private String remindId = "  ";// 强制提醒消息对方的userID
	private String customerId;// 当前用户的Id
	boolean cityGroupAuth = true;// 是否在城市群有发言权限
	boolean communityGroupAuth = true;
	private String cityGroupId;// 城市群Id
	private String communityGroupId;// 社区群Id
	private int count = 0;

	/** 初始化当前数据 **/
	private void init() {
		try {
			messageBroadCast = new ReceiverMessageBroadCast();
			filter = new IntentFilter();// 创建IntentFilter对象
			filter.addAction("com.solvotec.mth.REFRESH_MESSAGE_LIST");
			filter.addAction("com.solvotec.mth.GROUP_BE_DELETED");
			filter.addAction("com.solvotec.mth.BE_KICK_OUT");
			System.out.println("广播接收器已注册");

			voicedir = new File(Constant.VOICE_DIR);// 初始化语音文件夹路径
			if (!voicedir.exists()) {// 创建目录
				voicedir.mkdirs();
			}
			// 如果是单聊，不需要显示右上角人数
			if (isSingle) {
				setRightText1("● ● ●", 10f);
				setRightClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OtherInfoDetailActivity.actionActivity(
								ChatActivity.this.context, friends.friendId,
								friends.remarkName, true, false);
					}
				});
			} else {
				// City and community group screens get no right-side menu, so the group detail
				// page cannot be opened from them.
				if (messageType == 1) {// 如果是城市群界面，不需要显示右上角人数也没有点击事件

				} else {
					setRightText1("● ● ●", 10f);
					setRightClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Once the group is marked deleted, tapping the menu shows a notice
							// and closes this screen instead of opening group details.
							if (isTheGroupDeleted) {
								AlertUtils.toast(ChatActivity.this,
										"该群已经被解散");
								finish();
							} else {
								String cata = getIntent().getStringExtra("cata");
								Intent intent = new Intent(context,
										GroupDetailActivity.class);
								intent.putExtra("groupId", group.groupId);
								intent.putExtra("cata", cata);
								intent.putExtra("isHideBtn", true);
								intent.putExtra("isMeGroup", group.createdCustomerId.equals(SettingUtils.getCustomerId()));
								startActivity(intent);
							}
						}
					});
				}

			}
			inputPanelView.setOnOperationListener(new CustomInputPanelView.OnOperationListener() {

				@Override
				public void onSendContent(String content) {
					if (!isUpdata) {
						isUpdata = true;
					}
					int len = content.length();
					int count = 0;
					/**
					 * 最多只能有9个换行，不能超过500字
					 */
					for (int i = 0; i < len; i++) {
						char tem = content.charAt(i);
						if (String.valueOf(tem).equals("\n")) {
							count++;
						}
					}
					if (count > 9) {
						AlertUtils.toast(context, "换行太多");
						return;
					}
					// Whitespace-only input is rejected here, after the newline check, so a
					// message of 10 bare newlines reports too many line breaks rather than empty
					// content.
					if (!(content.trim().length() > 0)) {
						AlertUtils.toast(context, "字数不能为空");
						return;
					}
					if (!(content.length() <= 500)) {
						AlertUtils.toast(context, "字数不能超过500");
						return;
					}
					Message message = null;
					if (isSingle) {
						try {
							System.out.println("自己："+customerId+"发送给:"+friends.friendId);
							message = nettyManager.sendTextToFrend(
									friends.friendId, friends.getNickName(),
									content, "");
							LOG.d("ChatActivity","聊天界面接受到的Messgae:"+message);
						} catch (Exception e) {
							AlertUtils.toast(context, "发送失败");
							e.printStackTrace();
						}
					} else {
						try {
							String groupId = group.groupId;
							// Type 1 groups (city and community) allow one message per day per
							// group kind, and only while the matching auth flag is set; the daily
							// flag is recorded only after a send call returns without throwing.
							if (messageType == 1) {
								if (TextUtils.equals(groupId, cityGroupId)) {
									if (!SettingUtils.isSendTodayInCityGroup()) {
										if (cityGroupAuth) {
											// A group is muted when the stored value under groupId
											// + "gag" is the string "true"; any other value,
											// including the empty default, allows sending.
											if (AppConfig
													.get(ChatActivity.this,
															group.groupId
																	+ "gag","")
													.equals("true")) {
												AlertUtils
														.toast(context, "已经被禁言,无法发送消息");
											} else {
												message = nettyManager
														.sendTextToGroup(
																group.groupId,
																content,
																group.groupName,
																remindId, "");
												SettingUtils
														.putHasSendTodayInCityGroup();
											}
										} else {
											AlertUtils
													.toast(ChatActivity.this,
															"您暂时没有发言权限");
										}
									} else {
										AlertUtils.toast(ChatActivity.this,
												"您每天授权只能发一条！");
									}
								} else if (TextUtils.equals(groupId,
										communityGroupId)) {
									if (!SettingUtils
											.isSendTodayInCommunityGroup()) {
										if (communityGroupAuth) {
											if (AppConfig
													.get(ChatActivity.this,
															group.groupId
																	+ "gag","")
													.equals("true")) {
												AlertUtils
														.toast(context, "已经被禁言,无法发送消息");
											} else {
												message = nettyManager
														.sendTextToGroup(
																group.groupId,
																content,
																group.groupName,
																remindId, "");
												SettingUtils
														.putHasSendTodayInCommunityGroup();
											}
										} else {
											AlertUtils
													.toast(ChatActivity.this,
															"您暂时没有发言权限");
										}
									} else {
										AlertUtils.toast(ChatActivity.this,
												"您每天授权只能发一条！");
									}
								}
							} else {
								if (AppConfig.get(ChatActivity.this,
										group.groupId + "gag", "").equals(
										"true")) {
									AlertUtils.toast(context, "已经被禁言,无法发送消息");
								} else {
									message = nettyManager.sendTextToGroup(
											group.groupId, content,
											group.groupName, remindId, "");
								}
							}
						} catch (Exception e) {
							AlertUtils.toast(context, "发送失败");
							e.printStackTrace();
						}
						System.out.println("自己："+customerId+"发送给:"+group.name);
					}
					// message is still null when a check fails or sending throws, so updateUI
					// receives null in those cases.
					updateUI(message);
					inputPanelView.messageEditText.setText("");
				}

				@Override
				public void onKeyboardShow() {

				}
			});
			inputPanelView
					.setSendBigPicListener(new CustomInputPanelView.OnSendBigPicListener() {

						@Override
						public void onSendContent(final String pathUrl) {
							String relPath = pathUrl.replace("file://", "");
							Bitmap bitmap = null;
							bitmap = ImageLoader.getInstance().loadImageSync(
									pathUrl);
							File photoFile = new File(relPath);
							// 压缩图片后再发送
							compressThenToSend(bitmap, photoFile);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载聊天记录
	 */
	private void loadingMessage(int pageSize) {
		List<Message> messageRecord;
		if (isSingle) {
			messageRecord = messageManager.getFriendMessageRecord(friends.friendId,pageSize);
		}else {
			messageRecord = messageManager.getGroupMessageRecord(group.groupId,pageSize);
		}
		// An empty or null result leaves the current list and selection untouched, so paging past
		// the oldest record shows nothing new.
		if (messageRecord != null && !messageRecord.isEmpty()) {
			// On the first load the list is appended to rather than replaced; later loads clear it
			// and refill with the larger page, so the caller is expected to pass a growing
			// pageSize to reach older records.
			if (!isFirstLoad) {
				messageList.clear();
			}
			messageList.addAll(messageRecord);// 把最新的pageSize条聊天记录，显示在用户面前
			// The comparator never returns 0, so equal createTime values are ordered by input
			// position only; times compare as strings, which matches chronological order only when
			// every createTime has the same fixed-width format.
			Collections.sort(messageList, new Comparator<Message>() {

				@Override
				public int compare(Message lhs, Message rhs) {
					String time1 = lhs.createTime;
					String time2 = rhs.createTime;
					if (time1.compareTo(time2) >= 0) {// 前面的大于后面的
						return 1;
					} else {
						return -1;
					}
				}
			});
			LOG.i("ChatActivity","pageSize: " + pageSize);
			LOG.i("ChatActivity","messageList.size(): " + messageList.size());
			for(Message message : messageRecord){
				LOG.i("ChatActivity","message: id:" +  message.id + " 创建时间:" + message.createTime + " " + message.sender + " " + message.content);
			}
			showData();
			if(isFirstLoad){
				isFirstLoad = false;
				// After the first load the list jumps to position pageSize, which places the view
				// at the newest end of the page just loaded.
				chatListView.setSelection(pageSize);
			}
		}
	}

	/**
	 * 发送语音
	 * 
	 * @param time
	 */
	private void sendVoice(String time) {
		// The upload is started asynchronously and the chat message is sent right away with only
		// the file name, so the message can arrive before the file is stored.
		OssFileLoader.asyncUpload("oss-mth-2", "shume-prod-chat-voice", voiceFile.getName(), voiceFile ,null);
		Message message = null;
		if (isSingle) {
			try {
				message = nettyManager.sendVoiceToFriends(friends.friendId, friends.getNickName(), time, voiceFile.getName(), "");
			} catch (Exception e) {
				AlertUtils.toast(context, "发送失败");
				e.printStackTrace();
			}
		} else {
			try {
				message = nettyManager.sendVoiceToGroup(group.groupId, time, voiceFile.getName(), group.groupName, "");
			} catch (Exception e) {
				AlertUtils.toast(context, "发送失败");
				e.printStackTrace();
			}

		}
		updateUI(message);
	}
	
	@Override
	protected void onDestroy() {
		if (isSingle) {
			if (friends != null) {
				if (!TextUtils.isEmpty(inputPanelView.messageEditText.getText()
						.toString())) {
					AppConfig.put(this,
							friends.friendId, inputPanelView.messageEditText
									.getText().toString());
				} else {
					AppConfig.put(this, friends.friendId, "");
				}
			}
		} else {
			if (!TextUtils.isEmpty(inputPanelView.messageEditText.getText()
					.toString())) {
				AppConfig.put(this,
						group.getGroupId(),
						inputPanelView.messageEditText.getText().toString());
			} else {
				AppConfig.put(this,
						group.getGroupId(), "");
			}
		}
		// Tells other screens to refresh the message list when this chat closes.
		Intent intent = new Intent(
				"com.solvotec.mth.REFRESH_MESSAGE_LIST");
		sendBroadcast(intent);

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		super.onDestroy();
	}

}
