/*
 * Lists the activity posts (Ectivity) of the customer whose id arrives in the intent, on top of
 * the base loading-list screen. The base class receives the page request (loadDataPage), the list
 * key, the url id and the parser createT from here. Each row shows author, level, place, distance,
 * time and counts. If the content parses as JSON into a Topic, the row shows a link card that
 * opens a web page instead of plain text. Like taps call publishAgree and remember the post in
 * currentZanEctivity, so success() can write the returned agree id and count back into it. The row
 * menu opens one shared PreferenceDialog, whose delete callback removes the post from datas.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.solvotec.mth.event.DynamicEvent;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.ui.home.EventImgesActivity;
import com.solvotec.mth.ui.home.TopicDetailActivity;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.SettingUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OthersPublishActivity extends BaseLoadingListActivity<Ectivity> implements
PreferenceDialog.OnItemDeleteCompleteListener,View.OnClickListener{
	public static final String TAG = MyPublishActivity.class.getSimpleName();
	/**
	 * The "bbsHost" config value is used two ways: as the prefix for topic image paths, and as the
	 * only host that topic links may open.
	 */
	private static final String TOPIC_BASE_URL = com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost");
	// 列表尾
	private View footer;
	private TextView tvLoadMore;
	private PreferenceDialog pd;
	/**
	 * This is set on every like tap and read when the publish_agree response arrives. Only one
	 * pending post is remembered, so a later tap replaces an earlier one.
	 */
	private Ectivity currentZanEctivity;
	public UserInfo userInfo;
	/**
	 * Taken from the "customerId" extra and sent with every page request, so only that customer's
	 * posts are listed.
	 */
	private String customerId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = UserInfoManager.getUserInfo();
		customerId = intent.getStringExtra("customerId");
		bindMyViews();
	}

	private void bindMyViews() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Ectivity e = (Ectivity) parent.getItemAtPosition(position);
				goComment(e);
			}
		});
		
		// A single dialog is shared by all rows. showMenu points it at the tapped post before
		// showing it.
		pd = new PreferenceDialog(this);
		pd.setOnItemDeleteCompleteListener(OthersPublishActivity.this);
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("生活秀");
		setLeftTextColor(getResources().getColor(R.color.white));

		// The footer and its text view both send their clicks to this activity's onClick.
		footer = LayoutInflater.from(this).inflate(R.layout.footer_load_more,
				null);
		tvLoadMore = (TextView) footer.findViewById(R.id.tvLoadMore);
		tvLoadMore.setOnClickListener(OthersPublishActivity.this);
		footer.setOnClickListener(OthersPublishActivity.this);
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
		return this.new EctivityListAdapter(this, datas);
	}

	/**
	 * The image list is built from the thumbnail JSON at parse time, so getImages is already
	 * filled in when the row renders.
	 */
	@Override
	public Ectivity createT(String jsonStr) {
		Ectivity e = Ectivity.createFromJson(jsonStr);
		String imgesJson =e.getThumbnail();
		e.createImages(imgesJson);
		LOG.i(TAG, "Ectivity---："+e);
		return e;
	}

	@Override
	public void loadDataPage(int pageIndex) {
		// The page size is always "10". The page index is sent as a string together with the
		// listed customer's id.
		mClient.activityList(String.valueOf(pageIndex), "10",customerId);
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
		// super runs first so the base list handling still happens. For a publish_agree response,
		// the returned agreeId and agreeCount replace the remembered post's values, and the list
		// is redrawn with updateUi(-1), the same call used after a delete.
		super.success(urlId, state, connectionId, data);
		if(urlId == R.string.publish_agree) {
			JSONObject json = (JSONObject) data;
			String agreeId = JSONUtil.getString(json, "agreeId");
			String agreeCount = JSONUtil.getString(json,"agreeCount");
			currentZanEctivity.setMyAgreeId(agreeId);
			currentZanEctivity.setAgreeCount(agreeCount);
			updateUi(-1);
		}
	}

	class EctivityListAdapter extends ArrayAdapter<Ectivity> {
		private ViewHolder holder;

		public EctivityListAdapter(Context context, List<Ectivity> ectivitys) {
			super(context, 0, ectivitys);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Ectivity e = getItem(position);
			// count is a final copy of position, so the menu listener built below can capture it.
			final int count = position;
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.list_item_event, null);
				holder = new ViewHolder();
				holder = new ViewHolder();
				// 头像、名称、小区、距离、时间、内容、图片、已赞、已评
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

			// 复用的条目也要指向当前位置
			holder.ivMenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMenu(count);
				}
			});

			// With an empty alias the plain nickname is shown. Otherwise the alias is drawn at
			// 15dp before the nickname. For example, alias "Ann" and nickname "Bo" give "Ann  Bo",
			// with the size span covering characters 0 to 3. setText("") followed by append
			// replaces any text left over from a recycled row.
			if (TextUtils.isEmpty(e.getNickNameAlloc())) {
				holder.tvAuthor.setText(e.getNickName());
			} else {
				if (holder.tvAuthor.getText() != null) {
					holder.tvAuthor.setText("");
					String name = e.getNickNameAlloc() + "  " + e.getNickName();
					SpannableString span = new SpannableString(name);
					span.setSpan(
							new AbsoluteSizeSpan(15,
									true),
							0,
							e.getNickNameAlloc().length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE	);
					holder.tvAuthor.append(span);
				}else{
					holder.tvAuthor.setText("");
					String name = e.getNickNameAlloc() + e.getNickName();
					SpannableString span = new SpannableString(name);
					span.setSpan(
							new AbsoluteSizeSpan(15,
									true),
							0,
							e.getNickNameAlloc().length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					holder.tvAuthor.append(span);
				}
			}
			// A result of 0 means there is no icon for that level, and the image view is left as
			// it is.
			if (Event.getIconByLevel(e.getLevel()) != 0)
				holder.ivLevel.setImageResource(Event.getIconByLevel(e.getLevel()));
			
			holder.tvAddress.setText(e.getName());
			holder.tvDistance.setText(MTHUtils.getDistance(e.getDistance()));
			holder.tvTime.setText(MTHUtils.getDiatanceTime(e.getCreatedTime()));
			holder.tvContent.setText(e.getContent());
			holder.tvCommentNums.setText(e.getReplyCount());
			holder.tvZanNums.setText(e.getAgreeCount());
			// These two visibility settings reset every bind to the plain-content state. The topic
			// check below may then switch the row to the link card.
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.rlUri.setVisibility(View.GONE);

			// Content that is not a JSON object, such as "hello", makes the constructor throw. The
			// catch then leaves the plain text visible. When a Topic is parsed, its photo path is
			// appended to the bbsHost base to load the card image.
			try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(e.getContent());
				Topic topic = JSONUtil.getObjectByJsonObject(jsonObject.toString(),Topic.class);
				if(topic!=null){
					holder.tvContent.setVisibility(View.GONE);
					holder.rlUri.setVisibility(View.VISIBLE);
					holder.topic_img.load(TOPIC_BASE_URL+topic.getPhoto());
					holder.topic_text.setText(topic.getDescription());
					holder.topic_titie.setText(topic.getTitle());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// The content is parsed again on tap. The web page opens only if a Topic is parsed,
			// its shareURL passes isTopicHostUrl, and the user's unique code, session id and
			// neighborhood id are all non-empty. Those three values are appended to shareURL as
			// the plotid, sessionid and uniquecode query parameters.
			holder.rlUri.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						org.json.JSONObject jsonObject = new org.json.JSONObject(e.getContent());
						Topic topic = JSONUtil.getObjectByJsonObject(jsonObject.toString(), Topic.class);
						String uniquecode = userInfo.getUniqueCode();
						String sessionid = SettingUtils.getSessionId();
						String plotid = userInfo.getNeighborhoodId();
						if (topic != null && isTopicHostUrl(topic.getShareURL())
								&& !TextUtils.isEmpty(uniquecode) && !TextUtils.isEmpty(sessionid) && !TextUtils.isEmpty(plotid)) {
							goWeb("话题详情",topic.getShareURL() + "?plotid="+plotid+"&sessionid="+sessionid+"&uniquecode="+uniquecode);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			});
			holder.ivAuthorHeader.loadHeader(e.getCreatedCustomerId());
			// A new image adapter is built on every bind, so a recycled row never shows the
			// previous post's pictures.
			holder.ivImages.setAdapter(new EventImagesViewAdapter(getContext(),
					e.getImages()));
			holder.ivImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Here position is the index of the tapped image inside the grid, not the row
					// position.
					goOriginalImagePager(e, position);
				}
			});

			// A myAgreeId of "0" means the user has not liked the post. Any other value shows the
			// selected icon, and cacelZan sends that id when canceling.
			if (TextUtils.equals(e.getMyAgreeId(), "0")) {
				holder.ivZan.setBackgroundResource(R.drawable.zambia);
			} else {
				holder.ivZan.setBackgroundResource(R.drawable.zambia_selected);
			}

			holder.tvZan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Storing the post before the request lets success() know which post the
					// response belongs to.
					currentZanEctivity = e;
					if (TextUtils.equals(e.getMyAgreeId(), "0")) {
						OkZan(e);
					} else {
						cacelZan(e);
					}
				}
			});
			//点击评论
			holder.llComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goComment(e);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tvAuthor;
			ImageView ivLevel;
			TextView tvAddress;
			TextView tvDistance;
			TextView tvTime;
			TextView tvContent;
			TextView tvCommentNums;
			TextView tvZan;
			ImageView ivZan;
			TextView tvZanNums;

			CircleHeaderImageview ivAuthorHeader;
			ImagesGridView ivImages;
			ImageView ivMenu;
			LinearLayout llComment;

			TextView topic_titie;
			TextView topic_text;
			WebImageView topic_img;
			RelativeLayout rlUri;
		}
	}

	/**
	 * Returns true only for an http or https URL whose host matches the bbsHost host, ignoring
	 * case. An empty URL, or a relative one such as "/t/1" with no scheme, returns false. If
	 * either host is null, the result is also false.
	 */
	private static boolean isTopicHostUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String expectedHost = Uri.parse(TOPIC_BASE_URL).getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && host.equalsIgnoreCase(expectedHost);
	}

	/**
	 * e is the row index captured in getView. When datas is empty the dialog is shown without
	 * being pointed at a post.
	 */
	protected void showMenu(int e) {
		if (pd != null && datas.size() > 0) {
			pd.setEctivity(datas.get(e));
		}
		pd.show();
	}

	@Override
	public void OnItemDelete(Object o) {
		// The post is removed from datas by equals, then the list is redrawn.
		Ectivity theDeleteEctivity = (Ectivity) o;
		datas.remove(theDeleteEctivity);
		updateUi(-1);
	}

	protected void goOriginalImagePager(Ectivity e, int position) {
		List<SNSImage> images = e.getImages();
		Intent intent = new Intent();
		// The image viewer receives the tapped index, image_type "0", and the post's whole image
		// list as a Serializable in the bundle.
		intent.putExtra("current_position", position);
		intent.putExtra("image_type", "0");
		Bundle bundle = new Bundle();
		bundle.putSerializable("images", (Serializable)images);
		intent.setClass(OthersPublishActivity.this, EventImgesActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	protected void OkZan(Ectivity e) {
		// The first argument "0" together with an empty agree id requests a like. cacelZan sends
		// "1" together with the current agree id.
		mClient.publishAgree("0", "0", "", e.getActivityId(),e.getCreatedCustomerId());
	}

	protected void cacelZan(Ectivity e) {
		mClient.publishAgree("1", "0", e.getMyAgreeId(), e.getActivityId(),e.getCreatedCustomerId());
	}

	protected void goComment(Ectivity e) {
		if(e!=null){
			goTopicDetail(e);
		}
	}
	
	/**
	 * Finds the first post whose activity id matches the event and sets its attention flag to "1"
	 * or "0", then stops. The list is not redrawn here.
	 */
	public void onEventMainThread(DynamicEvent dynamicEvent) {
		String id = dynamicEvent.id;
		boolean isAddAttention = dynamicEvent.isAddAttention;
		LOG.d(TAG, "----------发布成功-------------");
		if (!datas.isEmpty()) {
			for (Ectivity event : datas) {
				if(TextUtils.equals(id, event.getActivityId())) {
					if(isAddAttention)
						event.setMyAttentionFlag("1");
					else
						event.setMyAttentionFlag("0");
					return;
				}
			}
		}
	}

	/**
	 * A row tap and a tap on the comment area both lead here. The post's activity id is passed as
	 * "topic_id".
	 */
	private void goTopicDetail(Ectivity e) {
		if (e != null) {
			Intent intent = new Intent();
			intent.setClass(this, TopicDetailActivity.class);
			intent.putExtra("topic_id",e.getActivityId());
			startActivity(intent);
		
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the tvLoadMore id has a case, and that case does nothing. Clicks on the footer
		// itself match no case.
		switch (v.getId()) {
			case R.id.tvLoadMore:
		
			break;
		}
	}



}
