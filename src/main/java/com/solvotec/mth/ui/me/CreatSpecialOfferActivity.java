/*
 * Runs a form for publishing a daily special offer: the user enters text, prices, quantity and a
 * start/end time, attaches up to six photos, and the form is posted as a multipart request. The
 * photo grid and the upload loop share the images list, whose trailing null entry is the "add
 * photo" slot while fewer than six photos are attached. onCreate binds the views, initView seeds
 * the default times and the null slot, and initEvent hooks up the time pickers and photo deletion.
 * goImageSelect starts the camera or a gallery picker, and onActivityResult compresses what comes
 * back before createSNSImage inserts it ahead of the null slot. btn_publish validates the form,
 * builds the request and hands it to submit, which opens a detail page on success.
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
 *创建天天特价
 */
@SuppressWarnings("deprecation")
public class CreatSpecialOfferActivity extends BaseTitleLoadingActivity implements AdapterView.OnItemClickListener  {

	/**
	 * Camera output file; it is created in goImageSelect before the camera intent starts and is
	 * also used by request code 2.
	 */
	private File tempFile;

	@ViewInject(R.id.et_activity)
	private EditText et_activity;
	
	@ViewInject(R.id.et_activity_content)
	private EditText et_activity_content;
	
	@ViewInject(R.id.shop_content)
	private EditText shop_content;
	
	@ViewInject(R.id.et_num)
	private EditText et_num;
	
	@ViewInject(R.id.et_mandatory_comment)
	private EditText et_mandatory_comment;
	
	@ViewInject(R.id.txt_end_time)
	private TextView txt_end_time;
	
	@ViewInject(R.id.btnTime)
	private DateTimeButton btnTime;
	
	@ViewInject(R.id.start_time)
	private TextView start_time;
	
	@ViewInject(R.id.startbtnTime)
	private DateTimeButton startbtnTime;
	
	@ViewInject(R.id.goodPrice)
	private EditText goodPrice;
	
	@ViewInject(R.id.goodSpecialPrice)
	private EditText goodSpecialPrice;
	
	@ViewInject(R.id.btn_publish)
	private Button btn_publish;
	
	@ViewInject(R.id.imageGridView)
	private PhotoGridView imageGridView;
	/**
	 * Renders the images list in the grid and reports delete taps back through the listener set in
	 * initEvent.
	 */
	private TopicGridPhotoAdapter mAdapter;
	
	/**
	 * Photos in insertion order, plus at most one null placeholder that is always kept at the end
	 * while there is room for more photos.
	 */
	protected List<SNSImage> images = new ArrayList<SNSImage>();
	
	/**
	 * Request codes for the gallery picker and the camera, matched in onActivityResult.
	 */
	private static final int GET_PTOHO=0;
	private static final int GET_IMAGES=1;
	
	/**
	 * Target path of the current camera shot; onActivityResult reads it back for GET_IMAGES, so it
	 * must be set before the camera starts.
	 */
	public String photoPath = "";
	
	private UserInfo userInfo;
	
	/**
	 * Upper limit on attached photos; once the list holds six photos plus the placeholder (size
	 * 7), the placeholder is dropped.
	 */
	public static final int MAX_UPLOAD_IMAGE = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_special_offer);
		// Injection must follow setContentView so the annotated views exist, and initView must run
		// before initEvent because initEvent uses mAdapter.
		ViewUtils.inject(this);
		initView();
		initEvent();
	}
	
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("天天特价");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // Only the null "add" cell opens the picker; tapping an existing photo does nothing here.
		 if (images.get(position) == null) {
			goImageSelect();
		}
	}
	
	private void initView() {
		userInfo = UserInfoManager.getUserInfo();
		// 获取当前时间  
        Date date =new Date();  
        // 将时间转化为日历  
        Calendar calendar = Calendar.getInstance();  
        // The default end time is now plus two calendar days, e.g. a form opened at 09:30 ends at
        // 09:30 two days later.
        calendar.setTime(date);  
        // 两天后  
        calendar.add(Calendar.DATE, 2);  
        date = calendar.getTime();  
       
  		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both times use the "yyyy-MM-dd HH:mm" pattern, which btn_publish parses back when it
        // checks the seven-day limit.
        txt_end_time.setText(sdf.format(date));
       
        start_time.setText(DateFormatUtil.format(new Date(), "yyyy-MM-dd HH:mm"));
        
		// Seeds the placeholder so an empty form still shows one "add" cell.
		images.add(null);
		mAdapter = new TopicGridPhotoAdapter(this, images);
		imageGridView.setAdapter(mAdapter);
		imageGridView.setOnItemClickListener(this);
	}
	
	@OnClick(value = {R.id.imageGridView})
	public void imageGridView(View v) {
		goImageSelect();
	}
	
	private void initEvent() {
		btnTime.setonDateListener(new DateTimeButton.DateListener() {
			
			@Override
			public void getdate(Calendar calendar) {
				// The pickers overwrite the text views, and btn_publish reads the times back from
				// that text.
				txt_end_time.setText(DataUtils.getTime(calendar));
			}
		});
		
		startbtnTime.setonDateListener(new DateTimeButton.DateListener() {
			
			@Override
			public void getdate(Calendar calendar) {
				start_time.setText(DataUtils.getTime(calendar));
			}
		});
				
		
		mAdapter.setOnDeleteButtonClickListener(new TopicGridPhotoAdapter.OnDeleteButtonClickListener() {

			public void onDeleteButtonClick(SNSImage image) {
				// A trailing null means there is still room, so removing the photo is enough;
				// otherwise the list was full, e.g. six photos and no placeholder, so after
				// removing one the "add" slot is put back, giving five photos plus null.
				if (images.get(images.size() - 1) == null) {
					images.remove(image);
				} else {
					images.remove(image);
					images.add(null);
				}
				LOG.i(TAG, "images.SIZE:" + images.size());
				mAdapter.notifyDataSetChanged();
			}
		});
				
	}
	
	@OnClick(value={R.id.btn_publish})
	public void btn_publish(View v){
		String activityTitle = et_activity.getText().toString();//活动名称
		String goodName =  et_activity_content.getText().toString();//商品名称
		String goodDesc = shop_content.getText().toString();//商品介绍
		
		String activityNumber = et_num.getText().toString();
		String activityNotice = et_mandatory_comment.getText().toString();
		String endTime = txt_end_time.getText().toString().trim();//结束时间
		
		String begintime = start_time.getText().toString();//开始时间
		
		String goodprice= goodPrice.getText().toString(); //商品原价
		String goodSpecialprice= goodSpecialPrice.getText().toString(); //商品特价
		
		// The checks run in order, and the first failing one shows its toast and stops the
		// publish.
		if (TextUtils.isEmpty(activityTitle)) {
			AlertUtils.toast(this, "活动名称不能为空!");
			return;
		}else if (TextUtils.isEmpty(goodName)) {
			AlertUtils.toast(this, "商品名称不能为空!");
			return;
		}else if (TextUtils.isEmpty(goodprice)) {
			AlertUtils.toast(this, "商品原价不能为空!");
			return;
		}else if (TextUtils.isEmpty(goodSpecialprice)) {
			AlertUtils.toast(this, "商品特价不能为空!");
			return;
		}else if (TextUtils.isEmpty(goodDesc)) {
			AlertUtils.toast(this, "商品介绍不能为空!");
			return;
		}else if (TextUtils.isEmpty(activityNumber)) {
			AlertUtils.toast(this, "商品数量不能为空!");
			return;
		}else if (TextUtils.isEmpty(activityNotice)) {
			AlertUtils.toast(this, "提示不能为空!");
			return;
		} else if (TextUtils.isEmpty(goodprice) || TextUtils.isEmpty(goodSpecialprice)) {
			AlertUtils.toast(this, "数量不能小于0或者等于0 ");
			return;
		}else{
			// The prices are known to be non-empty here, but non-numeric text such as "." makes
			// Double.valueOf throw NumberFormatException, which is reported with a toast.
			Double gp;
			Double gsp;
			try {
				gp = Double.valueOf(goodprice);
				gsp = Double.valueOf(goodSpecialprice);
			} catch (NumberFormatException e) {
				AlertUtils.toast(this, "价格不能小于0或者大于99999");
				return;
			}
			//活动时长一周
			SimpleDateFormat BARTDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date begDate;
			try {
				begDate = BARTDateFormat.parse(begintime);
				Calendar calendar = Calendar.getInstance(); 
				calendar.setTime(begDate);
				calendar.add(Calendar.DATE, 7);  
				begDate = calendar.getTime();
				if (Utils.getLongTime(endTime) > Utils.getLongTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(begDate))) {
					AlertUtils.toast(this, "活动时长不能超过7天 ");
					return;
				}
			} catch (Exception e) {
			} 
			// The quantity must be a positive integer. Input that parseInt rejects also shows a
			// toast.
			int num;
			try {
				num = Integer.parseInt(activityNumber);
			} catch (NumberFormatException e) {
				AlertUtils.toast(this, "数量不能小于0或者等于0 ");
				return;
			}
			if (num < 0 || num == 0) {
				AlertUtils.toast(this, "数量不能小于0或者等于0 ");
				return;
			}
			//价格不能超过5位数，必须大于0
			if ((gp < 0 || gsp < 0 || gp > 99999 || gsp > 99999) || (gp ==0 || gsp ==0)) {
				AlertUtils.toast(this, "价格不能小于0或者大于99999");
				return;
			} else if (gsp > gp) {
				
				AlertUtils.toast(this, "商品特价不能大于商品原价");
				return;
			}else if (Utils.getLongTime(begintime) > Utils.getLongTime(endTime)) {
				AlertUtils.toast(this, "活动开始时间不能大于活动结束时间 ");
				return;
			}else if (Utils.getLongTime(begintime) > Utils.getLongTime(endTime)) {
				AlertUtils.toast(this, "活动开始时间不能大于活动结束时间 ");
				return;
			}
			// The loading dialog stays up until one of submit's callbacks hides it.
			showLoadingDialog("正在提交,请稍后");
			
			// The prices and quantity are sent as the raw strings the user typed, not as the
			// parsed numbers.
			RequestParams params = PhpParamsUtil.getInstances().publishSpecialOfferActivity(userInfo,activityTitle,goodName,goodDesc,activityNumber,activityNotice,begintime,endTime,goodprice,goodSpecialprice);
			//图片
			if (images != null&& images.size() > 0) {
				for (int i = 0; i < images.size(); i++) {
					// The null placeholder is skipped, and it only sits at the end, so the photos
					// are sent as activityPhoto[0] through activityPhoto[n-1] in grid order.
					if (images.get(i) != null) {
						// thumbnailPath is the compressed copy, or for a gallery item the original
						// file when no compressed file exists.
						params.addBodyParameter("activityPhoto[" + i+"]", new File(images.get(i).thumbnailPath));
					}
				}
			}
			// The endpoint is built from the "bbsHost" config item.
			String action = com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost")+"/merchant/dayDaySpecialStore";
			submit(params,action);
		}
	}
	
	/**
	 * 提交数据
	 * @param map
	 * @param action
	 */
	private void submit(RequestParams map, final String action) {
		// The response is parsed as a PublishBean, and both callbacks hide the loading dialog that
		// btn_publish showed.
		mApplication.getmHttpRequest().httpPost(this, action,
				map, PublishBean.class, new RequestResultCallBack() {

					@SuppressWarnings("static-access")
					@Override
					public void onSucess(EntityObject result) {
						hideLoadingDialog();
						PublishBean bean=(PublishBean)result;
						// Return code "1000" counts as success, and the response message then
						// holds the page URL; the text after "show/" becomes the activity code,
						// e.g. "…/show/ABC" gives "ABC".
						if (result.getReturnCode().equals("1000")) {
							AlertUtils.toast(CreatSpecialOfferActivity.this, "发布成功!");
							String activityCode=bean.getResponseBody().getMessage().split("show/")[1];
							Intent intent = new Intent(CreatSpecialOfferActivity.this, WebActivity.class);
							intent.putExtra("goUrlTitle", "天天特价详情");
							intent.putExtra("code", activityCode);
							intent.putExtra("type", "8");
							// The detail URL gets the community id, unique code and session id
							// appended as query parameters.
							intent.putExtra("goUrl", bean.getResponseBody().getMessage()+"?plotId="+userInfo.getCommunityId()+"&uniqueCode="+userInfo.getUniqueCode()+"&sessionId="+SettingUtils.getSessionId());
						    startActivity(intent);
						    finish();
						    // Clears the image cache directory, which holds the camera shots
						    // written under CACHE_DIR_IMAGE.
						    FileUtil.deleteAllFiles(new File(Constant.CACHE_DIR_IMAGE));
						} else {
							// A non-success code shows the server's message and leaves the form
							// open for another try.
							AlertUtils.toast(CreatSpecialOfferActivity.this, bean.getResponseBody().getMessage());
							return;
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						AlertUtils.toast(CreatSpecialOfferActivity.this, errorMsg);
						hideLoadingDialog();
					}
				});
	}
	
	/**
	 * 选择图片
	 */
	 private void goImageSelect() {
		  // Index 0 starts the camera; any other index opens the in-app gallery picker.
		  SelectImageDialog selectImageDialog = new SelectImageDialog(this,new SelectImageDialog.OnItemClickListener() {
					public void onClick(SelectImageDialog dialog, int index) {
						if (index == 0) {
							// 调用相机
							photoPath = Constant.CACHE_DIR_IMAGE + "/"+ StringUtils.getUUID();
							tempFile = new File(photoPath);
							
							Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intentCamera.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
							intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
							startActivityForResult(intentCamera, GET_IMAGES);
							dialog.dismiss();
						} else {
							//图库
							Intent intent = new Intent();
							intent.setClass(CreatSpecialOfferActivity.this, ImageChoiceActivity.class);
							// The placeholder is counted in size, so the remaining room is MAX -
							// size + 1, e.g. two photos plus null (size 3) gives 6 - 3 + 1 = 4.
							intent.putExtra(ImageChoiceActivity.KEY_MAX_COUNT, MAX_UPLOAD_IMAGE - images.size() + 1);
							intent.putExtra(ImageChoiceActivity.TITLE, "选择图片");
							intent.putExtra(ImageChoiceActivity.SHOW_TYPE,ImageChoiceActivity.SHOW_TYPE_HAVE_DRAW);
							startActivityForResult(intent, GET_PTOHO);
							dialog.dismiss();
						}		
					}
				});
		  
		selectImageDialog.show();
	   }

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// 0 is Activity.RESULT_CANCELED, so a cancelled camera or picker adds nothing.
			if(resultCode != 0){
				switch (requestCode) {
				case GET_IMAGES: //拍照
					// The rotation is read from the original shot before it is compressed, and it
					// is stored on the SNSImage.
					int rotateDegree = BitmapUtil.getBitmapDegree(photoPath);
					LOG.i(TAG, "拍照后旋转的角度：" + rotateDegree);
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + photoPath);
					if (bitmap == null) {
						AlertUtils.toast(this,"图片选择失败,请重试!");
						break;
					}
					String imgaPath = BitmapUtil.commpressImg(bitmap,StringUtils.getUUID() + ".jpg");
					createSNSImage(imgaPath, rotateDegree);
					mAdapter.notifyDataSetChanged();
					break;
				case GET_PTOHO: //选择图片
					try {	
						@SuppressWarnings("unchecked")
						ArrayList<AlbumItem> selectedImages = (ArrayList<AlbumItem>) data.getSerializableExtra("images");
						if (selectedImages.isEmpty()) {
							return;
						}
						for (AlbumItem ai : selectedImages) {
							String imgaPath2;
							Bitmap bitmap2 = ImageLoader.getInstance().loadImageSync("file://" + ai.getFilePath());
							try {
								// An item whose compression throws is skipped, and the rest are
								// still added.
								imgaPath2 = BitmapUtil.commpressImg(bitmap2, StringUtils.getUUID() + ".jpg");
							} catch (Exception e) {
								continue;
							}
							File file = new File(imgaPath2);
							// When no compressed file was written, the original file becomes the
							// thumbnail that is later uploaded.
							if (!file.exists()) {
								ai.setThumbnail(ai.getFilePath());
							} else {
								ai.setThumbnail(imgaPath2);
							}
							createSNSImage(ai);
						}
						mAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
						// Cases 2 and 3 hand the camera file or the returned URI to
						// PictureUtil.startPhotoZoom.
						PictureUtil.startPhotoZoom(this,Uri.fromFile(tempFile));
					break;
				case 3: // 读取相册缩放图片
						PictureUtil.startPhotoZoom(this, data.getData());
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		/**
		 * Wraps a gallery pick in an SNSImage with fixed sizes (960x680 original, 300x300
		 * thumbnail) and new UUID names, then inserts it just before the trailing placeholder.
		 */
		private void createSNSImage(AlbumItem ai) {
			SNSImage image = new SNSImage();
			image.type = 2;
			image.thumbnailPath = ai.getThumbnail();// 本地的路径
			image.path = ai.getFilePath();

			String orgImageName = StringUtils.getUUID();
			image.image = orgImageName;// 图片的名称
			image.ohi = 680;
			image.owi = 960;

			String thumbnailImageName = StringUtils.getUUID();
			image.thumbnail = thumbnailImageName;// 缩略图的名称
			image.thi = 300;
			image.twi = 300;

			images.add(images.size() - 1, image);// 插在末尾的添加按钮之前
			// 当图片数量等于最大上传数量的时候应该把最后一个添加按钮移除掉
			if (images.size() == MAX_UPLOAD_IMAGE + 1) {
				images.remove(images.size() - 1);
			}
		}
		
		/**
		 * Works like the gallery variant but takes one compressed camera path, used for both path
		 * and thumbnailPath, and keeps the measured rotation.
		 */
		private void createSNSImage(String path, int rotateDegree) {
			SNSImage image = new SNSImage();
			image.type = 2;
			image.thumbnailPath = path;// 本地的路径
			image.path = path;
			image.rotateDegree = rotateDegree;

			String orgImageName = StringUtils.getUUID();
			image.image = orgImageName;// 图片的名称
			image.ohi = 680;
			image.owi = 960;

			String thumbnailImageName = StringUtils.getUUID();
			image.thumbnail = thumbnailImageName;// 缩略图的名称
			image.thi = 300;
			image.twi = 300;

			images.add(images.size() - 1, image);// 插在末尾的添加按钮之前
			// 当图片数量等于最大上传数量的时候应该把最后一个添加按钮移除掉
			if (images.size() == MAX_UPLOAD_IMAGE + 1) {
				images.remove(images.size() - 1);
			}
			// photoPath is set whenever the camera was used, so the grid is refreshed here as well
			// as in onActivityResult.
			if (!TextUtils.isEmpty(photoPath)) {
				mAdapter.notifyDataSetChanged();
			}
		}
}
