/*
 * Shows the profile of the user whose id arrives in the launching Intent, next to the viewer's own
 * data from UserInfoManager. getDatas reads the Intent flags and works out whether the profile is
 * the viewer's own or a stored friend. bindMyViews uses those flags to set up the views, and
 * onCreate then asks mClient for the user detail and the photo list. success() sends each response
 * to its handler by urlId, and failure() closes the screen. The main button either sends a
 * friendAdd request, which opens ChatActivity and finishes when it succeeds, or goes straight to
 * chat. Event-bus handlers refresh the photos, the detail gate and the remark name.
 */
package com.solvotec.mth.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.FriendSettingActivity;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.SquareImageAdapter;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.AddFriendsRequest;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.HistoryPersonBean;
import com.solvotec.mth.bean.PhotoAlbum;
import com.solvotec.mth.bean.ReMarkBean;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.SearchFriendResult;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.ImagesGridView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.IntroduceDialog;
import com.solvotec.mth.dialog.MessageDialog;
import com.solvotec.mth.dialog.RemarksDialog;
import com.solvotec.mth.event.PhotoAlbumUpdataEvent;
import com.solvotec.mth.manager.AddFriendsRequestManager;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.ImageActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.me.MyPersonnalInfoActivity;
import com.solvotec.mth.ui.me.MyPublishActivity;
import com.solvotec.mth.ui.me.MyQRCodeActivity;
import com.solvotec.mth.ui.me.OthersPublishActivity;
import com.solvotec.mth.ui.me.PhotoAlbumActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 对方的用户信息详细界面
 * 
 */
public class OtherInfoDetailActivity extends BaseTitleLoadingActivity implements OnClickListener {

	/**
	 * letTalk starts disabled in bindMyViews and is enabled only once setUpUserInfo has received a
	 * non-null user, so its click handler can read friendUserInfo.
	 */
	private Button letTalk,btnAddFriend;// "发送消息"
	private ImageView ivBack;
	private TextView tvNickName;
	private TextView age;
	private ImageView gender_info;
	private TextView tvEmpiricalValue;
	private TextView tvCommunity;
	private TextView tvIdleNum;
	private TextView tvQianMing;
	private TextView tvCareer;
	private TextView tvInterest;
	private WebImageView ivHeader;
	private CheckBox pull_black;
	
	private TextView tvPublishNum;
	private ImageView ivMyqrcode;
	private ImageView ivGo1;

	/**
	 * Both entry flags are read once in getDatas and default to false when the extra is absent;
	 * they choose the button label in bindMyViews and the branch taken in the letTalk click.
	 */
	private boolean isFromQRCode = false;
	private boolean isFromChatActivity = false;
	

	public static final String IS_FROM_QRCODE = "is_from_qr_code";
	public static final String IS_FROM_CHAT_ACTIVITY = "is_from_chat_activity";
	/**
	 * The stored key string differs from the constant's name, so callers must put extras through
	 * these constants and not through literal strings.
	 */
	public static final String CUSTOMER_ID = "costomer_id";
	public static final String REMAEKNAME = "remarkname";

	/**
	 * isMyFriend is recomputed from FriendManager in getDatas and again on every onResume;
	 * isMySelf is set only in getDatas, when the profile id matches the viewer's id.
	 */
	private boolean isMyFriend = false;
	private boolean isMySelf = false;

	/**
	 * Id of the profiled user; it is replaced by the Intent extra, which is null if the extra was
	 * never put.
	 */
	private String customerId = "";

	private SquareImageAdapter photoAdapter;
	LinearLayout llAttention, llPublish, llReply;
	
	private TextView tvDistance;
	
	private LinearLayout llMoreDetail;
	private TextView tvAttentionNum, tvReplyNum;
	
	WebImageView ivBgHeader;
	ImageView level;
	private RelativeLayout rluserPast;
	private RelativeLayout rlremarks;
	private RelativeLayout rlshield;
	private TextView tvForMore;
	private TextView tvRight;
	private RemarksDialog remarksDialog;
	
	public static final String TAG = OtherInfoDetailActivity.class.getSimpleName();
	
	private UserInfoManager userInfoManager;
	/**
	 * userInfo and myUserInfo both take UserInfoManager.getUserInfo(); getDatas and the click
	 * handlers read myUserInfo, and the setUpUserInfo parameter of the same name hides this field.
	 */
	private UserInfo userInfo;//自己的用户信息
	private UserInfo myUserInfo;
	private String myCustomerId;
	
	/**
	 * Stays null until the userInfo response arrives, and is then reused by the remark event and
	 * the click handlers.
	 */
	private UserInfo friendUserInfo;//朋友的用户信息
	private FriendManager friendManager;
	private MessageManager messageManager;
	
	private NettyManager nettyManager;
	/**
	 * After getDatas this is never null: it is either the stored friend or a placeholder holding
	 * only friendId. It is what gets passed to ChatActivity and FriendSettingActivity.
	 */
	private Friends friend;
	private String messages;
	private List<AddFriendsRequest> result;
	private AddFriendsRequestManager addFriendsRequestManager;
	

	private RelativeLayout rlPhotoAlbum;
	private ImagesGridView gvPhotos;
	/**
	 * setUpPhotos changes this list in place and then only notifies the adapter that was built
	 * with it, so the list must never be reassigned.
	 */
	private List<SNSImage> photos = new ArrayList<SNSImage>();

	/**
	 * Stays empty until the photo response arrives; while it is empty, both photo click paths log
	 * and return without doing anything.
	 */
	private String ability = "";
	private PhotoAlbum pa;
	
	/**
	 * These are the viewer's own values, which checkForMoreDetail compares. They are set in
	 * getDatas and replaced by onEventMainThread(UserInfo).
	 */
	String quoto = "";
	String probability= "";
	/**
	 * Null when the Intent came from the overload without a remark; setUpUserInfo then falls back
	 * to the nickname.
	 */
	String remarkname = "";
	IntroduceDialog introduceDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Runs before super.onCreate and before bindMyViews, because bindMyViews reads isMySelf,
		// isMyFriend, quoto and probability, which getDatas fills in. The launching Intent is
		// already available at this point.
		getDatas();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherinfo_detail);
		userInfoManager = UserInfoManager.getInstance();
		userInfo = UserInfoManager.getUserInfo();
		friendManager = FriendManager.getInstance();
		friendManager.getFriendListFromNet();
		nettyManager = MainTabActivity.getNetty();
		messageManager = MessageManager.getInstance();
		
		// Views and photoAdapter must exist before the two requests below, because their success
		// handlers write straight into them.
		bindMyViews();
		intiEvents();
		getDetail();
		
		getPhotos();
	}
	
	private void getPhotos() {
		// The reply comes back through success() under R.string.getPersonalPhotos, and a failure
		// closes the screen.
		mClient.getPersonalPhotos(customerId);
	}

	@Override 
	protected void onResume() {
		// Friendship is recomputed each time the screen returns, for example from
		// FriendSettingActivity. Labels set in bindMyViews are not redrawn, but the letTalk click
		// reads this new isMyFriend.
		friendManager.getFriendListFromNet();
		FriendManager.getFriendListFromDB();
		friend = FriendManager.getInstance().findFriendById(customerId);
		if(friend!=null){
			isMyFriend = true;
		}else{
			friend = new Friends();
			friend.friendId = customerId;
			isMyFriend = false;
		}
		super.onResume();
	}

	private void intiEvents() {
		rlPhotoAlbum.setOnClickListener(this);
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same gate as the rlPhotoAlbum click: nothing happens until the album
				// reply has set ability. Viewers with a publish count of "0" get a toast instead
				// of another user's publish list. The tapped position is ignored.
				if(TextUtils.isEmpty(ability)){
					LOG.e(TAG, "ability 还没被赋值222,网络还没回来");
					return;
				}else{
					if(isMySelf){
						goMypublist();
					}else{
						if(myUserInfo.getPublishCount().equals("0")){
							AlertUtils.toast(OtherInfoDetailActivity.this, "亲，还没有发布动态,不能查看别人的生活秀！");
						}else{
							gootherspublist();
						}
					}
				}

			}
		});
	}

	/**
	 * 打开用户信息界面，带备注名
	 * @param context
	 * @param customerId
	 * @param remarkname
	 * @param isFromChatActivity
	 * @param isFromQRcode
	 */
	public static void actionActivity(Context context, String customerId, String remarkname, boolean isFromChatActivity, boolean isFromQRcode) {
		Intent intent = new Intent(context, OtherInfoDetailActivity.class);
		intent.putExtra(CUSTOMER_ID, customerId);
		intent.putExtra(IS_FROM_CHAT_ACTIVITY, isFromChatActivity);
		intent.putExtra(IS_FROM_QRCODE, isFromQRcode);
		intent.putExtra(REMAEKNAME, remarkname);
		context.startActivity(intent);
	}
	
	/**
	 * 打开用户信息界面
	 * @param context
	 * @param costomer_id
	 * @param isFromChatActivity
	 * @param isFromQRcode
	 */
	public static void actionActivity(Context context, String costomer_id , boolean isFromChatActivity , boolean isFromQRcode) {
		// Leaves REMAEKNAME unset, so getDatas reads a null remarkname and the header shows the
		// nickname.
		Intent intent = new Intent(context, OtherInfoDetailActivity.class);
		intent.putExtra(CUSTOMER_ID, costomer_id);
		intent.putExtra(IS_FROM_CHAT_ACTIVITY, isFromChatActivity);
		intent.putExtra(IS_FROM_QRCODE, isFromQRcode);
		context.startActivity(intent);
	} 

	private void getDatas() {
		Intent intent = getIntent();
		myUserInfo = UserInfoManager.getUserInfo();
		myCustomerId = myUserInfo.getCustomerId();
		customerId = intent.getStringExtra(CUSTOMER_ID);
		isFromChatActivity = intent.getBooleanExtra(IS_FROM_CHAT_ACTIVITY, false);
		isFromQRCode = intent.getBooleanExtra(IS_FROM_QRCODE, false);
		// TextUtils.equals also returns true when both ids are null, which would treat a missing
		// extra as viewing oneself when the viewer's id is null too.
		if(TextUtils.equals(myCustomerId, customerId)){
			isMySelf = true;
			isMyFriend = false;
		}
		remarkname =  intent.getStringExtra(REMAEKNAME);
		
		friend = FriendManager.getInstance().findFriendById(customerId);
		if(friend!=null){
			isMyFriend = true;
		}else{
			friend = new Friends();
			friend.friendId = customerId;
			isMyFriend = false;
		}
		
		// These values decide at bind time whether llMoreDetail is shown or tvForMore is offered
		// in its place.
		quoto = myUserInfo.getQuota();
		probability = myUserInfo.getProbability();
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setNoTitle();
	}

	@Override
	protected boolean isStatudBarFloat() {
		return true;
	}
	
	private void getDetail() {
		// The reply is routed in success() under R.string.userInfo and rendered by setUpUserInfo.
		mClient.getFriendUserInfoDetail(customerId);
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		// The userInfo branch parses data.toString(), while the photo branch expects data to
		// already be a JSONObject.
		if (urlId == R.string.userInfo) {
			friendUserInfo = UserInfo.createFromJson(data.toString());
			LOG.i(TAG, "friendUserInfo:" + friendUserInfo);
			setUpUserInfo(friendUserInfo);
		}else if (urlId == R.string.getPersonalPhotos) {
			JSONObject json = (JSONObject) data;
			setUpPhotos(json);
		}else if(urlId == R.string.friendAdd){
			hideLoadingDialog();
			try {
				// The friendInfo object must contain friendId, nickName and nickNameAlloc. It
				// replaces friend, which then travels to ChatActivity with messages set to "true",
				// and the screen finishes. Any parse error is swallowed, so the screen stays open.
				JSONObject obj = new JSONObject(data.toString());
				JSONObject obj1 = obj.getJSONObject("friendInfo");
				String friendId = obj1.getString("friendId");
				String nickName = obj1.getString("nickName");
				String nickNameAlloc = obj1.getString("nickNameAlloc");
				
				friend = new Friends();
				friend.friendId = friendId;
				friend.nickNameAlloc = nickNameAlloc;
				friend.nickName = nickName;
				
				messages = "true";
				Intent intent2 = new Intent(this, ChatActivity.class);
				intent2.putExtra("isSingle", true);
				intent2.putExtra("friends", friend);
				if (!TextUtils.isEmpty(messages)) {
					intent2.putExtra("messages", messages);
				}
				startActivity(intent2);
				finish();
			} catch (Exception e) {
			}
			
			// Runs whether or not the parsing above succeeded.
			friendManager.refreshFriendsList();
		}else if(urlId == R.string.friendUpdate){
			
			friendManager.refreshFriendsList();
		}
	}
	

	private void setUpPhotos(JSONObject json) {
		pa = PhotoAlbum.createFromJson(json.toString());
		ability = pa.ability;
		List<SNSImage> images = pa.list;

		// An empty reply keeps the old photos and does no redraw. Otherwise the grid always gets
		// exactly four slots. For example, 2 images become [null, null, img1, img2], and 6 images
		// keep only the first 4.
		if (!images.isEmpty()) {
			if (!photos.isEmpty()) {
				photos.clear();
			}
			// 不足4张时在前面补空位
			if (images.size() >= 4) {
				for (int i = 0; i < 4; i++) {
					photos.add(images.get(i));
				}
			} else {
				for (int i = 0; i < 4 - pa.list.size(); i++) {
					photos.add(null);
				}
				photos.addAll(pa.list);
			}
			refreshPhotosUi();
		}
	}
	
	private void refreshPhotosUi() {
		LOG.i(TAG, "该界面显示的图片：" + photos);
		photoAdapter.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	private void setUpUserInfo(UserInfo userInfo) {
		
		// A null user is ignored, so the fields keep their previous values.
		if (userInfo != null) {
			friend.nickName = userInfo.getNickName();
			if (!TextUtils.isEmpty(userInfo.getNickNameAlloc())) {
				 

				// The past-user row is shown only when type is "0" and nickNameAlloc is non-empty;
				// an empty nickNameAlloc always hides it.
				if (!userInfo.getType().equals("0")) {
					rluserPast.setVisibility(View.GONE);
				}else {
					rluserPast.setVisibility(View.VISIBLE);
				}
				String nickName;
				if(!TextUtils.isEmpty(remarkname)){
					nickName = userInfo.getNickNameAlloc() + " " + remarkname;
				}else {
					nickName = userInfo.getNickNameAlloc() + " " + userInfo.getNickName();
				}
			    // The first nickNameAlloc.length() characters are drawn at 15dp, because the
			    // second AbsoluteSizeSpan argument means dip. For example, alloc "A12" with remark
			    // "Tom" gives "A12 Tom", with characters 0 to 3 resized. A remark, when set, takes
			    // the nickname's place.
			    SpannableString ss = new SpannableString(nickName);
			    ss.setSpan(new AbsoluteSizeSpan(15, true), 0, userInfo.getNickNameAlloc().length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
			    tvNickName.setText(ss);
				
			} else {
				rluserPast.setVisibility(View.GONE);
				tvNickName.setText(userInfo.getNickName());
			}
			
			
			if(!TextUtils.isEmpty(userInfo.getGender())){
				// Gender "0" picks the women icon and any other non-empty value picks the men
				// icon. An empty gender leaves the layout's default image.
				if(userInfo.getGender().equals("0")){
					gender_info.setImageResource(R.drawable.women_info);
				}else{
					gender_info.setImageResource(R.drawable.men_info);
				}
			}
			tvEmpiricalValue.setText(userInfo.getExperience());
			tvCommunity.setText(userInfo.getNeighborhoodName());
			tvIdleNum.setText(userInfo.getIdleCount() + "件");
			
			tvQianMing.setText(userInfo.getMotto());
			tvCareer.setText(userInfo.getCareer());
			tvInterest.setText(userInfo.getTags());
			
			ivHeader.loadHeader(userInfo.getCustomerId());
			ivBgHeader.loadPersonInfoImage(userInfo.getCustomerId());
			
			// Event.getIconByLevel returning 0 falls back to the level-zero drawable; in that
			// branch visibility is left as the layout set it.
			int levelIcon = Event.getIconByLevel(userInfo.getLevel());
			if (levelIcon != 0) {
				level.setVisibility(View.VISIBLE);
				level.setImageResource(Event.getIconByLevel(userInfo.getLevel()));
			} else {
				level.setImageResource(R.drawable.icon_level0);
			}
			
			letTalk.setEnabled(true);
		}
	}

	private void bindMyViews() {
		rlPhotoAlbum = (RelativeLayout) findViewById(R.id.rlPhotoAlbum);
		rluserPast = (RelativeLayout)findViewById(R.id.rluserPast);
		rluserPast.setOnClickListener(this);
		rlremarks = (RelativeLayout)findViewById(R.id.rlremarks);
		rlshield= (RelativeLayout)findViewById(R.id.rlshield);
		gvPhotos = (ImagesGridView) findViewById(R.id.gvPhotos);
		// customerId must already be set here, which getDatas ensures by running earlier in
		// onCreate.
		photoAdapter = new SquareImageAdapter(this, photos, customerId, false, true);
		gvPhotos.setAdapter(photoAdapter);
		level = (ImageView) findViewById(R.id.level);
		ivBgHeader = (WebImageView) findViewById(R.id.ivBgHeader);
		ivBgHeader.setOnClickListener(this);
		llMoreDetail = (LinearLayout)findViewById(R.id.llMoreDetail);
		tvForMore = (TextView)findViewById(R.id.tvForMore);
		tvForMore.setOnClickListener(this);
		rlshield.setOnClickListener(this);
		// Other users' profiles show the detail section only when the viewer's probability is at
		// least the quota; otherwise tvForMore is shown in its place. The viewer's own profile
		// always shows the section.
		if(!isMySelf){
			if(checkForMoreDetail(quoto,probability)){
				visibleMoreDetail();
			}else{
				invisibleMoreDetail();
			}
		}else{
			visibleMoreDetail();
		}

		tvNickName = (TextView) findViewById(R.id.tvNickName);
		gender_info = (ImageView) findViewById(R.id.gender_info);
		age = (TextView) findViewById(R.id.age);
		ivHeader = (WebImageView) findViewById(R.id.ivHeader);
		ivMyqrcode = (ImageView) findViewById(R.id.ivMyqrcode);
		ivGo1 = (ImageView) findViewById(R.id.ivGo1);

		ivMyqrcode.setVisibility(View.GONE);
		ivGo1.setVisibility(View.GONE);

		tvEmpiricalValue = (TextView) findViewById(R.id.tvEmpiricalValue);
		tvCommunity = (TextView) findViewById(R.id.tvCommunity);
		tvQianMing = (TextView) findViewById(R.id.tvQianMing);
		tvCareer = (TextView) findViewById(R.id.tvCareer);
		tvInterest = (TextView) findViewById(R.id.tvInterest);
		pull_black = (CheckBox)findViewById(R.id.pull_black);
		tvIdleNum = (TextView) findViewById(R.id.tvIdleNum);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvRight = (TextView) findViewById(R.id.tvRight);
		ivBack.setVisibility(View.VISIBLE);
		
		letTalk = (Button) findViewById(R.id.letTalk);
		letTalk.setEnabled(false);
		btnAddFriend = (Button)findViewById(R.id.btnAddFriend);
		btnAddFriend.setVisibility(View.GONE);
		// The QR-code and chat entry paths set the same labels: a greeting label for non-friends
		// and a send-message label for friends, with settings and shield hidden for non-friends.
		// From other entry points a non-friend keeps the layout's label and btnAddFriend stays
		// hidden.
		if(isMySelf){
			tvRight.setVisibility(View.GONE);
			rlshield.setVisibility(View.GONE);
			letTalk.setVisibility(View.GONE);
		}else{
			if(isFromQRCode){
				if (!isMyFriend) {
					tvRight.setVisibility(View.GONE);
					rlshield.setVisibility(View.GONE);
					letTalk.setText("打招呼");
				}else{
					letTalk.setText("发送消息");
				}
			}else{
				
				if(isFromChatActivity){
					if (!isMyFriend) {
						tvRight.setVisibility(View.GONE);
						rlshield.setVisibility(View.GONE);
						letTalk.setText("打招呼");
					}else{
						letTalk.setText("发送消息");
					}
				}else{
					if (!isMyFriend) {
						tvRight.setVisibility(View.GONE);
						rlshield.setVisibility(View.GONE);
						btnAddFriend.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
							}
						});
					}else{
						if(!isMyFriend){
							tvRight.setVisibility(View.GONE);
							rlshield.setVisibility(View.GONE);
							letTalk.setText("打招呼");
						}else{
							letTalk.setText("发送消息");
						}
					}
				}
				
			}
		}
		ivMyqrcode.setOnClickListener(this);
		ivHeader.setOnClickListener(this);
		letTalk.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		
		// 该账号下隐藏设置、屏蔽和聊天入口
		if(SettingUtils.getCustomerId().equals("100616")){
			tvRight.setVisibility(View.GONE);
			rlshield.setVisibility(View.GONE);
			letTalk.setVisibility(View.GONE);
		}
	}
	
	private void invisibleMoreDetail(){
		llMoreDetail.setVisibility(View.GONE);
		tvForMore.setVisibility(View.VISIBLE);
	}
	private void visibleMoreDetail(){
		llMoreDetail.setVisibility(View.VISIBLE);
		tvForMore.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The letTalk, rluserPast and tvRight branches depend on state
		// filled in by the network replies.
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivHeader: {
			Intent intent = new Intent(this, ImageActivity.class);
			intent.putExtra("customerId", customerId);
			startActivity(intent);
			break;
		}
		case R.id.rluserPast:
			// Reads friendUserInfo, so it relies on the userInfo reply having arrived, which is
			// also what makes this row visible.
			if(!TextUtils.isEmpty(friendUserInfo.getNickNameAlloc())){
				getHistoryPersonInfo(friendUserInfo.getNickNameAlloc());
			}
			 break;
		case R.id.rlPhotoAlbum:
				try {
					if(TextUtils.isEmpty(ability)){
						LOG.e(TAG, "ability 还没被赋值222,网络还没回来");
						return;
					}else{
						if(isMySelf){
							goMypublist();
						}else{
							if(myUserInfo.getPublishCount().equals("0")){
								AlertUtils.toast(OtherInfoDetailActivity.this, "亲，还没有发布动态,不能查看别人的生活秀！");
							}else{
								gootherspublist();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
		// Rechecks the gate with the current quoto and probability, which may have changed through
		// the UserInfo event. If the check fails, a dialog offers to open the personal-info
		// editor.
		case R.id.tvForMore:
			try {
				if(!isMySelf){
					if(checkForMoreDetail(quoto,probability)){
						visibleMoreDetail();
					}else{
						remindCompleteMoreInfo();
					}
				}else{
					visibleMoreDetail();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.letTalk:
			// Non-friends send a friendAdd request; only the QR path shows a loading dialog first,
			// which success() hides. Friends go straight to ChatActivity. The chat-entry and other
			// paths behave the same way, apart from the label update.
			if(isFromQRCode){
				if(!isMyFriend){
					showLoadingDialog("添加好友中");
					mClient.friendAdd(friendUserInfo.getCustomerId());
				}else{
					letTalk.setText("发送消息");
					goChat();
				}
			}else{
				
				if(!isFromChatActivity){
					if (!isMyFriend) {
						mClient.friendAdd(friendUserInfo.getCustomerId());						
					} else {
						goChat();
					}
				}else{
					if(isMyFriend){
						letTalk.setText("发送消息");
						goChat();
					}else{
						mClient.friendAdd(friendUserInfo.getCustomerId());
					}
				}
			}
			break;
		case R.id.tvRight:
			// Passes the friend (or the placeholder) and the current remark to the settings
			// screen, which may later post a ReMarkBean back.
			Intent intent = new Intent(OtherInfoDetailActivity.this, FriendSettingActivity.class);
			intent.putExtra("friend", friend);
			intent.putExtra("remark", remarkname);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Posts nickNameAlloc with the session id. A null result hides the row; otherwise the dialog
	 * is shown. The dialog is built only on the first reply, so its text and gender stay from that
	 * reply, while the close listener is set again on every call.
	 */
	private void getHistoryPersonInfo(final String nickNameAlloc) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("nickNameAlloc", nickNameAlloc);
		params.addQueryStringParameter("sessionid", SettingUtils.getSessionId());
		mApplication.getmHttpRequest().httpPost(this, Constant.getHistoryPersionInfo, params, HistoryPersonBean.class, new RequestResultCallBack() {
			@Override
			public void onSucess(EntityObject result) {
				HistoryPersonBean info = (HistoryPersonBean)result;
				if(info == null){
					rluserPast.setVisibility(View.GONE);
				}else{
					rluserPast.setVisibility(View.VISIBLE);
					
						if (introduceDialog==null) {
								
							    introduceDialog = new IntroduceDialog(OtherInfoDetailActivity.this);
								introduceDialog.setlntroduceText(info.getResponseBody().getIntroduce());
								introduceDialog.setintroduceNickname(nickNameAlloc);
								// A gender of 0 gives the female label and any other value the
								// male label, which matches the 0-is-female rule in setUpUserInfo.
								if (info.getResponseBody().getGender()==0) {
									introduceDialog.setgenderText("女");
								}else {
									introduceDialog.setgenderText("男");
								}
						}
								
						introduceDialog.show();
						introduceDialog.setOnBtn1ClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								introduceDialog.cancel();
							}
						});
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
			}
		});
	}
	
	private void showChoiceDialog() {
		MessageDialog dialog = new MessageDialog(OtherInfoDetailActivity.this, false);
		dialog.setTitle("提示");
		dialog.setMessage("亲，想查看更多TA的生活秀相册，赶紧去上传您的生活秀相册，和朋友一起来炫吧！");
		dialog.setBtn1Text("知道了");
		dialog.setBtn2Text("立即上传");
		dialog.setOnBtn1ClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setOnBtn2ClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goUploadImage();
			}
		});
		dialog.show();
	}
	
	public void onEventMainThread(PhotoAlbumUpdataEvent event) {
		// Only type 0 with a successful upload triggers a new photo request, which ends in
		// setUpPhotos again.
		if (event.updateType == 0) {
			if (event.isInterfaceScuccess) {
				getPhotos();
			}
		} else if (event.updateType == 1) {

		}
	}
	/**
	 * Applies the event's quota and probability as the viewer's new values and re-evaluates the
	 * detail gate straight away, whether the section is shown or hidden.
	 */
	public void onEventMainThread(UserInfo userInfo) {
		quoto = userInfo.getQuota();
		probability = userInfo.getProbability();
		if(checkForMoreDetail(quoto,probability)){
			visibleMoreDetail();
		}else{
			invisibleMoreDetail();
		}
	}
	 

	private void goUploadImage() {
		PhotoAlbumActivity.actionActivity(this, UserInfoManager.getUserInfo().getCustomerId(), null);
	}

	private void remindCompleteMoreInfo() {
		showCompleteMoreInfoDialog();
	}

	private void showCompleteMoreInfoDialog() {
		MessageDialog dialog = new MessageDialog(OtherInfoDetailActivity.this, false);
		dialog.setTitle("提示");
		dialog.setMessage("亲，您的个人信息完善度还不够哦，需要完善下才可以了解更多TA的个人隐私哦！");
		dialog.setBtn1Text("知道了");
		dialog.setBtn2Text("立即完善");

		dialog.setOnBtn1ClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setOnBtn2ClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goCompletePersonnalInfo();
			}
		});
		dialog.show();
	}

	protected void goCompletePersonnalInfo() {
		MyPersonnalInfoActivity.actionActivity(OtherInfoDetailActivity.this, 1);
	}

	/**
	 * Compares the two values as numbers: "9" against "10" counts as smaller, and "50" against "6"
	 * as greater. A null or non-numeric value throws, is caught, and gives false.
	 */
	private boolean checkForMoreDetail(String quoto, String probability) {
		boolean getresult = false;
		try {
			LOG.i(TAG, "quoto:"+quoto);
			LOG.i(TAG, "probability:"+probability);
			int cmp = Double.compare(Double.parseDouble(probability.trim()), Double.parseDouble(quoto.trim()));
			LOG.i(TAG, "比较:"+cmp);
			// Equal values pass. For example, probability "60" against quota "60" gives cmp 0, so
			// the result is true, while "59.5" against "60" gives false.
			getresult =  (cmp >= 0) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getresult;
	}

	private boolean checkFriendHasPhoto() {
		return pa.list.size() > 0;
	}

	private void goPhotosAlbum() {
		PhotoAlbumActivity.actionActivity(this, customerId, pa);
	}
	
	private void goMypublist() {
		Intent intent = new Intent(OtherInfoDetailActivity.this, MyPublishActivity.class);
		startActivity(intent);
	}
	private void gootherspublist() {
		Intent intent = new Intent(OtherInfoDetailActivity.this, OthersPublishActivity.class);
		intent.putExtra("customerId", customerId);
		startActivity(intent);
		
	}
	
	
	// 检测好友是否开启了相册权限
	private boolean checkPhotoAuthority() {
		boolean flag = false;
		if (TextUtils.equals(ability, "1")) {
			flag = true;
		} else if (TextUtils.equals(ability, "0")) {
			flag = false;
		} else {
			LOG.e(TAG, "ability 还没被赋值");
		}
		return flag;
	}

	/**
	 * 发送添加好友的请求
	 */
	private void goAddFriend() {
		SearchFriendResult search = new SearchFriendResult();
		search.nickName = friendUserInfo.getNickName();
		search.customerId = customerId;
		
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("requestMsg", UserInfoManager.getUserInfo().getNickName() + "请求添加你为好友");
		map.put("sourceAccount", SettingUtils.getCustomerId());
		map.put("sourceName", UserInfoManager.getUserInfo().getNickName());
		
		JSONObject jsonObject = new JSONObject(map);
		
		System.out.println("json数据:" + jsonObject.toString());
		
		try {
			nettyManager.sendAddFriendsRequest(jsonObject.toString(), customerId, friendUserInfo.getNickName());
			addFriendsRequestManager = AddFriendsRequestManager.getInstance();
			result = addFriendsRequestManager.findAllSerializable();
			
			if (result != null && !result.isEmpty()) {
				for (int i = 0; i < result.size(); i++) {
					if (result.get(i).status == 0) {
						mClient.friendAdd(result.get(i).sourceAccount);
					} 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
	
	/**
	 * friend may be the placeholder holding only friendId, or the object rebuilt from a friendAdd
	 * reply.
	 */
	private void goChat() {
		Intent intent = new Intent(OtherInfoDetailActivity.this, ChatActivity.class);
		intent.putExtra("isSingle", true);
		intent.putExtra("friends", friend);
		startActivity(intent);
	}	
	
	protected void createRemarksDialog() {
			if(remarksDialog == null)
			remarksDialog = new RemarksDialog(this);
	}
	
	private void goMyQRCode() {
		Intent intent = new Intent(OtherInfoDetailActivity.this, MyQRCodeActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void failure(int urlId, int state, int connectionId, Object data) {
		super.failure(urlId, state, connectionId, data);
		// Any failed request, whatever its urlId (user detail, photos or friendAdd), closes this
		// screen.
		finish();
	}
	
	public void onEvent(ReMarkBean bean) {
		// Redraws the header with the new remark from the stored friendUserInfo; if that reply has
		// not arrived yet, setUpUserInfo does nothing.
		remarkname = bean.name;	
		setUpUserInfo(friendUserInfo);
	}

	class CheckBoxListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			buttonView.getText().toString();
			if (isChecked) {
				mClient.friendpull_back(friend.customerMemberId,"1", OtherInfoDetailActivity.this.remarkname);
			} else {
				mClient.friendpull_back(friend.customerMemberId,"0", OtherInfoDetailActivity.this.remarkname);
			}
		};
	};
}
