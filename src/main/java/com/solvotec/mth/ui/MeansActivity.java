/*
 * Collects a new user's nickname, sex, birthday, a radio-button choice and an optional cropped
 * avatar, then registers the account. Saving validates the form and requests a system nickname. A
 * successful reply triggers registration; its reply saves the session and customer IDs, uploads
 * the avatar if one was cropped, and requests a socket address. The socket reply is saved, and a
 * user-info load with connection id 3 follows. When that load completes, the main tab screen
 * opens. Registration also uses location fields, credentials and an optional account object read
 * from the launching intent.
 */
package com.solvotec.mth.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.AbstractSpinerAdapter;
import com.solvotec.mth.bean.CustemObject;
import com.solvotec.mth.bean.MthAccountInfo;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.dialog.SelectImageDialog;
import com.solvotec.mth.dialog.SexDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.network.OssFileLoader;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.CustemSpinerAdapter;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.ImageLoaderUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.SpinerPopWindow;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料界面
 */
public class MeansActivity extends BaseTitleActivity implements View.OnClickListener,AbstractSpinerAdapter.IOnItemSelectListener,MthHttpResponseListener
,UserInfoManager.OnUserInfoLoadCompleteListener{

	/**
	 * Request code for the camera capture; onActivityResult and changeMainPageBg use the literal 0
	 * for the same request.
	 */
	protected static final int GET_PTOHO = 0;

	/**
	 * Intent extra keys: initData and getData read these from the launching intent, and
	 * goSelectCommunity writes the same keys.
	 */
	public static final String MTH_ACCOUNT_INFO = "mth_account_info";
	public static final String PHONE = "phone";
	public static final String PASSWORD = "password";
	public static final String PIN = "pin";
	public static final String MONTH_LIMI = "month_limit";
	private RadioButton radioWoman,radioMan;
	private RadioButton radioHy1,radioHy2,radioHy3;
	private RelativeLayout head_relative;
	private EditText nikename_edit;
	private TextView birthday_tv;
	private TextView enter;
	private MthAccountInfo mai;
	private Intent intent;
	private File photoFile;
	private ImageView head_img;
	private String phone;
	private String monthLimit;
	/**
	 * Path of the cropped avatar to upload after registration; it stays empty until setImageView
	 * accepts a crop result, and saveSessionId skips the upload while it is empty.
	 */
	private String img_path = "";
	private boolean gender;
	private String characterCount = "";
	private boolean characterChoice = false;
	private boolean yearChoice = false;
	private boolean monthChoice = false;
	/**
	 * Read from the launching intent by getData and passed unchanged to register(); any of them
	 * may be null if the extra was absent.
	 */
	private String city , address , longitude , latitude ,communityName;//注册时候所需要的基本参数
	private List<CustemObject> nameList = new ArrayList<CustemObject>();
	private List<CustemObject> yearList = new ArrayList<CustemObject>();
	private List<CustemObject> monthList = new ArrayList<CustemObject>();
	private AbstractSpinerAdapter mAdapter;
	private SpinerPopWindow mSpinerPopWindow;
	private SpinerPopWindow yearSpinerPopWindow,monthSpinerPopWindow;
	private AbstractSpinerAdapter yearAdapter,monthdapter;
	private String userType = "";
	/**
	 * Left empty unless an MthAccountInfo extra supplies a non-empty value, so register() never
	 * receives null here.
	 */
	private String mthUser = "";//麦田汇用户名，不能为null
	private String mthUserID = "";//麦田汇登录账号，不能为null
	private String version;
	private MthHttpClient mClient;
	private String nickName;//用户输入昵称
	/**
	 * Filled from the getName reply; register() runs only when this is non-empty.
	 */
	private String nickName_sys;//系统返回昵称
	private String password;
	private String pin;
	private TextView tvBirthday;
	private TextView tvSex;
	private RelativeLayout rlBirthday;
	private RelativeLayout rlSex;
	private RelativeLayout rlCharacter;
	private RelativeLayout rlDetailAddress;
	/**
	 * Sent to the server as the sex code: "1" for the man radio (the default) and "0" for the
	 * woman radio.
	 */
	private String sex = "1";
	/**
	 * Code set by the three hy radio buttons: radiohy1 gives "3" (the default), radiohy2 gives
	 * "1", radiohy3 gives "2".
	 */
	private String hungying = "3";
	/**
	 * Crop output target under external storage; cropImageUri2 creates its parent directory before
	 * asking the cropper to write here.
	 */
	private String useiIconRelativePath = Environment.getExternalStorageDirectory() + File.separator + "Android/data/mth/usericon.jpg";
	private String birthday;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The listener is registered before any request can start, so the reply to
		// getUserInfoFromNet(3) is never missed; onDestroy removes it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_means);
		UserInfoManager.getInstance().addOnUserInfoLoadCompleteListener(this);
		// getData runs before bindViews, so version, location fields and mai are set before the
		// user can press save.
		getData();//获取上传过来的数据
		initData();
        bindViews();	
	}
    
    /**
     * 获取上传过来的数据
     */
    private void getData() {
    	intent = getIntent();
    	address = intent.getStringExtra("address");
    	city = intent.getStringExtra("city");
    	latitude = intent.getStringExtra("latitude");
    	longitude = intent.getStringExtra("longitude");
    	communityName = intent.getStringExtra("communityName");
    	mai = (MthAccountInfo) intent.getSerializableExtra(MTH_ACCOUNT_INFO);
    	try{
    		PackageManager manager=getPackageManager();
		    PackageInfo info=manager.getPackageInfo(getPackageName(), 0);
		    version = info.versionName;
		    // Dots and spaces are removed, so a versionName of "1.2.3" is sent to register() as
		    // "123". If the lookup throws, version stays null.
		    version = version.replace(".", "");
		    version = version.replaceAll(" ", "");
    		
		}catch(Exception e){
		    e.printStackTrace();
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      	int id = item.getItemId();
      	if (id == R.id.action_settings) {
      		return true;
      	}
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void setAboutTitle() {
    	 // Title bar setup: the left side shows a cancel label instead of an icon, and the right
    	 // label acts as a second save button.
    	 super.setAboutTitle();
    	 setLeftImageIsVisible(false);
    	 setLeftText("取消");
    	 setRightText1("保存", 16f);
    	 setTitle("个人资料");
    	 setRightText1OnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				
				// Same validation and getName call as the enter case in onClick, except that no
				// loading dialog is shown here.
				nickName = nikename_edit.getText().toString();
				birthday = birthday_tv.getText().toString();

				if (TextUtils.isEmpty(nickName)) {
					AlertUtils.toast(MeansActivity.this, "请输入昵称");
					return;
				}
				if (TextUtils.isEmpty(sex)) {
					AlertUtils.toast(MeansActivity.this, "请选择性别");
					return;
				}
				if (TextUtils.isEmpty(birthday)) {
					AlertUtils.toast(MeansActivity.this, "请选择生日");
					return;
				}
				String tv_year = "";
				String tv_month = "";
				try {
					// A picker value such as "1990-05-17" gives year "1990" and month "05", so
					// getName receives "1990-05". Text without a dash fails on index 1 after the
					// year is set, so "-" is appended to the whole text.
					String d_birthday[] = birthday
							.split("-");
					tv_year = d_birthday[0];
					tv_month = d_birthday[1];
				} catch (Exception e) {
				}
				mClient.getName(sex, characterCount, tv_year + "-" + tv_month);
			}
		});
    }
    
    /**
	 * 跳转到选择小区界面
	 */
	private void goSelectCommunity() {
		// Forwards credentials, account info and the entered nickname; enter_type 1 tells the next
		// screen how it was reached.
		Intent intent = new Intent(this,LocationCommunityActivity.class);
		intent.putExtra(PHONE, phone);
		intent.putExtra(PASSWORD, password);
		intent.putExtra(PIN, pin);
		intent.putExtra(MONTH_LIMI, monthLimit);
		intent.putExtra(MTH_ACCOUNT_INFO, mai);
		intent.putExtra("nick_name", nickName);
		intent.putExtra("enter_type", 1);
		startActivity(intent);
	}
    
    private void initData() {
		intent = getIntent();
		phone = intent.getStringExtra(PHONE);
		password = intent.getStringExtra(PASSWORD);
		pin = intent.getStringExtra(PIN);
		monthLimit = intent.getStringExtra(MONTH_LIMI);
		try {
			// Overwrites the mai that getData already read from the same extra; a failed cast is
			// swallowed, leaving the earlier value.
			mai = (MthAccountInfo)getIntent().getSerializableExtra(MTH_ACCOUNT_INFO);
		} catch (Exception e) {
		}
  	}

    private void bindViews() {
    	// The client is created first because the save handlers call mClient.getName; it delivers
    	// replies through loadSuccess and loadError.
    	mClient = new MthHttpClient(this);
    	radioWoman = (RadioButton) findViewById(R.id.radioWoman);
    	enter = (TextView) findViewById(R.id.enter);
    	radioMan = (RadioButton) findViewById(R.id.radioMan);
    	radioWoman.setOnClickListener(this);
    	radioMan.setOnClickListener(this);
        radioHy1 = (RadioButton) findViewById(R.id.radiohy1);
        radioHy2 = (RadioButton) findViewById(R.id.radiohy2);
        radioHy3 = (RadioButton) findViewById(R.id.radiohy3);
        radioHy1.setOnClickListener(this);
        enter.setOnClickListener(this);
        radioHy2.setOnClickListener(this);
        radioHy3.setOnClickListener(this);

		String Characters[] = getResources().getStringArray(R.array.character_name);
		String moonths[] = getResources().getStringArray(R.array.month_name);
		Time t=new Time(); 
		t.setToNow();
		int year = t.year; 
		// Years run from 1960 up to the year before the current one, oldest first. i stops at 1,
		// so the current year itself is never added.
		int myyear = year-1960;
		for(int i=myyear;i>0;i--){
			CustemObject object = new CustemObject();
			int years = year-i;
			object.data = years+"";
			yearList.add(object);
		}
		for (int i = 0; i < Characters.length; i++) {
			CustemObject object = new CustemObject();
			object.data = Characters[i];
			nameList.add(object);
		}
		
		for (int i = 0; i < moonths.length; i++) {
			CustemObject object = new CustemObject();
			object.data = moonths[i];
			monthList.add(object);
		}
		// Each list gets its own adapter and popup, and all three report selections to
		// onItemClick. That method ignores the position, so a selection changes no field.
		mAdapter = new CustemSpinerAdapter(this);
		mAdapter.refreshData(nameList, 0);
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);
		
		yearAdapter = new CustemSpinerAdapter(this);
		yearAdapter.refreshData(yearList, 0);
		yearSpinerPopWindow = new SpinerPopWindow(this);
		yearSpinerPopWindow.setAdatper(yearAdapter);
		yearSpinerPopWindow.setItemListener(this);
		
		monthdapter = new CustemSpinerAdapter(this);
		monthdapter.refreshData(monthList, 0);
		monthSpinerPopWindow = new SpinerPopWindow(this);
		monthSpinerPopWindow.setAdatper(monthdapter);
		monthSpinerPopWindow.setItemListener(this);
        
        
        head_relative = (RelativeLayout) findViewById(R.id.means_hean_relat);
        head_img = (ImageView) findViewById(R.id.means_img1);
        nikename_edit = (EditText) findViewById(R.id.etNikename);
        birthday_tv = (TextView) findViewById(R.id.tv_birthday);
        // The avatar row opens the image source dialog, and the birthday text opens the date
        // picker whose result the save handlers read back from this view.
        head_relative.setOnClickListener(this);
        birthday_tv.setOnClickListener(this);
        
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.means_hean_relat:
			changeMainPageBg();
			break;
		case R.id.radioMan:
			// The radios are not in a group, so each handler unchecks the others by hand to keep a
			// single choice.
			radioWoman.setChecked(false);
			sex = "1";
			break;
		case R.id.radioWoman:
			radioMan.setChecked(false);
			// sex becomes "0" only if the woman radio ended up checked; otherwise it keeps its
			// previous value.
			if(radioWoman.isChecked()){
				sex = "0";
			}
			break;
		case R.id.tv_birthday:
			showDatePicker();
			break;
		case R.id.radiohy1:
			radioHy2.setChecked(false);
			radioHy3.setChecked(false);
			hungying = "3";
			break;
		case R.id.radiohy2:
			radioHy1.setChecked(false);
			radioHy3.setChecked(false);
			hungying = "1";
			break;
		case R.id.radiohy3:
			radioHy1.setChecked(false);
			radioHy2.setChecked(false);
			hungying = "2";
			break;
		case R.id.enter:
			nickName = nikename_edit.getText().toString();
			birthday = birthday_tv.getText().toString();

			if (TextUtils.isEmpty(nickName)) {
				AlertUtils.toast(MeansActivity.this, "请输入昵称");
				return;
			}
			if (TextUtils.isEmpty(sex)) {
				AlertUtils.toast(MeansActivity.this, "请选择性别");
				return;
			}
			if (TextUtils.isEmpty(birthday)) {
				AlertUtils.toast(MeansActivity.this, "请选择生日");
				return;
			}
			String tv_year = "";
			String tv_month = "";
			try {
				String d_birthday[] = birthday.split("-");
				tv_year = d_birthday[0];
				tv_month = d_birthday[1];
			} catch (Exception e) {
			}
			// The dialog shown here is hidden when registration replies or any reply has a state
			// other than 1. If getName succeeds with an empty nickname, nothing hides it.
			showLoadingDialog("正在注册");
			mClient.getName(sex, characterCount, tv_year + "-" + tv_month);
			
			break;
		case R.id.rlSex:
			// The dialog only updates the label text; the sex code sent to the server still comes
			// from the radio handlers.
			SexDialog sexDialog = new SexDialog(context, new SexDialog.OnSexChangeListener() {
				@Override
				public void onSexChange(String sex) {
					tvSex.setText(sex);
				}
			});
			sexDialog.show();
			break;

		}
	}

	@Override
	public void onItemClick(int pos) {
	}
	private void failure(int urlId,int state, int connectionId, Object data) {
		LOG.i("MTHActivity", "failure");
	}

	@Override
	public void loadStart() {
		
	}

	@Override
	public void loadSuccess(int urlId, int state, int connectionId, Object data) {
		// State 1 is the only success value; any other state hides the dialog and shows the
		// reply's text as a toast.
		if(state==1){
			success(urlId, state, connectionId, data);
		}else{
			hideLoadingDialog();
			failure(urlId, state, connectionId, data);
			AlertUtils.toast(MeansActivity.this, data.toString());
		}
		
	}
	private void success(int urlId, int state, int connectionId, Object data) {
		// Replies are routed by request id, and each handler starts the next request: getName
		// leads to register, register leads to getSocket, and getSocket leads to the user-info
		// load.
		if (urlId == R.string.getName) {// 获取系统昵称
			nickName_sys = JSONUtil.getString((JSONObject) data, "nickName");
			if (!TextUtils.isEmpty(nickName_sys)) {
				register();
			}

		} else if (urlId == R.string.register) {// 注册
			hideLoadingDialog();
			Log.i("mylog",  "a "+ data.toString());
			// The session must be stored before getSocketInfo, so the socket request and the
			// avatar upload run under the new account.
			saveSessionId(data);
			getSocketInfo();
			
		} else if (urlId == R.string.getSocket) {// 获取socket
			Log.i("mylog",  "c "+ data.toString());
			saveSoketInfo(data);
			// Connection id 3 marks this load as the end of registration; onUserInfoLoadComplete
			// opens the main screen only for that id.
			UserInfoManager.getInstance().getUserInfoFromNet(3);
		}
	}

	private void getLocalUserInfo(AppToken appToken) {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Posts the app token's login code with the stored phone and the device ID; a reply with
		// rsp_code "succ" is cast to UserToken and kept by the application.
		String loginCode = appToken.getResponseBody().getLogin_code();

		RequestParams params = ParamsUtil.getInstances().loginLocalLife(
				appToken, SettingUtils.getUserPhone(), loginCode, tm.getDeviceId(), "Android");
		mApplication.getmHttpRequest().httpLocalPost(this, Constant.loginLocalLife,  params,
				UserToken.class, new RequestResultLocalCallBack() {

				@Override
				public void onSucess(BaseBean result) {
					if (result != null) {
					if(result.rsp_code.equals("succ")){
					UserToken userToken = (UserToken) result;
					mApplication.saveUserToken(userToken);
						
				}else{
					 AlertUtils.toast(MeansActivity.this, result.error_msg);
				}

			}
		}

	@Override
	public void onFailure(int errorCode, String errorMsg) {

	}
});

}

@Override
public void loadError(int urlId, int connectionId, Object data) {

}

/**
 * 保存socket的IP地址和端口
 * @param data
 */
private void saveSoketInfo(Object data) {
	try {
		// Expects ipAddress and port fields. If either is missing, the exception is swallowed and
		// the stored socket settings stay unchanged.
		JSONObject jsonObject = new JSONObject(data.toString());
		String socketIP = jsonObject.getString("ipAddress");
		String socketPort = jsonObject.getString("port");
		SettingUtils.putSocketIP(socketIP);
		SettingUtils.putSocketPort(socketPort);
	} catch (Exception e) {
		
	}
}

/**
 * 获取socket
 */
private void getSocketInfo() {
	mClient.getSocketInfo();
}
/**
 * 保存sessionid
 * @param data
 */
protected void saveSessionId(Object data) {
	try {
		JSONObject jsonObject = new JSONObject(data.toString());
		// Both getString calls come before any put, so a reply missing either key saves nothing
		// and skips the avatar upload.
		String sessionId = jsonObject.getString("sessionId");
		String customerId = jsonObject.getString("customerId");
		
		SettingUtils.putPassword(password, false);
		SettingUtils.putUserphone(phone);
		SettingUtils.putSessionId(sessionId);
		SettingUtils.putCustomerId(customerId);

		if(!TextUtils.isEmpty(img_path)){
			updateHandimg( customerId,img_path);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

public void updateHandimg(final String customerId,final String filePath) {
	try {
			// The upload is keyed by customerId. On success, the cached image at the current
			// user's icon URL is cleared so later loads fetch the new file.
			OssFileLoader.asyncUpload("oss-mth-2", "shume-prod-user-icon", customerId, new File(filePath), new OssFileLoader.OssFileUploadListener() {
				@Override
				public void onUploadSuccess(String objectKey) {
					Log.i("mylog",objectKey);
					//回到主线程
					MeansActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
					//清理头像缓存
					ImageLoaderUtils.clearCache(FileURLBuilder.getUserIconUrl(UserInfoManager.getUserInfo().getCustomerId()));
				}

				@Override
				public void onUploadProgress(String objectKey, int byteCount, int totalSize) {

				}

				@Override
				public void onUploadFailure(String objectKey, OSSException ossException) {

				}
			});
	} catch (Exception ex) {
	}
}
	
	
	private void changeMainPageBg() {
		SelectImageDialog selectImageDialog = new SelectImageDialog(MeansActivity.this, new SelectImageDialog.OnItemClickListener() {
			@Override
			public void onClick(SelectImageDialog dialog, int index) {
				if (index == 0) {
					dialog.dismiss();
					// The timestamp file name gives each capture a new file; onActivityResult
					// checks that this file exists before cropping it.
					photoFile = new File(Constant.CACHE_DIR_IMAGE + "/"+ System.currentTimeMillis() + ".jpg");
					Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
					intentCamera.putExtra("orientation", 0);
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					startActivityForResult(intentCamera, 0);
				} else {
					Intent intent = new Intent();
					intent.setClass(MeansActivity.this, ImageChoiceActivity.class);
					// 需要返回多少张图片
					intent.putExtra(ImageChoiceActivity.KEY_MAX_COUNT, 1);
					// 显示页面的类型，有拍照、图片选择、拍照加图片选择 三种选择
					intent.putExtra(ImageChoiceActivity.SHOW_TYPE, ImageChoiceActivity.SHOW_TYPE_NO_DRAW);
					intent.putExtra(ImageChoiceActivity.TITLE, "图片选择");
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

		if (resultCode == Activity.RESULT_OK) {
			/* 拍照返回 */
			if (requestCode == 0 && photoFile != null) {
				File outputImage = photoFile;
				if (outputImage.exists()) {
					Uri imageUri = Uri.fromFile(outputImage);
					cropImageUri2(imageUri);
				}
			}
			if (requestCode == 2) {
				// For code 2, data is read without a null check, unlike the crop branch.
				String picStr = (String) data.getStringExtra("image");
				File outputImage = new File(picStr);
				if (outputImage.exists()) {
					Uri imageUri = Uri.fromFile(outputImage);
					cropImageUri2(imageUri);
				}
			} else if (requestCode == 20) {
				if (data != null) {
					setImageView(data);
				}
			}
		}
	
	}
		

	/**
	 * 显示裁剪图片
	 * 
	 * @param picData
	 */
	private void setImageView(Intent picData) {
		Bundle extras = picData.getExtras();
		if (extras != null) {
			// The cropper returns a bitmap in the "data" extra because return-data is true. The
			// view shows it, and img_path points at the file the cropper was asked to write.
			Bitmap photo = extras.getParcelable("data");
			head_img.setImageBitmap(photo);
			img_path = useiIconRelativePath;
		}
	}
	
	private void cropImageUri2(Uri uri) {

		File f = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data/mth");
		if (!f.exists()) {
			f.mkdirs();
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect scaled to 300 by 300 pixels keeps the returned bitmap small enough to
		// travel in the result intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);

		intent.putExtra("output", Uri.fromFile(new File(useiIconRelativePath)));
		startActivityForResult(intent, 20);
	}

	private void showDatePicker() {
		Calendar mycalendar = Calendar.getInstance(Locale.getDefault());
		final int year = mycalendar.get(Calendar.YEAR);
		final int month = mycalendar.get(Calendar.MONTH);
		final int day = mycalendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd = new DatePickerDialog(this, datelistener, year,month, day);
		// Capping the maximum one second before now keeps today selectable but blocks future
		// dates. The picker opens on today's date.
		dpd.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
		dpd.show();
	}

	private DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int myyear,final int monthOfYear, final int dayOfMonth) {
			Calendar mycalendar = Calendar.getInstance();
			mycalendar.set(Calendar.YEAR, myyear);
			mycalendar.set(Calendar.MONTH, monthOfYear);
			mycalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// Calendar months are zero-based and are passed through unchanged, so the formatter
			// shows May as "05".
			birthday_tv.setText(MeansActivity.getTime(mycalendar));
		}

	};

	
	/**
	 * 获得设置的日期
	 * @param mCalendar
	 * @return 年－月－日
	 */
	public static String getTime(Calendar mCalendar) {
		Date date = new Date(mCalendar.getTimeInMillis());
		// The pattern yields year-month-day, such as "1990-05-17", which the save handlers split
		// on the dash.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String str = dateFormat.format(date);
		return str;
	}
	
	protected void register() {
		Log.i("MTHActivity", " phone:" + phone + " communityName:" + communityName + " city:"+ city + " address" + address + " longitude:" + longitude+ " latitude" + latitude);
		// Given an account object, the user type is "mthWeb", and the user name and ID are copied
		// only when non-empty.
		if (mai != null) {
			userType = "mthWeb";
			if (!TextUtils.isEmpty(mai.getMthUser())) {
				mthUser = mai.getMthUser();
			}
			if (!TextUtils.isEmpty(mai.getMthUserID())) {
				mthUserID = mai.getMthUserID();
			}
		}
		// The birthday and nickName sent here are the values captured by the last save attempt,
		// not re-read from the views.
		mClient.register(phone, password, pin, communityName, city, address,
				longitude, latitude, nickName, userType, mthUser, mthUserID,
				version,birthday,nickName_sys,sex,hungying);
	}
	@Override
	public void onUserInfoLoadComplete(int connectionId, boolean isSuccess) {
		if (isSuccess) {
			// Id 3 is the load started after registration. Any other successful load just closes
			// this screen, and failed loads are ignored.
			if (connectionId == 3) {
				MainTabActivity.actionActivity(this, true, true);
			}else{
				this.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserInfoManager.getInstance().removeOnUserInfoLoadCompleteListener(this);
	}

}
