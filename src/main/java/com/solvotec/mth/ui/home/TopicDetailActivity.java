/*
 * Shows one topic or activity with its author, content, images, agree list and replies, and lets
 * the user agree, cancel an agree, comment, reply to a reply or delete their own reply. onCreate
 * reads the intent extras, binds the views, draws a first version from any Event passed in and
 * then requests the full detail. success() routes each server response by urlId: it rebuilds the
 * detail, updates the local agree list or reply list, and posts an AgreeEvent or CommentEvent on
 * EventBus. The fields topicDetail, currentTopicReplyL, currentCommentType and currentContent
 * carry what the user chose into the handling of the later response. Unsent input is stored per
 * activity id in onDestroy and restored the next time the detail is drawn.
 */
package com.solvotec.mth.ui.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.EventImagesViewAdapter;
import com.solvotec.mth.adapter.EventRepliesAdapter;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.NeighbourShopBean;
import com.solvotec.mth.bean.Topic;
import com.solvotec.mth.bean.TopicAgree;
import com.solvotec.mth.bean.TopicAgreeL;
import com.solvotec.mth.bean.TopicDetail;
import com.solvotec.mth.bean.TopicReplyL;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.bean.other.ActionItem;
import com.solvotec.mth.component.CommentPopup;
import com.solvotec.mth.component.ImagesGridView;
import com.solvotec.mth.component.MoreTextView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.PreferenceDialog;
import com.solvotec.mth.dialog.PreferenceDialog2;
import com.solvotec.mth.event.AgreeEvent;
import com.solvotec.mth.event.CommentEvent;
import com.solvotec.mth.event.DynamicEvent;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseLoadingListActivity2;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.InputUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.WebActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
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

/**
 * 话题详情页
 */
public class TopicDetailActivity extends BaseLoadingListActivity2<TopicReplyL> implements View.OnClickListener, CommentPopup.OnCommentItemClickListener, PreferenceDialog2.OnActionButtonClickListener {

	public static final String TAG = "TopicDetailActivity";
	/**
	 * Keys of the intent extras read in getData. LIST_POSITION and FROM decide whether the events
	 * posted after an agree or a reply carry a list row index.
	 */
	public static final String LIST_POSITION = "position";
	public static final String EVENT = "event";
	public static final String FROM = "from_where";
	public static final String TOPIC_ID = "topic_id";
	public static final String TOPICS_ID = "topics_id";

	/**
	 * Read once from the frame config when the class loads. It is put in front of the topic photo
	 * path, and its host is the one isTopicHost compares against.
	 */
	private static final String TOPIC_BASE_URL = com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost");

	WebImageView ivAuthorHeader;
	TextView tvFullText;
	View divider;
	TextView tvAuthor;
	ImageView ivLevel;
	TextView tvAddress;
	TextView tvTime;
	TextView tvDistance;
	MoreTextView tvContentLong;
	ImageView ivMenu;
	ImagesGridView ivImages;
	LinearLayout llIdleInfo;
	TextView tvIdleTitle;
	TextView tvOriginalPriceInfo;
	TextView tvCurrenPriceInfo;
	ImageView ivComment;
	TextView tvAgreeList;
	LinearLayout llCommZanContainer;
	ListView lvReplyList;

	/**
	 * Event passed in by the caller. It is used only by setViewByEvent to draw the page before the
	 * server detail arrives.
	 */
	private Event e;

	/**
	 * Value of the TOPIC_ID extra. It keys the detail, reply-list and agree requests, and
	 * DynamicEvent ids are matched against it.
	 */
	private String activityId;
	private String topics_id;
	/**
	 * Set only by setUpDetailData, so it stays null until the server detail arrives. sendComments
	 * checks for this; the agree and reply response handlers use it directly.
	 */
	private TopicDetail topicDetail;
	private Topic topic;
	/**
	 * Reply the user last tapped in the list. It is the target of a reply (connection id 1) and of
	 * a delete (connection id 2).
	 */
	private TopicReplyL currentTopicReplyL;
	private LinearLayout llInputContainer;
	private LinearLayout llTextInputContainer;
	private RelativeLayout rlUri;
	private EmoticoPanelView emoticoPanelView;
	private TextView tvSend;
	private EmoticonsEditText etInputContent;
	InputMethodManager inputMethodManager;
	UserInfo userInfo;
	private PreferenceDialog2 pd2;
	/**
	 * Mode of the input box: 0 comments on the topic, 1 replies to currentTopicReplyL. It is set
	 * by onCommentItemClick and onItemClick and reset to 0 by hindInuptPanel.
	 */
	private int currentCommentType = 0;
	private ScrollView slContent;
	private ImageView chat_emotion;
	WebImageView topic_img;
	TextView topic_text;
	TextView topic_titie;

	/**
	 * Text of the last send. It is kept because the input is cleared right after sending and the
	 * reply response gives only ids and counts, so the local reply copies this text.
	 */
	private String currentContent;
	/**
	 * Loaded on first use in refreshAgreesView and reused afterwards.
	 */
	private Drawable agreeDrawable;
	/**
	 * Defaults to -1 when the extra is missing. Events get a position only when it is above -1 and
	 * from is 1; from defaults to 0.
	 */
	private int list_position;
	private int from;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The order matters. getData fills e and activityId, which setViewByEvent and
		// getTopicDetail read, and the views must be bound before either of them writes to them.
		getData();
		super.onCreate(savedInstanceState);
		bindMyViews();
		setViewByEvent();
		getTopicDetail();
		inputMethodManager = InputUtils.getInputMethodManager(this);
	}

	@Override
	public void setAboutTitle() {
		// Replaces the base title with a fixed one.
		super.setAboutTitle();
		setTitle("话题正文");
	}

	private void bindMyViews() {

		slContent = (ScrollView) findViewById(R.id.slContent);
		ivAuthorHeader = (WebImageView) findViewById(R.id.ivAuthorHeader);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);
		ivLevel = (ImageView) findViewById(R.id.ivLevel);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvContentLong = (MoreTextView) findViewById(R.id.tvContentLong);
		tvFullText = (TextView) findViewById(R.id.tvFullText);
		tvTime = (TextView) findViewById(R.id.tvTime);
		topic_text = (TextView) findViewById(R.id.topic_text);
		topic_titie = (TextView) findViewById(R.id.topic_titie);
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		topic_img = (WebImageView) findViewById(R.id.topic_img);
		llIdleInfo = (LinearLayout) findViewById(R.id.llIdleInfo);
		llCommZanContainer = (LinearLayout) findViewById(R.id.llCommZanContainer);
		divider = findViewById(R.id.divider);
		tvIdleTitle = (TextView) findViewById(R.id.tvIdleTitle);
		tvOriginalPriceInfo = (TextView) findViewById(R.id.tvOriginalPriceInfo);
		tvCurrenPriceInfo = (TextView) findViewById(R.id.tvCurrenPriceInfo);
		ivImages = (ImagesGridView) findViewById(R.id.gvImages);
		ivComment = (ImageView) findViewById(R.id.ivComment);
		tvAgreeList = (TextView) findViewById(R.id.tvAgreeList);
		lvReplyList = (ListView) findViewById(R.id.lv);

		llInputContainer = (LinearLayout) findViewById(R.id.llInputContainer);
		rlUri = (RelativeLayout) findViewById(R.id.rlUri);
		llTextInputContainer = (LinearLayout) findViewById(R.id.llTextInputContainer);
		emoticoPanelView = (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
		etInputContent = (EmoticonsEditText) findViewById(R.id.etInputContent);
		etInputContent.setHint("评论：");
		chat_emotion = (ImageView) findViewById(R.id.chat_emotion);
		tvSend = (TextView) findViewById(R.id.tvSend);
		chat_emotion.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		rlUri.setOnClickListener(this);
		// Passes the expanded or collapsed state back into the view so it keeps the new state.
		tvContentLong.setOnStateChangeListener(new MoreTextView.OnStateChangeListener() {
			@Override
			public void onStateChange(boolean isExpand) {
				tvContentLong.setIsExpand(isExpand);
			}
		});
		// Confirmation dialog shown when the user taps their own reply. Its action button leads to
		// onActionButtonClick, which sends the delete.
		pd2 = new PreferenceDialog2(this);
		pd2.setOnActionButtonClickListener(this);
		// Any touch on the content hides the keyboard, clears the typed text and resets the input
		// to topic-comment mode. It returns false so the ScrollView still scrolls.
		slContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hindInuptPanel();
				return false;
			}
		});

		SimpleCommonUtils.initEmoticonsEditText(etInputContent);
		etInputContent.setFocusable(true);
		etInputContent.setFocusableInTouchMode(true);
		etInputContent.requestFocus();
		// The emoticon panel is looked up again and starts hidden; the chat_emotion button toggles
		// it against the keyboard.
		emoticoPanelView = (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
		emoticoPanelView.setVisibility(View.GONE);
		// Every page set added below shares this listener, so a tapped emoticon goes into
		// etInputContent.
		EmoticonClickListener emoticonClickListener = SimpleCommonUtils.getCommonEmoticonClickListener(etInputContent);
		PageSetAdapter pageSetAdapter = new PageSetAdapter();
		// Four emoticon sets are added in a fixed order, each with its own tab icon taken from the
		// assets.
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, TomatoeData.xhsEmoticonArray, ImageBase.Scheme.ASSETS.toUri("btn_tomatoe.png"),context ,emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, DogData.xhsEmoticonArray, ImageBase.Scheme.ASSETS.toUri("btn_dog.png"),context, emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, LemonData.xhsEmoticonArray, ImageBase.Scheme.ASSETS.toUri("btn_lemon.png"), context,emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, TangData.xhsEmoticonArray, ImageBase.Scheme.ASSETS.toUri("btn_tang.png"), context,emoticonClickListener);
		emoticoPanelView.setAdapter(pageSetAdapter);
	}
	
	@Override
	protected int getLayoutId() {

		// Layout given to the base activity. It must contain every id looked up in bindMyViews.
		return R.layout.activity_event_detail;
	}

	private void getData() {

		// Current user. Later code reads it for the customer id and nicknames used in local agree
		// and reply entries.
		userInfo = UserInfoManager.getUserInfo();

		activityId = getIntent().getStringExtra(TOPIC_ID);
		topics_id = getIntent().getStringExtra(TOPICS_ID);
		e = (Event) getIntent().getSerializableExtra(EVENT);
		list_position = getIntent().getIntExtra(LIST_POSITION, -1);
		// Missing extras fall back to -1 for the position and 0 for from.
		from = getIntent().getIntExtra(FROM, 0);
		LOG.i(TAG, "activityId: " + activityId);
	}

	private void getTopicDetail() {

		// The detail is requested only when an id was passed. Without one, the page keeps whatever
		// setViewByEvent drew.
		if (!TextUtils.isEmpty(activityId)) {
			mClient.activityDetail(activityId, "1", "10");
		}
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {

		// The base class handles the response first, including any paged reply-list data.
		super.success(urlId, state, connectionId, data);
		JSONObject json = (JSONObject) data;
		// 活动详情
		if (urlId == R.string.activity_detail) {
			// Activity detail and topic detail responses both replace topicDetail and redraw the
			// whole page.
			setUpDetailData(json.toString());
		}
		// 话题详情
		if (urlId == R.string.topic_detail) {
			setUpDetailData(json.toString());
		}
		// 点赞或者取消赞
		else if (urlId == R.string.publish_agree) {
			UserInfoManager.addReplyCountOne();
			// The response gives the new agree id and count. An agree id of "0" is treated as a
			// cancelled agree and any other value as a new agree.
			String agreeId = JSONUtil.getString(json, "agreeId");
			String agreeCount = JSONUtil.getString(json, "agreeCount");
			topicDetail.setMyAgreeId(agreeId);
			topicDetail.setAgreeCount(agreeCount);
			List<TopicAgree> agrees = topicDetail.getAgreeList();
			AgreeEvent ae = new AgreeEvent();
			ae.setAgreeId(agreeId);
			ae.setAgreeCount(agreeCount);
			// On a cancel, the first entry created by the current user is removed. For example,
			// [A, me, B] becomes [A, B] and the event is marked as a removal.
			if (TextUtils.equals(agreeId, "0")) { // 取消赞
				for (int i = 0; i < agrees.size(); i++) {
					TopicAgree myAgree = agrees.get(i);
					if (TextUtils.equals(myAgree.getCreatedCustomerId(), userInfo.getCustomerId())) {
						agrees.remove(i); // 响应更新点赞列表的UI需要
						break;
					}
				}
				ae.setAdd(false);
			} else {
				// On a new agree, an entry built from the user's own profile is appended, so the
				// list updates without another request.
				TopicAgree myAgree = new TopicAgree();
				myAgree.setNickName(userInfo.getNickName());
				myAgree.setNickNameAlloc(userInfo.getNickNameAlloc());
				myAgree.setCreatedCustomerId(userInfo.getCustomerId());
				agrees.add(myAgree); // 响应更新点赞列表的UI需要
				ae.setAdd(true);
			}
			TopicAgreeL topicAgreeL = new TopicAgreeL();
			topicAgreeL.setCustomerId(userInfo.getCustomerId());
			topicAgreeL.setNickName(userInfo.getNickName());
			topicAgreeL.setNickNameAlloc(userInfo.getNickNameAlloc());
			ae.setTopicAgreeL(topicAgreeL);
			refreshAgreesView(agrees, datas, tvAgreeList, lvReplyList, llCommZanContainer);
			// The row index goes into the event only when the page was opened with from equal to 1
			// and a valid position.
			if (from == 1 && list_position > -1) {
				ae.setPosition(list_position);
			}
			EventBus.getDefault().post(ae);
		}
		// 回复或者删除 以及直接发送一条回复
		else if (urlId == R.string.publish_reply) {

			// The connection id given when the request was sent picks the case: 0 is a new
			// comment, 1 is a reply to currentTopicReplyL, and 2 deletes currentTopicReplyL.
			String replyCount = JSONUtil.getString(json, "replyCount");
			String replyId = JSONUtil.getString(json, "replyId");
			String remainExperience = JSONUtil.getString(json, "remainExperience");
			String experience = JSONUtil.getString(json, "experience"); // 增加的经验
			// 若刷新了经验信息,则显示经验增加提示动画
			if (!TextUtils.isEmpty(experience)) {
				AlertUtils.showIncreaseExperience(2, this, experience);
			}
			UserInfoManager.changeUserInfo(8, remainExperience);
			topicDetail.setReplyCount(replyCount);
			CommentEvent ce = new CommentEvent();
			ce.setReplyCount(replyCount);
			// 连接ID为2代表删除自己的回复
			if (connectionId == 2) {
				// Removes the tapped reply from the shared datas list that backs the reply
				// adapter.
				datas.remove(currentTopicReplyL);
				UserInfoManager.subtractReplyCountOne();
				ce.setType(2);
				ce.setTopicReplyL(currentTopicReplyL);
			} else { // 其他为增加回复
				UserInfoManager.addReplyCountOne();
				// Builds the new reply locally. The id comes from the response; the user data,
				// currentContent and the current time complete it.
				TopicReplyL myReply = new TopicReplyL();
				myReply.setCustomerId(userInfo.getCustomerId());
				myReply.setNickName(userInfo.getNickName());
				myReply.setNickNameAlloc(userInfo.getNickNameAlloc());
				myReply.setContent(currentContent);
				myReply.setCreatedTime(DataUtils.getNowDataAndTime());
				myReply.setReplyId(replyId);

				// A plain comment has empty reply-target fields, while a reply copies the target's
				// customer id and names from currentTopicReplyL.
				if (connectionId == 0) {
					myReply.setReplyCustomerId("");
					myReply.setReplyNickName("");
					ce.setType(0);
				} else if (connectionId == 1) {
					myReply.setReplyCustomerId(currentTopicReplyL.getCustomerId());
					myReply.setReplyNickName(currentTopicReplyL.getNickName());
					myReply.setReplyNickNameAlloc(currentTopicReplyL.getNickNameAlloc());
					ce.setType(1);
				}
				datas.add(myReply);
				ce.setTopicReplyL(myReply);
			}
			// Redraws the reply area and then clears and hides the input.
			refreshReplyList(datas, topicDetail.getAgreeList());
			if (from == 1 && list_position > -1) {
				ce.setPosition(list_position);
			}
			EventBus.getDefault().post(ce);
			hindInuptPanel();
		}
	}

	private void refreshReplyList(List<TopicReplyL> replies, List<TopicAgree> agrees) {

		// Hides the whole comment and agree block when both lists are empty. Otherwise each part
		// is shown only if its list is non-empty. For example, no replies and one agree shows the
		// agree line and hides the list.
		if (replies.isEmpty() && agrees.isEmpty()) {
			llCommZanContainer.setVisibility(View.GONE);
		} else {
			llCommZanContainer.setVisibility(View.VISIBLE);
			if (agrees.isEmpty()) {
				tvAgreeList.setVisibility(View.GONE);
			} else {
				tvAgreeList.setVisibility(View.VISIBLE);
			}

			if (replies.isEmpty()) {
				lvReplyList.setVisibility(View.GONE);
			} else {
				lvReplyList.setVisibility(View.VISIBLE);
			}
			// Called only in the non-empty branch.
			updateUi(-1);
		}
	}

	// 不处理
	@Override
	protected void handlNoData() {

	}

	private void updateAgreeListUI() {

		// Redraws the entire page from the current topicDetail.
		refreshDetailUi(topicDetail);
	}

	private void setUpDetailData(String json) {

		// Replaces the detail and builds its image list from the thumbnail field before drawing.
		// The image grid and the image pager read that list.
		topicDetail = TopicDetail.createFromJson(json);
		topicDetail.createImages(topicDetail.getThumbnail());
		refreshDetailUi(topicDetail);
	}

	private void setViewByEvent() {

		try {
			// Copies the Event fields into a temporary detail that is drawn but not stored in
			// topicDetail. Sending a comment therefore stays disabled until the server detail
			// arrives.
			if (this.e != null) {

				TopicDetail tdByEvent = new TopicDetail();
				tdByEvent.setActivityId(e.getId());
				tdByEvent.setAddress(e.getAddress());
				tdByEvent.setAgreeCount(e.getAgreeCount());
				tdByEvent.setCity(e.getCity());
				tdByEvent.setContent(e.getContent());
				tdByEvent.setCreatedCustomerId(e.getCreatedCustomerId());
				tdByEvent.setCreatedTime(e.getCreatedTime());
				tdByEvent.setDistance(e.getDistance());
				tdByEvent.setLatitude(e.getLatitude());
				tdByEvent.setLongitude(e.getLongitude());
				tdByEvent.setMyAgreeId(e.getMyAgreeId());
				tdByEvent.setMyAttentionFlag(e.getMyAttentionFlag());
				tdByEvent.setName(e.getName());
				tdByEvent.setNickName(e.getNickName());
				tdByEvent.setPageIndex(e.getPageReplyIndex());
				tdByEvent.setPageSize(e.getPageReplySize());
				tdByEvent.setReadCount(e.getReadCount());
				tdByEvent.setReplyCount(e.getReplyCount());
				tdByEvent.setStatus(e.getStatus());
				tdByEvent.setThumbnail(e.getThumbnail());
				tdByEvent.setUpdatedTime(e.getUpdatedTime());
				refreshDetailUi(tdByEvent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(TAG, e.toString());
		}
	}

	private void refreshDetailUi(final TopicDetail td) {

		// The author line is styled only when an alloc name exists. For example, alloc "AB" and
		// nick "Tom" give "AB Tom", with a 14dp size on characters 0–2 and the orange colour on
		// characters 0–6.
		if (!TextUtils.isEmpty(td.getNickNameAlloc())) {
			String nickNmae = td.getNickName();
			String nickName1 = td.getNickNameAlloc() + " " + td.getNickName();
			SpannableString ss = new SpannableString(nickName1);

			ss.setSpan(new AbsoluteSizeSpan(14, true), 0, td.getNickNameAlloc().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_orange)), 0, nickName1.length(), 14);
			tvAuthor.setText(ss);
		}

		// The level icon is set only when Event maps the level to a non-zero resource.
		if (Event.getIconByLevel(td.getLevel()) != 0) {
			ivLevel.setImageResource(Event.getIconByLevel(td.getLevel()));
		}
		tvAddress.setText(td.getName());

		// 恢复上次未发送的输入内容
		String text = "" + AppConfig.get(TopicDetailActivity.this, td.getActivityId(), "");
		if (!TextUtils.isEmpty(text)) {

			etInputContent.setText(text);
			etInputContent.setSelection(text.length());
		}
		try {
			// Content is parsed as JSON into a Topic. When the content is not JSON, the exception
			// is printed and topic keeps its previous value.
			JSONObject jsonObject = new JSONObject(td.getContent());

			topic = JSONUtil.getObjectByJsonObject(jsonObject.toString(), Topic.class);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// For a linked topic, the text body is hidden and a link card with photo, description and
		// title is shown. Tapping the card is handled in onClick.
		if (topic != null) {
			tvContentLong.setVisibility(View.GONE);
			rlUri.setVisibility(View.VISIBLE);
			topic_img.load(TOPIC_BASE_URL + topic.getPhoto());
			topic_text.setText(topic.getDescription());
			topic_titie.setText(topic.getTitle());
		}

		// The text is set even when the view was hidden above.
		tvContentLong.setText(td.getContent());
		tvContentLong.setIsExpand(true);
		ivAuthorHeader.loadRoundHeaderImage(td.getCreatedCustomerId());
		ivAuthorHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				goFriendInfoDetail(td);
			}

			private void goFriendInfoDetail(TopicDetail td) {
				// Opens the profile of the detail's creator.
				OtherInfoDetailActivity.actionActivity(context, td.getCreatedCustomerId(),false,false);
			}
		});
		ivMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showMenu(td);
			}

			private void showMenu(TopicDetail td) {

				// The menu dialog gets the detail that was drawn.
				PreferenceDialog pd = new PreferenceDialog(TopicDetailActivity.this, td);
				pd.show();
			}
		});
		// The creation time is shown relative to now.
		tvTime.setText(MTHUtils.getDiatanceTime(td.getCreatedTime()));
		EventImagesViewAdapter imagesAdapter = new EventImagesViewAdapter(context, td.getImages());
		ivImages.setAdapter(imagesAdapter);
		ivImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pager reads its images from topicDetail, not from the td drawn here.
				goOriginalImagePager(position);
			}
		});
		ivComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The popup is anchored on the comment icon that was tapped.
				goCommentAndAgree(td, v);
			}
		});
		llIdleInfo.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		List<TopicReplyL> replies = td.getReplyList();
		List<TopicAgree> agrees = td.getAgreeList();
		// The agree line and the reply list use the lists carried by td.
		refreshAgreesView(agrees, replies, tvAgreeList, lvReplyList, llCommZanContainer);

	}
	public void onEventMainThread(DynamicEvent de) {
		String id = de.id;
		boolean isAddAttention = de.isAddAttention;
		// Only updates the attention flag, and only once a detail is loaded and the event id
		// matches activityId. Nothing is redrawn here.
		if (topicDetail != null && TextUtils.equals(id, activityId)) {
			if (isAddAttention) {
				topicDetail.setMyAttentionFlag("1");
			} else {
				topicDetail.setMyAttentionFlag("0");
			}
		}
	}
	public void refreshAgreesView(List<TopicAgree> agrees, List<TopicReplyL> replies, TextView tvAgreeList, ListView lvReplyList, LinearLayout llCommZanContainer) {

		// Same visibility rules as refreshReplyList. In addition, when agrees exist, the agree
		// text is rebuilt from the list.
		if (replies.isEmpty() && agrees.isEmpty()) {
			llCommZanContainer.setVisibility(View.GONE);
		} else {
			llCommZanContainer.setVisibility(View.VISIBLE);

			if (replies.isEmpty()) {

				lvReplyList.setVisibility(View.GONE);
			} else {

				lvReplyList.setVisibility(View.VISIBLE);
			}
			if (agrees.isEmpty()) {
				tvAgreeList.setVisibility(View.GONE);
			} else {
				tvAgreeList.setVisibility(View.VISIBLE);
				// The drawable is fetched once and then reused, and its bounds are reset to its
				// intrinsic size on each call.
				if (agreeDrawable == null) {
					agreeDrawable = context.getResources().getDrawable(R.drawable.icon_praise);
				}

				agreeDrawable.setBounds(0, 0, agreeDrawable.getIntrinsicWidth(), agreeDrawable.getIntrinsicHeight());
				@SuppressWarnings("unused")
				ImageSpan imageSpan = null;
				imageSpan = new ImageSpan(agreeDrawable, ImageSpan.ALIGN_BASELINE);
				tvAgreeList.setText(getAgreeStirngList(agrees));
			}
		}

	}

	private SpannableString getAgreeStirngList(List<TopicAgree> list) {

		StringBuilder text = new StringBuilder();
		List<String> customerIdList = new ArrayList<String>();
		List<String> agreeList = new ArrayList<String>();
		int j = 0;
		// The text starts with a tab and joins each alloc+nickname without a space, separated by
		// commas and with no trailing comma.
		text.append("\t");
		for (TopicAgree topicAgreeL : list) {
			String id = topicAgreeL.getCreatedCustomerId();
			String name = topicAgreeL.getNickName();
			String nickName1 = topicAgreeL.getNickNameAlloc() + topicAgreeL.getNickName();
			text.append(nickName1);
			agreeList.add(nickName1);
			j++;
			if (j < list.size()) {
				text.append(",");
			}
		}

		String agree = text.toString();

		SpannableString ss = new SpannableString(agree);

		// Only entries with an alloc name are styled. The spans go on the first occurrence of the
		// alloc and of alloc+nickname in the joined text. For example, [("X","Ann"),("","Bo")]
		// gives "\tXAnn,Bo", a size span at 1–2 and a colour span at 1–5.
		for (int i = 0; i < list.size(); i++) {
			TopicAgree topicAgree2 = list.get(i);
			if (!TextUtils.isEmpty(topicAgree2.getNickNameAlloc())) {

				String nickName = topicAgree2.getNickName();
				String nickName1 = topicAgree2.getNickNameAlloc() + topicAgree2.getNickName();

				int indexOf = agree.indexOf(list.get(i).getNickNameAlloc());
				ss.setSpan(new AbsoluteSizeSpan(14, true), indexOf, indexOf + list.get(i).getNickNameAlloc().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				indexOf = agree.indexOf(nickName1);
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_orange)), indexOf, indexOf + nickName1.length(), 14);

			}
		}

		return ss;
	}

	protected void goCommentAndAgree(TopicDetail td, View v) {

		// A popup 165dp by 40dp. The order of its actions fixes the positions that
		// onCommentItemClick receives: 0 is agree or cancel, 1 is comment.
		CommentPopup commentPopup = new CommentPopup(context, DensityUtils.dp2px(context, 165), DensityUtils.dp2px(context, 40));

		// The label depends on whether the user has already agreed, where an agree id of "0" means
		// not agreed.
		if (TextUtils.equals(td.getMyAgreeId(), "0")) { // 赞
			commentPopup.addAction(new ActionItem(context, "点赞", R.drawable.circle_praise));
		} else { // 取消赞
			commentPopup.addAction(new ActionItem(context, "取消赞", R.drawable.circle_praise));
		}
		commentPopup.addAction(new ActionItem(context, "评论", R.drawable.circle_comment));
		commentPopup.setTopicDetail(td);
		commentPopup.setOnCommentItemClickListener(this);
		commentPopup.setAnimationStyle(R.style.cricleBottomAnimation);
		commentPopup.show(v);
	}

	/**
	 * The listener interface also delivers shop items; this page takes no action for them.
	 */
	@Override
	public void onCommentItemClick(ActionItem item, int position, NeighbourShopBean.ItemBean e) {

	}

	@Override
	public void onCommentItemClick(ActionItem item, int position, TopicDetail td) {

		// Position 0 agrees or cancels according to the current agree id. Position 1 opens the
		// input in topic-comment mode.
		if (position == 0) {

			if (TextUtils.equals(td.getMyAgreeId(), "0")) {
				OkZan(td);
			} else {
				cacelZan(td);
			}
		} else if (position == 1) {
			currentCommentType = 0;
			showInputPanel();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Remembers the tapped reply and switches to reply mode. The user's own reply opens the
		// delete confirmation instead of the input.
		TopicReplyL reply = (TopicReplyL) parent.getItemAtPosition(position);
		currentTopicReplyL = reply;
		currentCommentType = 1;
		if (TextUtils.equals(currentTopicReplyL.getCustomerId(), userInfo.getCustomerId())) {
			pd2.show();
		} else {

			showInputPanel();
		}
	}

	private void showInputPanel() {

		etInputContent.requestFocus();
		// The hint shows the mode; in reply mode it names the target reply's author.
		if (currentCommentType == 0) {
			etInputContent.setHint("评论：");
		} else if (currentCommentType == 1) {
			etInputContent.setHint("回复：" + currentTopicReplyL.getNickName());
		}

		llInputContainer.setVisibility(View.VISIBLE);
		// Toggles the soft keyboard so it appears when it is hidden.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hindInuptPanel() {
		// Besides hiding the keyboard, it resets the mode and clears the text. After this,
		// onDestroy saves an empty draft.
		inputMethodManager.hideSoftInputFromWindow(etInputContent.getWindowToken(), 0);
		currentCommentType = 0;
		etInputContent.setHint("评论：");
		etInputContent.setText(null);
	}

	protected void OkZan(TopicDetail td) {

		// Agree request. It differs from cacelZan only in the first argument and in passing no
		// agree id; the response is handled in success under publish_agree.
		mClient.publishAgree("0", "0", "", activityId, td.getCreatedCustomerId());
	}

	protected void cacelZan(TopicDetail td) {

		// Cancel request, which passes the user's current agree id.
		mClient.publishAgree("1", "0", td.getMyAgreeId(), activityId, td.getCreatedCustomerId());
	}

	protected void goOriginalImagePager(int position) {

		Intent intent = new Intent();
		intent.putExtra("current_position", position);
		intent.putExtra("image_type", "0");
		Bundle bundle = new Bundle();
		// The image list is cast to Serializable for the bundle. A list type that is not
		// Serializable would throw here.
		bundle.putSerializable("images", (Serializable) topicDetail.getImages());
		intent.setClass(this, EventImgesActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlUri:
			// The link opens only when unique code, session id and neighbourhood id are all
			// non-empty. Otherwise the tap does nothing.
			String uniqueCode = userInfo.getUniqueCode();
			//咱们的sessionId
			String sessionId = SettingUtils.getSessionId();
			//邻里圈Id
			String neighborhoodId = userInfo.getNeighborhoodId();
			//判断是否为空
			if(!TextUtils.isEmpty(uniqueCode)&&!TextUtils.isEmpty(sessionId)&&!TextUtils.isEmpty(neighborhoodId)){
				String shareURL = topic.getShareURL();
				// The session values are appended only for links on the forum host. For example, a
				// matching link "…/t" becomes "…/t?plotid=N&sessionid=S&uniquecode=U", while any
				// other link opens unchanged.
				if (isTopicHost(shareURL)) {
					goWeb("话题详情", shareURL+"?plotid="+neighborhoodId+"&sessionid="+sessionId+"&uniquecode="+uniqueCode);
				} else {
					goWeb("话题详情", shareURL);
				}
			}
			break;

		case R.id.chat_emotion:

			// Showing the emoticon panel hides the keyboard first, and hiding the panel brings the
			// keyboard back, so only one of the two is up at a time.
			if (emoticoPanelView.getVisibility() == View.GONE) {
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(etInputContent.getWindowToken(), 0);
				}
				emoticoPanelView.setVisibility(View.VISIBLE);
			} else {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				emoticoPanelView.setVisibility(View.GONE);
			}
			break;
		case R.id.tvSend:
			// The text is captured into currentContent before hindInuptPanel clears it. This case
			// falls through to default, which only breaks.
			sendComments();
			hindInuptPanel();
		default:
			break;
		}

	}

	/**
	 * Whether url is a web address on the forum host, the only host that is given the session.
	 */
	public static boolean isTopicHost(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		// Both checks must pass. An ftp link on the forum host, an https link on another host, or
		// a URL without a host all return false.
		return host != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host.equalsIgnoreCase(Uri.parse(TOPIC_BASE_URL).getHost());
	}

	@Override
	public void onActionButtonClick() {

		// Deletes currentTopicReplyL. Connection id 2 tells success to remove that reply from
		// datas.
		mClient.publishReply("0", "", "", currentTopicReplyL.getCustomerId(), topicDetail.getActivityId(), currentTopicReplyL.getReplyId(), "1", topicDetail.getCreatedCustomerId(), 2);
	}

	private void sendComments() {

		String content = etInputContent.getText().toString();

		// Nothing is sent when the text is empty or the server detail has not loaded yet.
		if (!TextUtils.isEmpty(content) && topicDetail != null) {
			currentContent = content;

			if (currentCommentType == 0) { // 评论
				// The final argument is the connection id that success reads: 0 for a topic
				// comment, 1 for a reply to currentTopicReplyL.
				mClient.publishReply("0", content, "", "", topicDetail.getActivityId(), "", "0", topicDetail.getCreatedCustomerId(), 0);
			} else if (currentCommentType == 1) { // 回复
				mClient.publishReply("0", content, "", currentTopicReplyL.getCustomerId(), topicDetail.getActivityId(), "", "0", topicDetail.getCreatedCustomerId(), 1);
			}
		}
	}

	@Override
	public void loadDataPage(int pageIndex) {
		// Requests one page of replies for activityId. The base class parses them using
		// getListKeyName and createT.
		mClient.getReplyList(String.valueOf(pageIndex), pageSize, "0", activityId);
	}

	@Override
	protected String getPagsize() {
		// Page size used for reply paging.
		return "10";
	}

	/**
	 * Clickable name span that draws in blue-gray without an underline and opens the user's
	 * profile when tapped.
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
			OtherInfoDetailActivity.actionActivity(context, customerId,false,false);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The draft is saved only once a detail has loaded, keyed by its activity id. An empty
		// input stores "", which refreshDetailUi skips when restoring.
		if (topicDetail != null) {

			if (!TextUtils.isEmpty(etInputContent.getText().toString())) {

				AppConfig.put(TopicDetailActivity.this, topicDetail.getActivityId(), etInputContent.getText().toString());
			} else {
				AppConfig.put(TopicDetailActivity.this, topicDetail.getActivityId(), "");
			}
		}
	}

	@Override
	public int getListUrlId() {
		// The response id the base list class uses for the paged reply list.
		return R.string.getReplyList;
	}

	@Override
	public String getListKeyName() {
		return "replyList";
	}

	@Override
	public TopicReplyL createT(String jsonStr) {
		return TopicReplyL.createFromJson(jsonStr);
	}

	@Override
	public BaseAdapter createAdapter() {
		// The adapter wraps the same datas list that success adds to and removes from.
		EventRepliesAdapter repliesAdapter = new EventRepliesAdapter(context, datas);
		return repliesAdapter;
	}

	/**
	 * 打開網頁
	 * @param goUrlTitle 網頁標題
	 * @param goUrl 網頁網址
	 */
	public void goWeb(String goUrlTitle, String goUrl){
		// Opens WebActivity with the title and URL in a bundle, and this page stays open.
		Bundle b = new Bundle();
		b.putString("goUrlTitle", goUrlTitle);
		b.putString("goUrl", goUrl);
		startAty(WebActivity.class, b, false);
	}

	public void startAty(Class<?> cls, Bundle extras, boolean finishMe) {//finishMe==>結束自己
		Intent i = new Intent(this, cls);
		// Extras are attached only when the bundle is non-null and non-empty. When finishMe is
		// true, this activity closes after starting the new one.
		if (extras != null && extras.size()>0) {
			i.putExtras(extras);
		}
		startActivity(i);
		if (finishMe) {
			finish();
		}
	}
}
