/*
 * Binds each Event in the list to a recycled row: the author name with an enlarged prefix, a
 * merchant star rating, a level icon, the neighbourhood or distance, expandable text or a
 * shared-topic card parsed from JSON content, an image grid, an idle-goods price block, and the
 * likes and replies area. getView finds the child views once through a ViewHolder kept as the row
 * tag, and on every call resets the visibility and text of each part from the Event. Taps either
 * start activities directly or pass the Event to listener interfaces that the host installs
 * through the setters. Each call site checks its listener for null, so an unset listener just
 * ignores the tap. The expanded or collapsed state of the text is written back onto the Event, so
 * it survives view recycling.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvotec.frame.util.LOG;
import com.solvotec.frame.config.FrameConfig;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.Topic;
import com.solvotec.mth.bean.TopicAgreeL;
import com.solvotec.mth.bean.TopicReplyL;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.bean.other.ActionItem;
import com.solvotec.mth.component.CommentPopup;
import com.solvotec.mth.component.ImagesGridView;
import com.solvotec.mth.component.MoreTextView;
import com.solvotec.mth.component.MoreTextView.OnStateChangeListener;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.InfoDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.MerchantInfoActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.ui.home.EventImgesActivity;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.MTHUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventListAdapter2 extends ArrayAdapter<Event> {

	public static final String TAG = "EventListAdapter";
	
	/**
	 * Holds the list passed to the constructor; getView reads rows through getItem rather than
	 * through this field.
	 */
	private List<Event> events = new ArrayList<Event>();
	/**
	 * Captured once at construction, whereas getView calls UserInfoManager.getUserInfo() on each
	 * bind to compare neighbourhood names.
	 */
	private UserInfo userInfo = UserInfoManager.getUserInfo();

	private OnMoreMenuButtonClickListener onMoreMenuButtonClickListener;

	private OnCommentItemClickListener commentItemListener;
	private OnAgreeBtnClickListener agreeListener;
	private OnCommentBtnClickListener commetListener;
	private OnItemTitleClickListener goDetailListener;

	private Context context;
	/**
	 * Value 0 makes an avatar tap open MerchantInfoActivity and any other value opens
	 * OtherInfoDetailActivity; value 1 also hides the merchant star row.
	 */
	private int mType;
	
	private Drawable agreeDrawable;// 点赞表情

	public EventListAdapter2(Context context, List<Event> events) {
		super(context, 0, events);
		this.context = context;
		this.events = events;
		// Loaded once here; refreshAgreesView loads it again only if this is null.
		this.agreeDrawable = context.getResources().getDrawable(R.drawable.icon_praise);
	}
	
	public void setType(int type){
		this.mType = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views looked up only when no recycled view is offered;
		// otherwise the holder comes back from the tag. Because rows are reused, every view one
		// Event changes must be set again for the next Event, or the old values stay visible.
		if (convertView == null) {
			convertView = View.inflate(getContext(),R.layout.list_item_event3, null);
			holder = new ViewHolder();
			holder.ivAuthorHeader = (WebImageView) convertView.findViewById(R.id.ivAuthorHeader);
			holder.rlTitleInfo = (RelativeLayout) convertView.findViewById(R.id.rlTitleInfo);
			holder.rlUri=(RelativeLayout) convertView.findViewById(R.id.rlUri);
			holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
			holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
			
			holder.ivBusiness = (ImageView) convertView.findViewById(R.id.ivBusiness);
			
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
			holder.tvContentLong = (MoreTextView) convertView.findViewById(R.id.tvContentLong);
			holder.tvFullText = (TextView) convertView.findViewById(R.id.tvFullText);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

			holder.topic_titie = (TextView) convertView.findViewById(R.id.topic_titie);
			holder.topic_text = (TextView) convertView.findViewById(R.id.topic_text);
			
			holder.ivMenu = (ImageView) convertView.findViewById(R.id.ivMenu);
			holder.llIdleInfo = (LinearLayout) convertView.findViewById(R.id.llIdleInfo);
			holder.llCommZanContainer = (LinearLayout) convertView.findViewById(R.id.llCommZanContainer);
			holder.divider = (View) convertView.findViewById(R.id.divider);
			holder.tvIdleTitle = (TextView) convertView.findViewById(R.id.tvIdleTitle);
			holder.llPriceInfo = (LinearLayout) convertView.findViewById(R.id.llPriceInfo);
			holder.tvOriginalPriceInfo = (TextView) convertView.findViewById(R.id.tvOriginalPriceInfo);
			holder.tvCurrenPriceInfo = (TextView) convertView.findViewById(R.id.tvCurrenPriceInfo);
			holder.ivImages = (ImagesGridView) convertView.findViewById(R.id.gvImages);
			holder.rootImageViewPanel = (LinearLayout) convertView.findViewById(R.id.rootImageViewPanel);
			holder.ivComment = (ImageView) convertView.findViewById(R.id.ivComment);
			holder.topic_img = (WebImageView) convertView.findViewById(R.id.topic_img);
			
			holder.tvAgreeList = (TextView) convertView.findViewById(R.id.tvAgreeList);
			holder.lvReplyList = (ListView) convertView.findViewById(R.id.lvReplyList);
			
			holder.start_lin=(LinearLayout) convertView.findViewById(R.id.start_lin);
			holder.business_star=(RatingBar) convertView.findViewById(R.id.business_star);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Event e = getItem(position);
		
		//昵称
		if(holder.tvAuthor.getText() != null){
			holder.tvAuthor.setText("");
			
			// getNickName must not be null, since length() is called on it. Names longer than five
			// characters are cut to the first five, e.g. "ABCDEFG" becomes "ABCDE".
			String n_name=e.getNickName();
			
			if(n_name.length()>5){
				n_name=n_name.substring(0, 5);
			}
			// Only the prefix range gets the 16dp size span. For example, prefix "XY" and name
			// "Tom" give "XY  Tom", with the span over [0, 2).
			String name=e.getNickNameAlloc()+"  "+n_name;
			
			SpannableString span5 = new SpannableString(name);
			span5.setSpan(new AbsoluteSizeSpan(16, true), 0, e.getNickNameAlloc().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvAuthor.append(span5);
		}else{
			holder.tvAuthor.setText("");
			
			String n_name=e.getNickName();
			
			if(n_name.length()>5){
				n_name=n_name.substring(0, 5);
			}
			String name=e.getNickNameAlloc()+n_name;
			
			SpannableString span5 = new SpannableString(name);
			span5.setSpan(new AbsoluteSizeSpan(16, true), 0, e.getNickNameAlloc().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.tvAuthor.setText(span5);
		}
		
		
		//显示商家星级
		if(!e.getCustomerType().equals("0")&&mType!=1){
			
			// getCustomerType must be non-null because equals is called on it before the emptiness
			// check.
			holder.start_lin.setVisibility(View.VISIBLE);
			holder.ivBusiness.setVisibility(View.VISIBLE);
			
			String s_type=e.getCustomerType();
			if(!TextUtils.isEmpty(s_type)){
				// Type "1" maps to 4 stars, "2" to 3, "3" to 2 and "4" to 1. Any other non-zero
				// type keeps whatever star count the recycled RatingBar already had.
				if (s_type.equals("1")) {
					holder.business_star.setNumStars(4);
				}else if (s_type.equals("2")) {
					holder.business_star.setNumStars(3);
				}else if (s_type.equals("3")) {
					holder.business_star.setNumStars(2);
				}else if(s_type.equals("4")){
					holder.business_star.setNumStars(1);
				}
				}
		}else {
			holder.start_lin.setVisibility(View.GONE);
		}

		// getIconByLevel yields a drawable resource id, and 0 means the level has no icon.
		if (Event.getIconByLevel(e.getLevel()) != 0) {
			holder.ivLevel.setVisibility(View.VISIBLE);
			holder.ivLevel.setImageResource(Event.getIconByLevel(e
					.getLevel()));
		} else {
			holder.ivLevel.setVisibility(View.GONE);
		}
		LOG.i(TAG, "level: " + Event.getIconByLevel(e.getLevel()));
		holder.tvAddress.setText(e.getName());
		
		// 与当前用户同一小区时显示 本小区；否则显示距离
		if (TextUtils.equals(e.getName(), UserInfoManager.getUserInfo().getNeighborhoodName())) {
			holder.tvDistance.setText("本小区");
		} else {
			// Outside the user's own neighbourhood, the Event's distance is shown as formatted by
			// MTHUtils.getDistance.
			holder.tvDistance.setText(MTHUtils.getDistance(e.getDistance()));
		}

		// 头部区域信息点击事件
		holder.rlTitleInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goDetailListener != null) {
					// The topic flag is cleared before the Event is handed over, so the same
					// listener can tell a header tap from a link-card tap.
					e.setTopicType(false);
					goDetailListener.onItemTitleClick(e);
				}
			}
		});
		//跳转连接
		holder.rlUri.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goDetailListener != null) {
					// A card tap sets the topic flag and parses the content again as a Topic,
					// copying its share URL onto the Event before notifying. If parsing throws,
					// the trace is printed and the listener is not called.
					e.setTopicType(true);
					try {
						JSONObject jsonObject = new JSONObject(e.getContent());
						Topic topic= JSONUtil.getObjectByJsonObject(jsonObject.toString(), Topic.class);
						e.setShareURL(topic.getShareURL());
						goDetailListener.onItemTitleClick(e);

					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
				}
			}
		});

		
		final String content = e.getContent();
		if (TextUtils.isEmpty(content)) {
			holder.tvContentLong.setVisibility(View.GONE);
			holder.tvFullText.setVisibility(View.GONE);
		} else {
			holder.tvContentLong.setVisibility(View.VISIBLE);

			// Content that begins with the video-share prefix shows only the fixed label, not the
			// raw text.
			if(content.startsWith("分享视频:")){
				holder.tvContentLong.setText("分享视频");
			}else{
				holder.tvContentLong.setText(content);
			}
			
			

			// The listener writes each expand or collapse back onto the Event, which outlives this
			// recycled view.
			holder.tvContentLong
					.setOnStateChangeListener(new OnStateChangeListener() {
						@Override
						public void onStateChange(boolean isExpand) {
							// 记录内容是否被展开的状态，避免出现ListView滑动一下，又恢复成最初状态的问题
							e.setExpand(isExpand);
						}
					});

			// The Event's saved state is applied on every bind, so a reused MoreTextView does not
			// keep the expansion of the row it showed before.
			holder.tvContentLong.setIsExpand(e.isExpand());
			
			holder.tvContentLong.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					new InfoDialog(context, "是否复制该文字",
							new InfoDialog.OnClickListener() {
								@Override
								public void click(InfoDialog dialog) {
									ClipboardManager cm = (ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									cm.setText(content.toString());
									Toast.makeText(context, "该文字已复制到剪切版", Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							}).show();
					// Returning false leaves the long press unconsumed, while the rlUri handler
					// further down returns true.
					return false;
				}
			});
		}
		
		
		// The branch depends on whether topic_text still holds text from an earlier bind of this
		// recycled row. Both branches hide the card first and show it again only for sort type "2"
		// with JSON content that has a share URL.
		if(TextUtils.isEmpty(holder.topic_text.getText().toString())){
			holder.rlUri.setVisibility(View.GONE);
			// getSortType must be non-null here, since equals is called on it.
			if(e.getSortType().equals("2")){
				holder.rlUri.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(content)){
					try {
						JSONObject jsonObject = new JSONObject(content);
						final Topic topic= JSONUtil.getObjectByJsonObject(jsonObject.toString(), Topic.class);
						// The card appears only when the share URL is non-empty. The photo path is
						// added after the configured "bbsHost" value, and empty title or
						// description fields hide their views.
						if(!TextUtils.isEmpty(topic.getShareURL())){
							holder.rlUri.setVisibility(View.VISIBLE);
							if(TextUtils.isEmpty(topic.getPhoto())){
								holder.topic_img.setVisibility(View.GONE);
							}else{
								holder.topic_img.setVisibility(View.VISIBLE);
								holder.topic_img.load(FrameConfig.getConfigItem("bbsHost")+topic.getPhoto());
							}
							if(TextUtils.isEmpty(topic.getDescription())){
								holder.topic_text.setVisibility(View.GONE);
							}else{
								holder.topic_text.setVisibility(View.VISIBLE);
								holder.topic_text.setText(topic.getDescription());
							}
							if(TextUtils.isEmpty(topic.getTitle())){
								holder.topic_titie.setVisibility(View.GONE);
							}else{
								holder.topic_titie.setVisibility(View.VISIBLE);
								holder.topic_titie.setText(topic.getTitle());
							}
							
							
							holder.rlUri.setOnLongClickListener(new OnLongClickListener() {
								
								@Override
								public boolean onLongClick(View v) {
									new InfoDialog(context, "是否复制该文字",
											new InfoDialog.OnClickListener() {
												@Override
												public void click(InfoDialog dialog) {
													ClipboardManager cm = (ClipboardManager) context
															.getSystemService(Context.CLIPBOARD_SERVICE);
													cm.setText(topic.getTitle() == null ? "" : topic.getTitle());
													Toast.makeText(context, "该文字已复制到剪切版", Toast.LENGTH_SHORT).show();
													dialog.dismiss();
												}
											}).show();
											return true;
								}
							});
							// While the card is shown, the plain text view is hidden so the raw
							// JSON is not displayed.
							holder.tvContentLong.setVisibility(View.GONE);
						}else{
							holder.rlUri.setVisibility(View.GONE);
						}
						
					} catch (Exception e1) {
						// Content that is not valid JSON, or that fails to map to a Topic, hides
						// the card and leaves the plain text as it was set above.
						holder.rlUri.setVisibility(View.GONE);
						e1.printStackTrace();
					}
				}
				
			}
			
		}else{
			holder.rlUri.setVisibility(View.GONE);
			if(e.getSortType().equals("2") && !TextUtils.isEmpty(content)){
			try {
				
				JSONObject jsonObject = new JSONObject(content);
				final Topic topic= JSONUtil.getObjectByJsonObject(jsonObject.toString(), Topic.class);
				if(!TextUtils.isEmpty(topic.getShareURL())){
					holder.rlUri.setVisibility(View.VISIBLE);
					if(TextUtils.isEmpty(topic.getPhoto())){
						holder.topic_img.setVisibility(View.GONE);
					}else{
						holder.topic_img.setVisibility(View.VISIBLE);
						holder.topic_img.load(FrameConfig.getConfigItem("bbsHost")+topic.getPhoto());
					}
					if(TextUtils.isEmpty(topic.getDescription())){
						holder.topic_text.setVisibility(View.GONE);
					}else{
						holder.topic_text.setVisibility(View.VISIBLE);
						holder.topic_text.setText(topic.getDescription());
					}
					if(TextUtils.isEmpty(topic.getTitle())){
						holder.topic_titie.setVisibility(View.GONE);
					}else{
						holder.topic_titie.setVisibility(View.VISIBLE);
						holder.topic_titie.setText(topic.getTitle());
					}	
					
					// In this branch the copy-on-long-press handlers go on the description and
					// title views separately, not on the whole card as in the branch above.
					holder.topic_text.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							new InfoDialog(context, "是否复制该文字",
									new InfoDialog.OnClickListener() {
										@Override
										public void click(InfoDialog dialog) {
											ClipboardManager cm = (ClipboardManager) context
													.getSystemService(Context.CLIPBOARD_SERVICE);
											cm.setText(topic.getDescription().toString());
											Toast.makeText(context, "该文字已复制到剪切版", Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}
									}).show();
									return false;
						}
					});
					
					holder.topic_titie.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							new InfoDialog(context, "是否复制该文字",
									new InfoDialog.OnClickListener() {
										@Override
										public void click(InfoDialog dialog) {
											ClipboardManager cm = (ClipboardManager) context
													.getSystemService(Context.CLIPBOARD_SERVICE);
											cm.setText(topic.getTitle().toString());
											Toast.makeText(context, "该文字已复制到剪切版", Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}
									}).show();
									return false;
						}
					});
					
					holder.tvContentLong.setVisibility(View.GONE);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			}
		}
		
		

		// The round avatar is loaded from the creator's customer id alone.
		holder.ivAuthorHeader.loadRoundHeaderImage(e.getCreatedCustomerId());
		
		/** 点击用户头像 */
		holder.ivAuthorHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The merchant page gets the customer id and both parts of the name as extras.
				if (mType == 0) {
					Intent intent = new Intent(context, MerchantInfoActivity.class);
					intent.putExtra("customerId", e.getCreatedCustomerId());
					intent.putExtra("nickName", e.getNickName());
					intent.putExtra("nickNameAlloc", e.getNickNameAlloc());
					context.startActivity(intent);
				}else {
					OtherInfoDetailActivity.actionActivity(context, e.getCreatedCustomerId(),false,false);
				}
			}
		});

		holder.ivMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(e);
			}
		});

		// The created time is shown as formatted by MTHUtils.getDiatanceTime.
		holder.tvTime.setText(MTHUtils.getDiatanceTime(e.getCreatedTime()));
		
		EventImagesViewAdapter imagesAdapter;
		//判断是否是四图片
		if (e.getImages().size()==4) {
			 // Exactly four images are copied into a new list with a null placeholder at index 2,
			 // so the grid gets five cells: [a, b, null, c, d]. The Event's own list is left as it
			 // is.
			 List<SNSImage> images = new ArrayList<SNSImage>();
			 images.addAll(e.getImages());
			 images.add(2, null);
			 imagesAdapter= new EventImagesViewAdapter(context, images);
			
		}else {
			imagesAdapter= new EventImagesViewAdapter(context, e.getImages());
		}
		 
		holder.ivImages.setAdapter(imagesAdapter);

		holder.ivImages.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// A tap on the placeholder cell does nothing; any other cell goes to
				// goOriginalImagePager, which maps the grid position back onto the real list.
				if (e.getImages().size()==4&&position==2) {//点击的是图片2(也就是占位小图片)
					
				}else {
					goOriginalImagePager(content, e, position);
				}
			}
		});

		//点击进入评论和点赞
		holder.ivComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goCommentAndAgree(e, v);
			}
		});

		/** 闲置区域 */
		String type = e.getType();
		// Type "1" shows the idle-goods block, and sort types "0", "1" and "2" choose the icon
		// drawn after its title. Only "1" shows the price row. Type "0" hides the block, and any
		// other type leaves its visibility unchanged.
		if (TextUtils.equals(type, "1")) {
			holder.llIdleInfo.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.tvIdleTitle.setText(e.getTitle());
			Drawable drawable = null;
			if (TextUtils.equals(e.getSortType(), "0")) {
				holder.llPriceInfo.setVisibility(View.GONE);
				drawable = context.getResources()
						.getDrawable(R.drawable.mian);
			} else if (TextUtils.equals(e.getSortType(), "1")) {
				holder.llPriceInfo.setVisibility(View.VISIBLE);
				drawable = context.getResources()
						.getDrawable(R.drawable.shou);
			} else if (TextUtils.equals(e.getSortType(), "2")) {
				holder.llPriceInfo.setVisibility(View.GONE);
				drawable = context.getResources()
						.getDrawable(R.drawable.gou);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tvIdleTitle.setCompoundDrawables(null, null, drawable, null);
			holder.tvIdleTitle.setCompoundDrawablePadding(10);
			// setFlags replaces all of the paint's flags with the strike-through flag, rather than
			// adding it to them.
			holder.tvOriginalPriceInfo.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			holder.tvOriginalPriceInfo.setText("￥" + e.getOriginalPrice());
			holder.tvCurrenPriceInfo.setText("￥" + e.getCurrentPrice());
		} else if (TextUtils.equals(type, "0")) {
			holder.llIdleInfo.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		}

		// 用户评论回复列表
		final List<TopicReplyL> replies = e.getReplies();
		final List<TopicAgreeL> agrees = e.getAgrees();

		// Both helpers set the container and the agree text's visibility, and refreshCommentView
		// runs second. In the end the agree line is visible exactly when agrees is non-empty,
		// whatever the replies are.
		refreshAgreesView(agrees, replies, holder.tvAgreeList, holder.lvReplyList,
				holder.llCommZanContainer);
		refreshCommentView(replies, agrees, holder.lvReplyList,
				holder.tvAgreeList, holder.llCommZanContainer, e);

		return convertView;
	}
	
	
	/** 点击查看大图 */
	protected void goOriginalImagePager(String content, Event e, int position) {
		List<SNSImage> images = e.getImages();
		/** 四张图时第三格为占位图，其后的位置需减一 */
		if (images.size() == 4 && position > 2) {
			// For example, with four images a tap on grid position 3 (image c) becomes index 2 in
			// the real list.
			position = position -1;
		}
		
		Intent intent=new Intent();
        intent.putExtra("current_position", position);
        intent.putExtra("image_type", "0");
        Bundle bundle=new Bundle();
        // The real list is sent, not the list with the placeholder. The cast needs the list's
        // runtime class to implement Serializable, or it throws ClassCastException.
        bundle.putSerializable("images", (Serializable) images);
        intent.setClass(context, EventImgesActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
	}

	/** 点击评论，点赞 */
	protected void goCommentAndAgree(final Event e, View v) {
		// The popup is 165 by 40 dp, converted to pixels for this screen.
		CommentPopup commentPopup = new CommentPopup(context,DensityUtils.dp2px(context, 165), DensityUtils.dp2px(context, 40)); 
		// A my-agree id of "0" means the current user has not liked the Event yet, so the first
		// action reads as a like; otherwise it reads as an unlike.
		if (TextUtils.equals(e.getMyAgreeId(), "0")) {
			commentPopup.addAction(new ActionItem(context ,"点赞" ,R.drawable.circle_praise));

		}else {
			commentPopup.addAction(new ActionItem(context ,"取消赞" ,R.drawable.circle_praise));
		}
		commentPopup.addAction(new ActionItem(context ,"评论" ,R.drawable.circle_comment));
		// Position 0 likes or unlikes, 1 comments: handed to the feed's listeners.
		commentPopup.setOnCommentItemClickListener(new CommentPopup.OnCommentItemClickListener() {
			// This overload ignores the tap; the TopicDetail overload below is the one that
			// forwards to the agree and comment listeners.
			@Override
			public void onCommentItemClick(ActionItem item, int position, com.solvotec.mth.bean.NeighbourShopBean.ItemBean itemBean) {
			}

			@Override
			public void onCommentItemClick(ActionItem item, int position, com.solvotec.mth.bean.TopicDetail topicDetail) {
				if (position == 0 && agreeListener != null) {
					agreeListener.onAgreeClick(e);
				} else if (position == 1 && commetListener != null) {
					commetListener.onCommentClick(e);
				}
			}
		});
		/** 设置popupWindow显示隐藏动画 */ 
		commentPopup.setAnimationStyle(R.style.cricleBottomAnimation); 
		commentPopup.show(v);
	}

	public void setOnMoreMenuButtonClickListener(
			OnMoreMenuButtonClickListener listener) {
		this.onMoreMenuButtonClickListener = listener;
	}

	/**
	 * 刷新点赞里面的信息的
	 */
	public void refreshAgreesView(List<TopicAgreeL> agrees, 
			List<TopicReplyL> replies, TextView tvAgreeList, ListView listView,
			LinearLayout llCommZanContainer) {
		
		// Both lists must be non-null, since isEmpty is called on them. Empty replies and empty
		// agrees together hide the whole container and both of its children.
		if (replies.isEmpty() && agrees.isEmpty()) {
			llCommZanContainer.setVisibility(View.GONE);
			tvAgreeList.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			llCommZanContainer.setVisibility(View.VISIBLE);
			// This replies-based choice is overwritten at once by the agrees check that follows.
			if (replies.isEmpty()) { 
				tvAgreeList.setVisibility(View.GONE);
			} else {
				tvAgreeList.setVisibility(View.VISIBLE);
			}
			if (agrees.isEmpty()) { 
				tvAgreeList.setVisibility(View.GONE);
			} else {
				tvAgreeList.setVisibility(View.VISIBLE);
				
				if (agreeDrawable == null) {
					agreeDrawable = context.getResources().getDrawable(R.drawable.icon_praise);
				}
				agreeDrawable.setBounds(0, 0,
						agreeDrawable.getIntrinsicWidth(),
						agreeDrawable.getIntrinsicHeight());
				ImageSpan imgSpan = new ImageSpan(agreeDrawable,
						DynamicDrawableSpan.ALIGN_BASELINE);

				// The text comes from getAgreeStirngList, which styles each liker's prefix and
				// name.
				tvAgreeList.setText(getAgreeStirngList(agrees));
			}
		}
	}

	/**
	 * 刷新评论里面的信息的
	 */
	public void refreshCommentView(List<TopicReplyL> replies, 
			List<TopicAgreeL> agrees, ListView listView, TextView tvAgreeList,
			LinearLayout llCommZanContainer, final Event event) {
		// This repeats the emptiness rule of refreshAgreesView. It also decides the reply list's
		// visibility, which refreshAgreesView sets only in the both-empty case.
		if (replies.isEmpty() && agrees.isEmpty()) {
			llCommZanContainer.setVisibility(View.GONE);
			tvAgreeList.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			llCommZanContainer.setVisibility(View.VISIBLE);
			if (agrees.isEmpty()) { 
				tvAgreeList.setVisibility(View.GONE);
			} else {
				tvAgreeList.setVisibility(View.VISIBLE);
			}
			if (replies.isEmpty()) { 
				listView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
				// A new adapter is built on each bind. The tap handler reads the reply back from
				// the parent adapter and pairs it with the Event captured for this bind.
				final EventRepliesAdapter repliesAdapter = new EventRepliesAdapter(context, replies); 
				listView.setAdapter(repliesAdapter);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						TopicReplyL replyBean = (TopicReplyL) (parent.getItemAtPosition(position));
						LOG.i(TAG, "reply:" + replyBean);
						if (commentItemListener != null) {
							commentItemListener.onCommentItemClick(event, replyBean);
						}
					}
				});
			}
		}
	}

	/**
	 * Forwards the row's Event to the host; nothing happens if no listener has been set.
	 */
	protected void showMenu(Event e) {
		if (onMoreMenuButtonClickListener != null) {
			onMoreMenuButtonClickListener.onMoreMenuButtonClick(e);
		}
	}

	/**
	 * Passing null turns this callback off, because the call site checks for null before calling
	 * it.
	 */
	public void setOnCommentItemClickListener(
			OnCommentItemClickListener listener) {
		this.commentItemListener = listener;
	}
	
	public void setOnAgreeBtnClickListener(
			OnAgreeBtnClickListener listener) {
		this.agreeListener = listener;
	}
	
	public void setOnCommentBtnClickListener(
			OnCommentBtnClickListener listener) {
		this.commetListener = listener;
	}
	
	public void setOnItemTitleClickListener(
			OnItemTitleClickListener listener) {
		this.goDetailListener = listener;
	}

	/**
	 * Caches the child views found when a row is inflated; getView stores it as the row tag and
	 * reads it back for recycled rows.
	 */
	public class ViewHolder {
		public WebImageView ivAuthorHeader;
		public ImageView ivBusiness;
		public WebImageView topic_img;
		public TextView tvAddress;
		TextView tvDistance;
		public MoreTextView tvContentLong;
		public TextView tvContentShort;
		public TextView tvFullText;
		public TextView tvTime;
		public ImageView ivLevel;
		public TextView topic_titie;
		public TextView topic_text;
		public RelativeLayout rlTitleInfo;
		public RelativeLayout rlUri;
		public TextView tvAuthor;
		ImageView ivMenu;
		LinearLayout llIdleInfo;
		View divider;
		TextView tvIdleTitle;
		LinearLayout llPriceInfo;
		TextView tvOriginalPriceInfo;
		TextView tvCurrenPriceInfo;
		ImagesGridView ivImages;
		LinearLayout rootImageViewPanel;
		public ImageView ivComment;
		WebImageView webImageView;
		public TextView tvAgreeList;
		public ListView lvReplyList;
		public LinearLayout llCommZanContainer;
		
		LinearLayout start_lin;
		RatingBar business_star;
	}

	public interface OnMoreMenuButtonClickListener {
		void onMoreMenuButtonClick(Event e);
	}

	/** 处理子回复回调 **/
	public interface OnCommentItemClickListener {
		void onCommentItemClick(Event e, TopicReplyL replyBean);
	}
	
	public interface OnAgreeBtnClickListener {
		void onAgreeClick(Event e);
	}
	
	public interface OnCommentBtnClickListener {
		void onCommentClick(Event e);
	}
	
	public interface OnItemTitleClickListener {
		void onItemTitleClick(Event e);
	}

	/**
	 * A clickable span drawn in the blue-gray text color with no underline; a tap opens the detail
	 * screen for the customer id given to the constructor.
	 */
	class CommentURLSpan extends ClickableSpan {
		private String customerId;

		public CommentURLSpan(String customerId) {
			this.customerId = customerId;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(
					R.color.text_color_blue_gray));
			ds.setUnderlineText(false);
		}

		/** 点击跳转到用户资料 **/
		@Override
		public void onClick(View widget) {
			OtherInfoDetailActivity.actionActivity(context, customerId,false,false);
		}
	}

	/**
	 * Builds the comma-separated liker line and its spans for refreshAgreesView.
	 */
	private SpannableString getAgreeStirngList(List<TopicAgreeL> list) {
		StringBuilder text = new StringBuilder();
		// The text starts with a tab. Each entry is the prefix followed by the full nickname, and
		// the j counter stops a comma after the last one, e.g. "\tABob,CDan".
		text.append("\t");
		int j = 0;
		for (TopicAgreeL topicAgreeL : list) {
			String temp = topicAgreeL.getCustomerId();
			temp = topicAgreeL.getNickName();
			String n_name=topicAgreeL.getNickNameAlloc()+topicAgreeL.getNickName();
			text.append(n_name);

			j++;
			if (j < list.size()) {
				text.append(",");
			}
		}
		String agree = text.toString();

		SpannableString ss = new SpannableString(agree);
		// Entries with an empty prefix get no styling. For the rest, the prefix is set at 14dp and
		// the prefix plus a name of at most five characters is colored orange.
		for (int i = 0; i < list.size(); i++) {
			TopicAgreeL topicAgree2=list.get(i);
			
			if (!TextUtils.isEmpty(topicAgree2.getNickNameAlloc())) {
				String n_name=topicAgree2.getNickName();
				// The name shortened here is always a leading part of the full name written above,
				// so indexOf finds a match.
				if (topicAgree2.getNickName()!=null&&n_name.length()>5) {
					n_name=n_name.substring(0, 5);
				}
				String n_name2=topicAgree2.getNickNameAlloc()+n_name;
				// indexOf searches from the start of the text, so two entries with the same prefix
				// or name both get spans on the first occurrence.
				int in_1=agree.indexOf(list.get(i).getNickNameAlloc());
				ss.setSpan(new AbsoluteSizeSpan(14, true), in_1, in_1+list.get(i).getNickNameAlloc().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				int in_2=agree.indexOf(n_name2);
				ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_orange)), in_2, in_2+n_name2.length(), 14);
			}
		}
		return ss;
	}

}
