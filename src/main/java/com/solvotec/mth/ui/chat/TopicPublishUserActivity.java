/*
 * Lets the user compose an "activity" or "zanju" post with a title, place, headcount, description,
 * start and end times and up to six photos. It then posts the post as a multipart request to one
 * of two endpoints chosen by the "type" intent extra. Photos come from the camera or from
 * ImageChoiceActivity and return through onActivityResult. There they are compressed, wrapped as
 * SNSImage entries and put into the shared images list that the grid adapter was built with, so
 * every change is followed by notifyDataSetChanged and a label refresh. On success the returned
 * detail URL is opened in WebActivity and this screen finishes.
 */
package com.solvotec.mth.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.frame.config.FrameConfig;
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
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TopicPublishUserActivity extends BaseTitleLoadingActivity implements View.OnClickListener {
	private EditText ed_address;
	private TextView txt_time;
	private EditText txt_activity;
	private ImageView img_activity;
	private DateTimeButton btnTime;
	private Button btn_publish;
	private EditText et_num;
	private EditText et_activity_content;
	private TextView start_time;
	private PhotoGridView imageGridView;
	private DateTimeButton startbtnTime;
	private SelectImageDialog mSelectImageDialog;
	private long startTime;
	private long endTime;
	private TextView txt_num_img;
	private UserInfo userInfo;
	/**
	 * Ordered photo list shared with mAdapter; while fewer than six photos are held its last
	 * element is a null placeholder, and once six are held the placeholder is dropped.
	 */
	protected List<SNSImage> images = new ArrayList<SNSImage>();
	private TopicGridPhotoAdapter mAdapter;
	public static final int MAX_UPLOAD_IMAGE = 6;
	/**
	 * Request code for the gallery picker result; GET_IMAGES below is the camera result.
	 */
	private static final int GET_PTOHO = 0;
	private static final int GET_IMAGES = 1;
	/**
	 * File the camera writes to; it stays empty until the first camera shot and is read back in
	 * onActivityResult to load the photo.
	 */
	public String photoPath = "";
	private File tempFile;
	/**
	 * Set from the launching intent in setAboutTitle; it picks both the screen title and the
	 * publish endpoint.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path when the activity was recreated while the camera was
		// open, so the pending result still finds its file.
		if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		setContentView(R.layout.activity_game_publish_user);
		// Must be loaded before initView, which prefills the address from the user's neighborhood
		// name.
		userInfo = UserInfoManager.getUserInfo();
		initView();
		initEvent();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		// The launching intent must carry "type"; any value other than "activity" gets the 攒局
		// title.
		type = getIntent().getStringExtra("type");
		if (type.equals("activity")) {
			setTitle("发布活动");
		} else {
			setTitle("发布攒局");
		}
		setTitleColor(getResources().getColor(R.color.white));
		setTitleBgColor(getResources().getColor(R.color.main_orange));
		setLeftImage(R.drawable.angleleft);
		setStatusBarColor(R.color.main_orange);
	}

	private void initView() {
		// 活动主题
		txt_activity = (EditText) findViewById(R.id.et_activity);
		ed_address = (EditText) findViewById(R.id.ed_address);
		txt_time = (TextView) findViewById(R.id.txt_end_time);
		start_time = (TextView) findViewById(R.id.start_time);
		img_activity = (ImageView) findViewById(R.id.img_activity);
		btnTime = (DateTimeButton) findViewById(R.id.btnTime);
		startbtnTime = (DateTimeButton) findViewById(R.id.startbtnTime);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		et_num = (EditText) findViewById(R.id.et_num);
		et_activity_content = (EditText) findViewById(R.id.et_activity_content);
		txt_num_img = (TextView) findViewById(R.id.txt_num_img);
		imageGridView = (PhotoGridView) findViewById(R.id.imageGridView);
		// 自动填充小区名称
		if (!TextUtils.isEmpty(userInfo.getNeighborhoodName())) {
			ed_address.setText(userInfo.getNeighborhoodName());
		}

		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Example: opening the screen at 10:00 on day N gives a default end of 10:00 on day N+2,
		// while the start defaults to now.
		calendar.add(calendar.DATE, 2);// 默认结束时间为两天后
		date = calendar.getTime();
		txt_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
		start_time.setText(DateFormatUtil.format(new Date(), "yyyy-MM-dd HH:mm"));
		img_activity.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		// 末尾的 null 作为添加图片的占位项
		images.add(null);
		mAdapter = new TopicGridPhotoAdapter(this, images);
		imageGridView.setAdapter(mAdapter);
	}

	private void initEvent() {
		// 结束时间
		btnTime.setonDateListener(new DateTimeButton.DateListener() {

			@Override
			public void getdate(Calendar date) {
				txt_time.setText(DataUtils.getTime(date));
			}
		});
		// 开始时间
		startbtnTime.setonDateListener(new DateTimeButton.DateListener() {

			@Override
			public void getdate(Calendar date) {
				start_time.setText(DataUtils.getTime(date));
			}
		});

		// 取消发布图片
		mAdapter.setOnDeleteButtonClickListener(new TopicGridPhotoAdapter.OnDeleteButtonClickListener() {
			@Override
			public void onDeleteButtonClick(SNSImage image) {
				// A trailing null means the list was not full, so the image is simply removed;
				// otherwise the list held six photos, and the placeholder is appended again so the
				// user can add another, e.g. six photos become five plus null.
				if (images.get(images.size() - 1) == null) {
					images.remove(image);
				} else {
					images.remove(image);
					images.add(null);
				}
				LOG.i(TAG, "images.SIZE:" + images.size());
				mAdapter.notifyDataSetChanged();
				setImgNum(images);
			}
		});
	}

	/**
	 * 设置图片数量
	 */
	private void setImgNum(List<SNSImage> images) {
		// Subtracts one for the trailing placeholder, e.g. two photos plus null has size 3 and
		// shows "(2/6)".
		if (images.size() <= 6) {
			txt_num_img.setText("(" + (images.size() - 1) + "/6)");
		} else {
			txt_num_img.setText("(" + images.size() + "/6)");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_activity:
			goImageSelect();
			break;
		case R.id.btn_publish:
			String title = txt_activity.getText().toString().trim();
			String place = ed_address.getText().toString().trim();
			String num = et_num.getText().toString().trim();
			String description = et_activity_content.getText().toString().trim();

			// Times are read back from the displayed text, which both the defaults and the
			// DateTimeButton listeners fill in.
			String begintime = start_time.getText().toString();
			String endtime = txt_time.getText().toString();
			startTime = Utils.getLongTime(begintime);
			endTime = Utils.getLongTime(endtime);

			// Checks run in this order and only the first failure is shown; equal start and end
			// times pass.
			if (startTime > endTime) {
				AlertUtils.toast(this, "活动开始时间不能大于活动结束时间 ");
			} else if (TextUtils.isEmpty(title)) {
				AlertUtils.toast(this, "活动主题不能为空!");
			} else if (TextUtils.isEmpty(description)) {
				AlertUtils.toast(this, "活动内容不能为空!");
			} else if (TextUtils.isEmpty(place)) {
				AlertUtils.toast(this, "活动地址不能为空!");
			} else if (TextUtils.isEmpty(num)) {
				AlertUtils.toast(this, "活动人数不能为空!");
			} else {
				showLoadingDialog("正在提交,请稍后");
				RequestParams params = PhpParamsUtil.getInstances().publishUserActivity(userInfo, title, place, num,
						description, begintime, endtime);
				if (images != null && images.size() > 0) {
					// The field index is the list position, and null is skipped; because the
					// placeholder is always last, indexes run without gaps from 0, and the
					// compressed thumbnailPath file is the one uploaded.
					for (int i = 0; i < images.size(); i++) {
						if (images.get(i) != null) {
							params.addBodyParameter("photo[" + i + "]", new File(images.get(i).thumbnailPath));
						}
					}
				}
				// The host comes from the "bbsHost" config item; a type other than "activity" or
				// "zanju" sends no request.
				if (type.equals("activity")) {
					submitTopic(params, FrameConfig.getConfigItem("bbsHost")+"/activity/androidstore");
				} else if (type.equals("zanju")) {
					submitTopic(params, FrameConfig.getConfigItem("bbsHost")+"/activity/bureau/androidstore");
				}

			}
			break;

		default:
			break;
		}
	}

	private void submitTopic(RequestParams params, String action) {
		mApplication.getmHttpRequest().httpPost(this, action, params, PublishBean.class, new RequestResultCallBack() {
			@Override
			public void onSucess(EntityObject result) {
				hideLoadingDialog();
				PublishBean bean = (PublishBean) result;
				// Only return code "1000" is handled as success; any other code shows the server's
				// message as a toast.
				if (result.getReturnCode().equals("1000")) {
					AlertUtils.toast(TopicPublishUserActivity.this, "发布成功!");
					Intent intent = new Intent(TopicPublishUserActivity.this, WebActivity.class);
					// The message is expected to be a URL containing "show/", and the text after
					// it is taken as the activity code, e.g. ".../show/abc" gives "abc".
					String activityCode = bean.getResponseBody().getMessage().split("show/")[1];
					intent.putExtra("goUrlTitle", "活动详情");
					intent.putExtra("code", activityCode);
					intent.putExtra("type", "2");
					intent.putExtra("shareType", "1");
					// The detail URL gets the community id, unique code and current session id
					// appended as query parameters.
					intent.putExtra("goUrl", bean.getResponseBody().getMessage() + "?plotId="
							+ userInfo.getCommunityId() + "&uniqueCode=" + userInfo.getUniqueCode() + "&sessionId="
							+ SettingUtils.getSessionId());
					startActivity(intent);
					finish();
					// Clears Constant.CACHE_DIR_IMAGE, where camera shots were written, once the
					// post has gone through.
					FileUtil.deleteAllFiles(new File(Constant.CACHE_DIR_IMAGE));
				} else {
					AlertUtils.toast(TopicPublishUserActivity.this, bean.getResponseBody().getMessage());
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// The dialog is hidden on failure as well, so the form stays usable for another
				// attempt.
				AlertUtils.toast(TopicPublishUserActivity.this, errorMsg);
				hideLoadingDialog();
			}
		});

	}

	// 从相机或者从本地选择
	private void goImageSelect() {
		SelectImageDialog selectImageDialog = new SelectImageDialog(this, new SelectImageDialog.OnItemClickListener() {
			@Override
			public void onClick(SelectImageDialog dialog, int which) {
				if (which == 0) {
					// Each shot gets a new UUID file name, kept in photoPath because the camera
					// result carries no path.
					photoPath = Constant.CACHE_DIR_IMAGE + "/" + StringUtils.getUUID();
					tempFile = new File(photoPath);
					Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentCamera.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					startActivityForResult(intentCamera, GET_IMAGES);
					dialog.dismiss();
				} else {
					Intent intent = new Intent();
					intent.setClass(TopicPublishUserActivity.this, ImageChoiceActivity.class);
					// Allows only the free slots: six minus the list size plus the placeholder,
					// e.g. two photos plus null gives 6 - 3 + 1 = 4.
					intent.putExtra(ImageChoiceActivity.KEY_MAX_COUNT, 6 - images.size() + 1);
					intent.putExtra(ImageChoiceActivity.TITLE, "选择图片");
					intent.putExtra(ImageChoiceActivity.SHOW_TYPE, ImageChoiceActivity.SHOW_TYPE_HAVE_DRAW);
					startActivityForResult(intent, GET_PTOHO);
					dialog.dismiss();
				}
			}
		});
		selectImageDialog.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 (RESULT_CANCELED) skips all handling, but super is still called
		// below.
		if (resultCode != 0) {
			switch (requestCode) {
			case GET_PTOHO:
				try {
					// The picker returns its selection as a serialized list of AlbumItem under
					// "images"; this local list shadows the field.
					ArrayList<AlbumItem> images = (ArrayList<AlbumItem>) data.getSerializableExtra("images");
					if (images.isEmpty()) {
						return;
					}
					for (AlbumItem img : images) {
						// Each picked file is loaded synchronously and compressed; if compression
						// throws, that image is skipped, and if the compressed file is missing the
						// original path is used as the thumbnail.
						Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + img.getFilePath());
						String imgaPath = "";
						try {
							// 压缩并获取图片路径
							imgaPath = BitmapUtil.commpressImg(bitmap, StringUtils.getUUID() + ".jpg");
						} catch (Exception e) {
							continue;
						}
						File f = new File(imgaPath);
						if (!f.exists()) {
							img.setThumbnail(img.getFilePath());
						} else {
							img.setThumbnail(imgaPath);
						}
						createSNSImage(img);
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case GET_IMAGES:
				// 照相
				int rotateDegree = BitmapUtil.getBitmapDegree(photoPath);
				LOG.i(TAG, "拍照后旋转的角度：" + rotateDegree);
				// 压缩
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + photoPath);
				String imgaPath = BitmapUtil.commpressImg(bitmap, StringUtils.getUUID() + ".jpg");
				createSNSImage(imgaPath, rotateDegree);
				mAdapter.notifyDataSetChanged();
				break;

			// Codes 2 and 3 hand the image to PictureUtil.startPhotoZoom, code 2 using the last
			// camera tempFile and code 3 the returned Uri.
			case 2:
				PictureUtil.startPhotoZoom(this, Uri.fromFile(tempFile));
				break;
			case 3:
				// 从相册选择图片
				PictureUtil.startPhotoZoom(this, data.getData());
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 创建SNS图片对象
	 * 
	 * @param albumItem
	 */
	private void createSNSImage(AlbumItem albumItem) {
		SNSImage image = new SNSImage();
		image.type = 2;
		image.thumbnailPath = albumItem.getThumbnail();
		image.path = albumItem.getFilePath();

		// Each entry gets fresh UUID names for the image and the thumbnail, with fixed dimension
		// values.
		String orgImageName = StringUtils.getUUID();
		image.image = orgImageName;
		image.ohi = 680;
		image.owi = 960;

		String thumbnailImageName = StringUtils.getUUID();
		image.thumbnail = thumbnailImageName;
		image.thi = 300;
		image.twi = 300;

		// 加在倒数第二个位置
		images.add(images.size() - 1, image);
		// Adding the sixth photo makes the size 7, so the trailing placeholder is removed, e.g.
		// five photos plus null become six photos and no add slot.
		if (images.size() == 7) {
			images.remove(images.size() - 1);
		}
		setImgNum(images);
	}

	/**
	 * 创建SNS图片对象
	 * 
	 * @param thumbnailPath
	 * @param rotateDegree
	 */
	private void createSNSImage(String thumbnailPath, int rotateDegree) {
		SNSImage image = new SNSImage();
		image.type = 2;
		image.thumbnailPath = thumbnailPath;
		image.path = thumbnailPath;
		image.rotateDegree = rotateDegree;

		String orgImageName = StringUtils.getUUID();
		image.image = orgImageName;
		image.ohi = 680;
		image.owi = 960;

		String thumbnailImageName = StringUtils.getUUID();
		image.thumbnail = thumbnailImageName;
		image.thi = 300;
		image.twi = 300;

		// 加在倒数第二个位置
		images.add(images.size() - 1, image);
		// Same cap as the album variant: at six photos the placeholder is dropped.
		if (images.size() == 7) {
			images.remove(images.size() - 1);
		}
		// photoPath is set whenever this runs after a camera shot, so the grid is refreshed here
		// as well as by the caller.
		if (!TextUtils.isEmpty(photoPath)) {
			mAdapter.notifyDataSetChanged();
		}
		setImgNum(images);
	}

}
