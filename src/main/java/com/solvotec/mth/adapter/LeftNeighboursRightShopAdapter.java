/*
 * Binds a list of NeighbourShopBean.ItemBean entries to recycled rows of
 * item_left_neighbours_right_shop, in one of two modes fixed at construction: a neighbour mode
 * with description, reply list and agree names, and a shop mode with star level, status icon and
 * counts. getView fills the shared header, then the parts for its mode, and then ChangeByType
 * picks between an image grid for sort type 0 and an event panel for other sort types. Button
 * actions go out through the listener interfaces, while avatar and image taps start activities
 * directly. The message button opens a CommentPopup whose choices come back through
 * onCommentItemClick. When the stored customer id equals 100616, the message and more buttons show
 * a TouristDialog instead, whose second button starts LoginActivity.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.NeighbourShopBean;
import com.solvotec.mth.bean.NeighbourShopBean.ItemBean;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.TopicAgreeL;
import com.solvotec.mth.bean.TopicDetail;
import com.solvotec.mth.bean.TopicReplyL;
import com.solvotec.mth.bean.other.ActionItem;
import com.solvotec.mth.component.CommentPopup;
import com.solvotec.mth.component.InnerGridView;
import com.solvotec.mth.component.InnerGridView.OnTouchInvalidPositionListener;
import com.solvotec.mth.component.MoreTextView;
import com.solvotec.mth.component.MoreTextView.OnStateChangeListener;
import com.solvotec.mth.component.MyListView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.TouristDialog;
import com.solvotec.mth.ui.LoginActivity;
import com.solvotec.mth.ui.MerchantInfoActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.ui.home.EventImgesActivity;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.SettingUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as CommentPopup's item listener, so popups created in goCommentAndAgree report their
 * chosen action back into onCommentItemClick.
 */
public class LeftNeighboursRightShopAdapter extends BaseAdapter implements
		CommentPopup.OnCommentItemClickListener {

	private final Context mContext;
	private List<ItemBean> list;
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_PRODUCTTRIAL = 7;
	private static final int TYPE_SPECIALOFFER = 8;
	private static final int TYPE_TEAMBUY = 9;
	private static final int TYPE_FULLHANDSEL = 10;
	private static final int TYPE_LIMITEDISCOUNT = 11;
	private static final int TYPE_ARTICLESHARE = 12;
	/**
	 * Passed to each LeftNeighboursGridViewAdapter; ChangeByType resets it to false on every bind
	 * and sets it true just before a sort type 0 grid is built, so grids always receive true.
	 */
	private boolean isShow = false;
	/**
	 * True selects neighbour mode and false shop mode; it also decides which activity an avatar
	 * tap opens and which event panel background is used.
	 */
	private final boolean isNeighours;
	private Context context;
	/**
	 * Overwritten with the bound row on every getView call, so it only holds the last bound item;
	 * click handlers look their item up again by position.
	 */
	private ItemBean item;

	/**
	 * Resolved once in the constructor; ChangeByType uses gray for the event panel in neighbour
	 * mode and white in shop mode.
	 */
	private int color_white;
	private int color_gray;

	public LeftNeighboursRightShopAdapter(Context context, boolean isNeighours) {
		super();
		this.mContext = context;
		this.isNeighours = isNeighours;
		this.list = new ArrayList<ItemBean>();
		this.color_white = context.getResources().getColor(R.color.white);
		this.color_gray = context.getResources().getColor(R.color.color_f6f6f6);
	}

	/**
	 * Receives taps on single replies inside a row's reply list, with the row's item and the
	 * tapped reply.
	 */
	private OnCommentItemClickListener commentItemListener;

	public void setOnCommentItemClickListener(
			OnCommentItemClickListener commentItemListener) {
		this.commentItemListener = commentItemListener;
	}

	public interface OnCommentItemClickListener {
		void onCommentItemClick(ItemBean event, TopicReplyL reply);
	}

	/**
	 * Notified with the row's item and adapter position when the more button is pressed by any
	 * customer other than 100616.
	 */
	private OnMoreMenuButtonClickListener onMoreMenuButtonClickListener;

	public void setOnMoreMenuButtonClickListener(
			OnMoreMenuButtonClickListener onMoreMenuButtonClickListener) {
		this.onMoreMenuButtonClickListener = onMoreMenuButtonClickListener;
	}

	/**
	 * Reached through onCommentItemClick after an action is picked in the CommentPopup; while a
	 * listener is null its action does nothing.
	 */
	private OnAgreeBtnClickListener agreeListener;
	private OnCommentBtnClickListener commetListener;

	public void setOnAgreeBtnClickListener(
			OnAgreeBtnClickListener agreeListener) {
		this.agreeListener = agreeListener;
	}

	public void setOnCommentBtnClickListener(
			OnCommentBtnClickListener commentListener) {
		this.commetListener = commentListener;
	}

	public interface OnMoreMenuButtonClickListener {
		public void onMoreMenuButtonClick(ItemBean event, int position);
	}

	public interface OnAgreeBtnClickListener {
		public void onAgreeClick(ItemBean event);
	}

	public interface OnCommentBtnClickListener {
		public void onCommentClick(ItemBean event);
	}

	/**
	 * Keeps the caller's list object rather than a copy, so a later addData appends into that same
	 * list.
	 */
	public void setData(List<ItemBean> data) {
		this.list = data;
		notifyDataSetChanged();
	}

	public List<ItemBean> getData() {
		return this.list;
	}

	/**
	 * With no list held yet, the given list is adopted as is; otherwise its items are appended.
	 * Both paths refresh the views.
	 */
	public void addData(List<ItemBean> data) {
		if (list != null) {
			list.addAll(data);
		} else {
			list = data;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ItemBean getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Inflation and view lookup run only for a fresh row; a recycled row gets its ViewHolder
		// back from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_left_neighbours_right_shop, null);
			mViewHolder = new ViewHolder();
			mViewHolder.userImg = (WebImageView) convertView
					.findViewById(R.id.userImg);
			mViewHolder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			mViewHolder.typeImg = (ImageView) convertView
					.findViewById(R.id.typeImg);
			mViewHolder.description = (MoreTextView) convertView
					.findViewById(R.id.description);

			mViewHolder.startbar = (ImageView) convertView
					.findViewById(R.id.startbar);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			mViewHolder.gridView = (InnerGridView) convertView
					.findViewById(R.id.gridView);
			mViewHolder.llEvent = (LinearLayout) convertView
					.findViewById(R.id.llEvent);
			// Event panel views are searched inside llEvent rather than in the whole row.
			mViewHolder.eventImgFlag = (ImageView) mViewHolder.llEvent
					.findViewById(R.id.eventImgFlag);
			mViewHolder.eventImg = (ImageView) mViewHolder.llEvent
					.findViewById(R.id.eventImg);
			mViewHolder.eventName = (TextView) mViewHolder.llEvent
					.findViewById(R.id.eventName);
			mViewHolder.eventDescription = (TextView) mViewHolder.llEvent
					.findViewById(R.id.eventDescription);
			mViewHolder.llNumInfo = (LinearLayout) mViewHolder.llEvent
					.findViewById(R.id.llNumInfo);
			mViewHolder.limitNum = (TextView) mViewHolder.llEvent
					.findViewById(R.id.limitNum);

			mViewHolder.llPrice = (LinearLayout) convertView
					.findViewById(R.id.llPrice);
			mViewHolder.newPrice = (TextView) mViewHolder.llEvent
					.findViewById(R.id.newPrice);
			mViewHolder.originalPrice = (TextView) mViewHolder.llEvent
					.findViewById(R.id.originalPrice);
			mViewHolder.llCommentPartake = (LinearLayout) convertView
					.findViewById(R.id.llCommentPartake);
			mViewHolder.eventCommentNum = (TextView) mViewHolder.llEvent
					.findViewById(R.id.eventCommentNum);
			mViewHolder.eventPartakeNum = (TextView) mViewHolder.llEvent
					.findViewById(R.id.eventPartakeNum);
			mViewHolder.llFirstPersonInfo = (LinearLayout) mViewHolder.llEvent
					.findViewById(R.id.llFirstPersonInfo);
			mViewHolder.firstPersonName = (TextView) mViewHolder.llEvent
					.findViewById(R.id.firstPersonName);
			mViewHolder.location = (TextView) convertView
					.findViewById(R.id.location);
			mViewHolder.llLeftNeighbor = (LinearLayout) convertView
					.findViewById(R.id.llLeftNeighbor);
			mViewHolder.msgBtn = (ImageView) convertView
					.findViewById(R.id.msgBtn);
			mViewHolder.moreBtn = (ImageView) convertView
					.findViewById(R.id.moreBtn);

			mViewHolder.llRightShop = (LinearLayout) convertView
					.findViewById(R.id.llRightShop);
			mViewHolder.commentBtn = (TextView) convertView
					.findViewById(R.id.commentBtn);
			mViewHolder.partakeBtn = (TextView) convertView
					.findViewById(R.id.partakeBtn);

			mViewHolder.tvAgreeList = (TextView) convertView
					.findViewById(R.id.tvAgreeList);
			mViewHolder.lvReplyList = (MyListView) convertView
					.findViewById(R.id.lvReplyList);
			mViewHolder.line = (View) convertView.findViewById(R.id.line);
			// Set once at inflation; the strike-through stays on the recycled view's paint for
			// every later bind.
			mViewHolder.originalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		item = getItem(position);
		if (item == null) {
			return null;
		} else {
			// 用户位置
			mViewHolder.location.setText(item.getName());
			// 消息内容
			mViewHolder.description.setText(item.getContent());
			// Expansion state lives on the item, not on the view, so a recycled MoreTextView is
			// restored from item.isExpand() for whichever item it now shows.
			mViewHolder.description
					.setOnStateChangeListener(new OnStateChangeListener() {
						@Override
						public void onStateChange(boolean isExpand) {
							getItem(position).setIsExpand(isExpand);
						}
					});
			mViewHolder.description.setIsExpand(item.isExpand());
			mViewHolder.msgBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Customer id 100616 gets the TouristDialog instead of the popup; the dialog's
					// second button opens LoginActivity.
					if (SettingUtils.getCustomerId()
							.equals("100616")) {
						createTouristDialog();
						touristDialog.show();
						touristDialog
								.setOnBtn2ClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext,
												LoginActivity.class);
										mContext.startActivity(intent);
									}
								});

					} else {
						// Reads list.get(position) at click time, so it uses whatever the list
						// holds at that index when tapped.
						goCommentAndAgree(list.get(position), v);
					}
				}
			});
			mViewHolder.moreBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same 100616 check as the message button, made before the more-menu listener
					// is called.
					if (SettingUtils.getCustomerId()
							.equals("100616")) {
						createTouristDialog();
						touristDialog.show();
						touristDialog
								.setOnBtn2ClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext,
												LoginActivity.class);
										mContext.startActivity(intent);
									}
								});
					} else {
						if (onMoreMenuButtonClickListener != null) {
							onMoreMenuButtonClickListener.onMoreMenuButtonClick(
									getItem(position), position);
						}
					}
				}
			});
			// 头像
			mViewHolder.userImg.loadHeader(item.getCreatedCustomerId());
			mViewHolder.userImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shop mode opens the merchant page with the creator's id, nickname and alloc;
					// neighbour mode opens the creator's profile.
					ItemBean item = getItem(position);
					if (!isNeighours) {
						// 跳转商家信息
						Intent intent = new Intent(mContext,
								MerchantInfoActivity.class);
						intent.putExtra("customerId",
								item.getCreatedCustomerId());
						intent.putExtra("nickName", item.getNickName());
						intent.putExtra("nickNameAlloc",
								item.getNickNameAlloc());
						mContext.startActivity(intent);
					} else {
						OtherInfoDetailActivity.actionActivity(mContext,
								item.getCreatedCustomerId(), false, false);
					}
				}
			});
			// getNickName must not be null here; names over five characters keep only the first
			// five. For alloc "Mr" and nickname "Alexander" the text is "Mr Alexa", and both spans
			// cover indexes 0 to 2, the alloc part only.
			String n_name = item.getNickName();
			if (n_name.length() > 5) {
				n_name = n_name.substring(0, 5);
			}
			String name = item.getNickNameAlloc() + " " + n_name;
			SpannableString nameSpan = new SpannableString(name);
			nameSpan.setSpan(
					new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 15),
							false), 0, item.getNickNameAlloc().length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			nameSpan.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.title_bg)), 0,
					item.getNickNameAlloc().length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			mViewHolder.userName.setText(nameSpan);

			mViewHolder.time.setText(MTHUtils.getDiatanceTime(item
					.getCreatedTime()));

			// Shop mode hides the description, neighbour block, replies, agree names and divider,
			// and shows star level, status icon and reply and partake counts in llRightShop.
			if (!isNeighours) {
				mViewHolder.description.setVisibility(View.GONE);
				mViewHolder.llFirstPersonInfo.setVisibility(View.GONE);

				mViewHolder.llLeftNeighbor.setVisibility(View.GONE);
				mViewHolder.llRightShop.setVisibility(View.VISIBLE);
				mViewHolder.llCommentPartake.setVisibility(View.GONE);
				mViewHolder.commentBtn.setText("" + item.getExpandReplyCount());
				mViewHolder.partakeBtn
						.setText("" + item.getExpandPartakeCount());

				mViewHolder.startbar.setVisibility(View.VISIBLE);
				setStarts(mViewHolder.startbar, item.getCustomerType());
				mViewHolder.lvReplyList.setVisibility(View.GONE);
				mViewHolder.tvAgreeList.setVisibility(View.GONE);
				mViewHolder.line.setVisibility(View.GONE);
				mViewHolder.typeImg.setVisibility(View.VISIBLE);
				setTypeImgBg(mViewHolder.typeImg, item.getExpandStatus());
			} else {
				mViewHolder.description.setVisibility(View.VISIBLE);
				mViewHolder.llFirstPersonInfo.setVisibility(View.VISIBLE);
				mViewHolder.typeImg.setVisibility(View.GONE);
				mViewHolder.llLeftNeighbor.setVisibility(View.VISIBLE);
				mViewHolder.llRightShop.setVisibility(View.GONE);

				mViewHolder.startbar.setVisibility(View.GONE);
				mViewHolder.llCommentPartake.setVisibility(View.VISIBLE);

				mViewHolder.eventCommentNum
						.setText("" + item.getExpandReplyCount());
				mViewHolder.eventPartakeNum
						.setText("" + item.getExpandPartakeCount());
				// Both fill-ins set their view's visibility, which showOrHintLine then reads, so
				// this order matters: the divider shows only when agrees and replies are both
				// present.
				initCommentReplyData(mViewHolder.lvReplyList,
						item.getReplies(), item);
				initPraiseData(mViewHolder.tvAgreeList, item.getAgrees());
				showOrHintLine(mViewHolder.tvAgreeList,
						mViewHolder.lvReplyList, mViewHolder.line);
			}
			// getSortType is parsed with Integer.valueOf, so it must hold a decimal integer; 0
			// gives the image grid and any other value the event panel.
			ChangeByType(Integer.valueOf(item.getSortType()), mViewHolder,
					position);
		}
		return convertView;
	}

	/**
	 * 设置右侧标题图标
	 */
	private void setTypeImgBg(ImageView typeImg, int type) {
		// Status 1 to 4 each pick a drawable; other values leave whatever image the recycled view
		// already had.
		switch (type) {
		case 1:
			typeImg.setImageResource(R.drawable.chat_img_going);
			break;
		case 2:
			typeImg.setImageResource(R.drawable.chat_img_over);
			break;
		case 3:
			typeImg.setImageResource(R.drawable.chat_img_cancle);
			break;
		case 4:
			typeImg.setImageResource(R.drawable.chat_img_fulled);
			break;

		default:
			break;
		}
	}

	public void showOrHintLine(TextView tvAgreeList, MyListView lvReplyList,
			View line) {
		if (tvAgreeList.getVisibility() == View.VISIBLE
				&& lvReplyList.getVisibility() == View.VISIBLE) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
		}
	}

	protected void goCommentAndAgree(ItemBean item, View v) {
		CommentPopup commentPopup = new CommentPopup(mContext,
				DensityUtils.dp2px(mContext, 165),
				DensityUtils.dp2px(mContext, 40));
		// A myAgreeId of "0" gives the first action the label "点赞", anything else "取消赞"; either
		// way it is action 0, which onCommentItemClick routes to the agree listener, and the
		// comment action is 1.
		if (TextUtils.equals(item.getMyAgreeId(), "0")) {
			commentPopup.addAction(new ActionItem(mContext, "点赞",
					R.drawable.circle_praise));
		} else {
			commentPopup.addAction(new ActionItem(mContext, "取消赞",
					R.drawable.circle_praise));
		}
		commentPopup.addAction(new ActionItem(mContext, "评论",
				R.drawable.circle_comment));
		commentPopup.setData(item);
		commentPopup.setOnCommentItemClickListener(this);
		commentPopup.setAnimationStyle(R.style.cricleBottomAnimation);
		commentPopup.show(v);
	}

	@Override
	public void onCommentItemClick(ActionItem item, int position,
			NeighbourShopBean.ItemBean event) {
		// Positions follow the order the actions were added in goCommentAndAgree; any other
		// position is ignored.
		if (position == 0) {
			if (agreeListener != null) {
				agreeListener.onAgreeClick(event);
			}
		} else if (position == 1) {
			if (commetListener != null) {
				commetListener.onCommentClick(event);
			}
		}
	}

	/**
	 * The TopicDetail form of CommentPopup's callback does nothing; popups here are only given an
	 * ItemBean.
	 */
	@Override
	public void onCommentItemClick(ActionItem item, int position, TopicDetail td) {
	}

	/**
	 * 点赞数据
	 */
	public void initPraiseData(TextView tvAgreeList, List<TopicAgreeL> agrees) {
		// A null or empty list hides the agree line.
		if (agrees == null || agrees.size() == 0) {
			tvAgreeList.setVisibility(View.GONE);
		} else {
			tvAgreeList.setVisibility(View.VISIBLE);
			tvAgreeList.setText(getAgreeStirngList(agrees));
		}
	}

	private SpannableString getAgreeStirngList(List<TopicAgreeL> list) {
		SpannableString ss;
		// The text is a tab followed by alloc plus full nickname for each agree, joined by commas;
		// entries ("A","Bob") and ("C","Dan") give a tab then "ABob,CDan".
		StringBuilder text = new StringBuilder();
		text.append("\t");
		int j = 0;
		for (TopicAgreeL topicAgreeL : list) {
			topicAgreeL.getCustomerId();
			topicAgreeL.getNickName();
			String nickName1 = topicAgreeL.getNickNameAlloc()
					+ topicAgreeL.getNickName();
			text.append(nickName1);
			j++;
			if (j < list.size()) {
				text.append(",");
			}
		}
		String agree = text.toString();
		ss = new SpannableString(agree);

		// Each entry with a non-empty alloc gets its alloc at 12sp and alloc plus name, cut to
		// five characters, in main_orange. Positions come from indexOf, which returns the first
		// match; in the example C's spans cover 6 to 7 and 6 to 10, end exclusive.
		for (int i = 0; i < list.size(); i++) {
			TopicAgreeL topicAgree2 = list.get(i);
			if (TextUtils.isEmpty(topicAgree2.getNickNameAlloc())) {
				continue;
			}
			topicAgree2.getNickName();
			String n_name = topicAgree2.getNickName();
			if (n_name != null && n_name.length() > 5) {
				n_name = n_name.substring(0, 5);
			}
			String nickName1 = topicAgree2.getNickNameAlloc() + n_name;
			int indexOf = agree.indexOf(list.get(i).getNickNameAlloc());
			ss.setSpan(
					new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 12),
							false), indexOf, indexOf
							+ list.get(i).getNickNameAlloc().length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			int indexOf2 = agree.indexOf(nickName1);
			ss.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.main_orange)), indexOf2, indexOf2
							+ nickName1.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		return ss;
	}

	/**
	 * 回复数据
	 */
	public void initCommentReplyData(ListView lvReplyList,
			List<TopicReplyL> replies, final ItemBean item) {
		// A null or empty reply list hides the list view.
		if (replies == null || replies.size() == 0) {
			lvReplyList.setVisibility(View.GONE);
			return;
		}
		lvReplyList.setVisibility(View.VISIBLE);
		// A new EventRepliesAdapter is built on every bind; the click handler captures this row's
		// item so reply taps report the right parent.
		EventRepliesAdapter repliesAdapter = new EventRepliesAdapter(mContext,
				replies);
		lvReplyList.setAdapter(repliesAdapter);
		lvReplyList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TopicReplyL reply = (TopicReplyL) parent
						.getItemAtPosition(position);
				if (commentItemListener != null) {
					commentItemListener.onCommentItemClick(
							item, reply);
				}
			}
		});
	}

	/**
	 * 显示星级
	 * 
	 * @param star
	 * @param type
	 */
	private void setStarts(ImageView star, String type) {
		// Types "1" and "2" both show the third-level drawable and "3" the second-level one; an
		// empty type hides the view, and any other value keeps the current image.
		if (!TextUtils.isEmpty(type)) {
			star.setVisibility(View.VISIBLE);
			if (type.equals("1")) {
				star.setImageResource(R.drawable.item_message_level_thrid);
			} else if (type.equals("2")) {
				star.setImageResource(R.drawable.item_message_level_thrid);
			} else if (type.equals("3")) {
				star.setImageResource(R.drawable.item_message_level_two);
			}
		}else{
			star.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the RatingBar's star count from the type: "1" four, "2" three, "3" two; an empty type
	 * hides the whole llStarts row.
	 */
	private void setStarts(LinearLayout llStarts, RatingBar star, String type) {
		if (!TextUtils.isEmpty(type)) {
			llStarts.setVisibility(View.VISIBLE);
			if (type.equals("1")) {
				star.setNumStars(4);
			} else if (type.equals("2")) {
				star.setNumStars(3);
			} else if (type.equals("3")) {
				star.setNumStars(2);
			} else if (type.equals("2")) {
				star.setNumStars(1);
			}
		}else{
			llStarts.setVisibility(View.GONE);
		}
	}

	// 设置GridView/显示图片
	private void setGridViewData(InnerGridView gridView,
			final List<SNSImage> images) {
		// Only a non-empty image list shows the grid; each tap opens the full-screen pager at the
		// tapped index.
		if (images != null && images.size() != 0) {
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new LeftNeighboursGridViewAdapter(mContext,
					images, isShow));
			// 设置点击事件
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					goOriginalImagePager(mContext, images, position);
				}
			});

			gridView.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {
				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					return false;
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
		}
	}

	/**
	 * 查看原图
	 * 
	 * @param content
	 * @param list
	 * @param position
	 */
	protected void goOriginalImagePager(Context content,
			List<SNSImage> list, int position) {
		// The image list travels as a Serializable extra, so the List passed in must implement
		// Serializable or the cast throws.
		Intent intent = new Intent();
		intent.putExtra("current_position", position);
		intent.putExtra("image_type", "0");
		Bundle bundle = new Bundle();
		bundle.putSerializable("images", (Serializable) list);
		intent.putExtras(bundle);
		intent.setClass(mContext, EventImgesActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * 不同类型事件
	 */
	private void ChangeByType(int type, ViewHolder mViewHolder, int position) {
		// Reset on every bind so the grid built for this row never sees a value left over from
		// another row.
		isShow = false;
		ItemBean item = list.get(position);
		if (type == TYPE_NORMAL) {
			isShow = true;
			setGridViewData(mViewHolder.gridView, item.getImages());
			mViewHolder.llEvent.setVisibility(View.GONE);
		} else {
			// Any non-zero sort type shows the event panel with its image, title, description and
			// source name, and hides the grid.
			if(isNeighours){
				mViewHolder.llEvent.setBackgroundColor(color_gray);
			}else{
				mViewHolder.llEvent.setBackgroundColor(color_white);
			}
			mViewHolder.gridView.setVisibility(View.GONE);
			mViewHolder.llEvent.setVisibility(View.VISIBLE);
			mViewHolder.llNumInfo.setVisibility(View.VISIBLE);
			mViewHolder.eventImgFlag.setVisibility(View.VISIBLE);

			// Loaded through the application's shared image loader.
			MthApplication.getInstance().imageLoader.displayImage(
					item.getExpandImage(), mViewHolder.eventImg);
			mViewHolder.eventName.setText(item.getExpandTitle());
			mViewHolder.eventDescription.setText(item.getExpandDesc());
			mViewHolder.firstPersonName.setText(item.getSourceNicknameAlloc());
			// Recycled rows keep the visibility set by the last type bound, so each case sets
			// limitNum and llPrice explicitly; case 12 hides eventImgFlag and llFirstPersonInfo.
			// eventImgFlag is shown above for every event row, while no branch here sets
			// llFirstPersonInfo visible again.
			switch (type) {
			case 7:
				mViewHolder.eventImgFlag
						.setImageResource(R.drawable.chat_img_tips_try);
				mViewHolder.limitNum.setVisibility(View.VISIBLE);
				mViewHolder.llPrice.setVisibility(View.INVISIBLE);

				// Trial events show the limit but keep llPrice INVISIBLE, so its space stays
				// reserved in the layout.
				setLimitStyle(mViewHolder.limitNum, "" + item.getLimitation());

				break;
			case 8:
				mViewHolder.eventImgFlag
						.setImageResource(R.drawable.chat_img_tips_offers);
				mViewHolder.limitNum.setVisibility(View.VISIBLE);
				setLimitStyle(mViewHolder.limitNum, "" + item.getLimitation());
				mViewHolder.llPrice.setVisibility(View.VISIBLE);
				// Offers show the current price and the struck-through original price, both
				// prefixed with ￥.
				mViewHolder.newPrice.setText("￥" + item.getCurrentPrice());
				mViewHolder.originalPrice.setText("￥" + item.getOriginalPrice());
				break;
			case 9:
				mViewHolder.eventImgFlag
						.setImageResource(R.drawable.chat_img_tips_groupon);
				mViewHolder.limitNum.setVisibility(View.INVISIBLE);
				mViewHolder.llPrice.setVisibility(View.GONE);
				break;
			case 10:
				mViewHolder.eventImgFlag
						.setImageResource(R.drawable.chat_img_tips_give);
				mViewHolder.limitNum.setVisibility(View.INVISIBLE);
				mViewHolder.llPrice.setVisibility(View.GONE);
				break;
			case 11:
				mViewHolder.eventImgFlag
						.setImageResource(R.drawable.chat_img_tips_perferen);
				mViewHolder.limitNum.setVisibility(View.INVISIBLE);
				mViewHolder.llPrice.setVisibility(View.GONE);
				break;
			case 12:
				// Type 12 hides the flag, first-person block and count row, leaving only image,
				// title and description.
				mViewHolder.eventImgFlag.setVisibility(View.GONE);
				mViewHolder.llFirstPersonInfo.setVisibility(View.GONE);
				mViewHolder.llNumInfo.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Only the number is coloured: for num "5" the text is "限量 5 份", indexOf finds the number at
	 * index 3, and the orange span covers 3 to 4. The prefix holds no digits, so for a numeric num
	 * the first match is the number itself.
	 */
	private void setLimitStyle(TextView limitNum, String num) {
		String str = "限量 " + num + " 份";
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		int fstart = str.indexOf(num);
		int fend = fstart + num.length();
		style.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(
						R.color.main_orange)), fstart, fend,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		limitNum.setText(style);
	}

	private TouristDialog touristDialog;

	/**
	 * Created on first use and then reused; each gated tap shows it and then sets its
	 * second-button listener again.
	 */
	protected void createTouristDialog() {
		if (touristDialog == null) {
			touristDialog = new TouristDialog(mContext);
		}
	}

	/**
	 * Caches the views found at inflation so recycled rows skip findViewById; kept as the row
	 * view's tag.
	 */
	public static class ViewHolder {

		public TextView tvAgreeList;
		public MyListView lvReplyList;
		public View line;
		public ImageView startbar;

		private WebImageView userImg;

		private ImageView typeImg;

		private TextView userName;

		private TextView time;

		private MoreTextView description;

		private InnerGridView gridView;

		private LinearLayout llEvent;

		private ImageView eventImgFlag;

		private ImageView eventImg;

		private TextView eventName;

		private TextView eventDescription;

		private LinearLayout llNumInfo;

		private TextView limitNum;

		private LinearLayout llPrice;

		private TextView newPrice;

		private TextView originalPrice;

		private LinearLayout llCommentPartake;

		private TextView eventCommentNum;

		private TextView eventPartakeNum;

		private LinearLayout llFirstPersonInfo;

		private TextView firstPersonName;

		private TextView location;

		private LinearLayout llLeftNeighbor;

		private ImageView msgBtn;
		private ImageView moreBtn;

		private LinearLayout llRightShop;

		private TextView commentBtn;

		private TextView partakeBtn;

	}

}
