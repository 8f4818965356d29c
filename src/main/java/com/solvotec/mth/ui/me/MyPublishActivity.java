/*
 * Shows the posts published under the current customer id in a paged list, with one view-holder
 * row per post. BaseLoadingListActivity fetches and parses each page: createT turns each JSON item
 * into an Ectivity with its image list, and EctivityListAdapter renders the rows. Tapping a row or
 * its comment area opens TopicDetailActivity, and the menu icon hands the row's item to a shared
 * PreferenceDialog. The like button stores its item in currentZanEctivity before sending
 * publishAgree, and success() writes the reply into that same item. A post whose content parses as
 * a Topic shows a topic card that opens a web page when tapped.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.EventImagesViewAdapter;
import com.solvotec.mth.bean.Ectivity;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.Topic;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.CircleHeaderImageview;
import com.solvotec.mth.component.ImagesGridView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.PreferenceDialog;
import com.solvotec.mth.dialog.PreferenceDialog.OnItemDeleteCompleteListener;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.ui.home.EventImgesActivity;
import com.solvotec.mth.ui.home.TopicDetailActivity;
import com.solvotec.mth.ui.more.PublishCyfhActivity;
import com.solvotec.mth.utils.AnimateUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.SettingUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPublishActivity extends BaseLoadingListActivity<Ectivity> implements OnItemDeleteCompleteListener,
		OnClickListener {

	public static final String TAG = MyPublishActivity.class.getSimpleName();

	/**
	 * Read once, when the class loads, from the "bbsHost" config item. It is the prefix for topic
	 * photo paths and the reference host that isForumUrl compares against.
	 */
	private static final String FORUM_BASE_URL = com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost");

	/*****
	 * 绑定View
	 *************/
	private View footer;
	private TextView tvLoadMore;
	protected ImageView imgivRight;
	/**
	 * Loaded in onCreate; the topic card's click handler reads the unique code and neighborhood id
	 * from it, so it must be set before any row can be clicked.
	 */
	public UserInfo userInfo;

	/*****
	 * 一般变量
	 **************/
	private PreferenceDialog pd;
	/**
	 * The item whose like button was tapped most recently. It is assigned before the request is
	 * sent because success() applies the publish_agree response to whatever this field holds when
	 * the response arrives.
	 */
	private Ectivity currentZanEctivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = UserInfoManager.getUserInfo();
		bindMyViews();
	}

	/**
	 * Uses lv from the base class, so it must run after super.onCreate has set up the layout.
	 */
	private void bindMyViews() {
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Ectivity e = (Ectivity) parent.getItemAtPosition(position);
				goComment(e);
			}
		});
		// One dialog is created here and reused for every row's menu; this activity receives its
		// delete callbacks through OnItemDelete.
		pd = new PreferenceDialog(this);
		pd.setOnItemDeleteCompleteListener(this);

	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("我的生活秀");
		setLeftText("我");
		setRightImage(R.drawable.photo);
		setLeftTextColor(getResources().getColor(R.color.white));
		// The footer is inflated without a parent; its click and that of its load-more text both
		// route to onClick below.
		footer = LayoutInflater.from(this).inflate(R.layout.footer_load_more, null);
		imgivRight = (ImageView) findViewById(R.id.iv_right);
		tvLoadMore = (TextView) footer.findViewById(R.id.tvLoadMore);
		tvLoadMore.setOnClickListener(this);
		footer.setOnClickListener(this);

		// The right title image opens PublishCyfhActivity with a bottom-to-top transition.
		imgivRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyPublishActivity.this, PublishCyfhActivity.class);
				startActivity(intent);
				AnimateUtils.goDownToUp(MyPublishActivity.this);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_baseloading_list;
	}

	@Override
	public int setEmptyText() {
		return R.string.no_my_publish_tip;
	}

	@Override
	public BaseAdapter createAdapter() {
		return new EctivityListAdapter(this, datas);
	}

	@Override
	public Ectivity createT(String jsonStr) {
		// The image list is built from the thumbnail field right after parsing, so each row's grid
		// adapter has images to show.
		Ectivity e = Ectivity.createFromJson(jsonStr);
		String imgesJson = e.getThumbnail();
		e.createImages(imgesJson);
		LOG.i(TAG, "Ectivity---：" + e);
		return e;
	}

	@Override
	public void loadDataPage(int pageIndex) {
		// The page size is fixed at ten and sent as a string, together with the stored customer
		// id.
		mClient.activityList(String.valueOf(pageIndex), "10", SettingUtils.getCustomerId());
	}

	@Override
	public String getListKeyName() {
		return "activityList";
	}

	@Override
	public int getListUrlId() {
		return R.string.activity_list;
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		// The base class handles the list response first; this override only adds handling for the
		// like or unlike response.
		super.success(urlId, state, connectionId, data);

		if (urlId == R.string.publish_agree) {
			JSONObject json = (JSONObject) data;
			String agreeId = JSONUtil.getString(json, "agreeId");
			String agreeCount = JSONUtil.getString(json, "agreeCount");
			// Both values are taken as strings from the response and written into the tapped item;
			// updateUi(-1) then re-renders, the same call onResume makes.
			currentZanEctivity.setMyAgreeId(agreeId);
			currentZanEctivity.setAgreeCount(agreeCount);
			updateUi(-1);
		}
	}

	class EctivityListAdapter extends ArrayAdapter<Ectivity> {

		/**
		 * One holder field is shared by every getView call and reassigned on each one, so it is
		 * only valid during the current call.
		 */
		private ViewHolder holder;

		public EctivityListAdapter(Context context, List<Ectivity> ectivitys) {
			super(context, 0, ectivitys);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Final so the click listeners below capture this row's item rather than reading the
			// list again, except the menu, which looks up the position at click time.
			final Ectivity e = getItem(position);
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.list_item_event, null);

				holder = new ViewHolder();
				holder = new ViewHolder();
				holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
				holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
				holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.tvCommentNums = (TextView) convertView.findViewById(R.id.tvCommentNums);
				holder.tvZan = (TextView) convertView.findViewById(R.id.tvZan);
				holder.ivZan = (ImageView) convertView.findViewById(R.id.ivZan);
				holder.tvZanNums = (TextView) convertView.findViewById(R.id.tvZanNums);
				holder.ivAuthorHeader = (CircleHeaderImageview) convertView.findViewById(R.id.ivAuthorHeader);
				holder.ivImages = (ImagesGridView) convertView.findViewById(R.id.gvImages);
				holder.ivMenu = (ImageView) convertView.findViewById(R.id.ivMenu);
				holder.llComment = (LinearLayout) convertView.findViewById(R.id.llComment);
				holder.topic_titie = (TextView) convertView.findViewById(R.id.topic_titie);
				holder.topic_text = (TextView) convertView.findViewById(R.id.topic_text);
				holder.topic_img = (WebImageView) convertView.findViewById(R.id.topic_img);
				holder.rlUri = (RelativeLayout) convertView.findViewById(R.id.rlUri);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Listeners are reattached on every bind because recycled views would otherwise keep
			// the handlers of an earlier item.
			holder.ivMenu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showMenu(getItem(position));
				}
			});
			// With no alias, only the nickname is shown. Otherwise the alias is drawn at 15dip in
			// front of the nickname. For example, alias "Ab" and nickname "Cd" give "Ab  Cd" with
			// the size span over indices 0 to 2.
			if (TextUtils.isEmpty(e.getNickNameAlloc())) {
				holder.tvAuthor.setText(e.getNickName());
			} else {
				if (holder.tvAuthor.getText() != null) {
					holder.tvAuthor.setText("");
					String name = e.getNickNameAlloc() + "  " + e.getNickName();
					SpannableString span5 = new SpannableString(name);
					span5.setSpan(new AbsoluteSizeSpan(15, true), 0, e.getNickNameAlloc().length(), 33);
					holder.tvAuthor.append(span5);
				} else {
					holder.tvAuthor.setText("");
					String name = e.getNickNameAlloc() + e.getNickName();
					SpannableString span5 = new SpannableString(name);
					span5.setSpan(new AbsoluteSizeSpan(15, true), 0, e.getNickNameAlloc().length(), 18);
					holder.tvAuthor.append(span5);
				}

			}

			// The level image is set only when the lookup returns a non-zero resource id.
			if (Event.getIconByLevel(e.getLevel()) != 0) {
				holder.ivLevel.setImageResource(Event.getIconByLevel(e.getLevel()));
			}

			holder.tvAddress.setText(e.getAddress());
			holder.tvDistance.setText(MTHUtils.getDistance(e.getDistance()));
			holder.tvTime.setText(MTHUtils.getDiatanceTime(e.getCreatedTime()));

			// 复用的条目先恢复为普通内容
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.rlUri.setVisibility(View.GONE);
			/** 判断话题是否存在 **/
			try {
				JSONObject jsonObject = new JSONObject(e.getContent());
				Topic topic = JSONUtil.getObjectByJsonObject(jsonObject.toString(), Topic.class);
				if (topic != null) {
					holder.tvContent.setVisibility(View.GONE);
					holder.rlUri.setVisibility(View.VISIBLE);
					// The topic's photo path is appended directly to the forum base URL.
					holder.topic_img.load(FORUM_BASE_URL + topic.getPhoto());
					holder.topic_text.setText(topic.getDescription());
					holder.topic_titie.setText(topic.getTitle());
				}

			} catch (Exception y) {
				y.printStackTrace();
			}
			// Attached to every row, but the card is visible only for topic rows. The click parses
			// the content again and does nothing unless the unique code, session id and
			// neighborhood id are all non-empty.
			holder.rlUri.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						JSONObject jsonObject = new JSONObject(e.getContent());
						Topic topic = JSONUtil.getObjectByJsonObject(jsonObject.toString(), Topic.class);

						String unique_code = userInfo.getUniqueCode();
						String session_id = SettingUtils.getSessionId();
						String plot_id = userInfo.getNeighborhoodId();

						if (!TextUtils.isEmpty(unique_code) && !TextUtils.isEmpty(session_id)
								&& !TextUtils.isEmpty(plot_id)) {
							// Only forum URLs receive the session query. For example, a share URL
							// on the forum host becomes
							// "<url>?plotid=<id>&sessionid=<sid>&uniquecode=<code>", while any
							// other host is opened unchanged.
							if (isForumUrl(topic.getShareURL())) {
								goWeb("话题详情", topic.getShareURL() + "?plotid=" + plot_id + "&sessionid=" + session_id
										+ "&uniquecode=" + unique_code);
							} else {
								goWeb("话题详情", topic.getShareURL());
							}
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			});

			// The raw content is always written, including on topic rows, where this view is
			// hidden.
			holder.tvContent.setText(e.getContent());
			holder.tvCommentNums.setText(e.getReplyCount());
			holder.tvZanNums.setText(e.getAgreeCount());
			holder.ivAuthorHeader.loadHeader(e.getCreatedCustomerId());
			// A new grid adapter is created on every bind, so a recycled row never shows the
			// previous item's images.
			holder.ivImages.setAdapter(new EventImagesViewAdapter(getContext(), e.getImages()));
			holder.ivImages.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Here position is the index of the tapped image inside the grid, not the row
					// position.
					goOriginalImagePager(e, position);
				}
			});
			// A stored agree id of "0" means this user has not liked the post; any other value is
			// the id of their like. The tap handler below uses the same test to choose between
			// liking and cancelling.
			if (TextUtils.equals(e.getMyAgreeId(), "0")) {

				holder.ivZan.setBackgroundResource(R.drawable.zambia);
			} else {
				holder.ivZan.setBackgroundResource(R.drawable.zambia_selected);
			}

			holder.tvZan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					currentZanEctivity = e;
					if (TextUtils.equals(e.getMyAgreeId(), "0")) {
						OkZan(e);
					} else {
						cacelZan(e);
					}
				}
			});
			holder.llComment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goComment(e);
				}
			});
			return convertView;
		}

		class ViewHolder {

			TextView tvAuthor, tvAddress, tvDistance, tvTime, tvContent, tvCommentNums, tvZan, tvZanNums;
			ImageView ivLevel, ivZan, ivMenu;
			CircleHeaderImageview ivAuthorHeader;
			ImagesGridView ivImages;
			LinearLayout llComment;
			// 话题
			TextView topic_titie;
			TextView topic_text;
			WebImageView topic_img;
			RelativeLayout rlUri;

		}

	}

	private static boolean isForumUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String forumHost = Uri.parse(FORUM_BASE_URL).getHost();
		return host != null && host.equalsIgnoreCase(forumHost)
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	/**
	 * pd is assigned in bindMyViews, so it is set before any row menu can be tapped.
	 */
	protected void showMenu(Ectivity e) {
		if (pd != null) {
			pd.setEctivity(e);
		}
		pd.show();
	}

	@Override
	public void OnItemDelete(Object o) {
		updateUi(1);
	}

	/**
	 * Passes the whole image list, the tapped index and image type "0". The list is cast to
	 * Serializable for the bundle, so the list returned by getImages must actually be
	 * serializable.
	 */
	protected void goOriginalImagePager(Ectivity e, int position) {
		List<SNSImage> images = e.getImages();
		Intent intent = new Intent();
		intent.putExtra("current_position", position);
		intent.putExtra("image_type", "0");
		Bundle bundle = new Bundle();
		bundle.putSerializable("images", (Serializable) images);
		intent.setClass(this, EventImgesActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	protected void OkZan(Ectivity e) {
		// Liking sends action "0" with an empty agree id, and cancelling sends action "1" with the
		// existing agree id. Both pass the post id and the author's customer id.
		mClient.publishAgree("0", "0", "", e.getActivityId(), e.getCreatedCustomerId());
	}

	protected void cacelZan(Ectivity e) {
		mClient.publishAgree("1", "0", e.getMyAgreeId(), e.getActivityId(), e.getCreatedCustomerId());// "1"表示取消点赞
	}

	/**
	 * Null items are ignored, so an unparsed row click opens nothing.
	 */
	protected void goComment(Ectivity e) {
		if(e!=null){
			goTopicDetail(e);
		}
	}

	private void goTopicDetail(Ectivity e) {
		if(e!=null){
			Intent intent = new Intent();
			intent.setClass(this, TopicDetailActivity.class);
			intent.putExtra("topic_id", e.getActivityId());
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		// Each time the activity returns to the foreground, the rows are refreshed and page one is
		// requested again, so new or deleted posts appear. This happens before super.onResume.
		updateUi(-1);
		mClient.activityList(String.valueOf(1), "10", SettingUtils.getCustomerId());
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
