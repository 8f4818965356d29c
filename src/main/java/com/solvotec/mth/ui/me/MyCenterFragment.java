/*
 * Shows the user's personal centre: a profile header, an experience progress bar and rows that
 * each open another screen or a web page. onCreate picks one of two layouts by customer id. For
 * the full layout it binds the views, requests expert detail through mClient (the reply comes back
 * in success and feeds setUpDetail), and fills the header from UserInfoManager. The
 * onEventMainThread methods re-render the header when new user info or a new avatar is posted.
 * Changing the background chains activity results: camera (request 0) or picker (request 2), then
 * request 20, which shows, saves and uploads the cropped image, with photoFile and imageUri
 * carrying the image between steps.
 */
package com.solvotec.mth.ui.me;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.solvotec.frame.util.LOG;
import com.solvotec.frame.config.FrameConfig;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.ExpertDetail;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.SearchRecentForDBDialog;
import com.solvotec.mth.dialog.SelectImageDialog;
import com.solvotec.mth.event.GoldExperienceEvent;
import com.solvotec.mth.event.UpdataHeaderImage;
import com.solvotec.mth.manager.Indicator;
import com.solvotec.mth.manager.LoginManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.network.OssFileLoader;
import com.solvotec.mth.ui.AddFriendsActivity;
import com.solvotec.mth.ui.ImageChoiceActivity;
import com.solvotec.mth.ui.LoginActivity;
import com.solvotec.mth.ui.RegisterPhoneActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingFragment;
import com.solvotec.mth.ui.bendi.MyWalletActivity;
import com.solvotec.mth.ui.community.ExperienceDetailActivity;
import com.solvotec.mth.ui.community.SignDetailActivity;
import com.solvotec.mth.utils.AnimateUtils;
import com.solvotec.mth.utils.AppTools;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.ImageLoaderUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.utils.WebActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * bindViews registers this fragment as the click listener of every row, and onClick dispatches on
 * the clicked view's id.
 */
public class MyCenterFragment extends BaseTitleLoadingFragment implements View.OnClickListener {
	public static final String TAG = "MyCenterFragment";
	WebImageView ivBgHeader;
	private RelativeLayout rlshengbo;
	private RelativeLayout happiness;
	private RelativeLayout my_Event;
	private RelativeLayout rlsign;
	private RelativeLayout rlCommunity;
	private RelativeLayout rlAssociationGroup;
	private RelativeLayout rlGift;
	private RelativeLayout rlInviteFriends;
	private RelativeLayout rlSet;
	private RelativeLayout rlFeedback;
	private RelativeLayout rlCreateEvent;
	private TextView tvNickName;
	private TextView tvNickNameAllow;
	private TextView tvCommunity;
	private WebImageView ivHeader;
	private ImageView ivMyqrcode, ivRightMargin, ivsearchMargin;
	private LinearLayout llRightMargin, llsearchMargin;
	private RelativeLayout rlexperience;
	private RelativeLayout rlinfo;
	private UserInfoManager userInfoManager;
	private UserInfo userInfo;
	private TextView experience;
	private RelativeLayout rlshared;
	private ProgressBar progress;
	private TextView shumo_Number;

	private ImageView level;
	/**
	 * Boxed and set only on the full-layout branch of onCreate; true when the user's type is
	 * non-empty and not "0", and it decides whether the create-event row stays visible.
	 */
	private Boolean userType;
	/**
	 * Camera output target, created just before the camera is launched and read back for request
	 * 0; it is written to the saved state because the fragment can be recreated while the camera
	 * is in front.
	 */
	private File photoFile;
	// 剪裁后图像的路径
	private Uri imageUri;
	/**
	 * Crop destination for an image chosen in the picker, so the picked original is left
	 * untouched.
	 */
	private File imageFile;
	private View event_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfoManager = UserInfoManager.getInstance();
		userInfo = UserInfoManager.getUserInfo();
		// Restores the camera target so a result arriving after recreation still finds the photo.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
		// For the fixed id 100616 only the fragment_tourist layout is used and xUtils injects the
		// @OnClick handlers goRegister and goLogin; bindViews is not called, so the other view
		// fields stay unbound on this path.
		if (SettingUtils.getCustomerId().equals("100616")) {
			super.setContentView(R.layout.fragment_tourist);
			ViewUtils.inject(this, root);
		} else {
			super.setContentView(R.layout.fragment_mycenter);
			String type = userInfo.getType();
			// Example: type "2" gives true; null, "" or "0" give false.
			if (!TextUtils.isEmpty(type) && !type.equals("0")) {
				userType = true;
			} else {
				userType = false;
			}
			// userType must be set before bindViews, which unboxes it to hide the create-event
			// row.
			bindViews();
			// The request is asynchronous; its JSON reply reaches success, which updates the
			// experience text and bar.
			getExpertDetail();
			setUpUserInfo(getUserInfo());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
	}

	private void getExpertDetail() {
		mClient.getExpertDetail();
	}

	@OnClick(R.id.btn_register)
	public void goRegister(View v) {
		Intent intent = new Intent(activity, RegisterPhoneActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_login)
	public void goLogin(View v) {
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivity(intent);
		// Unlike goRegister, this also finishes the host activity after starting the login screen.
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-requests the detail on every resume so the experience bar reflects changes made on
		// other screens; skipped for the id whose layout has none of those views.
		if (!SettingUtils.getCustomerId().equals("100616")) {
			getExpertDetail();
		}
	}

	/**
	 * Builds login parameters from the app token's login code, the stored phone number, the device
	 * id and the platform string "Android", then posts them to Constant.loginLocalLife; only a
	 * reply whose rsp_code is "succ" is cast to UserToken and saved on the application, and
	 * failures are ignored.
	 */
	private void getLocalUserInfo(AppToken appToken) {
		TelephonyManager tm = (TelephonyManager) this.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String loginCode = appToken.getResponseBody().getLogin_code();
		RequestParams params = ParamsUtil.getInstances().loginLocalLife(appToken, SettingUtils.getUserPhone(), loginCode, tm.getDeviceId(), "Android");
		mApplication.getmHttpRequest().httpLocalPost(this.getActivity(), Constant.loginLocalLife, params, UserToken.class, new RequestResultLocalCallBack() {

			@Override
			public void onSucess(BaseBean result) {
				if (result != null && result.rsp_code.equals("succ")) {
					UserToken userToken = (UserToken) result;
					mApplication.saveUserToken(userToken);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
			}
		});
	}

	/**
	 * Its value matches the literal request code 0 that changeMainPageBg and onActivityResult use
	 * for the camera.
	 */
	protected static final int GET_PTOHO = 0;

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		JSONObject jsonObject = (JSONObject) data;
		setUpDetail(jsonObject.toString());
	}

	private void setUpDetail(String string) {
		ExpertDetail ed = ExpertDetail.createFromJson(string);
		LOG.i(TAG, "ExpertDetail" + ed);
		setUpDetail(ed);
	}

	/**
	 * Shows "done/needed" and the percentage on the bar. Example: customer experience 30 and level
	 * experience 120 give text "30/120" and 30 / 120 * 100 = 25.0, so progress 25; the int cast
	 * truncates, so 33.3 becomes 33.
	 */
	private void setUpDetail(ExpertDetail ed) {
		experience.setText(ed.getExperienceOfCustomer() + "/" + ed.getExperienceOfLevel());
		float totalExperience = Float.valueOf(ed.getExperienceOfLevel());
		float completeExperice = Float.valueOf(ed.getExperienceOfCustomer());
		float progresscount = completeExperice / totalExperience * 100;
		progress.setProgress((int) progresscount);
	}

	public void onEventMainThread(UserInfo userInfo) {
		setUpUserInfo(userInfo);
	}

	/**
	 * Reloads the avatar from the current user in UserInfoManager, not from the event object.
	 */
	public void onEventMainThread(UpdataHeaderImage up) {
		ivHeader.loadHeader(UserInfoManager.getUserInfo().getCustomerId());
	}

	public void onEventMainThread(GoldExperienceEvent g) {
		setUpUserInfo(g);
	}

	private void setUpUserInfo(GoldExperienceEvent g) {
	}

	private UserInfo getUserInfo() {
		return UserInfoManager.getUserInfo();
	}

	/**
	 * A null user is ignored. All view updates share one try, so an exception in any step skips
	 * the rest and is only printed.
	 */
	private void setUpUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			try {
				ivBgHeader.loadPersonInfoImage(userInfo.getCustomerId());
				tvNickName.setText(userInfo.getNickNameAlloc());
				tvNickNameAllow.setText(userInfo.getNickName());
				// The label is followed by the customer id.
				shumo_Number.setText("熟么号:" + userInfo.getCustomerId());
				tvCommunity.setText(userInfo.getNeighborhoodName());
				ivHeader.loadHeader(userInfo.getCustomerId());
				// An icon id of 0 means no badge for that level, so the badge view is hidden
				// instead of showing a stale icon.
				if (Event.getIconByLevel(userInfo.getLevel()) != 0) {
					level.setVisibility(View.VISIBLE);
					level.setImageResource(Event.getIconByLevel(userInfo.getLevel()));
				} else {
					level.setVisibility(View.GONE);
				}
				// Gender "0" shows the female icon and "1" the male icon after the nickname; any
				// other value leaves whatever drawable was there.
				if (TextUtils.equals("0", userInfo.getGender())) {
					Drawable drawable = getResources().getDrawable(R.drawable.female);
					// setCompoundDrawables draws nothing without bounds, so they are set to the
					// drawable's minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tvNickNameAllow.setCompoundDrawables(null, null, drawable, null);
				} else if (TextUtils.equals("1", userInfo.getGender())) {
					Drawable drawable = getResources().getDrawable(R.drawable.malewhite);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tvNickNameAllow.setCompoundDrawables(null, null, drawable, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setAboutTitle() {
		setTitleInvisible();
	}

	@Override
	protected boolean isNeedStatueBar() {
		return false;
	}

	/**
	 * Needs the fragment_mycenter layout already set, since every lookup below assumes those ids
	 * exist.
	 */
	private void bindViews() {
		ivBgHeader = (WebImageView) this.findViewById(R.id.ivBgHeader);
		ivBgHeader.setOnClickListener(this);

		rlshengbo = (RelativeLayout) this.findViewById(R.id.rlShengbo);
		rlshengbo.setOnClickListener(this);

		happiness = (RelativeLayout) this.findViewById(R.id.happiness);
		happiness.setOnClickListener(this);

		my_Event = (RelativeLayout) this.findViewById(R.id.my_Event);
		my_Event.setOnClickListener(this);

		rlsign = (RelativeLayout) this.findViewById(R.id.rlsign);
		rlsign.setOnClickListener(this);
		rlCommunity = (RelativeLayout) this.findViewById(R.id.rlCommunity);
		rlCommunity.setOnClickListener(this);
		rlAssociationGroup = (RelativeLayout) this.findViewById(R.id.rlAssociationGroup);
		rlAssociationGroup.setOnClickListener(this);
		rlGift = (RelativeLayout) this.findViewById(R.id.rlGift);
		rlGift.setOnClickListener(this);
		rlInviteFriends = (RelativeLayout) this.findViewById(R.id.rlInviteFriends);
		rlInviteFriends.setOnClickListener(this);
		rlSet = (RelativeLayout) this.findViewById(R.id.rlSet);
		rlSet.setOnClickListener(this);
		rlFeedback = (RelativeLayout) this.findViewById(R.id.rlFeedback);
		rlinfo = (RelativeLayout) this.findViewById(R.id.rlinfo);
		rlFeedback.setOnClickListener(this);
		rlCreateEvent = (RelativeLayout) this.findViewById(R.id.rlCreateEvent);
		rlCreateEvent.setOnClickListener(this);
		tvNickName = (TextView) this.findViewById(R.id.tvNickName);
		tvNickNameAllow = (TextView) this.findViewById(R.id.tvNickNameAllow);
		experience = (TextView) this.findViewById(R.id.experience);
		ivHeader = (WebImageView) this.findViewById(R.id.ivHeader);
		ivMyqrcode = (ImageView) this.findViewById(R.id.ivMyqrcode);
		level = (ImageView) this.findViewById(R.id.level);
		tvCommunity = (TextView) this.findViewById(R.id.tvCommunity);
		ivMyqrcode.setOnClickListener(this);
		rlinfo.setOnClickListener(this);

		this.ivRightMargin = (ImageView) this.findViewById(R.id.ivRightMargin);
		this.llRightMargin = (LinearLayout) this.findViewById(R.id.llRightMargin);
		this.ivsearchMargin = (ImageView) this.findViewById(R.id.ivsearchMargin);
		this.llsearchMargin = (LinearLayout) this.findViewById(R.id.llsearchMargin);
		rlexperience = (RelativeLayout) this.findViewById(R.id.rlexperience);
		progress = (ProgressBar) this.findViewById(R.id.myprogress);
		shumo_Number = (TextView) this.findViewById(R.id.shumo_Number);
		llRightMargin.setOnClickListener(this);
		
		rlexperience.setOnClickListener(this);
		ivsearchMargin.setOnClickListener(this);
		llsearchMargin.setOnClickListener(this);
		ivRightMargin.setOnClickListener(this);
		rlshared = (RelativeLayout) this.findViewById(R.id.rlshared);
		rlshared.setOnClickListener(this);
		// Unboxes userType; it must have been set in onCreate before this runs.
		if (!userType) {
			rlCreateEvent.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_Event:
			// The activity-list page opens only when unique code, session id and community id are
			// all non-empty; otherwise the tap does nothing. The URL is built on the configured
			// bbsHost.
			final String uniqueCode3 = userInfo.getUniqueCode();
			final String sessionId3 = SettingUtils.getSessionId();
			final String neighborhoodId3 = userInfo.getCommunityId();
			if (!TextUtils.isEmpty(uniqueCode3) && !TextUtils.isEmpty(sessionId3) && !TextUtils.isEmpty(neighborhoodId3)) {
				goWeb("我的活动", FrameConfig.getConfigItem("bbsHost")+"/merchant/myActivityList?plotId=" + neighborhoodId3 + "&sessionId=" + sessionId3 + "&uniqueCode=" + uniqueCode3);
			}
			break;
		case R.id.rlCommunity:
			this.goMyCommunity();
			break;
		case R.id.rlAssociationGroup:
			this.goAssociationGroup();
			break;
		case R.id.rlGift:
			this.goMyGift();
			break;
		case R.id.rlFeedback:
			this.goAdviceFeedBack();
			break;
		// The search row and its icon open the same dialog, just as the add-friend row and icon
		// below both open AddFriendsActivity.
		case R.id.llsearchMargin:
			SearchRecentForDBDialog dbDialog = new SearchRecentForDBDialog(activity);
			dbDialog.show();
			break;
		case R.id.ivsearchMargin:
			dbDialog = new SearchRecentForDBDialog(activity);
			dbDialog.show();
			break;
		case R.id.llRightMargin:
			Intent intent2 = new Intent(activity, AddFriendsActivity.class);
			startActivity(intent2);
			break;
		case R.id.ivRightMargin:
			Intent intent = new Intent(activity, AddFriendsActivity.class);
			startActivity(intent);
			break;
		case R.id.happiness:
			goMyPublish();
			break;
		case R.id.rlCreateEvent:
			Intent intent1 = new Intent(activity, CreateEventActivity.class);// 进入创建活动
			startActivity(intent1);
			break;
		case R.id.rlsign:
			this.goQiandao();
			break;
		case R.id.rlInviteFriends:
			Intent in_wallet = new Intent(activity, MyWalletActivity.class);// 进入钱包
			startActivity(in_wallet);
			break;
		case R.id.rlShengbo:
			this.goMyAttention();
			break;
		case R.id.rlSet:
			// Settings need a logged-in user; otherwise the login screen is shown instead.
			if (LoginManager.hasLogin()) {
				this.goSet();
			} else {
				Indicator.goLogin(activity);
			}
			break;
		case R.id.rlshared:
			// Not silent, no preset platform and no view capture, so the share dialog lets the
			// user choose.
			showShare(false, null, false);
			break;
		case R.id.ivBgHeader:
			this.changeMainPageBg();
			break;
		case R.id.ivMyqrcode:
			this.goMyQRCode();
			break;
		case R.id.rlinfo:
			this.goMyPersonalInfoDetail();
			break;
		case R.id.rlexperience:
			this.goZanExpert();
			break;
		}
	}

	private void goShengbo() {
		ShengBoActivity.actionActivity(activity);
	}

	private void goQiandao() {
		Intent intent = new Intent();
		intent.setClass(activity, SignDetailActivity.class);
		startActivity(intent);
		AnimateUtils.goDownToUp(activity);
	}

	private void goZanExpert() {
		Intent intent = new Intent();
		intent.setClass(activity, ExperienceDetailActivity.class);
		startActivity(intent);
		AnimateUtils.goDownToUp(activity);
	}

	/**
	 * Offers two sources for a new background: index 0 starts the camera, any other index the
	 * single-image picker.
	 */
	private void changeMainPageBg() {
		SelectImageDialog selectImageDialog = new SelectImageDialog(activity, new SelectImageDialog.OnItemClickListener() {
			@Override
			public void onClick(SelectImageDialog dialog, int index) {
				if (index == 0) {
					dialog.dismiss();
					// A timestamp name gives each capture its own file in the image cache
					// directory.
					photoFile = new File(Constant.CACHE_DIR_IMAGE + "/" + System.currentTimeMillis() + ".jpg");
					// 调用系统相机
					Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentCamera.putExtra("orientation", 0);
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					// 开启一个带有返回值的Activity，请求码为GET_PTOHO
					startActivityForResult(intentCamera, 0);
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, ImageChoiceActivity.class);
					intent.putExtra(ImageChoiceActivity.KEY_MAX_COUNT, 1);
					intent.putExtra(ImageChoiceActivity.SHOW_TYPE, ImageChoiceActivity.SHOW_TYPE_NO_DRAW);
					intent.putExtra(ImageChoiceActivity.TITLE, "图片选择");
					// Request code 2 with a limit of one image; the picker's path comes back in
					// the "image" extra.
					startActivityForResult(intent, 2);
					dialog.dismiss();
				}
			}
		});
		selectImageDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the current background and fields stay as they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				// The photo is cropped in place: input and output are the same URI, and the
				// request 20 branch later reads the result back through imageUri.
				imageUri = Uri.fromFile(photoFile);
				AppTools.startPhotoZoom53(this, imageUri, imageUri);
			}
			// A separate if rather than else-if: request 0 also reaches this chain, but matches
			// neither 2 nor 20, so nothing more runs for it.
			if (requestCode == 2) {
				imageFile = new File(Constant.CACHE_DIR_IMAGE + "/" + StringUtils.getUUID() + ".jpg");
				imageUri = Uri.fromFile(imageFile);
				// The crop reads the picked file and writes to the new UUID file, so imageUri
				// points at the crop output, not at the original.
				String imagePath = data.getStringExtra("image");
				Uri origUri = Uri.fromFile(new File(imagePath));
				AppTools.startPhotoZoom53(this, origUri, imageUri);
			} else if (requestCode == 20) {// 裁剪完成，更换并上传个人背景图
				try {
					Bitmap thumbnailBitmap = null;
					ContentResolver resolver = activity.getContentResolver();
					Uri originalUri = imageUri;
					// The cropped image is shown at once, before the copy is written and uploaded.
					Bitmap bm = android.provider.MediaStore.Images.Media.getBitmap(resolver, originalUri);
					ivBgHeader.setImageBitmap(bm);
					String filePath = FileUtil.getRealFilePath(activity, originalUri);
					// A second bitmap from BitmapUtil.getimage with factor 2.0F is what gets saved
					// and uploaded; the full bitmap is only displayed.
					thumbnailBitmap = BitmapUtil.getimage(filePath, null, null, 2.0F);
					String imageName = StringUtils.getUUID();
					File file = new File(Constant.CACHE_DIR_IMAGE + "/" + imageName);
					// PNG is lossless, so the quality value 100 has no effect on the output.
					thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
					
					// The object key depends only on the customer id, so every background upload
					// for a user goes to the same key; no callback is passed, so the result is not
					// checked.
					OssFileLoader.asyncUpload("oss-mth-2", "shume-prod-user-icon", "personal-photo-icos/" + getUserInfo().getCustomerId(), file, null);
					// Drops the cached copy of the background URL so the next load fetches the
					// newly uploaded image.
					ImageLoaderUtils.clearCache(FileURLBuilder.getPersonalInfoBgURI(getUserInfo().getCustomerId()));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 我的圈子
	 */
	private void goAssociationGroup() {
		Intent intent = new Intent(activity, AssociationGroupActivity.class);
		startActivity(intent);
	}

	/**
	 * 问题反馈
	 */
	private void goAdviceFeedBack() {
		Intent intent = new Intent(activity, AdviceFeedBackActivity.class);
		startActivity(intent);
		AnimateUtils.goDownToUp(activity);
	}

	/**
	 * 我的二维码
	 */
	private void goMyQRCode() {
		Intent intent = new Intent(activity, MyQRCodeActivity.class);
		startActivity(intent);
	}

	/**
	 * 个人详细信息
	 */
	private void goMyPersonalInfoDetail() {
		Intent intent = new Intent(activity, MyPersonnalInfoActivity.class);
		startActivity(intent);
	}

	private void goMyPublish() {
		Intent intent = new Intent(activity, MyPublishActivity.class);
		startActivity(intent);
	}

	private void goMyReply() {
		Intent intent = new Intent(activity, MyReplyActivity.class);
		startActivity(intent);
	}

	private void goMyAttention() {
		Intent intent = new Intent(activity, MyAttentionActivity.class);
		startActivity(intent);
	}

	private void goMyCommunity() {
		Intent intent = new Intent(activity, MyCommunityActivity.class);
		startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void goMyIdle() {
		Intent intent = new Intent(activity, MyIdleActivity.class);
		startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void goMyGold() {
		Intent intent = new Intent(activity, MyGoldActivity.class);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.appear_buttom_in, R.anim.disppear_no_dispear);
	}

	private void goMyGift() {
		// The gift row opens a web page on the configured hHost rather than a native screen.
		goWeb("每天惠", FrameConfig.getConfigItem("hHost")+"/index_exchange");
	}

	private void goSet() {
		Indicator.goSet(activity);
	}

	/**
	 * Hides the root view whenever the fragment is not the visible menu page; getView is null
	 * before the view exists, so that case is skipped.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Hands title and URL to WebActivity under the keys goUrlTitle and goUrl, and never finishes
	 * this screen.
	 */
	public void goWeb(String goUrlTitle, String goUrl) {
		Bundle b = new Bundle();
		b.putString("goUrlTitle", goUrlTitle);
		b.putString("goUrl", goUrl);
		startAty(WebActivity.class, b, false);
	}

	public void startAty(Class<?> cls, Bundle extras, boolean finishMe) {
		Intent i = new Intent(getActivity(), cls);
		// Extras are attached only when the bundle has entries; an empty or null bundle starts the
		// activity bare.
		if (extras != null && extras.size() > 0) {
			i.putExtras(extras);
		}
		startActivity(i);
		if (finishMe)
			getActivity().finish();
	}
	
	/**
	 * Builds the share dialog with a fixed title, text, image and app links; any non-null platform
	 * presets "SinaWeibo", and the only caller passes null.
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();// 去出自动授权登录的界面
		oks.setTitle("熟么");
		oks.setText("玩熟么，让你的社区生活更精彩！");
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.solvotec.mth");
		oks.setImageUrl("http://app.vendor.example/public/images/app_icon.png");
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.solvotec.mth");
		oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.solvotec.mth");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform("SinaWeibo");
		}
		// Shows the platform list as a dialog instead of a full page.
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setEditPageBackground(null);
		oks.show(getActivity());
	}

}
