/*
 * Shows one idle item: its detail, an image banner, a paged list of replies and a second tab
 * listing the item's zan entries, with an input box and emoticon panel for posting replies.
 * onCreate reads the intent, binds views, requests the detail and shows the reply tab. The detail
 * arrives in success and fills the header, zan list and banner. The paged reply list comes through
 * the base class hooks loadDataPage, createT and createAdapter over the inherited datas list.
 * Posting, replying to a reply and deleting one's own reply all go through publishReply, and
 * success tells them apart by connectionId, updates datas locally and posts a CommentEvent on
 * EventBus.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.IdleAgree;
import com.solvotec.mth.bean.IdleDetail;
import com.solvotec.mth.bean.IdleReply;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.TopicReplyL;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.CircleHeaderImageview;
import com.solvotec.mth.component.MyListView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.PreferenceDialog2;
import com.solvotec.mth.event.CommentEvent;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseLoadingListActivity2;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.MTHUtils;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import sj.keyboard.EmoticoPanelView;
import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.data.DogData;
import sj.keyboard.data.LemonData;
import sj.keyboard.data.TangData;
import sj.keyboard.data.TomatoeData;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.SimpleCommonUtils;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.widget.EmoticonsEditText;

public class IdleDetailActivity extends BaseLoadingListActivity2<IdleReply> implements OnClickListener,
		PreferenceDialog2.OnActionButtonClickListener {
	public static final String TAG = "IdleDetailActivity";
	/**
	 * Intent extra keys that getDatas reads; callers must put the idle id under IDLE_ID for both
	 * the detail and reply requests to target the right item.
	 */
	public static final String IDLE_ID = "idle_id";
	public static final String IDLE_CUSTOMER_ID = "idle_customer_id";
	/**
	 * These three values double as the trailing argument of publishReply and as the connectionId
	 * that success branches on, so changing one must be matched on both sides.
	 */
	public static final int REPLY_TOPIC = 0;
	public static final int REPLY_OTHER_REPLY = 1;
	public static final int DELETE_MY_REPLY = 2;
	public static final String EVENT = "event";
	private CircleHeaderImageview chiHeader;
	private TextView tvIdleTitle;
	private TextView tvContent;
	private TextView tvNickName;
	private TextView tvLocAndTime;
	private TextView tvCurrentPrice;
	private TextView tvReadCount;
	private LinearLayout llHeaderPart;
	private TextView tvCommentNums;
	private TextView tvZanNums;
	private LinearLayout llReply;
	private LinearLayout llZan;
	private MyListView lvZanList;

	private ZanListAdapter zanListAdapter;

	private ImageView chat_emotion; // 表情图标
	private EmoticoPanelView emoticoPanelView; // 表情布局
	private EmoticonsEditText etInputContent; // 输入框

	private InputMethodManager inputMethodManager;
	private TextView tvSend;

	private TextView call;
	/**
	 * Starts as REPLY_TOPIC; switched to REPLY_OTHER_REPLY by tapping someone else's reply, and
	 * reset to REPLY_TOPIC by success after that reply is posted.
	 */
	private int currentReplyType = 0;
	// userInfo
	UserInfo userInfo;

	/**
	 * The same list instance is handed to ZanListAdapter, so setUpIdleDetail refills it in place
	 * with clear and addAll and then notifies the adapter.
	 */
	private List<IdleAgree> idleZans = new ArrayList<IdleAgree>();

	private static final String REPLY_LIST = "reply_list";

	private static final String ZAN_LIST = "zan_list";
	/**
	 * Records which tab is visible; setCommentList and setAgreeList set it.
	 */
	private String currentList = REPLY_LIST;
	private String idleId = "";
	private String idleCustomerId = "";
	private IdleDetail idleDetail;

	// 图片的URL集合
	List<String> imgurls = new ArrayList<String>();
	private ConvenientBanner<String> convenientBanner;
	private PreferenceDialog2 pd2;
	/**
	 * The reply last tapped in the list; sendComments, onActionButtonClick and success all read
	 * it, so it must be set before a reply-to-reply or delete is sent.
	 */
	private IdleReply currentReply;
	/**
	 * Keeps the sent text so success can build the local reply even after the input box changes.
	 */
	private String currentContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// APP启动的时候，软键盘就自动弹出的解决方法
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Runs before super.onCreate so idleId and userInfo are already set during the base class
		// setup.
		getDatas();
		super.onCreate(savedInstanceState);

		// Views are bound only after super.onCreate, which sets the layout from getLayoutId.
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		bindMyViews();
		getIdleDetail();
		setCommentList();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_idle_detail;
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("闲置详情");
		// The right-hand text is given its label only in setUpIdleDetail when the viewer created
		// the item.
		setRightText1OnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goEditIdle();
			}
		});
	}

	protected void goEditIdle() {

	}

	private void getDatas() {
		userInfo = UserInfoManager.getUserInfo();
		idleId = getIntent().getStringExtra(IDLE_ID);
		idleCustomerId = getIntent().getStringExtra(IDLE_CUSTOMER_ID);

	}

	private void bindMyViews() {
		tvIdleTitle = (TextView) findViewById(R.id.tvIdleTitle);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvLocAndTime = (TextView) findViewById(R.id.tvLocAndTime);
		tvCurrentPrice = (TextView) findViewById(R.id.tvCurrentPrice);
		tvReadCount = (TextView) findViewById(R.id.tvReadCount);
		chiHeader = (CircleHeaderImageview) findViewById(R.id.chiHeader);
		tvIdleTitle = (TextView) findViewById(R.id.tvIdleTitle);
		llHeaderPart = (LinearLayout) findViewById(R.id.llHeaderPart);
		llHeaderPart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guarded because taps can come before the detail request has returned.
				if (idleDetail != null && !TextUtils.isEmpty(idleDetail.getCreatedCustomerId()))
					OtherInfoDetailActivity.actionActivity(context, idleDetail.getCreatedCustomerId(), false, false);
			}
		});
		tvCommentNums = (TextView) findViewById(R.id.tvCommentNums);
		tvZanNums = (TextView) findViewById(R.id.tvZanNums);
		tvCommentNums.setOnClickListener(this);
		tvZanNums.setOnClickListener(this);
		lvZanList = (MyListView) findViewById(R.id.lvZanList);
		// The adapter shares idleZans, which stays empty until the detail response arrives.
		zanListAdapter = new ZanListAdapter(this, idleZans);
		lvZanList.setAdapter(zanListAdapter);

		llReply = (LinearLayout) findViewById(R.id.llReply);

		llZan = (LinearLayout) findViewById(R.id.llZan);

		chat_emotion = (ImageView) findViewById(R.id.chat_emotion);
		chat_emotion.setOnClickListener(this);
		emoticoPanelView = (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
		etInputContent = (EmoticonsEditText) findViewById(R.id.etInputContent);
		etInputContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				emoticoPanelView.setVisibility(View.GONE);
			}
		});
		// The emoticon panel starts hidden, and the input box takes focus so typed text goes
		// straight into a reply.
		SimpleCommonUtils.initEmoticonsEditText(etInputContent);
		etInputContent.setFocusable(true);
		etInputContent.setFocusableInTouchMode(true);
		etInputContent.requestFocus();
		emoticoPanelView = (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
		emoticoPanelView.setVisibility(View.GONE);
		// One click listener for all four emoticon page sets inserts the chosen emoticon into
		// etInputContent; each set gets its own tab icon from the assets folder.
		EmoticonClickListener emoticonClickListener = SimpleCommonUtils.getCommonEmoticonClickListener(etInputContent);
		PageSetAdapter pageSetAdapter = new PageSetAdapter();
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, TomatoeData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_tomatoe.png"), context, emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, DogData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_dog.png"), context, emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, LemonData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_lemon.png"), context, emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, TangData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_tang.png"), context, emoticonClickListener);

		emoticoPanelView.setAdapter(pageSetAdapter);

		tvSend = (TextView) findViewById(R.id.tvSend);

		call = (TextView) findViewById(R.id.call);

		tvSend.setOnClickListener(this);

		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a single chat with the item's creator; nothing happens before the detail
				// is loaded.
				if (idleDetail != null) {
					Friends friends = new Friends();
					friends.friendId = idleDetail.getCreatedCustomerId();
					friends.nickName = idleDetail.getNickName();
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("isSingle", true);
					intent.putExtra("friends", friends);
					startActivity(intent);
				}
			}
		});

		convenientBanner = (ConvenientBanner<String>) findViewById(R.id.convenientBanner);
		pd2 = new PreferenceDialog2(this);
		pd2.setOnActionButtonClickListener(this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping one's own reply opens the dialog whose action button deletes it; tapping
				// anyone else's reply targets the input box at that reply.
				IdleReply reply = (IdleReply) parent.getItemAtPosition(position);
				currentReply = reply;
				if (TextUtils.equals(reply.getCustomerId(),userInfo.getCustomerId())) {
					pd2.show();
				}else{
					showInputPanel(reply);
					currentReplyType = REPLY_OTHER_REPLY;
				}
			}
		});
	}

	private void showInputPanel(IdleReply reply) {
		etInputContent.requestFocus();
		etInputContent.setHint("回复：" + reply.getNickName());
		// Toggles rather than forces the keyboard, so a second tap while it is open can close it.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void getIdleDetail() {
		// Asks for the detail with page index 0 and size 10; the answer reaches success under
		// R.string.idle_detail.
		mClient.idleDetail(idleId, String.valueOf(0), "10");
	}

	private void setAgreeList() {
		llReply.setVisibility(View.GONE);
		llZan.setVisibility(View.VISIBLE);
		zanListAdapter.notifyDataSetChanged();
		tvZanNums.setTextColor(getResources().getColor(R.color.bg_green2));
		tvCommentNums.setTextColor(getResources().getColor(R.color.text_color_gray));
		currentList = ZAN_LIST;
	}

	private void setCommentList() {
		llZan.setVisibility(View.GONE);
		llReply.setVisibility(View.VISIBLE);
		// Redraws the reply list with updateUi(-1) rather than requesting it again.
		refreshReplyList();
		tvCommentNums.setTextColor(getResources().getColor(R.color.bg_green2));
		tvZanNums.setTextColor(getResources().getColor(R.color.text_color_gray));
		currentList = REPLY_LIST;
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		if (urlId == R.string.idle_detail) {
			JSONObject json = (JSONObject) data;
			setUpIdleDetail(json);
		} else if (urlId == R.string.publish_reply) {
			JSONObject json = (JSONObject) data;
			// The server's replyCount goes into the CommentEvent so other listeners can update
			// their counts.
			String replyCount = JSONUtil.getString(json, "replyCount");
			String replyId = JSONUtil.getString(json, "replyId");
			String remainExperience = JSONUtil.getString(json, "remainExperience");
			String experience = JSONUtil.getString(json, "experience");
			// An experience toast is shown only when the response carries a non-empty experience
			// value.
			if (!TextUtils.isEmpty(experience))
				AlertUtils.showIncreaseExperience(2, this, experience);
			UserInfoManager.changeUserInfo(8, remainExperience);
			CommentEvent ce = new CommentEvent();
			
			ce.setReplyCount(replyCount);
			// Delete branch: currentReply is removed from datas by object identity, so it must
			// still be the instance taken from the list.
			if (connectionId == DELETE_MY_REPLY) {
				UserInfoManager.subtractReplyCountOne();
				datas.remove(currentReply);
				ce.setType(2);
				TopicReplyL reply = createTopicReplyByIdelReply(currentReply);
				ce.setTopicReplyL(reply);
			} else {
				UserInfoManager.addReplyCountOne();
				// The new reply is built locally from the signed-in user and currentContent, with
				// the device's current time, instead of reloading the list.
				IdleReply myReply = new IdleReply();
				myReply.setCustomerId(userInfo.getCustomerId());
				myReply.setNickName(userInfo.getNickName());
				myReply.setContent(currentContent);
				myReply.setCreatedTime(DataUtils.getNowDataAndTime());
				myReply.setReplyId(replyId);
				idleDetail.setReplyCount(replyCount);
				// For a top-level reply the reply target fields are empty strings, which
				// ReplyListAdapter and createTopicReplyByIdelReply pass through unchanged.
				if (connectionId == REPLY_TOPIC) {
					myReply.setReplyCustomerId("");
					myReply.setReplyNickName("");
					ce.setType(0);
				} else if (connectionId == REPLY_OTHER_REPLY) {
					myReply.setReplyCustomerId(currentReply.getCustomerId());
					myReply.setReplyNickName(currentReply.getNickName());
					// After a reply to a reply, the box returns to plain commenting on the item,
					// and its hint is reset to match.
					currentReplyType = REPLY_TOPIC;
					etInputContent.setHint("评论：");
					ce.setType(1);
				}
				datas.add(myReply);
				TopicReplyL reply = createTopicReplyByIdelReply(myReply);
				ce.setTopicReplyL(reply);
			}
			// Redraws the list, then notifies subscribers, then hides the keyboard and clears the
			// box.
			updateUi(-1);
			
			EventBus.getDefault().post(ce);
			inputMethodManager.hideSoftInputFromWindow(etInputContent.getWindowToken(), 0);
			etInputContent.setText("");
		}
	}

	/**
	 * Copies only the id, content and reply target fields; subscribers of CommentEvent get no
	 * author or time from it.
	 */
	private TopicReplyL createTopicReplyByIdelReply(IdleReply idleReply) {
		TopicReplyL reply = new TopicReplyL();
		reply.setReplyId(idleReply.getReplyId());
		reply.setContent(idleReply.getContent());
		reply.setReplyCustomerId(idleReply.getReplyCustomerId());
		reply.setReplyNickName(idleReply.getReplyNickName());
		return reply;
	}

	private void setUpIdleDetail(JSONObject json) {
		idleDetail = IdleDetail.createFromJson(json.toString());
		// createImages is fed the thumbnail field, and getImages below returns what it built.
		idleDetail.createImages(idleDetail.getThumbnail(), true);
		LOG.i(TAG, "idleDetail:" + idleDetail);
		String createdCustomerId = idleDetail.getCreatedCustomerId();
		String myCustomerId = UserInfoManager.getUserInfo().getCustomerId();

		// When the viewer created the item, the right-hand text is labelled for editing and the
		// chat button is hidden, since one would chat with oneself.
		if (TextUtils.equals(myCustomerId, createdCustomerId)) {
			setRightText1("编辑");
			call.setVisibility(View.GONE);
		}

		idleZans.clear();
		idleZans.addAll(idleDetail.getAgreeList());
		zanListAdapter.notifyDataSetChanged();

		LOG.i(TAG, idleDetail.toString());
		tvIdleTitle.setText(idleDetail.getTitle());
		tvContent.setText(idleDetail.getContent());
		tvNickName.setText(idleDetail.getNickName());
		tvLocAndTime.setText(Html.fromHtml(idleDetail.getName() + "&nbsp;&nbsp;"
				+ MTHUtils.getDiatanceTime(idleDetail.getCreatedTime())));
		String type = idleDetail.getSortTypeId();
		// Only sort type 1 shows a price; types 0 and 2 hide it, and any other value leaves the
		// price view as the layout set it.
		switch (type) {
		case "0":
			tvCurrentPrice.setVisibility(View.GONE);
			break;
		case "1":
			tvCurrentPrice.setVisibility(View.VISIBLE);
			tvCurrentPrice.setText("￥" + idleDetail.getCurrentPrice());
			break;
		case "2":
			tvCurrentPrice.setVisibility(View.GONE);
			break;
		}
		// Both counts come from the sizes of the lists in this response, not from the server's
		// replyCount field.
		tvCommentNums.setText("评论 " + idleDetail.getReplyList().size());
        tvZanNums.setText("点赞 " +idleDetail.getAgreeList().size());
        tvReadCount.setText("浏览"+idleDetail.getReadCount()+"次");

		chiHeader.loadHeaderImage(idleDetail.getCreatedCustomerId());
		List<SNSImage> images = idleDetail.getImages();
		// With no images a single null entry is added, so the banner takes its one-page branch
		// with turning and swiping disabled.
		if (!images.isEmpty()) {
			for (int i = 0; i < images.size(); i++) {
				String url = FileURLBuilder.getArticleImageURI(images.get(i).image);
				imgurls.add(url);
			}
		} else {
			imgurls.add(null);
		}
		// 开启轮播
		startConvenientBanner();
	}

	private void refreshReplyList() {
		updateUi(-1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_emotion:
			// Hides the keyboard before showing the panel so the two do not cover the screen at
			// once; a second tap closes the panel.
			if (emoticoPanelView.getVisibility() == View.GONE) {
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(etInputContent.getWindowToken(), 0);
				}
				emoticoPanelView.setVisibility(View.VISIBLE);
			} else {
				emoticoPanelView.setVisibility(View.GONE);
			}
			break;
		case R.id.tvSend:
			sendComments(0);
			break;
		case R.id.tvCommentNums:
			setCommentList();
			break;
		case R.id.tvZanNums:
			setAgreeList();
			break;
		}
	}

	private void sendComments(int type) {
		String content = etInputContent.getText().toString();
		// Text that is empty or only whitespace is rejected with a toast; nothing is sent.
		if (TextUtils.isEmpty(content.trim())) {
			AlertUtils.toast(this, "评论不能为空");
			return;
		}
		// Sending waits for the detail because the request needs the creator's customer id from
		// it.
		if (idleDetail == null) {
			return;
		}
		currentContent = content;
		if (currentReplyType == REPLY_TOPIC) {
			// Top-level reply: no target customer id, delete flag 0, and trailing REPLY_TOPIC.
			mClient.publishReply("1", content, "", "", idleId, "", "0", idleDetail.getCreatedCustomerId(), 0);
		} else if (currentReplyType == REPLY_OTHER_REPLY) {
			// Reply to a reply: the tapped reply's author is sent as the target, with trailing
			// REPLY_OTHER_REPLY.
			mClient.publishReply("1", content, "", currentReply.getCustomerId(), idleId, "", "0", idleDetail.getCreatedCustomerId(), 1);
		}
	}

	/**
	 * Builds an HTML fragment: a label, then the target's nickname as a link whose href is the
	 * target's customer id, then a colon and the content, each with its own colour.
	 */
	private String getReplsStr(IdleReply reply) {
		String otherNickName = reply.getReplyNickName();
		String otherCustomerId = reply.getReplyCustomerId();
		String nameLink = "<a href='" + otherCustomerId + "'>" + otherNickName + " </a>";
		String contentFont = "<font  color=\"#ffcce8cf\">" + reply.getContent() + "</font>";
		return "<font  color=\"#ffcce8cf\">回复</font>" + nameLink + "<font  color=\"#8493b0\">:</font>" + contentFont;
	}

	/**
	 * Rows show each zan entry's header image, nickname and created time; the content view is
	 * hidden on every row.
	 */
	class ZanListAdapter extends ArrayAdapter<IdleAgree> {

		/**
		 * Holder is stored on each inflated row with setTag, so a recycled row reuses its lookups;
		 * the field only carries the current row's holder.
		 */
		private ViewHolder holder;

		public ZanListAdapter(Context context, List<IdleAgree> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.list_reply_zan, null);
				holder = new ViewHolder();
				holder.ivHeader = (CircleHeaderImageview) convertView.findViewById(R.id.ivHeader);
				holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
				holder.tvLocAndTime = (TextView) convertView.findViewById(R.id.tvLocAndTime);
				holder.tvZan = (TextView) convertView.findViewById(R.id.tvZan);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			IdleAgree ia = (IdleAgree) getItem(position);
			holder.tvNickName.setText(ia.getNickName());
			holder.tvLocAndTime.setText(ia.getCreatedTime());
			holder.tvContent.setVisibility(View.GONE);
			holder.ivHeader.loadHeaderImage(ia.getCreatedCustomerId());
			holder.tvZan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    
				}
			});
			return convertView;
		}

		class ViewHolder {
			CircleHeaderImageview ivHeader;
			TextView tvNickName;
			TextView tvLocAndTime;
			TextView tvZan;
			TextView tvContent;
		}
	}

	/**
	 * Rows for the inherited datas list; createAdapter builds it over that same list, so changes
	 * to datas show after updateUi.
	 */
	class ReplyListAdapter extends ArrayAdapter<IdleReply> {
		private ViewHolder holder;

		public ReplyListAdapter(Context context, int resource, List<IdleReply> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.list_reply_comment, null);
				holder = new ViewHolder();
				holder.ivHeader = (WebImageView) convertView.findViewById(R.id.ivHeader);
				holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			IdleReply reply = (IdleReply) getItem(position);
			holder.ivHeader.loadRoundHeaderImage(reply.getCustomerId());
			holder.tvNickName.setText(reply.getNickName());
			// Times are shown as a distance from now rather than a raw timestamp.
			holder.tvTime.setText(MTHUtils.getDiatanceTime(reply.getCreatedTime()));
			if (TextUtils.isEmpty(reply.getReplyNickName())) {
				// Content goes through the emoticon filter so emoticon codes in the text render as
				// images.
				SimpleCommonUtils.spannableEmoticonFilter(holder.tvContent, reply.getContent());
			} else {
				SimpleCommonUtils.spannableEmoticonFilter(holder.tvContent, reply.getContent());
			}

			return convertView;
		}

		/**
		 * Link span for a customer id: drawn in blue-gray with no underline, and a tap opens that
		 * customer's profile.
		 */
		class CommentURLSpan extends ClickableSpan {
			private String customerId;

			public CommentURLSpan(String customerId) {
				this.customerId = customerId;
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(context.getResources().getColor(R.color.text_color_blue_gray));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				OtherInfoDetailActivity.actionActivity(context, customerId, false, false);
			}
		}

		class ViewHolder {
			WebImageView ivHeader;
			TextView tvNickName;
			TextView tvTime;
			TextView tvContent;
		}

	}

	@Override
	public void loadDataPage(int pageIndex) {
		// Requests one page of replies for this item; the page index is sent as a string, and the
		// page size comes from the base class.
		mClient.getReplyList(String.valueOf(pageIndex), pageSize, "1", idleId);

	}

	@Override
	protected String getPagsize() {
		// Ten replies per page, the same size the detail request asks for.
		return "10";
	}

	@Override
	public int getListUrlId() {
		return R.string.getReplyList;
	}

	@Override
	public String getListKeyName() {
		return "replyList";
	}

	@Override
	public IdleReply createT(String jsonStr) {
		return IdleReply.createFromJson(jsonStr);
	}

	@Override
	public BaseAdapter createAdapter() {
		// Built over datas, the list that success edits directly for posted and deleted replies.
		return new ReplyListAdapter(this, 0, datas);
	}

	@Override
	protected void handlNoData() {
	}

	private void startConvenientBanner() {
		// More than one image: pages with an indicator and auto-turning every 2000 ms.
		if (imgurls.size() > 1) {
			convenientBanner
					.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {

						@Override
						public NetworkImageHolderView createHolder() {
							return new NetworkImageHolderView();
						}
					}, imgurls)
					// 设置指示器的图标
					.setPageIndicator(
							new int[] { R.drawable.slide_icon,
									R.drawable.slide_icon_selected })
					.setPageTransformer(
							ConvenientBanner.Transformer.DefaultTransformer); // 设置翻页的效果
			// 开启自动轮播
			convenientBanner.startTurning(2000);
		} else {
			if (imgurls.isEmpty())
				imgurls.add("aed");
			// Zero or one image: a single page with auto-turning stopped and manual swiping
			// disabled.
			convenientBanner
					.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {

						@Override
						public NetworkImageHolderView createHolder() {
							return new NetworkImageHolderView();
						}
					}, imgurls);
			convenientBanner.stopTurning();
			// 禁止手动翻页
			convenientBanner.setManualPageable(false);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 停止自动翻页
	@Override
	public void onStop() {
		// Stops the banner's auto-turning while the screen is not visible.
		convenientBanner.stopTurning();
		super.onStop();
	}

	/**
	 * Banner page holder; createView shows a loading placeholder until UpdateUI loads the image.
	 */
	private class NetworkImageHolderView implements CBPageAdapter.Holder<String> {

		private WebImageView imageView;

		public View createView(Context context) {
			imageView = new WebImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.bg_pic_loader);
			return imageView;
		}

		public void UpdateUI(Context context, final int position, String data) {
			// Reads the URL from imgurls by position, which matches the data argument because the
			// banner was given imgurls as its page list.
			imageView.loadIdleDetailImage(imgurls.get(position));
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
	}

	@Override
	public void onActionButtonClick() {
		// Sends the delete for currentReply: empty content, its reply id, delete flag 1 and
		// trailing DELETE_MY_REPLY; the dialog is shown only for the viewer's own replies.
		mClient.publishReply("1", "", "", currentReply.getCustomerId(), idleId, currentReply.getReplyId(), "1", idleDetail.getCreatedCustomerId(), 2);
	}
	
}
