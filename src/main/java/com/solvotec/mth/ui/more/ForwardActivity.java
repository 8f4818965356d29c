/*
 * Lets the user add a note to a shared item and send it to a friend, a group or a neighbourhood
 * circle. The item is a quiz, vote, event or bureau JSON payload, a promotion, or an article, and
 * it comes from Intent extras along with the target. initData reads those extras and fills the
 * preview; updateUI then parses one topic payload into json. Tapping the right title text runs
 * every branch whose target is set. Friend and group targets go through nettyManager with a
 * numeric content type, then the message is saved and a recent-chat entry is written; ring targets
 * post params over HTTP and finish on a success callback.
 */
package com.solvotec.mth.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.Promotions;
import com.solvotec.mth.bean.PublishBean;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.ShareArticleBean;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Payloads stay as the raw strings read from the Intent. Each send branch tests every payload
 * field on its own, and finish() does not stop the click handler. So if several payloads or
 * targets are present, each one is still processed in turn.
 */
public class ForwardActivity extends BaseTitleLoadingActivity {
	/**
	 * Non-null only when the Intent carried a Group; it selects the group branch of the click
	 * handler.
	 */
	private Group group;
	// 输入内容
	@ViewInject(R.id.etContent)
	private EditText etContent;
	@ViewInject(R.id.rated_text)
	private TextView rated_text;
	@ViewInject(R.id.come_text)
	private TextView come_text;
	@ViewInject(R.id.potho)
	private WebImageView potho;
	@ViewInject(R.id.type_img)
	private ImageView type_img;

	/**
	 * Either parsed from promotions or built from the article bean in initData; the ring promotion
	 * share reads all its fields.
	 */
	private Promotions pt;
	/**
	 * Parsed topic payload whose keys (nickName, expandRefId, extras and others) feed every ring
	 * topic share.
	 */
	private JSONObject json;
	private String quizData;
	private String voteData;
	private String event;
	private String bureau;
	private String ring;
	/**
	 * Raw promotion or article JSON; the friend and group branches send it unchanged, without the
	 * typed note.
	 */
	private String promotions;
	@ViewInject(R.id.title)
	private TextView title;
	private NettyManager nettyManager;
	private MessageManager messageManager;
	/**
	 * Passed through unchanged as the first argument of activityAddTopic.
	 */
	private String shareType;
	private RecentManager recentManager;
	private Friends friends;
	/**
	 * When true, promotions holds ShareArticleBean JSON, and friend or group shares use content
	 * type "10".
	 */
	private boolean isShareArticleJson;
	private ShareArticleBean mShareArticleBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forward);
		// Injection must come before initData, because initData writes to the injected title,
		// image and text views.
		ViewUtils.inject(this);
		setRightText1("发送");
		// The messaging manager comes from MainTabActivity's static accessor, not from this
		// activity.
		nettyManager = MainTabActivity.getNetty();
		messageManager = MessageManager.getInstance();
		recentManager = RecentManager.getInstance();
		// initData must run before updateUI, because updateUI parses the payload strings that
		// initData reads from the Intent.
		initData();
		updateUI();
		setRightText1OnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送给联系人
				if (friends != null) {
					// Content types sent to a friend or group are quiz "2", vote "3", event "0",
					// bureau "4" and article "10". Promotion sortTypes 7–11 map to "5"–"9", which
					// is sortType minus two; for example, sortType "9" is sent as "7".
					try {
						Message message = null;
						if (quizData != null) {
							try {
								// The note typed in etContent is added to the quiz JSON as
								// shareDesc. If parsing fails, the empty catch skips this share
								// with no message to the user.
								JSONObject jsonobject = new JSONObject(quizData);
								jsonobject.put("shareDesc", etContent.getText()
										.toString());
								message = nettyManager.sendActivityToFrend(
										friends.friendId, friends.nickName,
										jsonobject.toString(), "2");
								messageManager.saveSerializable(message);
								createFriendsRecentMessage(message, friends);
								if (message != null) {
									AlertUtils.toast(context, "分享成功");
									finish();
								}
							} catch (Exception e) {
							}
						}
						// Unlike the other payloads, a vote that fails to parse is still sent as
						// the raw voteData, only without shareDesc.
						if (voteData != null) {
							String voteContent = voteData;
							try {
								JSONObject jsonobject = new JSONObject(voteData);
								jsonobject.put("shareDesc", etContent.getText()
										.toString());
								voteContent = jsonobject.toString();
							} catch (Exception e) {
								e.printStackTrace();
							}
							message = nettyManager.sendActivityToFrend(
									friends.friendId, friends.nickName,
									voteContent, "3");
							messageManager.saveSerializable(message);
							createFriendsRecentMessage(message, friends);
							if (message != null) {
								AlertUtils.toast(context, "分享成功");
								finish();
							}
						}
						if (event != null) {
							try {
								JSONObject jsonobject = new JSONObject(event);
								jsonobject.put("shareDesc", etContent.getText()
										.toString());
								message = nettyManager.sendActivityToFrend(
										friends.friendId, friends.nickName,
										jsonobject.toString(), "0");
								messageManager.saveSerializable(message);
								createFriendsRecentMessage(message, friends);
								if (message != null) {
									AlertUtils.toast(context, "分享成功");
									finish();
								}
							} catch (Exception e) {
							}
						}
						if (bureau != null) {
							try {
								JSONObject jsonobject = new JSONObject(bureau);
								jsonobject.put("shareDesc", etContent.getText()
										.toString());
								message = nettyManager.sendActivityToFrend(
										friends.friendId, friends.nickName,
										jsonobject.toString(), "4");
								messageManager.saveSerializable(message);
								createFriendsRecentMessage(message, friends);
								if (message != null) {
									AlertUtils.toast(context, "分享成功");
									finish();
								}
							} catch (Exception e) {
							}
						}
						if (promotions != null) {
							if(isShareArticleJson){
								// The article JSON is sent verbatim, so the note in etContent is
								// not included.
								message = nettyManager.sendActivityToFrend(friends.friendId, friends.nickName,
										promotions.toString(), "10");
							}else {
								// A sortType outside 7–11 leaves message null. No success toast
								// follows and finish is not reached.
								if (pt.getSortType().equals("7")) {
                                    message = nettyManager.sendActivityToFrend(friends.friendId, friends.nickName,
                                            promotions.toString(), "5");
                                }
                                if (pt.getSortType().equals("8")) {
                                    message = nettyManager.sendActivityToFrend(friends.friendId, friends.nickName,
                                            promotions.toString(), "6");
                                }
                                if (pt.getSortType().equals("9")) {
                                    message = nettyManager.sendActivityToFrend(friends.friendId, friends.nickName,
                                            promotions.toString(), "7");
                                }
                                if (pt.getSortType().equals("10")) {
                                    message = nettyManager.sendActivityToFrend(friends.friendId, friends.nickName,
                                            promotions.toString(), "8");
                                }
                                if (pt.getSortType().equals("11")) {
                                    message = nettyManager.sendActivityToFrend(friends.friendId, friends.nickName,
                                            promotions.toString(), "9");
                                }
							}

							messageManager.saveSerializable(message);
							createFriendsRecentMessage(message, friends);
							if (message != null) {
								AlertUtils.toast(context, "分享成功");
								finish();
							}
						}
					} catch (Exception e) {
					}
				}
				// 发送给群聊
				if (group != null) {
					try {
						Message message = null;
						if (quizData != null) {
							try {
								JSONObject jsonobject = new JSONObject(quizData);
								jsonobject.put("shareDesc", etContent.getText()
										.toString());
								message = nettyManager.sendActivityToGroup(
										group.groupId, group.getGroupName(),
										jsonobject.toString(), "2");
								messageManager.saveSerializable(message);
								createGroupRecentMessage(message, group);
								if (message != null) {
									AlertUtils.toast(context, "分享成功");
									finish();
								}
							} catch (Exception e) {
							}
						}
						if (voteData != null) {
							try {
								JSONObject jsonobject = new JSONObject(voteData);
								jsonobject.put("shareDesc", etContent.getText()
										.toString());
								message = nettyManager.sendActivityToGroup(
										group.groupId, group.getGroupName(),
										jsonobject.toString(), "3");
								messageManager.saveSerializable(message);
								createGroupRecentMessage(message, group);
								if (message != null) {
									AlertUtils.toast(context, "分享成功");
									finish();
								}
							} catch (Exception e) {
							}
						}
						if (event != null) {
							try {
								JSONObject jsonobject = new JSONObject(event);
								jsonobject.put("shareDesc", etContent.getText()
										.toString());
								message = nettyManager.sendActivityToGroup(
										group.groupId, group.getGroupName(),
										jsonobject.toString(), "0");
								messageManager.saveSerializable(message);
								createGroupRecentMessage(message, group);
								if (message != null) {
									AlertUtils.toast(context, "分享成功");
									finish();
								}
							} catch (Exception e) {
							}
						}
						if (bureau != null) {
							try {
								JSONObject jsonobject = new JSONObject(bureau);
								jsonobject.put("shareDesc", etContent.getText()
										.toString());
								message = nettyManager.sendActivityToGroup(
										group.groupId, group.getGroupName(),
										jsonobject.toString(), "4");
								messageManager.saveSerializable(message);
								createGroupRecentMessage(message, group);
								if (message != null) {
									AlertUtils.toast(context, "分享成功");
									finish();
								}
							} catch (Exception e) {
							}
						}
						if (promotions != null) {
							if(isShareArticleJson) {
								message = nettyManager.sendActivityToGroup(group.groupId,
										group.getGroupName(), promotions.toString(),
										"10");
							}else if(pt != null){
								if (pt.getSortType().equals("7")) {
									message = nettyManager.sendActivityToGroup(group.groupId,
											group.getGroupName(), promotions.toString(),
											"5");
								}
								if (pt.getSortType().equals("8")) {
									message = nettyManager.sendActivityToGroup(group.groupId,
											group.getGroupName(), promotions.toString(),
											"6");
								}
								if (pt.getSortType().equals("9")) {
									message = nettyManager.sendActivityToGroup(group.groupId,
											group.getGroupName(), promotions.toString(),
											"7");
								}
								if (pt.getSortType().equals("10")) {
									message = nettyManager.sendActivityToGroup(group.groupId,
											group.getGroupName(), promotions.toString(),
											"8");
								}
								if (pt.getSortType().equals("11")) {
									message = nettyManager
											.sendActivityToGroup(group.groupId,
													group.getGroupName(),
													promotions.toString(),
													"9");
								}
							}
							messageManager.saveSerializable(message);
							createGroupRecentMessage(message, group);
							if (message != null) {
								AlertUtils.toast(context, "分享成功");
								finish();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 分享给身边圈子
				if (ring != null) {
					// The ring payload is built from json, which updateUI parses from quizData or,
					// when quizData is absent, from the vote, event or bureau payload.
					if (!TextUtils.isEmpty(voteData)) {
						// 投票
						try {
							// Vote ring shares use topic type "3", quiz "5", and event and bureau
							// both "2". A key missing from json makes getString throw; the catch
							// then logs it and nothing is posted.
							RequestParams params = ParamsUtil.getInstances()
									.activityAddTopic(
											shareType,
											etContent.getText().toString(),
											json.getString("nickName"),
											json.getString("nickNameAlloc"),
											json.getString("expandRefId"),
											json.getString("expandRefType"),
											json.getString("expandReplyCount"),
											json.getString("expandPartakeCount"),
											json.getString("expandUrl"),
											json.getString("content"),
											json.getString("thumbnail"), "3",
											json.getString("extras"));
							ShareNeighbor(params);
							showLoading();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// 答题
					if (!TextUtils.isEmpty(quizData)) {
						try {
							RequestParams params = ParamsUtil.getInstances()
									.activityAddTopic(
											shareType,
											etContent.getText().toString(),
											json.getString("nickName"),
											json.getString("nickNameAlloc"),
											json.getString("expandRefId"),
											json.getString("expandRefType"),
											json.getString("expandReplyCount"),
											json.getString("expandPartakeCount"),
											json.getString("expandUrl"),
											json.getString("content"),
											json.getString("thumbnail"), "5",
											json.getString("extras"));
							// In this branch the loading dialog is shown before the request
							// starts; the vote, event and bureau branches start the request first.
							showLoading();
							ShareNeighbor(params);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// 活动
					if (!TextUtils.isEmpty(event)) {
						try {
							RequestParams params = ParamsUtil.getInstances()
									.activityAddTopic(
											shareType,
											etContent.getText().toString(),
											json.getString("nickName"),
											json.getString("nickNameAlloc"),
											json.getString("expandRefId"),
											json.getString("expandRefType"),
											json.getString("expandReplyCount"),
											json.getString("expandPartakeCount"),
											json.getString("expandUrl"),
											json.getString("content"),
											json.getString("thumbnail"), "2",
											json.getString("extras"));
							ShareNeighbor(params);
							showLoading();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (!TextUtils.isEmpty(bureau)) {
						try {
							RequestParams params = ParamsUtil.getInstances()
									.activityAddTopic(
											shareType,
											etContent.getText().toString(),
											json.getString("nickName"),
											json.getString("nickNameAlloc"),
											json.getString("expandRefId"),
											json.getString("expandRefType"),
											json.getString("expandReplyCount"),
											json.getString("expandPartakeCount"),
											json.getString("expandUrl"),
											json.getString("content"),
											json.getString("thumbnail"), "2",
											json.getString("extras"));
							ShareNeighbor(params);
							showLoading();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// 促销
					if (promotions != null) {
						// The promotion ring share is built from pt alone. sortType and image are
						// each passed twice, and an empty string fills the fourth argument.
						RequestParams params = ParamsUtil.getInstances()
								.activityAddPromotions(
										etContent.getText().toString(),
										pt.getImage(), pt.getSortType(), "",
										pt.getExpandRefId(), pt.getSortType(),
										pt.getExpandReplyCount(),
										pt.getExpandPartakeCount(),
										pt.getExpandUrl(), pt.getImage(),
										pt.getStoreName(),
										pt.getStoreNameAlloc(),
										pt.getStatus(), pt.getTitle(),
										pt.getSummary(), pt.getLimitation(),
										pt.getGoodprice(),
										pt.getGoodSpecialprice());
						// Posts to the same endpoint as ShareNeighbor; no loading dialog is shown
						// beforehand in this path.
						ShareNewActivity(params);
					}
				}

				// Sent on every tap, whatever the target or outcome, on top of the broadcasts from
				// the recent-message helpers.
				Intent intent = new Intent("com.solvotec.mth.REFRESH_MESSAGE_LIST");
				sendBroadcast(intent);
			}
		});
	}

	/**
	 * Hides the soft keyboard whenever the screen loses the foreground. It uses the decor view's
	 * token, which is null-checked because peekDecorView returns null before the window has a
	 * decor view.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 隐藏键盘
	private void HideKeyboard() {
		// The hide runs on a Timer thread after 10 ms, using the focused view's window token. Flag
		// 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMgr.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 2);

			}
		}, 10);
	}

	/**
	 * When present, promotions must be valid JSON for either branch. A null parse result here
	 * throws on the first getSortType or getArticleTitle.
	 */
	public void initData() {
		Intent intent = getIntent();
		quizData = intent.getStringExtra("quizData");
		voteData = intent.getStringExtra("voteData");
		event = intent.getStringExtra("event");
		bureau = intent.getStringExtra("bureau");
		ring = intent.getStringExtra("ring");
		promotions = intent.getStringExtra("promotions");
		shareType = intent.getStringExtra("shareType");
		friends = (Friends) intent.getSerializableExtra("friends");
		group = (Group) intent.getSerializableExtra("group");
		isShareArticleJson = intent.getBooleanExtra("isShareArticleJson",false);
		// Article mode builds a Promotions from the article so the ring promotion share has every
		// field it reads. Fields the article lacks are set to empty strings, and the rating,
		// participant and type-icon views are hidden.
		if(isShareArticleJson){
			mShareArticleBean = JSONUtil.getObjectByJsonObject(promotions,ShareArticleBean.class);
			setTitle("分享文章");
			title.setText(mShareArticleBean.getArticleTitle());
			rated_text.setVisibility(View.GONE);
			come_text.setVisibility(View.GONE);
			type_img.setVisibility(View.GONE);
			potho.load(mShareArticleBean.getArticleImg());
			pt = new Promotions();
			pt.setExpandPartakeCount("");
			pt.setExpandUrl(mShareArticleBean.getExpandUrl());
			pt.setSortType(mShareArticleBean.getSortType());
			pt.setActivityNumber("");
			pt.setExpandRefId("");
			pt.setExpandReplyCount("");
			pt.setGoodprice("");
			pt.setGoodSpecialprice("");
			pt.setImage(mShareArticleBean.getArticleImg());
			pt.setLimitation("");
			pt.setStatus("");
			pt.setStoreName("");
			pt.setStoreNameAlloc("");
			pt.setSummary(mShareArticleBean.getArticleContent());
			pt.setTitle(mShareArticleBean.getArticleTitle());
		}else if (promotions != null) {
			pt = JSONUtil.getObjectByJsonObject(promotions,
					Promotions.class);
			if (pt.getSortType().equals("7")) {
				setTitle("分享试用");
				type_img.setImageResource(R.drawable.chat_img_tips_try);
			}
			if (pt.getSortType().equals("8")) {
				setTitle("分享天天特价");
				type_img.setImageResource(R.drawable.chat_img_tips_offers);
			}
			if (pt.getSortType().equals("9")) {
				setTitle("分享团购");
				type_img.setImageResource(R.drawable.chat_img_tips_groupon);
			}
			if (pt.getSortType().equals("10")) {
				setTitle("分享满送");
				type_img.setImageResource(R.drawable.chat_img_tips_give);
			}
			if (pt.getSortType().equals("11")) {
				setTitle("分享限时特价");
				type_img.setImageResource(R.drawable.chat_img_tips_perferen);
			}
			title.setText(pt.getTitle());
			// The preview shows the comment count after "评论" and the participant count after "参加".
			rated_text.setText("评论" + pt.getExpandReplyCount());
			come_text.setText("参加" + pt.getExpandPartakeCount());
			potho.load(pt.getImage());
		}
	}

	/**
	 * quizData is parsed into json, or the vote, event or bureau payload when quizData is
	 * absent. All ring shares reuse this same object.
	 */
	public void updateUI() {
		// The nested conditional picks the first non-null payload in the order quiz, vote, event,
		// bureau. With all four null, the constructor throws and the catch only logs it.
		try {
			// When parsing fails or no payload is present, json keeps its previous value, which is
			// null on first creation.
			json = new JSONObject(quizData != null ? quizData : voteData != null ? voteData
					: event != null ? event : bureau);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 分享到身边圈子
	private void ShareNeighbor(RequestParams params) {
		// Posts to Constant.activityAddTopic and parses the reply as PublishBean. Return code
		// "1000" hides the dialog, shows a success toast and closes the screen; any other code
		// only shows the failure toast.
		mApplication.getmHttpRequest().httpPost(this,
				Constant.activityAddTopic, params, PublishBean.class,
				new RequestResultCallBack() {
					@Override
					public void onSucess(EntityObject result) {
						if (result.getReturnCode().equals("1000")) {
							hideLoadingDialog();
							AlertUtils.toast(ForwardActivity.this, "分享成功!");
							finish();
						} else {
							AlertUtils.toast(ForwardActivity.this, "分享失败!");
						}

					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// A transport failure shows a toast and hides the dialog but keeps the
						// activity open, so the user can tap send again.
						AlertUtils.toast(ForwardActivity.this, "发布失败!");
						hideLoadingDialog();
					}

				});
	}

	// 分享活动到身边圈子
	private void ShareNewActivity(RequestParams params) {
		// Same request and callback handling as ShareNeighbor; only the caller and the params
		// differ.
		mApplication.getmHttpRequest().httpPost(this,
				Constant.activityAddTopic, params, PublishBean.class,
				new RequestResultCallBack() {
					@Override
					public void onSucess(EntityObject result) {
						if (result.getReturnCode().equals("1000")) {
							hideLoadingDialog();
							AlertUtils.toast(ForwardActivity.this, "分享成功!");
							finish();
						} else {
							AlertUtils.toast(ForwardActivity.this, "分享失败!");
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						AlertUtils.toast(ForwardActivity.this, "发布失败!");
						hideLoadingDialog();
					}

				});
	}

	// 创建联系人最近消息
	private void createFriendsRecentMessage(Message message, Friends friend) {
		// Reuses the entry stored under friendId, so repeated shares to one friend update a single
		// recent-chat row.
		RecentMessage result = recentManager.findRecentMessageById(friend
				.friendId);
		if (result == null) {
			result = new RecentMessage();
		}
		// createTime is a 14-digit yyyyMMddHHmmss string. saveTime below holds epoch milliseconds
		// as a string.
		result.createTime = DateFormatUtil.format(new Date(),
				"yyyyMMddHHmmss");
		result.tag = friend.friendId;
		result.customerId = friend.customerId;
		// The unread count is reset to zero because this is an outgoing message. Type 1 marks a
		// one-to-one chat, whereas the group helper uses 2.
		result.count = 0;
		result.type = 1;
		result.content = message.content;
		// headimg stores the friend id rather than an image URL.
		result.headimg = friend.friendId;
		result.nickName = friend.nickName;
		result.contentType = message.contentType;
		result.saveTime = "" + new Date().getTime();
		recentManager.saveOrUpdate(result);

		Intent intent = new Intent("com.solvotec.mth.REFRESH_MESSAGE_LIST");
		sendBroadcast(intent);
	}

	// 创建群聊的最近消息
	private void createGroupRecentMessage(Message message, Group groups) {
		// Looked up by groupId, so each group keeps one recent-chat row that is overwritten on
		// each share.
		RecentMessage result = recentManager.findRecentMessageById(groups
				.groupId);
		if (result == null) {
			result = new RecentMessage();
		}
		result.createTime = DateFormatUtil.format(new Date(),
				"yyyyMMddHHmmss");
		// A group has no single customer, so the current user's id from SettingUtils fills
		// customerId.
		result.customerId = SettingUtils.getCustomerId();
		result.count = 0;
		result.nickName = groups.groupName;
		result.type = 2;
		result.tag = groups.groupId;
		result.content = message.content;
		result.contentType = message.contentType;
		result.headimg = groups.groupId;
		// nickName is assigned twice, both times from groups.groupName.
		result.nickName = groups.groupName;
		// The group summary is stored as remarkName.
		result.remarkName = groups.summary;
		result.saveTime = "" + new Date().getTime();
		// Saving first and then broadcasting lets any list that refreshes on this action read the
		// updated row.
		recentManager.saveOrUpdate(result);
		Intent intent = new Intent("com.solvotec.mth.REFRESH_MESSAGE_LIST");
		sendBroadcast(intent);
	}
}
