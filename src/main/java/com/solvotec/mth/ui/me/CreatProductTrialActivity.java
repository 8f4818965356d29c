/*
 * Builds and submits a form that creates a product trial activity: a title, product name,
 * description, quantity, notice, a start and end time, and up to six photos. The images list backs
 * the photo grid and ends with a null placeholder that shows as an add tile until six photos are
 * present. Picking a photo opens a dialog that starts either the camera or ImageChoiceActivity,
 * and onActivityResult compresses the result and inserts it before that placeholder. btn_publish
 * validates the form and posts it, with each photo's compressed file, as a multipart request. On
 * success it opens the created trial page in WebActivity.
 */
package com.solvotec.mth.ui.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.TopicGridPhotoAdapter;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.PublishBean;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.PhotoGridView;
import com.solvotec.mth.dialog.SelectImageDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.PhpParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.ImageChoiceActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.PictureUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.utils.Utils;
import com.solvotec.mth.utils.WebActivity;
import com.solvotec.mth.wedget.DateTimeButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 创建用户试用活动
 */
public class CreatProductTrialActivity extends BaseTitleLoadingActivity  implements android.widget.AdapterView.OnItemClickListener{
	/**
	 * The end and start text views hold the times as "yyyy-MM-dd HH:mm" text. The date buttons
	 * write to them and btn_publish parses them back.
	 */
	@ViewInject(R.id.txt_end_time)private TextView txt_end_time;
	@ViewInject(R.id.startbtnTime)private DateTimeButton startbtnTime;
	@ViewInject(R.id.start_time)private TextView start_time;
	@ViewInject(R.id.btnTime)private DateTimeButton btnTime;
	@ViewInject(R.id.et_activity)private EditText et_activity;
	@ViewInject(R.id.et_activity_content)private EditText et_activity_content;
	@ViewInject(R.id.shop_content)private EditText shop_content;
	@ViewInject(R.id.et_num)private EditText et_num;
	@ViewInject(R.id.et_mandatory_comment)private EditText et_mandatory_comment;
	@ViewInject(R.id.btn_publish)private Button btn_publish;
	@ViewInject(R.id.imageGridView)private PhotoGridView imageGridView;
	private UserInfo userInfo;
	private TopicGridPhotoAdapter mAdapter;
	/**
	 * Limit on real photos; the images list can hold one more entry for the null add placeholder.
	 */
	public static final int MAX_UPLOAD_IMAGE = 6;
	/**
	 * Shared with the adapter, so each change must be followed by notifyDataSetChanged. A null
	 * entry is the add tile and only ever sits last.
	 */
	protected List<SNSImage> images = new ArrayList<SNSImage>();
	
	/**
	 * The camera writes its picture to this file; request code 2 also reads it.
	 */
	private File tempFile;
	private static final int GET_PTOHO = 0;
	private static final int GET_IMAGES = 1;
	/**
	 * Path of the most recent camera picture, read again in onActivityResult once the camera
	 * returns.
	 */
	public String photoPath = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_product_trial);
		ViewUtils.inject(this);
		initView();
		initEvent();
	}
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("试用商品");
	}
	private void initView(){
		userInfo = UserInfoManager.getUserInfo();
		// The end time defaults to now plus seven days and the start time to now, so an untouched
		// form passes the seven-day check in btn_publish.
		Date curDate = new Date(); 
        Calendar btnDate = Calendar.getInstance();
        btnDate.setTime(curDate); 
        btnDate.add(Calendar.DATE, 7);
        curDate = btnDate.getTime(); 
        txt_end_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(curDate));
        start_time.setText(DateFormatUtil.format(new Date(), "yyyy-MM-dd HH:mm"));
        // Seeds the list with only the add placeholder, so the grid first shows one add tile.
        images.add(null);
        mAdapter = new TopicGridPhotoAdapter(this , images) ;
        imageGridView.setAdapter(mAdapter);
        imageGridView.setOnItemClickListener(this);
	}
	
	/**
	 * Validates in this order: duration, quantity, title, product name, description, notice,
	 * quantity format and sign, then start before end. The first failure shows a toast and returns
	 * without sending anything.
	 */
	@OnClick(R.id.btn_publish)
	public void btn_publish(View v){
		String activityTitle = et_activity.getText().toString();
		String goodName =et_activity_content.getText().toString();
		String goodDesc =shop_content.getText().toString();
		String activityNumber = et_num.getText().toString();
		String activityNotice = et_mandatory_comment.getText().toString();
		String endTime =txt_end_time.getText().toString().trim();
		String begintime=start_time.getText().toString();
		// If either time fails to parse, the empty catch skips the seven-day check and the
		// remaining checks still run.
		SimpleDateFormat bartDateFormat = new SimpleDateFormat(  
	            "yyyy-MM-dd HH:mm");  
		try {
			Date begDate = (Date) bartDateFormat.parse(begintime);
			Calendar btnDate = Calendar.getInstance();
	        btnDate.setTime(begDate); 
	        btnDate.add(Calendar.DATE, 7);
	        begDate = btnDate.getTime(); 
	        // Limit is start plus seven days: a start on day 1 at 10:00 allows an end up to day 8
	        // at 10:00, and day 8 at 10:01 is rejected.
	        if (Utils.getLongTime(endTime)>Utils.getLongTime((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(begDate))) {
				 AlertUtils.toast(this, "活动时长不能超过7天 ");
				 return;
			} 
		} catch (Exception e) {
		}
		
		if(TextUtils.isEmpty(activityNumber)){
			AlertUtils.toast(this, "商品数量不能为空!");
			return;
		}
		if(TextUtils.isEmpty(activityTitle)){
			AlertUtils.toast(this, "活动名称不能为空!");
			return;
		}
		if(TextUtils.isEmpty(goodName)){
			AlertUtils.toast(this, "商品名称不能为空!");
			return;
		}
		if(TextUtils.isEmpty(goodDesc)){
			AlertUtils.toast(this, "商品介绍不能为空!");
			return;
		}
		if(TextUtils.isEmpty(activityNotice)){
			AlertUtils.toast(this, "提示不能为空!");
			return;
		}
		// A non-numeric quantity such as "3a" is rejected here. The raw text, not count, is what
		// gets sent.
		int count;
		try {
			count = Integer.parseInt(activityNumber);
		} catch (NumberFormatException e) {
			AlertUtils.toast(this, "商品数量格式不正确!");
			return;
		}
		// Zero and negative quantities are rejected, so only a count of at least 1 is submitted.
		if (count<0||count ==0) {
			AlertUtils.toast(this, "数量不能小于0或者等于0 ");
			return;
		}
		if (Utils.getLongTime(begintime)>Utils.getLongTime(endTime)) {
			 AlertUtils.toast(this, "活动开始时间不能大于活动结束时间 ");
			 return;
		}
		if (Utils.getLongTime(begintime)>Utils.getLongTime(endTime)) {
			 AlertUtils.toast(this, "活动开始时间不能大于活动结束时间 ");
			 return;
		}
		
		// The loading dialog stays up until submit's callback hides it on success or failure.
		this.showLoadingDialog("正在提交,请稍后");
		RequestParams params = PhpParamsUtil.getInstances()
				.publishUserProductTrialActivity(userInfo, activityTitle, goodName, goodDesc,
						activityNumber, activityNotice, begintime, endTime);
		//添加图片
		if (images != null && images.size() > 0) {
			// Because the null placeholder only sits last, the indexes of real photos run 0 to n-1
			// without gaps.
			for (int i = 0; i < images.size(); i++) {
				if (null != images.get(i)) {
					// Uploads the compressed copy in thumbnailPath, not the original in path.
					params.addBodyParameter("activityPhoto["+i+"]",
							new File(images.get(i).thumbnailPath));
				}
			}
		}
		submit(params,  com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost")+"/merchant/tryStore");
		
	}
	/**
	 * Posts the params to action and parses the reply as a PublishBean. Both callbacks hide the
	 * loading dialog.
	 */
	private void submit(RequestParams map , String action) {
		mApplication.getmHttpRequest().httpPost(this, action, map,
				PublishBean.class, new RequestResultCallBack() {
					@Override
					public void onSucess(EntityObject result) {
						hideLoadingDialog();
						PublishBean bean = (PublishBean) result;
						// Only return code "1000" counts as success; any other code shows the
						// server message as a toast.
						if (result.getReturnCode().equals("1000")) {
							AlertUtils.toast(CreatProductTrialActivity.this,"发布成功!");
							 // The message is taken to be a URL containing "show/". The text after
							 // it is sent as the activity code. A message without "show/" throws
							 // here.
							 String activityCode = bean.getResponseBody().getMessage().split("show/")[1]; 
							 Intent intent = new Intent(CreatProductTrialActivity.this, WebActivity.class);
						     intent.putExtra("goUrlTitle", "试用详情");
							 intent.putExtra("code", activityCode); 
							 intent.putExtra("type", "7"); 
							 // The detail URL is the returned message plus plotId, uniqueCode and
							 // sessionId query parameters from the current user and settings.
							 intent.putExtra("goUrl", bean.getResponseBody().getMessage()+"?plotId="
									 +userInfo.getCommunityId()+"&uniqueCode="
										+ userInfo.getUniqueCode()+"&sessionId="
										+ SettingUtils.getSessionId());
						    startActivity(intent);
				         	 finish();
				         	 // After finishing, clears the image cache directory, which holds the
				         	 // camera pictures written by goImageSelect.
				         	 FileUtil.deleteAllFiles(new File(Constant.CACHE_DIR_IMAGE));
						} else {
							AlertUtils.toast(CreatProductTrialActivity.this,bean.getResponseBody().getMessage());
						}
						
					}

				

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						AlertUtils.toast(CreatProductTrialActivity.this,errorMsg);
						hideLoadingDialog();
					}
				});
	}
	/**
	 * Only the add placeholder reacts to a tap; tapping a real photo does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//添加点击事件，加载图片
		if (images.get(position) == null) {
			goImageSelect();
		} 
	}
	private void initEvent(){
		// Each date button writes its chosen time back as text, and that text is what btn_publish
		// validates and sends.
		btnTime.setonDateListener(new DateTimeButton.DateListener() { 
			@Override
			public void getdate(Calendar date) {
				txt_end_time.setText(DataUtils.getTime(date));
			}
		});
		startbtnTime.setonDateListener(new DateTimeButton.DateListener() { 
			@Override
			public void getdate(Calendar date) {
				start_time.setText(DataUtils.getTime(date));
			}
		});
		mAdapter.setOnDeleteButtonClickListener(new TopicGridPhotoAdapter.OnDeleteButtonClickListener() {
				// 删除图片按钮点击事件
				@Override
				public void onDeleteButtonClick(SNSImage image) {
					// If the placeholder is still last, removing the photo is enough. Otherwise
					// the list was full, with six photos and no placeholder, so one is appended to
					// bring the add tile back.
					if (images.get(images.size() - 1) == null) {
						images.remove(image);
					} else {
						images.remove(image);
						images.add(null);
					}
					LOG.i(TAG,"images.SIZE:"+images.size());
					mAdapter.notifyDataSetChanged();
				}
			});
	}
	/**
	 * Choice 0 opens the camera and returns as GET_IMAGES; any other choice opens the gallery
	 * picker and returns as GET_PTOHO.
	 */
	private void goImageSelect() {
		SelectImageDialog selectImageDialog= new SelectImageDialog(CreatProductTrialActivity.this,new SelectImageDialog.OnItemClickListener() {
			@Override
			public void onClick(SelectImageDialog dialog, int which) {
				if (which == 0) { 
						// 拍照
						photoPath =(Constant.CACHE_DIR_IMAGE + "/" + StringUtils.getUUID());
						tempFile = new File(photoPath);

						Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intentCamera.putExtra("orientation", 0);
						intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
						startActivityForResult(intentCamera, GET_IMAGES); 
					dialog.dismiss();
				} else {
					Intent intent = new Intent() ;
					intent.setClass(CreatProductTrialActivity.this, ImageChoiceActivity.class);
					// The picker limit is the free slots. With 2 photos plus the placeholder, size
					// is 3, so 6 - 3 + 1 = 4.
					intent.putExtra(ImageChoiceActivity.KEY_MAX_COUNT, MAX_UPLOAD_IMAGE - images.size() + 1);
					intent.putExtra(ImageChoiceActivity.TITLE, "选择图片");
					intent.putExtra(ImageChoiceActivity.SHOW_TYPE,ImageChoiceActivity.SHOW_TYPE_HAVE_DRAW);
					startActivityForResult(intent,GET_PTOHO);
					dialog.dismiss();
				}
			}
		});
		selectImageDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Any result other than a cancel is handled, so data is used here without a check on the
		// result code.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				case GET_PTOHO:
					try {
						@SuppressWarnings("unchecked") 
						ArrayList<AlbumItem> selectedImages = (ArrayList<AlbumItem>) data.getSerializableExtra("images");
						// An empty selection returns at once and skips super.onActivityResult.
						if(!selectedImages.isEmpty()){
							String imgaPath = "";
							for (AlbumItem ai : selectedImages) {
								// Each selected file is loaded synchronously and compressed to a
								// new UUID-named jpg.
								Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://"+ ai.getFilePath());
								try {
									imgaPath=BitmapUtil .commpressImg(bitmap, StringUtils.getUUID() + ".jpg");
								} catch (Exception e) {
									// A photo whose compression throws is skipped, and the rest
									// are still added.
									continue;
								}
								File file = new File(imgaPath);
								// If the compressed file is missing, the original file path is
								// uploaded instead.
								if(!file.exists()){
									ai.setThumbnail(ai.getFilePath());
								}else{
									ai.setThumbnail(imgaPath);
								}
								createSNSImage(ai); 
							}
							mAdapter.notifyDataSetChanged();
						}else{
							return;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case GET_IMAGES:
				    // Reads the rotation before compressing and stores it on the SNSImage with the
				    // compressed path.
				    int rotateDegree  =  BitmapUtil .getBitmapDegree(photoPath);
				    LOG.i(TAG,"拍照后旋转的角度："+rotateDegree);
				    Bitmap bitmap =ImageLoader.getInstance().loadImageSync("file://"+photoPath);
				    // A null bitmap means the camera left no readable file, so nothing is added.
				    if(bitmap == null)
				    {
				    	 AlertUtils.toast(this, "图片选择失败,请重试!");
				    	 break;
				    }
					String imgaPath = BitmapUtil .commpressImg(bitmap, StringUtils.getUUID() + ".jpg");
					createSNSImage(imgaPath,rotateDegree);
					mAdapter.notifyDataSetChanged();
					break;
				// Requests 2 and 3 pass the camera file or the returned URI to
				// PictureUtil.startPhotoZoom.
				case 2:
					PictureUtil.startPhotoZoom(this, Uri.fromFile(tempFile));
					break;
				case 3:
					PictureUtil.startPhotoZoom(this, data.getData());
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Turns a gallery pick into an SNSImage with fresh UUID names and fixed size values, then
	 * inserts it before the placeholder.
	 */
	private void createSNSImage(AlbumItem ai) {
		SNSImage image = new SNSImage();
		image.type = 2;
		image.thumbnailPath = ai.getThumbnail();
		image.path = ai.getFilePath();

		// 原图
		String orgImageName = StringUtils.getUUID();
		image.image = orgImageName;
		image.ohi = 680;
		image.owi = 960;

		// 缩略图
		String thumbnailImageName = StringUtils.getUUID();
		image.thumbnail = thumbnailImageName;
		image.thi = 300;
		image.twi = 300;

		// Inserting at size - 1 keeps the null last. With 5 photos plus the placeholder, the size
		// goes from 6 to 7, which equals MAX_UPLOAD_IMAGE + 1.
		images.add(images.size() - 1, image);
		// Once six real photos are present the trailing placeholder is dropped, so the add tile
		// disappears; the delete listener restores it.
		if (images.size()==MAX_UPLOAD_IMAGE+1)  {
			images.remove(images.size()-1);
		}
	}
	private void createSNSImage(String path,int rotateDegree) {
		SNSImage image = new SNSImage();
		image.type = 2;
		image.thumbnailPath = path;
		image.path = path;
		image.rotateDegree = rotateDegree; //照片选择旋转到正确的角度
		// 原图
		String orgImageName = StringUtils.getUUID();
		image.image = orgImageName;
		image.ohi = 680;
		image.owi = 960;

		// 缩略图
		String thumbnailImageName = StringUtils.getUUID();
		image.thumbnail = thumbnailImageName;
		image.thi = 300;
		image.twi = 300;

		images.add(images.size() - 1, image);
		if (images.size()==MAX_UPLOAD_IMAGE+1)  {
			images.remove(images.size()-1);
		}
		// photoPath is non-empty after any camera capture. The caller also calls
		// notifyDataSetChanged afterwards, so the grid refreshes either way.
		if (!TextUtils.isEmpty(photoPath)) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
