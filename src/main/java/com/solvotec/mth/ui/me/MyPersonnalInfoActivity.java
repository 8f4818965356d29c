/*
 * Shows and edits the signed-in user's profile. onCreate reads the cached UserInfo from
 * UserInfoManager, fills the rows, and asks mClient for the introduce text and the album photos;
 * the replies come back in success, keyed by urlId. Birthday and sex go straight to mClient. Those
 * calls first record currentChageType and the pending value, so that success can copy the value
 * into UserInfoManager once the server answers. The other rows open other screens, and the header
 * image runs camera or picker, then crop, save, rescale, upload and an EventBus post.
 */
package com.solvotec.mth.ui.me;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.SquareImageAdapter;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.bean.PhotoAlbum;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.CircleHeaderImageview;
import com.solvotec.mth.component.FirstGuide;
import com.solvotec.mth.component.ImagesGridView;
import com.solvotec.mth.dialog.IntroduceDialog;
import com.solvotec.mth.dialog.SelectImageDialog;
import com.solvotec.mth.dialog.SexDialog;
import com.solvotec.mth.event.PhotoAlbumUpdataEvent;
import com.solvotec.mth.event.UpdataHeaderImage;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.network.OssFileLoader;
import com.solvotec.mth.ui.ImageChoiceActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.community.ExperienceDetailActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AnimateUtils;
import com.solvotec.mth.utils.AppTools;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.ImageLoaderUtils;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.nostra13.universalimageloader.utils.MD5;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MyPersonnalInfoActivity extends BaseTitleLoadingActivity implements
		View.OnClickListener {

	public static final String TAG = MyPersonnalInfoActivity.class
			.getSimpleName();
	/**
	 * Value of enterType that makes setAboutTitle leave out the "我" left label; any other value
	 * shows it.
	 */
	public static final int COMPLETE_DIALOG = 0X01; // 信息完善度
	public static final int GETDETAILSADDRESS = 100;
	public static final int GETSIGNATURE = 101;
	public static final int GETEMAIL = 102;
	public static final int GETPROFESSION = 103;
	public static final int GETNIKENAME = 104;
	public static final int GETTAG = 105;
	/**
	 * Request code for the camera intent started in goImageChoice; onActivityResult matches it and
	 * sends photoFile on to cropping.
	 */
	public static final int TAKE_PTOHO = 106;
	/**
	 * Request code for the single-image picker; its result's first path is sent on to cropping.
	 */
	public static final int PTOHO_ALBUM = 107;
	public static final int ME = 0;

	private RelativeLayout rlMyQrcode;// 我的二维码
	private RelativeLayout rlHeader;// 头像
	private RelativeLayout rluserPast;// 关于爸妈番茄
	private RelativeLayout rlPhotos;// 我的相册
	private RelativeLayout rlNickName;// 昵称
	private RelativeLayout rlBirthday;// 生日
	private RelativeLayout rlSex;// 性别
	private RelativeLayout rlProfession;// 职业
	private RelativeLayout rlLabel;// 标签
	private RelativeLayout rlSignature;// 签名
	private RelativeLayout rlDetailAddress;// 详细地址
	private RelativeLayout rlPhone;// 手机号
	private RelativeLayout rlEmail;// 邮箱
	private RelativeLayout rlExper;
	
	private CircleHeaderImageview ivHeader;
	private TextView tvNickName;
	private TextView tvBirthday;
	private TextView tvSex;
	private TextView tvProfession;
	private TextView tvLabel;
	private TextView tvSignature;
	private TextView tvDetailAddress;
	private TextView tvPhone;
	private TextView tvEmail;
	private TextView tvInfoPercent;// "您的资料完善度为" + "100%"
	private ImagesGridView gvPhotos;

	private UserInfo userInfo;
	/**
	 * Static and also saved in onSaveInstanceState, so the TAKE_PTOHO branch can still build the
	 * camera Uri if the activity was recreated while the camera was open.
	 */
	private static File photoFile;
	/**
	 * The same list instance is handed to SquareImageAdapter, so setUpPhotos changes it in place
	 * and only needs notifyDataSetChanged afterwards.
	 */
	private List<SNSImage> photos = new ArrayList<SNSImage>();
	private List<SNSImage> allPhotos = new ArrayList<SNSImage>();
	private SquareImageAdapter photoAdapter;
	private Uri imageUri;
	/**
	 * Last parsed album reply, passed to PhotoAlbumActivity; it stays null until a
	 * getPersonalPhotos reply has arrived.
	 */
	private PhotoAlbum pa;
	private String ability = "";
	private int enterType = ME;// 进入该界面的方式 ，传值进来判断
	private String nullPoint = null;

	/**
	 * Which field the pending personal_updateDetail request changes: 3 for birthday, 9 for gender,
	 * -1 before any change; success uses it to choose between currentBirday and currentGender.
	 */
	private int currentChageType = -1;
	private String currentBirday = "";
	private String currentGender = "";

	private IntroduceDialog introduceDialog;

	/**
	 * True when the user's type is non-empty and not "0"; in that case bindViews hides the
	 * rluserPast row.
	 */
	private Boolean userType;
	private String introduce;
	private String introduceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path that onSaveInstanceState stored under "photo_file_path".
		if (savedInstanceState != null
				&& savedInstanceState.getString("photo_file_path") != null) {
			photoFile = new File(savedInstanceState.getString("photo_file_path"));
		}
		// initData has to run first because userType below and bindViews both read userInfo;
		// setContentView has to come before bindViews so findViewById can find the rows.
		initData();
		String type = userInfo.getType();
		// For example, type "2" gives true, while "0", null or "" give false.
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("0")) {
				userType = false;
			} else {
				userType = true;
			}
		} else {
			userType = false;
		}

		setContentView(R.layout.activity_mypersonnal_info);
		bindViews();
		setUpPersonDetailInfo(userInfo);
		getPhotos();
	}

	private void showGuid() {

		// Waits 500 ms, then shows the guide only if the setting still asks for it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				boolean shoudShowGuidPhoto = SettingUtils
						.isShoudShowGuidPhoto();
				if (shoudShowGuidPhoto) {
					showFirstGuid();
				}
			}
		}, 500);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved if no camera shot has been started.
		if (photoFile != null) {
			outState.putString("photo_file_path", photoFile.getAbsolutePath());
		}
	}

	private void showFirstGuid() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View inflate = inflater.inflate(R.layout.guide_first_myinfo, null);
		FirstGuide firstGuid = new FirstGuide(inflate);
		firstGuid.showAtLocation((View) findViewById(R.id.container), Gravity.TOP, 0,
				0);
		// The flag is cleared after showing, so later runs of showGuid skip the guide.
		SettingUtils.putIsShoudShowGuidPhoto(false);
	}

	// 请求相册的图片
	private void getPhotos() {
		// The reply arrives in success under R.string.getPersonalPhotos and is passed to
		// setUpPhotos.
		mClient.getPersonalPhotos(userInfo.getCustomerId());
	}

	private void bindViews() {

		rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
		rlHeader.setOnClickListener(this);

		rluserPast = (RelativeLayout) findViewById(R.id.rluserPast);
		rluserPast.setOnClickListener(this);
		if (userType) {
			rluserPast.setVisibility(View.GONE);
		}

		rlPhotos = (RelativeLayout) findViewById(R.id.rlPhotos);
		rlPhotos.setOnClickListener(this);
		rlNickName = (RelativeLayout) findViewById(R.id.rlNickName);
		rlNickName.setOnClickListener(this);
		rlBirthday = (RelativeLayout) findViewById(R.id.rlBirthday);
		rlBirthday.setOnClickListener(this);
		rlSex = (RelativeLayout) findViewById(R.id.rlSex);
		rlSex.setOnClickListener(this);
		rlMyQrcode = (RelativeLayout) findViewById(R.id.rlMyQrcode);
		rlMyQrcode.setOnClickListener(this);
		rlProfession = (RelativeLayout) findViewById(R.id.rlProfession);
		rlProfession.setOnClickListener(this);
		rlLabel = (RelativeLayout) findViewById(R.id.rlLabel);
		rlLabel.setOnClickListener(this);
		rlSignature = (RelativeLayout) findViewById(R.id.rlSignature);
		rlSignature.setOnClickListener(this);
		rlDetailAddress = (RelativeLayout) findViewById(R.id.rlDetailAddress);
		rlDetailAddress.setOnClickListener(this);
		rlPhone = (RelativeLayout) findViewById(R.id.rlPhone);
		rlPhone.setOnClickListener(this);
		rlEmail = (RelativeLayout) findViewById(R.id.rlEmail);
		rlEmail.setOnClickListener(this);

		ivHeader = (CircleHeaderImageview) findViewById(R.id.ivHeader);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvProfession = (TextView) findViewById(R.id.tvProfession);// 职业
		tvLabel = (TextView) findViewById(R.id.tvLabel);// 标签
		tvSignature = (TextView) findViewById(R.id.tvSignature);
		tvDetailAddress = (TextView) findViewById(R.id.tvDetailAddress);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvInfoPercent = (TextView) findViewById(R.id.tvInfoPercent);

		rlExper = (RelativeLayout) findViewById(R.id.rlExper);
		rlExper.setOnClickListener(this);
		
		gvPhotos = (ImagesGridView) findViewById(R.id.gvPhotos);
		photoAdapter = new SquareImageAdapter(this, photos,
				userInfo.getCustomerId(), false, false);
		gvPhotos.setAdapter(photoAdapter);
		// Every cell opens the full album, whatever position was tapped.
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goPhotoAlbum();
			}
		});
	}

	public static void actionActivity(Context context, int enterType) {
		Intent _intent = new Intent(context, MyPersonnalInfoActivity.class);
		// ENTER_TYPE is read back in initData; passing COMPLETE_DIALOG changes the title bar.
		_intent.putExtra(ENTER_TYPE, enterType);
		context.startActivity(_intent);
	}

	private static final String ENTER_TYPE = "enter_type";

	// 个人信息更改了，通知刷新界面
	public void onEventMainThread(UserInfo userInfo) {
		setUpPersonDetailInfo(userInfo);
	}

	// 相册更新
	public void onEventMainThread(PhotoAlbumUpdataEvent event) {
		// Refetches the photos in two cases: an interface success with updateType 1, or a
		// non-interface event with updateType 0 that reports isSuccess and isThumail. Every other
		// combination is ignored.
		if (event.isInterfaceScuccess) {
			if (event.updateType == 0) {
				// pass
			} else if (event.updateType == 1) {
				getPhotos();
			}
		} else {
			if (event.updateType == 0) {
				if (event.isSuccess && event.isThumail) {
					getPhotos();
				}
			}
		}

	}

	private void setUpPersonDetailInfo(UserInfo userInfo) {
		try {
			// A null userInfo leaves every view unchanged. Any exception, for example from
			// Double.valueOf on a null or non-numeric probability, is printed, and the rows
			// already set keep their new text.
			if (userInfo != null) {
				ivHeader.loadHeaderImage(userInfo.getCustomerId());
				tvNickName.setText(userInfo.getNickName());
				tvBirthday.setText(MTHUtils.getDataByTimeStr(userInfo
						.getBirthDay()));
				// A gender other than "0" or "1" leaves tvSex showing whatever it had before.
				if (TextUtils.equals(userInfo.getGender(), "0")) {
					tvSex.setText("女");
				} else if (TextUtils.equals(userInfo.getGender(), "1")) {
					tvSex.setText("男");
				}
				tvProfession.setText(userInfo.getCareer());
				tvLabel.setText(userInfo.getTags());
				tvSignature.setText(userInfo.getMotto());
				tvDetailAddress.setText(userInfo.getAddress());
				// The phone number comes from SettingUtils, not from the UserInfo passed in.
				tvPhone.setText(SettingUtils.getUserPhone());
				tvEmail.setText(userInfo.getEmail());

				tvInfoPercent.setText("您的资料完善度为"
						+ StringUtils.getPercent(Double.valueOf(userInfo
								.getProbability())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initData() {
		userInfo = UserInfoManager.getUserInfo();
		enterType = getIntent().getIntExtra(ENTER_TYPE, ME);
		// The reply is handled in success under R.string.userIntroduce and fills introduce and
		// introduceName.
		mClient.getUserIntroduce();
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("个人资料");
		// enterType is read here, so it only reflects the intent once initData has run.
		if (enterType != COMPLETE_DIALOG) {
			setLeftText("我");
		}
		setLeftTextColor(getResources().getColor(R.color.white));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlHeader:// 我的头像
			goImageChoice();
			break;
		case R.id.rlExper:
			// 经验值界面
			Intent intent = new Intent();
			intent.setClass(this, ExperienceDetailActivity.class);
			startActivity(intent);
			AnimateUtils.goDownToUp(this);

			break;
		case R.id.rlPhotos:// 我的相册
			goPhotoAlbum();
			break;
		case R.id.rluserPast:// 关于爸妈番茄
			// With no introduce text, for example when its request failed, tapping the row does
			// nothing.
			if (!TextUtils.isEmpty(introduce)) {
				// The dialog is built once and then reused, so its texts, including the gender
				// read from tvSex, are fixed when it is first built.
				if (introduceDialog == null) {
					introduceDialog = new IntroduceDialog(this);
					introduceDialog.setlntroduceText(introduce);
					introduceDialog.setintroduceNickname(introduceName);
					introduceDialog.setgenderText(tvSex.getText().toString());
				}
				introduceDialog.show();
				introduceDialog
						.setOnBtn1ClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								introduceDialog.cancel();
							}
						});

			}
			break;
		case R.id.rlNickName:// 昵称
			goEditInfo(1);
			break;
		case R.id.rlBirthday:// 生日
			// The picker opens on 2015, month index 2, day 2; DatePickerDialog months are
			// zero-based, so that is 2 March.
			final DatePickerDialog dialog = new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							System.out.println("年：" + year + "月：" + (monthOfYear + 1)
									+ "日：" + dayOfMonth);
							LOG.i(TAG, "年：" + year);
							LOG.i(TAG, "月：" + monthOfYear);
							LOG.i(TAG, "日：" + dayOfMonth);
							StringBuilder sb = new StringBuilder();
							sb.append(year);
							// Builds a zero-padded yyyyMMdd string for the server. For example,
							// 1990 with monthOfYear 2 and day 5 gives "19900305", while tagBirth
							// becomes the unpadded "1990-3-5" for the comparison.
							if ((monthOfYear + 1) < 10) {
								sb.append(0);
							}
							sb.append(monthOfYear + 1);
							if (dayOfMonth < 10) {
								sb.append(0);
							}
							sb.append(dayOfMonth);
							String birthDay = sb.toString();
							String tagBirth = year + "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth;
							String curDate = DateFormatUtil.format(new Date(),
									"yyyy-MM-dd");
							// A compare_date result of 1 is treated as a date after today: the
							// toast is shown and nothing is sent.
							if (DataUtils.compare_date(tagBirth, curDate) == 1) {
								AlertUtils.toast(MyPersonnalInfoActivity.this,
										"不能选择今天以后的日期");
								return;
							}
							LOG.i(TAG, "生日：" + birthDay);
							changeBirthDay(birthDay);
						}
					}, 2015, 2, 2);
			dialog.show();
			break;
		case R.id.rlSex:// 性别
			SexDialog sexDialog = new SexDialog(context,
					new SexDialog.OnSexChangeListener() {
						@Override
						public void onSexChange(String sex) {
							changeSex(sex);
						}
					});
			sexDialog.show();
			break;
		case R.id.rlMyQrcode:// 我的二维码
			goMyQrcode();
			break;
		case R.id.rlProfession:// 职业
			goEditProfession();
			break;
		case R.id.rlLabel:// 标签
			goLabel();
			break;
		case R.id.rlSignature:// 签名
			goEditInfo(3);
			break;
		case R.id.rlDetailAddress:// 详细地址
			goEditInfo(4);
			break;
		// The phone row has no action.
		case R.id.rlPhone:// 手机号码
			break;
		case R.id.rlEmail:// 邮箱
			goEditInfo(5);
			break;

		}
	}

	private void goPhotoAlbum() {
		// pa may still be null if the album reply has not arrived yet.
		PhotoAlbumActivity.actionActivity(this, userInfo.getCustomerId(), pa);
	}

	private void goEditProfession() {
		String content = tvProfession.getText().toString();
		Intent intent = new Intent(context, SelectProfessionActivity.class);
		intent.putExtra("profession", content);
		startActivity(intent);
	}

	protected void changeBirthDay(String birthDay) {
		// The pending value and change type are stored before the request, so success can apply
		// them when personal_updateDetail answers.
		currentBirday = birthDay;
		currentChageType = 3;
		mClient.changeBirthday(birthDay);
	}

	/**
	 * @param sex
	 *            性别文字，"男"对应1，其余对应0
	 */
	protected void changeSex(String sex) {
		currentChageType = 9;
		String gender = "";
		// "男" maps to "1" and any other non-empty text to "0"; a null or empty sex sends "".
		if (!TextUtils.isEmpty(sex)) {
			if ("男".equals(sex)) {
				gender = "1";
			} else {
				gender = "0";
			}
		}
		currentGender = gender;

		mClient.changeSex(gender);
	}

	// 跳转到编辑界面，带上要编辑的类型和原内容
	private void goEditInfo(int editType) {
		Intent intent = new Intent(this, DetailEditActivity.class);
		String originalContent = "";
		// Edit types 1, 3, 4 and 5 match the nickname, signature, address and email rows; any
		// other type sends an empty original_content.
		switch (editType) {
		case 1:
			originalContent = tvNickName.getText().toString();
			break;
		case 3:
			originalContent = tvSignature.getText().toString();
			break;
		case 4:
			originalContent = tvDetailAddress.getText().toString();
			break;
		case 5:
			originalContent = tvEmail.getText().toString();
			break;

		}
		intent.putExtra("edit_type", editType);
		intent.putExtra("original_content", originalContent);

		startActivity(intent);
	}

	/**
	 * 邮箱
	 */
	private void goEmail() {
		// Opens the same edit screen with title, hint and current text extras, under request code
		// GETEMAIL.
		Intent intent = new Intent(this, DetailEditActivity.class);
		intent.putExtra("title", "邮箱地址");
		intent.putExtra("hint", "请输入邮箱地址");
		intent.putExtra("text", tvEmail.getText().toString());
		startActivityForResult(intent, GETEMAIL);
	}

	/**
	 * 详细地址
	 */
	private void goDetailAddress() {
		// Same pattern as goEmail, under request code GETDETAILSADDRESS.
		Intent intent = new Intent(this, DetailEditActivity.class);
		intent.putExtra("title", "详细地址");
		intent.putExtra("hint", "请输入详细地址");
		intent.putExtra("text", tvDetailAddress.getText().toString());
		startActivityForResult(intent, GETDETAILSADDRESS);
	}

	/**
	 * 个性签名
	 */
	private void goSignature() {
		// Same pattern as goEmail, under request code GETSIGNATURE.
		Intent intent = new Intent(this, DetailEditActivity.class);
		intent.putExtra("title", "个性签名");
		intent.putExtra("hint", "请输入个性签名");
		intent.putExtra("text", tvSignature.getText().toString());
		startActivityForResult(intent, GETSIGNATURE);
	}

	/**
	 * 标签
	 */
	private void goLabel() {
		Intent intent = new Intent();
		intent.setClass(this, LabelActivity.class);
		// Passes the current label text and enter_type 1 to LabelActivity.
		intent.putExtra("labels", tvLabel.getText().toString());
		intent.putExtra("enter_type", 1);
		startActivity(intent);
	}

	private void goMyQrcode() {
		Intent intent = new Intent();
		intent.setClass(this, MyQRCodeActivity.class);
		startActivity(intent);
	}

	/**
	 * 选择头像：拍照或相册
	 */
	private void goImageChoice() {

		SelectImageDialog selectImageDialog = new SelectImageDialog(context,
				new SelectImageDialog.OnItemClickListener() {

					@Override
					public void onClick(SelectImageDialog dialog, int index) {
						if (index == 0) {
							// 手机拍照
							dialog.dismiss();
							String privateTempPath = Constant.CACHE_DIR_IMAGE;
							// The file name is the current time in milliseconds inside the image
							// cache directory. The camera writes to it through EXTRA_OUTPUT, and
							// the TAKE_PTOHO branch reads it back from the static photoFile.
							photoFile = new File(privateTempPath + "/"
									+ System.currentTimeMillis() + ".jpg");
							Intent intentCamera = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intentCamera.putExtra("orientation", 0);
							intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photoFile));
							startActivityForResult(intentCamera, TAKE_PTOHO);
						} else {
							// 相册选择
							Intent intent = new Intent();
							intent.setClass(context, ImageChoiceActivity.class);
							// Limits the picker to one image, since only the first result is used.
							intent.putExtra(ImageChoiceActivity.KEY_MAX_COUNT,
									1);
							intent.putExtra(ImageChoiceActivity.SHOW_TYPE,
									ImageChoiceActivity.SHOW_TYPE_NO_DRAW);
							intent.putExtra(ImageChoiceActivity.TITLE, "选择头像");
							startActivityForResult(intent, PTOHO_ALBUM);
							dialog.dismiss();
						}
					}
				});
		selectImageDialog.show();
	}

	private SNSImage createSNSImage(AlbumItem ai) {
		// Builds an upload record with fresh UUID names for the image and its thumbnail, and fixed
		// sizes: 960 wide by 680 high for the original, 300 by 300 for the thumbnail.
		SNSImage image = new SNSImage();
		image.thumbnailPath = ai.getThumbnail();
		image.path = ai.getFilePath();
		String orgImageName = StringUtils.getUUID();
		image.image = orgImageName;
		image.ohi = 680;
		image.owi = 960;
		String thumbnailImageName = StringUtils.getUUID();
		image.thumbnail = thumbnailImageName;
		image.thi = 300;
		image.twi = 300;
		return image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that is not RESULT_OK, such as a cancelled camera or picker, is ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == PTOHO_ALBUM) {
				// The picker returns its selection as a serializable list under "images"; only the
				// first entry's file is cropped.
				ArrayList<AlbumItem> imagePaths = (ArrayList<AlbumItem>) data
						.getSerializableExtra("images");
				if (imagePaths != null && !imagePaths.isEmpty()) {
					String path = imagePaths.get(0).getFilePath();
					Uri origUri = Uri.fromFile(new File(path));
					AppTools.startPhotoZoom(this, origUri);
				}
			} else if (requestCode == 20) {
				// 裁剪结果
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						try {
							// The cache file name is the MD5 of this user's icon URL, so each new
							// crop overwrites the same cached avatar file.
							final String fileName = MD5
									.getMD5(FileURLBuilder.getUserIconUrl(
											userInfo.getCustomerId()));
							final Bitmap photo = extras.getParcelable("data");
							File file = new File(Constant.CACHE_DIR_IMAGE
									+ "/" + fileName);
							Log.i(TAG, "filePath:  " + file.getAbsolutePath());
							FileUtil.saveFile(file, photo);

							// Reloads the saved file through BitmapUtil.getimage with factor 2.0
							// and writes it as a PNG under a new UUID name; that second file is
							// the one uploaded.
							Bitmap getimage = BitmapUtil.getimage(
									file.getAbsolutePath(), null, null, 2.0F);
							String imageName = StringUtils.getUUID();
							File file2 = new File(Constant.CACHE_DIR_IMAGE
									+ "/" + imageName);
							getimage.compress(Bitmap.CompressFormat.PNG, 100,
									new FileOutputStream(file2));

							// The upload uses the customer id as its key. Progress and failure
							// callbacks are empty, and any exception in this block is swallowed,
							// so a failed upload leaves the header image unchanged.
							OssFileLoader.asyncUpload("oss-mth-2",
									"shume-prod-user-icon",
									userInfo.getCustomerId(), file2,
									new OssFileLoader.OssFileUploadListener() {

										@Override
										public void onUploadSuccess(
												String objectKey) {
											// View updates and the UpdataHeaderImage post are
											// moved to the UI thread because the listener may be
											// called on another thread.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ivHeader
															.setImageBitmap(photo);
													EventBus.getDefault()
															.post(new UpdataHeaderImage());
												}
											});
											// Clears the cached icon URL so image loaders fetch
											// the new avatar; this runs on the callback's thread,
											// outside runOnUiThread.
											ImageLoaderUtils
													.clearCache(FileURLBuilder
															.getUserIconUrl(UserInfoManager
																	.getUserInfo()
																	.getCustomerId()));
										}

										@Override
										public void onUploadProgress(
												String objectKey,
												int byteCount, int totalSize) {
										}

										@Override
										public void onUploadFailure(
												String objectKey,
												OSSException ossException) {
										}
									});
						} catch (Exception e) {
						}

					}
				}

			} else if (requestCode == TAKE_PTOHO) {
				// Uses photoFile as set in goImageChoice or restored in onCreate.
				imageUri = Uri.fromFile(photoFile);
				AppTools.startPhotoZoom(this, imageUri);
			}

		}
	}

	@Override
	protected void failure(int urlId, int state, int connectionId, Object data) {
		super.failure(urlId, state, connectionId, data);

	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		if (urlId == R.string.userIntroduce) {
			try {
				// The reply holds "nicknameIcon" as a JSON string, which is parsed again for
				// introduce and nickname. On any error the fields keep their old values.
				JSONObject json = new JSONObject(data.toString());
				String nicknameIcon = json.getString("nicknameIcon");
				json = new JSONObject(nicknameIcon);
				introduce = json.getString("introduce");
				introduceName = json.getString("nickname");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Applies the recorded pending change to UserInfoManager, then updates the completeness
		// degree from the reply. With currentChageType still -1, only the degree is updated.
		if (urlId == R.string.personal_updateDetail) {
			switch (currentChageType) {
			case 3:
				UserInfoManager.changeUserInfo(currentChageType, currentBirday);
				break;
			case 9:
				UserInfoManager.changeUserInfo(currentChageType, currentGender);
				break;
			}
			JSONObject json = (JSONObject) data;
			UserInfoManager.changgeUserInfoDegree(json);
		} else if (urlId == R.string.getPersonalPhotos) {
			JSONObject json = (JSONObject) data;
			setUpPhotos(json);
		}
	}

	// 设置首页的4张相册图片
	private void setUpPhotos(JSONObject json) {
		// Fills up to four slots. For example, 6 images keep the first 4, 2 images give [null,
		// null, img0, img1] with the empty slots in front, and 0 images leave the list empty.
		pa = PhotoAlbum.createFromJson(json.toString());
		ability = pa.ability;
		List<SNSImage> images = pa.list;
		// The old slots are cleared first, so a refetch replaces them rather than appending.
		if (!photos.isEmpty()) {
			photos.clear();
		}
		if (!images.isEmpty()) {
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

		}

		LOG.i(TAG, "相册图片张数：" + pa.list.size());
		refreshPhotosUi();
	}

	private void refreshPhotosUi() {
		LOG.i(TAG, "该界面显示的图片：" + photos);
		// Enough on its own because the adapter holds the same photos list instance.
		photoAdapter.notifyDataSetChanged();
	}

}
