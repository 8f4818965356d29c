/*
 * Shows the current user's followed posts as a paged list, where each row can open the post, its
 * author, its images or a linked forum topic, and can toggle the user's like. The base list
 * activity drives loading through loadDataPage and builds items with createT, and the inner
 * EventListAdapter draws rows over the shared datas list. A like toggle stores the tapped post in
 * currentZanEvent before sending the request, and success writes the returned like id and count
 * back onto that post and redraws. DynamicEvent posts keep the list in step with follow changes
 * made elsewhere: a removal drops the row locally, while an addition reloads the list.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.adapter.EventImagesViewAdapter;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.Topic;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.CircleHeaderImageview;
import com.solvotec.mth.component.ImagesGridView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.PreferenceDialog;
import com.solvotec.mth.event.DynamicEvent;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.ui.home.EventImgesActivity;
import com.solvotec.mth.ui.home.TopicDetailActivity;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.SettingUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends BaseLoadingListActivity<Event> {
	
	
	/**
	 * The post whose like request was last sent; set by a row's like click and read when the
	 * publish_agree reply reaches success.
	 */
	private Event currentZanEvent;// 当前点赞的对像

	/**
	 * Read once in onCreate; the topic link click takes its unique code and neighborhood id from
	 * here.
	 */
	public UserInfo userInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.userInfo = UserInfoManager.getUserInfo();
		this.bindMyViews();
	}
	
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		this.setTitle("我的收藏");
		this.setLeftText("我");
		this.setLeftTextColor(getResources().getColor(R.color.white));
	}
	
	private void bindMyViews(){
		this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row opens the same detail screen as the row's comment button.
				Event e = (Event) parent.getItemAtPosition(position);
				goComment(e);
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_baseloading_list;
	}

	@Override
	public int setEmptyText() {
		return R.string.no_my_attention_tip;
	}

	@Override
	public BaseAdapter createAdapter() {
		return new EventListAdapter(this, datas);
	}

	@Override
	public Event createT(String jsonStr) {
		Event e = Event.createFromJson(jsonStr);
		// The thumbnail string is parsed into the post's image list once per item, so the adapter
		// can hand e.getImages() straight to the image grid.
		String imgesJson = e.getThumbnail();// 获取缩略图
		e.createImages(imgesJson);
		return e;
	}

	@Override
	public void loadDataPage(int pageIndex) {
		// The page index is sent as a decimal string, e.g. page 2 as "2".
		mClient.attentionList("" + pageIndex);
	}

	@Override
	public String getListKeyName() {
		return "activityList";
	}

	@Override
	public int getListUrlId() {
		return R.string.attentionList;
	}
	
	public void onEventMainThread(DynamicEvent de){
		String id = de.id;
		boolean isAddAttention = de.isAddAttention;
		if(!datas.isEmpty()){
			for(Event event:datas){
				// Only the first post with a matching id is handled; the break right after
				// datas.remove keeps the for-each loop from going on over a list it just changed,
				// which would throw ConcurrentModificationException.
				if(TextUtils.equals(id , event.getId())){
					if(isAddAttention){
						// If the matching post was followed again, the list is refetched rather
						// than edited in place.
						this.getList();
					}else{
						datas.remove(event);
						// updateUi(-1) redraws after the removal; success makes the same call
						// after a like change.
						this.updateUi(-1);
					}
					
					break;
				}
			}
		}
	}
	
	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		// Only the like toggle reply is handled here, and other replies go only to the base class.
		// The reply's agreeId becomes the post's myAgreeId, so the next tap on that row sends a
		// cancel whenever it is not "0".
		if(urlId == R.string.publish_agree){
			JSONObject json = (JSONObject) data;
			String agreeId = JSONUtil.getString(json, "agreeId");
			String agreeCount = JSONUtil.getString(json, "agreeCount");
			currentZanEvent.setMyAgreeId(agreeId);
			currentZanEvent.setAgreeCount(agreeCount);
			updateUi(-1);
		}
	};
	
	
	protected void goComment(Event e){
		// Type "0" opens a topic detail and "1" an idle-item detail, each keyed by the post id;
		// any other type does nothing.
		if (TextUtils.equals(e.getType(), "0")) {
			goTopicDetail(e);
		} else if (TextUtils.equals(e.getType(), "1")) {
			goIdleDetail(e);
		}
	}

	private void goTopicDetail(Event e) {
		Intent intent = new Intent();
		intent.setClass(this, TopicDetailActivity.class);
		intent.putExtra("topic_id", e.getId());
		startActivity(intent);
	}

	private void goIdleDetail(Event e) {
		Intent intent = new Intent();
		intent.setClass(this, IdleDetailActivity.class);
		intent.putExtra("idle_id", e.getId());
		startActivity(intent);
	}
	
	protected void OkZan(Event e){
		// The first argument "0" asks to add a like, with an empty like id since none exists yet.
		mClient.publishAgree("0", e.getType(), "", e.getId(), e.getCreatedCustomerId());
	}
	
	protected void cacelZan(Event e){
		// The first argument "1" asks to remove the like, so the stored myAgreeId is sent to name
		// which like to drop.
		mClient.publishAgree("1", e.getType(), e.getMyAgreeId() , e.getId(), e.getCreatedCustomerId());
	}
	
	class EventListAdapter extends ArrayAdapter<Event> {

		public EventListAdapter(Context context, List<Event> events) {
			super(context, 0, events);
		}
		
		/**
		 * Holds the views of the row being bound; reassigned at the start of every getView.
		 */
		private ViewHolder holder;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated, and its child views are looked up once and stored as the tag;
			// a recycled row takes them back from the tag.
			if(convertView == null){
				convertView = View.inflate(getContext(), R.layout.list_item_event, null);
				holder = new ViewHolder();
				holder.tvAuthor=(TextView)convertView.findViewById(R.id.tvAuthor);
				holder.ivLevel=(ImageView)convertView.findViewById(R.id.ivLevel);
				holder.tvAddress=(TextView)convertView.findViewById(R.id.tvAddress);
				holder.tvDistance=(TextView)convertView.findViewById(R.id.tvDistance);
				holder.tvTime=(TextView)convertView.findViewById(R.id.tvTime);
				holder.tvContent=(TextView)convertView.findViewById(R.id.tvContent);
				holder.tvCommentNums=(TextView)convertView.findViewById(R.id.tvCommentNums);
				holder.tvZan=(TextView)convertView.findViewById(R.id.tvZan);
				holder.ivZan=(ImageView)convertView.findViewById(R.id.ivZan);
				holder.tvZanNums=(TextView)convertView.findViewById(R.id.tvZanNums);// 点赞数量
				holder.topic_titie=(TextView)convertView.findViewById(R.id.topic_titie);
				holder.topic_text=(TextView)convertView.findViewById(R.id.topic_text);
				holder.topic_img=(WebImageView)convertView.findViewById(R.id.topic_img);
				holder.rlUri = (RelativeLayout)convertView.findViewById(R.id.rlUri);
				holder.ivAuthorHeader=(CircleHeaderImageview)convertView.findViewById(R.id.ivAuthorHeader);// 头像
				holder.ivImages=(ImagesGridView)convertView.findViewById(R.id.gvImages);// 图片
				holder.ivMenu=(ImageView)convertView.findViewById(R.id.ivMenu);// 更多操作
				holder.llComment=(LinearLayout)convertView.findViewById(R.id.llComment);// 评论
				holder.llZan=(LinearLayout)convertView.findViewById(R.id.llZan);// 点赞
				convertView.setTag(holder);				
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final Event e = getItem(position);// 相当于datas.get(position)
			// 发布人信息显示
			if (TextUtils.isEmpty(e.getNickNameAlloc())) {
				holder.tvAuthor.setText(e.getNickName());
			} else {
				if(holder.tvAuthor.getText()!= null){
					holder.tvAuthor.setText("");
					String name = e.getNickNameAlloc() + "  "+ e.getNickName();
					SpannableString span5 = new SpannableString(name);
					span5.setSpan(new AbsoluteSizeSpan(15, true), 0, e.getNickNameAlloc().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tvAuthor.append(span5);
				}else{
					holder.tvAuthor.setText("");
					// This branch joins alias and nickname with no spaces, e.g. "ABLee", with the
					// 15dp span still covering just the alias.
					String name = e.getNickNameAlloc() + e.getNickName();
					SpannableString span5 = new SpannableString(name);
					span5.setSpan(new AbsoluteSizeSpan(15, true), 0, e.getNickNameAlloc().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					holder.tvAuthor.append(span5);
				}
			}
			
			// A level whose icon lookup returns 0 leaves ivLevel's image unchanged.
			if (Event.getIconByLevel(e.getLevel()) != 0) {
				holder.ivLevel.setImageResource(Event.getIconByLevel(e.getLevel()));
			}
			holder.tvAddress.setText(e.getName());
			holder.tvDistance.setText(MTHUtils.getDistance(e.getDistance()));// 距离
			holder.tvTime.setText(MTHUtils.getDiatanceTime(e.getCreatedTime()));// 时间
			
			// Both visibilities are reset on every bind because rows are recycled; content that
			// parses as a Topic JSON object switches the row to the topic card, and any parse
			// failure is caught so the plain text stays visible.
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.rlUri.setVisibility(View.GONE);
			try { 
				JSONObject jsonObject = new JSONObject(e.getContent()); 
				Topic topic = JSONUtil.getObjectByJsonObject(jsonObject.toString(), Topic.class);
				if(topic != null){
					holder.tvContent.setVisibility(View.GONE);
					holder.rlUri.setVisibility(View.VISIBLE);
					// The photo path is appended to the configured bbsHost value.
					holder.topic_img.load(com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost")+ topic.getPhoto());
					holder.topic_text.setText(topic.getDescription());
					holder.topic_titie.setText(topic.getTitle());
				}
			}catch(Exception y){
				y.printStackTrace();
			}
			holder.rlUri.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
					    JSONObject jsonObject = new JSONObject(e.getContent());
						Topic topic = JSONUtil.getObjectByJsonObject(jsonObject.toString(), Topic.class);
						String uniqueCode = userInfo.getUniqueCode();
						// 获取sessionId
						String sessionId = SettingUtils.getSessionId();
						String neighborhoodId = userInfo.getNeighborhoodId();
						// Nothing opens unless the unique code, session id and neighborhood id are
						// all non-empty.
						if (!TextUtils.isEmpty(uniqueCode) && !TextUtils.isEmpty(sessionId)
							&& !TextUtils.isEmpty(neighborhoodId)) {
							// only the forum host gets the session
							if (TopicDetailActivity.isTopicHost(topic.getShareURL())) {
								// For a host URL u this opens u?plotid=N&sessionid=S&uniquecode=U
								// with the user's values.
								goWeb("话题详情", topic.getShareURL() + "?plotid="+neighborhoodId+
									 "&sessionid="+sessionId+"&uniquecode="+ uniqueCode);
							} else {
								goWeb("话题详情", topic.getShareURL());
							}
						}
					 } catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			// The raw content is set even when the topic card hides tvContent.
			holder.tvContent.setText(e.getContent());
			holder.tvCommentNums.setText(e.getReplyCount());
			holder.tvZanNums.setText(e.getAgreeCount());// 点赞数量
			holder.ivAuthorHeader.loadHeader(e.getCreatedCustomerId());
			
			holder.ivAuthorHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goFriendInfoDetail(e);
				}

				private void goFriendInfoDetail(Event e) {
					OtherInfoDetailActivity.actionActivity(context, e.getCreatedCustomerId(),false,false);
				}
			});

			// A fresh images adapter is built on every bind so a recycled grid shows only this
			// post's images.
			EventImagesViewAdapter imagesAdapter = new EventImagesViewAdapter(MyAttentionActivity.this, e.getImages());
			holder.ivImages.setAdapter(imagesAdapter);
			holder.ivImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					List<SNSImage> images = e.getImages();
					Intent intent = new Intent();
					// The tapped position and the post's full image list are passed so the viewer
					// opens at that image; the cast to Serializable throws ClassCastException if
					// the list from getImages is not serializable.
					intent.putExtra("current_position",position);
					intent.putExtra("image_type","0");
					Bundle bundle = new Bundle();
					bundle.putSerializable("images",(Serializable) images);
					intent.setClass(MyAttentionActivity.this, EventImgesActivity.class);
					intent.putExtras(bundle);
					MyAttentionActivity.this.startActivity(intent);
				}
			});

			// A myAgreeId of "0" means the user has not liked the post: the plain icon is shown
			// and a tap sends a like, while any other value shows the selected icon and a tap
			// cancels.
			if (TextUtils.equals(e.getMyAgreeId(), "0")) {
				holder.ivZan.setBackgroundResource(R.drawable.zambia);
			} else {
				holder.ivZan.setBackgroundResource(R.drawable.zambia_selected);
			}
			
			holder.llZan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentZanEvent = e;
					if (TextUtils.equals(e.getMyAgreeId(), "0")) {
						OkZan(e);
					}else{
						cacelZan(e);
					}
				}
			});
			
			holder.llComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goComment(e);
				}
			});
			
			holder.ivMenu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showMenu(e);
				}
			});
			
			return convertView;
		}
		
		protected void showMenu(Event e) {
			// The dialog receives the post both through its constructor and through setEvent.
			PreferenceDialog pd = new PreferenceDialog(getContext(), e);
			pd.setEvent(e);
			pd.show();
		}

		
		/**
		 * Caches a row's child views so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder{
			TextView tvAuthor;
			TextView tvDistance;
			ImageView ivLevel;
			TextView tvAddress;
			TextView tvTime;
			TextView tvContent;
			TextView tvCommentNums;
			TextView tvZanNums;
			TextView tvZan;
			ImageView ivZan;
			CircleHeaderImageview ivAuthorHeader;
			LinearLayout llZan;
			LinearLayout llComment;
			RelativeLayout rlUri;
			TextView topic_titie;
			WebImageView topic_img;
			TextView topic_text;
			ImagesGridView ivImages;
			ImageView ivMenu;
		}
		
	}
	
}
