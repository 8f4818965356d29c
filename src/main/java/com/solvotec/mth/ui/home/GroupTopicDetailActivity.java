/*
 * Shows one group topic with its author header, images, agree list, reply list and a comment box
 * with an emoticon panel. onCreate reads the intent extras, fills the header from a passed Event
 * if there is one, then asks for the full detail; success() dispatches each server response by its
 * urlId. Agree and reply responses update topicDetail and the loaded reply list `datas` in place,
 * redraw the views, and post AgreeEvent or CommentEvent on EventBus for other screens. The click
 * handlers record currentCommentType and currentTopicReplyL, and the send and response code later
 * reads them to decide what to publish and how to update the list.
 */
package com.solvotec.mth.ui.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.EventImagesViewAdapter;
import com.solvotec.mth.adapter.EventRepliesAdapter;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.NeighbourShopBean;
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
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.InputUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.MTHUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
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
 * 某个圈子的话题正文
 */
public class GroupTopicDetailActivity extends BaseLoadingListActivity2<TopicReplyL> implements View.OnClickListener,CommentPopup.OnCommentItemClickListener,PreferenceDialog2.OnActionButtonClickListener{
	/**
	 * Log tag used by getData and setViewByEvent.
	 */
	public static final String TAG="TopicDetailActivity";
	public static final int REPLY_OTHER_REPLY = 1;

	/**
	 * Intent key for an optional Serializable Event that setViewByEvent uses to fill the header
	 * before the detail response arrives.
	 */
	public static final String EVENT="event";
	/**
	 * Intent key whose value is read into activityId and only logged.
	 */
	public static final String TOPIC_ID="topic_id";
	/**
	 * Intent key for the topic id that is used for every detail, reply and agree request and for
	 * matching DynamicEvent.
	 */
	public static final String TOPICS_ID="topics_id";

	UserInfo userInfo;
	WebImageView ivAuthorHeader;
	TextView tvAddress;
	TextView tvAuthor;
	ImageView ivLevel;
	TextView tvDistance;
	MoreTextView tvContentLong;
	TextView tvFullText;
	TextView tvTime;
	ImageView ivMenu;
	LinearLayout llIdleInfo;
	TextView tvIdleTitle;
	TextView tvOriginalPriceInfo;
	TextView tvCurrenPriceInfo;
	ImagesGridView ivImages;
	ImageView ivComment;
	TextView tvAgreeList;
	ListView lvReplyList;
	View divider;
	InputMethodManager inputMethodManager;
	private ImageView chat_emotion;
	private EmoticoPanelView emoticoPanelView;
	private EmoticonsEditText etInputContent;
	private TextView tvSend;
	/**
	 * Event taken from the intent; null when the starting screen passed none.
	 */
	private Event e;
	private String topics_id;
	private String activityId;
	/**
	 * Stays null until a detail response is parsed; sendComments checks for this, and the agree
	 * and reply handlers in success() use it directly.
	 */
	private TopicDetail topicDetail;
	private ScrollView slContent;
	LinearLayout llCommZanContainer;
	private LinearLayout llInputContainer;
	/**
	 * Reply the user last tapped in the list; read by the reply hint, by type-1 sends, by
	 * onActionButtonClick and by the connectionId 2 branch of success().
	 */
	private TopicReplyL currentTopicReplyL;
	/**
	 * Sent text kept for success(), because the input box is cleared right after sending and the
	 * local copy of the reply needs the text.
	 */
	private String currentContent;
	private PreferenceDialog2 pd2;
	/**
	 * 0 means a comment on the topic and 1 means a reply to currentTopicReplyL; hindInuptPanel
	 * sets it back to 0 after each send.
	 */
	private int currentCommentType=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before the base creation step, and views are bound after it; the Event
		// pre-fill draws at once, and getTopicDetail then requests the data that replaces it in
		// success().
		getData();
		super.onCreate(savedInstanceState);
		bindMyViews();
		setViewByEvent();
		getTopicDetail();
		inputMethodManager=InputUtils.getInputMethodManager(this);

	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("话题正文");
	}

	/**
	 * Looks up the views from activity_event_detail, wires the send and emoticon buttons, and
	 * builds the emoticon keyboard from four emoticon sets.
	 */
	private void bindMyViews(){
		slContent=(ScrollView) findViewById(R.id.slContent);
		ivAuthorHeader=(WebImageView) findViewById(R.id.ivAuthorHeader);
		tvAddress=(TextView) findViewById(R.id.tvAddress);
		tvAuthor=(TextView) findViewById(R.id.tvAuthor);
		ivLevel=(ImageView) findViewById(R.id.ivLevel);
		tvDistance=(TextView) findViewById(R.id.tvDistance);
		tvContentLong=(MoreTextView) findViewById(R.id.tvContentLong);
		tvFullText=(TextView) findViewById(R.id.tvFullText);
		tvTime=(TextView) findViewById(R.id.tvTime);
		ivMenu=(ImageView) findViewById(R.id.ivMenu);
		llIdleInfo=(LinearLayout) findViewById(R.id.llIdleInfo);
		llCommZanContainer=(LinearLayout) findViewById(R.id.llCommZanContainer);
		divider=(View) findViewById(R.id.divider);
		tvIdleTitle=(TextView) findViewById(R.id.tvIdleTitle);
		tvOriginalPriceInfo=(TextView) findViewById(R.id.tvOriginalPriceInfo);
		tvCurrenPriceInfo=(TextView) findViewById(R.id.tvCurrenPriceInfo);
		ivImages=(ImagesGridView) findViewById(R.id.gvImages);
		ivComment=(ImageView) findViewById(R.id.ivComment);
		tvAgreeList=(TextView) findViewById(R.id.tvAgreeList);
		lvReplyList=(ListView) findViewById(R.id.lv);
		llInputContainer=(LinearLayout) findViewById(R.id.llInputContainer);
		llTextInputContainer=(LinearLayout) findViewById(R.id.llTextInputContainer);
		this.emoticoPanelView=(EmoticoPanelView)findViewById(R.id.emoticoPanelView);
		etInputContent=(EmoticonsEditText) findViewById(R.id.etInputContent);
		etInputContent.setHint("评论：");
		chat_emotion=(ImageView) findViewById(R.id.chat_emotion);
		tvSend=(TextView) findViewById(R.id.tvSend);
		chat_emotion.setOnClickListener(this);
		tvSend.setOnClickListener(this);

		this.tvContentLong.setOnStateChangeListener(new MoreTextView.OnStateChangeListener() {

			@Override
			public void onStateChange(boolean isExpand) {
				// Passes the expand state reported by the view back into the same view, so the
				// view keeps its own toggled state.
				tvContentLong.setIsExpand(isExpand);
			}
		});
		this.pd2=new PreferenceDialog2(this);
		this.pd2.setOnActionButtonClickListener(this);

		//触摸正文区域时收起输入面板
		slContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hindInuptPanel();
				// Returning false leaves the touch unconsumed, so the scroll view still scrolls
				// while the input panel is dismissed.
				return false;
			}
		});
		//初始化表情键盘
		SimpleCommonUtils.initEmoticonsEditText(etInputContent);
		etInputContent.setFocusable(true);
		etInputContent.setFocusableInTouchMode(true);
		etInputContent.requestFocus();
		this.emoticoPanelView = (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
		emoticoPanelView.setVisibility(View.GONE);
		// One click listener is shared by all pages and inserts the chosen emoticon into
		// etInputContent.
		EmoticonClickListener emoticonClickListener = SimpleCommonUtils.getCommonEmoticonClickListener(etInputContent);
		PageSetAdapter pageSetAdapter = new PageSetAdapter();
		// Each call adds one emoticon set as a page set, with its tab icon loaded from the app
		// assets; sets appear in the order they are added.
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, TomatoeData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_tomatoe.png"), context, emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, DogData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_dog.png"), context, emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, LemonData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_lemon.png"), context, emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, TangData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_tang.png"), context, emoticonClickListener);
		emoticoPanelView.setAdapter(pageSetAdapter);


	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_event_detail;
	}

	/**
	 * Loads the current user, which later decides whether a tapped reply is the user's own and is
	 * used to build local agree and reply entries.
	 */
	private void getData(){
		userInfo=UserInfoManager.getUserInfo();
		activityId=getIntent().getStringExtra(TOPIC_ID);
		topics_id=getIntent().getStringExtra(TOPICS_ID);
		e=(Event) getIntent().getSerializableExtra(EVENT);
		LOG.i(TAG, "activityId: "+activityId);
	}

	private void getTopicDetail(){
		// Asks for page "1" with size "10" of the topic detail; the reply is handled by success()
		// under R.string.topic_detail.
		mClient.topicDetail(topics_id, "1", "10");
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		JSONObject json=(JSONObject) data;
		// Both detail request ids are parsed the same way; this check is separate from the else-if
		// chain below.
		if(urlId==R.string.activity_detail){
			setUpDetailData(json.toString());
		}
		if(urlId==R.string.topic_detail){
			setUpDetailData(json.toString());
		}else if(urlId==R.string.publish_agree){
			//点赞/取消点赞成功
			String agreeId=JSONUtil.getString(json, "agreeId");
			String agreeCount=JSONUtil.getString(json, "agreeCount");
			topicDetail.setMyAgreeId(agreeId);
			topicDetail.setAgreeCount(agreeCount);
			List<TopicAgree> agrees=topicDetail.getAgreeList();
			AgreeEvent ae=new AgreeEvent();
			ae.setAgreeId(agreeId);
			ae.setAgreeCount(agreeCount);
			// An agreeId of "0" in the response means the agree was removed, while any other value
			// is the new agree's id; for example agreeId "57" with agreeCount "3" adds the user
			// and stores both values.
			if(TextUtils.equals(agreeId, "0")){
				//取消点赞 删除自己
				for(int i=0;i<agrees.size();i++){
					TopicAgree myAgree=agrees.get(i);
					if(TextUtils.equals(myAgree.getCreatedCustomerId(), userInfo.getCustomerId())){
						// Stops after the first match, so removing an element does not disturb the
						// loop index.
						agrees.remove(i);
						break;
					}
				}
				ae.setAdd(false);
			}else{
				//点赞成功,将自己加入
				TopicAgree myAgree=new TopicAgree();
				userInfo.getCustomerId();
				myAgree.setCreatedCustomerId(userInfo.getCustomerId());
				myAgree.setNickName(userInfo.getNickName());
				agrees.add(myAgree);
				TopicAgreeL topicAgreeL=new TopicAgreeL();
				topicAgreeL.setCustomerId(userInfo.getCustomerId());
				topicAgreeL.setNickName(userInfo.getNickName());
				ae.setTopicAgreeL(topicAgreeL);
				ae.setAdd(true);
			}
			// Uses `datas`, the loaded reply list, rather than the reply list parsed with the
			// detail.
			refreshAgreesView(agrees, datas, tvAgreeList, lvReplyList, llCommZanContainer);
			EventBus.getDefault().post(ae);
		}else if(urlId==R.string.publish_reply){
			//发表回复成功
			String replyCount=JSONUtil.getString(json, "replyCount");
			String replyId=JSONUtil.getString(json, "replyId");
			String remainExperience=JSONUtil.getString(json, "remainExperience");
			String experience=JSONUtil.getString(json, "experience");
			if(!TextUtils.isEmpty(experience)){
				AlertUtils.showIncreaseExperience(2,this, experience);
			}
			// Stores the remaining experience returned by the server through the user-info
			// manager.
			UserInfoManager.changeUserInfo(8, remainExperience);
			topicDetail.setReplyCount(replyCount);
			//通知其他页面评论变化
			CommentEvent ce=new CommentEvent();
			ce.setReplyCount(replyCount);
			// connectionId 2 comes only from onActionButtonClick on one of the user's own replies,
			// and that reply is removed locally; 0 and 1 come from sendComments.
			if(connectionId==2){
				datas.remove(currentTopicReplyL);
				ce.setType(2);
				ce.setTopicReplyL(currentTopicReplyL);
			}else{
				UserInfoManager.addReplyCountOne();
				// Builds the new reply locally from currentContent and the device's current time,
				// with the id from the server, instead of fetching the list again.
				TopicReplyL myReply=new TopicReplyL();
				myReply.setCustomerId(userInfo.getCustomerId());
				myReply.setNickName(userInfo.getNickName());
				myReply.setContent(currentContent);
				myReply.setCreatedTime(DataUtils.getNowDataAndTime());
				myReply.setReplyId(replyId);
				// A topic comment has empty reply-target fields, while a reply to a person copies
				// that person's id and nickname from currentTopicReplyL.
				if(connectionId==0){
					//					0评论话题
					myReply.setReplyCustomerId("");
					myReply.setReplyNickName("");
					ce.setType(0);
				}else if(connectionId==1){
					//					1回复别人
					myReply.setReplyCustomerId(currentTopicReplyL.getCustomerId());
					myReply.setReplyNickName(currentTopicReplyL.getNickName());
					ce.setType(1);
				}
				datas.add(myReply);
				ce.setTopicReplyL(myReply);
			}
			refreshReplyList(datas,topicDetail.getAgreeList());
			EventBus.getDefault().post(ce);
			hindInuptPanel();
		}
	}
	/**
	 * Applies the same visibility rules as refreshAgreesView, but leaves the agree text as it is
	 * and only asks the base list to redraw.
	 */
	private void refreshReplyList(List<TopicReplyL> replies,List<TopicAgree> agrees){
		if(replies.isEmpty()&&agrees.isEmpty()){
			llCommZanContainer.setVisibility(View.GONE);
		}else{
			llCommZanContainer.setVisibility(View.VISIBLE);
			if(agrees.isEmpty()){
				tvAgreeList.setVisibility(View.GONE);
			}else{
				tvAgreeList.setVisibility(View.VISIBLE);
			}
			if(replies.isEmpty()){
				lvReplyList.setVisibility(View.GONE);
			}else{
				lvReplyList.setVisibility(View.VISIBLE);
			}
			updateUi(-1);
		}
	}
	/**
	 * EventBus callback on the main thread that updates only the attention flag of the loaded
	 * topic whose id matches; nothing is redrawn.
	 */
	public void onEventMainThread(DynamicEvent de){
		String id=de.id;
		boolean isAddAttention=de.isAddAttention;
		if(topicDetail!=null&&TextUtils.equals(id, topics_id)){
			if(isAddAttention){
				topicDetail.setMyAttentionFlag("1");
			}else{
				topicDetail.setMyAttentionFlag("0");
			}
		}
	}
	
	@Override
	protected void handlNoData() {
	}


	private void updateAgreeListUI(){
		refreshDetailUi(topicDetail);

	}
	/**
	 * Replaces topicDetail with the parsed response, builds its image list from the thumbnail
	 * field, and redraws the whole header.
	 */
	private void setUpDetailData(String json){
		topicDetail=TopicDetail.createFromJson(json);
		topicDetail.createImages(topicDetail.getThumbnail());
		refreshDetailUi(topicDetail);
	}

	/**
	 * Fills a temporary TopicDetail from the passed Event and draws it without storing it in
	 * topicDetail; any exception is logged so onCreate goes on to request the real detail.
	 */
	private void setViewByEvent(){
		try{
			if(e!=null){
				TopicDetail tdByEvent=new TopicDetail();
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
		}catch(Exception e){
			e.printStackTrace();
			LOG.e(TAG, e.toString());
		}
	}

	/**
	 * Binds every header view and re-registers each listener, so each listener uses the td that
	 * was drawn last.
	 */
	private void refreshDetailUi(final TopicDetail td){

		tvAuthor.setText(td.getNickName());
		// The level icon is set only for a nonzero resource; otherwise the image already in
		// ivLevel stays.
		if(Event.getIconByLevel(td.getLevel())!=0){
			ivLevel.setImageResource(Event.getIconByLevel(td.getLevel()));
		}
		tvAddress.setText(td.getName());
		tvContentLong.setText(td.getContent());
		// The topic text is always shown expanded when drawn.
		tvContentLong.setIsExpand(true);
		ivAuthorHeader.loadRoundHeaderImage(td.getCreatedCustomerId());
		ivAuthorHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goFriendInfoDetail(td);
			}

			private void goFriendInfoDetail(TopicDetail td) {
				OtherInfoDetailActivity.actionActivity(context, td.getCreatedCustomerId(),false,false);
			}
		});
		ivMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenu(td);
			}

			private void showMenu(TopicDetail td) {
				PreferenceDialog pd=new PreferenceDialog(GroupTopicDetailActivity.this,td);
				pd.show();
			}
		});
		tvTime.setText(MTHUtils.getDiatanceTime(td.getCreatedTime()));
		//图片列表
		EventImagesViewAdapter imagesAdapter=new EventImagesViewAdapter(context, td.getImages());
		ivImages.setAdapter(imagesAdapter);
		ivImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the viewer with topicDetail's images, not td's, so it uses the server
				// detail's image list.
				goOriginalImagePager(position);
			}
		});

		//点击评论赞
		ivComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goCommentAndAgree(td,v);
			}
		});

		//隐藏闲置信息和分割线
		llIdleInfo.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		List<TopicReplyL>  replies=td.getReplyList();
		List<TopicAgree>  agrees=td.getAgreeList();
		refreshAgreesView(agrees, replies, tvAgreeList, lvReplyList, llCommZanContainer);
	}
	/**
	 * Builds the agree line as HTML anchors, lets Html.fromHtml turn them into URLSpans, then
	 * swaps those for CommentURLSpans and covers the three placeholder characters at the start
	 * with the praise icon.
	 */
	public void refreshAgreesView(List<TopicAgree> agrees,List<TopicReplyL> replies,TextView tvAgreeList,ListView lvReplyList,LinearLayout llCommZanContainer){
		if(replies.isEmpty()&&agrees.isEmpty()){
			llCommZanContainer.setVisibility(View.GONE);
		}else{
			llCommZanContainer.setVisibility(View.VISIBLE);
			if(replies.isEmpty()){
				lvReplyList.setVisibility(View.GONE);
			}else{
				lvReplyList.setVisibility(View.VISIBLE);
			}
			if(agrees.isEmpty()){
				tvAgreeList.setVisibility(View.GONE);
			}else{
				tvAgreeList.setVisibility(View.VISIBLE);
				// The drawable is loaded once and cached; an ImageSpan needs bounds set before it
				// can draw.
				if(agreeDrawable==null){
					agreeDrawable=(Drawable) context.getResources().getDrawable(R.drawable.icon_praise);
				}
				agreeDrawable.setBounds(0, 0, agreeDrawable.getIntrinsicWidth(), agreeDrawable.getIntrinsicHeight());
				ImageSpan is = new ImageSpan(agreeDrawable,ImageSpan.ALIGN_BASELINE);
				//设置赞列表
				getAgreeStirngList(agrees);
				tvAgreeList.setText(Html.fromHtml("DZL"+getAgreeStirngList(agrees)));
				// A movement method is needed for the spans to receive clicks, and it is set
				// before getText so that the text read back is Spannable for the cast below.
				tvAgreeList.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = tvAgreeList.getText();
				int ends = text.length();
				Spannable spannable = (Spannable) text;
				// Span positions are read from the original text before clearSpans removes them
				// from the copy.
				URLSpan[] urlspans = spannable.getSpans(0, ends, URLSpan.class);
				SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
				// Removes the default URLSpans, which would style the names as links and open the
				// href as a URL, so only the custom spans stay.
				stylesBuilder.clearSpans(); // should clear old spans
				stylesBuilder.setSpan(is, 0, 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (URLSpan url : urlspans) {
					CommentURLSpan myURLSpan = new CommentURLSpan(url.getURL());

					stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),
							spannable.getSpanEnd(url),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				tvAgreeList.setText(stylesBuilder);
			}
		}
	}
	private Drawable agreeDrawable;
	/**
	 * Joins the agrees with a full-width comma and no trailing one; for example ids 11 and 12 with
	 * nicknames A and B give two anchors with hrefs '11' and '12', which display as "A ，B ".
	 */
	private String getAgreeStirngList(List<TopicAgree> list){
		StringBuilder text=new StringBuilder();
		int j=0;
		for (TopicAgree topicAgreeL : list) {
			String customerId=topicAgreeL.getCreatedCustomerId();
			String nickName=topicAgreeL.getNickName();
			// The href holds the customer id, which becomes the CommentURLSpan target after
			// parsing.
			text.append("<a style=\"text-decoration:none;\" href='"+customerId+"'>"+nickName+" "+"</a>");
			j++;
			if(j<list.size()){
				text.append("，");
			}
		}
		return text.toString();
	}
	/**
	 * Clickable span for one nickname in the agree line: it draws in blue-gray with no underline
	 * and opens that user's profile.
	 */
	class CommentURLSpan extends ClickableSpan {
		private String customerId;

		public CommentURLSpan(String customerId) {
			this.customerId=customerId;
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


	//关于点赞评论
	protected void goCommentAndAgree(TopicDetail td, View v) {
		CommentPopup commentPopup=new CommentPopup(context,DensityUtils.dp2px(context, 165),DensityUtils.dp2px(context, 40));
		if(TextUtils.equals(td.getMyAgreeId(), "0")){
			commentPopup.addAction(new ActionItem(context,"点赞",R.drawable.circle_praise));
		}else{
			commentPopup.addAction(new ActionItem(context,"取消赞",R.drawable.circle_praise));
		}
		commentPopup.addAction(new ActionItem(context,"评论",R.drawable.circle_comment));
		commentPopup.setTopicDetail(td);
		commentPopup.setOnCommentItemClickListener(this);
		commentPopup.setAnimationStyle(R.style.cricleBottomAnimation);
		commentPopup.show(v);
	}
	@Override
	public void onCommentItemClick(ActionItem item, int position,
			NeighbourShopBean.ItemBean e) {

	}
	@Override
	public void onCommentItemClick(ActionItem item, int position,
			TopicDetail td) {
		// Position 0 toggles the agree according to td's current agree id, and position 1 opens
		// the input box to comment on the topic.
		if(position==0){
			//点赞
			td.getMyAgreeId();
			if(TextUtils.equals(td.getMyAgreeId(), "0")){
				OkZan(td);
			}else{
				cacelZan(td);
			}
		}else if(position==1){
			//评论话题
			currentCommentType=0;
			showInputPanel();

		}
	}


	//关于评论列表的相关
	//点击评论列表 回复
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on a reply records it as the reply target; on the user's own reply the action
		// dialog opens instead of the input box.
		TopicReplyL reply = (TopicReplyL) parent.getItemAtPosition(position);
		currentTopicReplyL=reply;
		currentCommentType=1;
		//回复给别人 (区分自己和别人)
		String targetId=currentTopicReplyL.getCustomerId();
		String myCustomerId=userInfo.getCustomerId();
		if(TextUtils.equals(targetId, myCustomerId)){
			pd2.show();
		}else{
			showInputPanel();
		}
	}

	private LinearLayout llTextInputContainer;
	/**
	 * 输入框获取焦点，并显示软键盘
	 */
	private void showInputPanel(){
		etInputContent.requestFocus();
		//显示占位内容

		if(currentCommentType==0){
			etInputContent.setHint("评论：");
		}else if(currentCommentType==1){
			etInputContent.setHint("回复："+currentTopicReplyL.getNickName());
		}
		llInputContainer.setVisibility(View.VISIBLE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * 输入框 清空并隐藏软键盘，
	 */
	private void hindInuptPanel(){
		inputMethodManager.hideSoftInputFromWindow(etInputContent.getWindowToken(),0);
		currentCommentType=0;
		etInputContent.setHint("评论：");
		etInputContent.setText(null);

	}
	/**
	 * 点赞事件
	 * @param td
	 */
	protected void OkZan(TopicDetail td) {
		mClient.publishAgree("0", "2", td.getMyAgreeId(), topics_id, td.getCreatedCustomerId());
	}
	protected void cacelZan(TopicDetail td) {
		mClient.publishAgree("1", "2", td.getMyAgreeId(), topics_id, td.getCreatedCustomerId());
	}
	/**
	 * Opens the image pager at the tapped position with the full image list.
	 */
	protected void goOriginalImagePager(int position) {
		Intent intent = new Intent();
		intent.putExtra("current_position", position);
		intent.putExtra("image_type", "0");
		Bundle bundle = new Bundle();
		bundle.putSerializable("images", (Serializable) topicDetail.getImages());
		intent.setClass(this, EventImgesActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_emotion:
			//切换表情键盘
			if(emoticoPanelView.getVisibility()==View.GONE){
				if(inputMethodManager.isActive()){
					inputMethodManager.hideSoftInputFromWindow(etInputContent.getWindowToken(), 0);
				}
				emoticoPanelView.setVisibility(View.VISIBLE);
			}else{
				//关闭
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				emoticoPanelView.setVisibility(View.GONE);
			}
			break;
		case R.id.tvSend:
			// Sending must run first, because hindInuptPanel clears the text and the comment type
			// that sendComments reads.
			sendComments();
			hindInuptPanel();
			break;
		default:
			break;
		}
	}
	@Override
	public void onActionButtonClick() {
		// Sends a request for the user's own tapped reply with empty content and that reply's id,
		// tagged with connectionId 2 so that success() removes the reply from the list.
		String targetId=currentTopicReplyL.getCustomerId();//被回复人的Id
		mClient.publishReply("2", "", "", targetId, topicDetail.getTopicId(), currentTopicReplyL.getReplyId(), "1", topicDetail.getCreatedCustomerId(), 2);
	}
	/**
	 * Sends nothing when the box is empty or the detail has not loaded; otherwise it stores the
	 * text and publishes a topic comment (connectionId 0) or a reply to currentTopicReplyL
	 * (connectionId 1).
	 */
	private void sendComments(){
		String content=etInputContent.getText().toString();
		if(!TextUtils.isEmpty(content)&&topicDetail!=null){
			currentContent=content;
			if(currentCommentType==0){
				//评论话题
				mClient.publishReply("2", content, "", "", topicDetail.getTopicId(), "", "0", "", 0);
			}else if(currentCommentType==1){
				//回复别人
				String targetId=currentTopicReplyL.getCustomerId();//被回复人的Id
				mClient.publishReply("2", content, "", targetId, topicDetail.getTopicId(), "0", "0", topicDetail.getCreatedCustomerId(), 1);
			}
		}
	}
	@Override
	public void loadDataPage(int pageIndex) {
		//加载评论列表
		mClient.getReplyList(String.valueOf(pageIndex), pageSize, "2", topics_id);
	}
	@Override
	protected String getPagsize() {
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
	public TopicReplyL createT(String jsonStr) {
		return TopicReplyL.createFromJson(jsonStr);
	}
	@Override
	public BaseAdapter createAdapter() {
		// The adapter is bound to `datas`, the same list that success() changes, so local adds and
		// removes show when the list is redrawn.
		EventRepliesAdapter repliesAdapter=new EventRepliesAdapter(context, datas);
		return repliesAdapter;
	}
}
