/*
 * Shows a user's photo album in a grid and, when the album belongs to the signed-in user, lets
 * them add photos from the camera or an image picker and delete selected ones. The album is loaded
 * by a server request whose reply refills the shared photos list that the grid adapter displays.
 * Adding sends the image metadata to the server, compresses the files and uploads them through an
 * upload listener that counts finished thumbnails and reloads the album once all have arrived.
 * Deleting sends the selected images and removes them locally when the server confirms.
 */
package com.solvotec.mth.ui.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.SquareImageAdapter;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.bean.Image;
import com.solvotec.mth.bean.PhotoAlbum;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.event.PhotoAlbumUpdataEvent;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.ImageChoiceActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.ImageLoaderUtils;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhotoAlbumActivity extends BaseTitleLoadingActivity implements SquareImageAdapter.OnPhotoItemLongClickListener {
	

	/**
	 * Intent extra key under which actionActivity stores the PhotoAlbum it is given.
	 */
	private static final String PHOTO_ALBUM = "photo_album";
	/**
	 * Intent extra key for the album owner's customer id, read in initDatas.
	 */
	private static final String COSTOMERID = "customerId";
	
	/**
	 * Passed to photoAdapter in initViews; setUpPhotos and removeDeletePhotos change this list in
	 * place and then notify the adapter.
	 */
	private List<SNSImage> photos = new ArrayList<SNSImage>();
	private GridView gvPhotos;
	private Uri imageUri;
	private SquareImageAdapter photoAdapter;
	private String customerId;
	
	public static final String OTHER = "other";
	public static final String MYSELF = "myself";
	/**
	 * MYSELF when the intent's customer id matches the signed-in user, otherwise OTHER; only
	 * MYSELF gets the upload button in the title bar.
	 */
	private String whose;
	private UserInfo myUserinfo;
	/**
	 * Images that were selected when the delete request was sent; success() removes exactly these
	 * from photos.
	 */
	private List<SNSImage> isToDeleteImages;
	
	/**
	 * Per-batch counters: reset in compressAndUploadImages and advanced by upload callbacks; the
	 * thumbnail count reaching the total triggers the album reload.
	 */
	int totalUploadImagesNum = 0;
	int thumImagesUploadSuccessNum = 0;
	int orgImagesUploadSuccessNum = 0;
	List<Image> willUploadImages = new ArrayList<Image>();

	private static final int PTOHO_ALBUM = 0;
	public static final int TAKE_PTOHO = 1;
	private static File photoFile;  
	/**
	 * Path the camera writes to; saved in onSaveInstanceState so onActivityResult can still find
	 * the shot if the activity is recreated while the camera app is in front.
	 */
	private String photoPath;

	/**
	 * Operation codes sent as the type argument of updatePersonalPhotos and mapped to event
	 * updateType 1 and 0.
	 */
	protected static final String DELETE_PHOTO_TO_ALBUM = "1";
	protected static final String ADD_PHOTO_TO_ALBUM = "0";
	private static final String TAG = "PhotoAlbumActivity";  
	
	/**
	 * Type of the last updatePersonalPhotos request, "-1" until one is sent; success() reads it to
	 * tell what the reply confirms.
	 */
	private String updatePhotosType = "-1";
	private String editImageType ="";
	
	/**
	 * Created on the thread that builds the activity, so posting to it shows toasts from the
	 * upload thread and from upload callbacks.
	 */
	private Handler hander = new Handler();

	private static final String KEY_PHOTO_PATH = "photoPath";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_PHOTO_PATH, photoPath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initDatas runs before super.onCreate so customerId and whose are already set during the
		// base class setup, including any call to setAboutTitle, which reads whose.
		initDatas();
		super.onCreate(savedInstanceState);
		// Restores the camera output path needed by the TAKE_PTOHO branch of onActivityResult.
		if(savedInstanceState != null) {
			photoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
		}
		setContentView(R.layout.activity_photo_album);
		initViews();
		initEvents();
		// Requested after initViews because the reply redraws photoAdapter.
		getPhotos();
	}


	private void initDatas() {
		myUserinfo = UserInfoManager.getUserInfo();
		String myCustomerId = myUserinfo.getCustomerId();
		customerId = getIntent().getStringExtra(COSTOMERID);
		// TextUtils.equals is null-safe: a missing extra gives OTHER unless the stored id is also
		// null.
		if(TextUtils.equals(myCustomerId, customerId)) {
			whose = MYSELF;
		}else {
			whose = OTHER;
		}
	}


	private void getPhotos() {
		if(customerId == null || TextUtils.isEmpty(customerId)) {
			return;
		}
		mClient.getPersonalPhotos(customerId);
	}
	
	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		if(urlId == R.string.getPersonalPhotos) {
			JSONObject json = (JSONObject) data;
			setUpPhotos(json);
		}else if(urlId == R.string.updatePersonalPhotos) {
			publishUpdataAlbumInterfaceEvent(updatePhotosType);
			
			// Additions are not applied to photos here; the album is reloaded once every thumbnail
			// of the batch has uploaded.
			if(updatePhotosType == ADD_PHOTO_TO_ALBUM) {
				
			}else if(updatePhotosType == DELETE_PHOTO_TO_ALBUM) {
				if(isToDeleteImages != null || !isToDeleteImages.isEmpty()) {
					removeDeletePhotos(isToDeleteImages);
					updateUi();
				}
			}	
		}
	}

	private void publishUpdataAlbumInterfaceEvent(String updatePhotosType ) {
		PhotoAlbumUpdataEvent photoAlbumUpdataEvent = new PhotoAlbumUpdataEvent();
		photoAlbumUpdataEvent.isInterfaceScuccess = true;
		// "0" maps to updateType 0 and "1" to 1; any other type leaves updateType at its default.
		if(TextUtils.equals(ADD_PHOTO_TO_ALBUM, updatePhotosType)) {
			photoAlbumUpdataEvent.updateType = 0;
		}else if(TextUtils.equals(DELETE_PHOTO_TO_ALBUM, updatePhotosType)) {
			photoAlbumUpdataEvent.updateType = 1;
		}
		EventBus.getDefault().post(photoAlbumUpdataEvent);
	}
	
	/**
	 * List.remove(Object) matches by SNSImage equality; an image not found in photos is skipped.
	 */
	private void removeDeletePhotos(List<SNSImage> isToDeleteImages) {
		LOG.i(TAG, "总的图片张数："+photos.size());
		LOG.i(TAG, "删除的图片张数："+isToDeleteImages.size());
		for(int i = 0 ; i< isToDeleteImages.size() ; i++) {
			SNSImage simage = isToDeleteImages.get(i);
			photos.remove(simage);
		}
		LOG.i(TAG, "删除完后的图片张数："+photos.size());
	}

	private void setUpPhotos(JSONObject json) {
		PhotoAlbum pa = PhotoAlbum.createFromJson(json.toString());
		if(!photos.isEmpty()) {
			photos.clear();
		}
		photos.addAll(pa.list);
		updateUi();
	}
	
	private void updateUi() {
		// Leaves the adapter's delete mode before redrawing, so a refresh after a load or a delete
		// ends selection.
		photoAdapter.isToDelete = false;
		photoAdapter.notifyDataSetChanged();
	}

	private void initEvents() {
		
	}

	private void initViews() {
		gvPhotos = (GridView) findViewById(R.id.gvPhotos);
		// The adapter shows the shared photos list; its long clicks come back through
		// onPhotoItemLongClick.
		photoAdapter = new SquareImageAdapter(this, photos, customerId, true, true);
		gvPhotos.setAdapter(photoAdapter);
		photoAdapter.setOnPhotoItemLongClickListener(this);
	}
	
	
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("相册");
		if(TextUtils.equals(whose, MYSELF)) {
			setLeftText("个人资料");
			setLeftTextColor(getResources().getColor(R.color.white));
			setRightText1("上传图片");
			setRightClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goImageChoice();
				}
			});
		}
		
	}


	protected void goImageChoice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		// which is the item index: 0 opens the camera, 1 opens the image picker.
		builder.setItems(new String[]{"拍照","相册"}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {  
				switch (which) {
				case 0:
					goTakeAPicture();
					break;
				case 1:
					goPhoneAlbum();
					break;
				}
			}  
		});  
		builder.create().show();
	}

	protected void goTakeAPicture() {
		// A fresh UUID name under the image cache directory keeps each shot from overwriting an
		// earlier one.
		photoPath = Constant.CACHE_DIR_IMAGE + "/" + StringUtils.getUUID();
		photoFile = new File(photoPath); 
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		intentCamera.putExtra("orientation", 0);
		// EXTRA_OUTPUT makes the camera app write the full image to photoFile instead of returning
		// it in the result.
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));  
		startActivityForResult(intentCamera, TAKE_PTOHO);  
	}
	
	protected void goPhoneAlbum() {
		Intent intent = new Intent();
		intent.setClass(context, ImageChoiceActivity.class);
		intent.putExtra(ImageChoiceActivity.KEY_MAX_COUNT, -1);
		intent.putExtra(ImageChoiceActivity.SHOW_TYPE, ImageChoiceActivity.SHOW_TYPE_HAVE_DRAW);
		intent.putExtra(ImageChoiceActivity.TITLE, "上传图片");
		startActivityForResult(intent, PTOHO_ALBUM);

	}

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {  
		// Cancelled results are ignored; otherwise the request code tells picker (0) from camera
		// (1).
		if (resultCode == RESULT_OK) {  
			switch (requestCode) {
			case PTOHO_ALBUM:
				ArrayList<AlbumItem> selectedImages = (ArrayList<AlbumItem>) data.getSerializableExtra("images");
				if(selectedImages != null && !selectedImages.isEmpty()) {
					final List<SNSImage> uoploadImages = new ArrayList<SNSImage>();
					for(AlbumItem ai : selectedImages) {
						uoploadImages.add(ImageLoaderUtils.createSNSImage(ai));
					}
					// Picker images are compressed and uploaded on a new thread; its toasts go
					// through hander.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							compressAndUploadImages(uoploadImages);
						}
					}).start();
				}
				break;

			case TAKE_PTOHO:
				// The rotation is read from the saved file now so it travels with the SNSImage.
				final int rotateDegree = BitmapUtil.getBitmapDegree(photoPath);
				LOG.i(TAG, "拍照后旋转的角度：" + rotateDegree);
				
				// Unlike the picker path, this runs compressAndUploadImages on the main thread
				// after a 50 ms delay.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						SNSImage image = createSNSImage(photoPath, rotateDegree);
						List<SNSImage> iamges = new ArrayList<SNSImage>();
						iamges.add(image);
						compressAndUploadImages(iamges);
					}
				}, 50);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Original and thumbnail both point at the captured file, each with its own UUID object name;
	 * ohi/owi and thi/twi are fixed constants, not measured from the image.
	 */
	private SNSImage createSNSImage(String path, int rotateDegree) {
		SNSImage image = new SNSImage();
		image.thumbnailPath = path;
		image.path = path ;
		image.rotateDegree = rotateDegree;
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


	public static void actionActivity(Context context, String otherCostomerId, PhotoAlbum pa) {
		Intent intent = new Intent(context, PhotoAlbumActivity.class);
		intent.putExtra(COSTOMERID, otherCostomerId);
		intent.putExtra(PHOTO_ALBUM, pa);
		context.startActivity(intent);
	}

	
	
	@Override
	public void onPhotoItemLongClick(boolean isToDelete) {
		// true switches the right title button to deleting the selection; false restores it to
		// uploading.
		if(isToDelete) {
			setRightText1("删除图片");
			setRightClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The selection is read at click time, so changes made after entering delete
					// mode are included.
					isToDeleteImages = photoAdapter.getIsToDeleteImages();
					if(isToDeleteImages == null || isToDeleteImages.isEmpty()) {
						AlertUtils.toast(PhotoAlbumActivity.this, "请选择删除的图片");
					}else {
						LOG.i(TAG, "删除的图片snsImage:"+MTHUtils.getSNSImageInfoList(isToDeleteImages));
						String list = ImageLoaderUtils.getDelteImagesString(isToDeleteImages);
						LOG.i(TAG, "删除的图片list:"+list);
						// Recorded before the request so success() treats the reply as a delete.
						updatePhotosType = DELETE_PHOTO_TO_ALBUM;
						mClient.updatePersonalPhotos(customerId, updatePhotosType,list );
					}
					
				}
			});
		}else {
			setRightText1("上传图片");
			setRightClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goImageChoice();
					AlertUtils.toast(PhotoAlbumActivity.this, "上传图片");
				}
			});
		}
	}
	
	/**
	 * The metadata request is sent before compression and upload start. Example: for 3 images
	 * totalUploadImagesNum is 3, and the third thumbnail success reloads the album; original
	 * successes are only logged.
	 */
	private void compressAndUploadImages(final List<SNSImage> uoploadImages ) {

		willUploadImages = ImageLoaderUtils.snsImages2Images(uoploadImages);
		String list = "";
		// An empty batch sends an empty list string.
		if(!willUploadImages.isEmpty()) {
			list = MTHUtils.getImageInfoList(willUploadImages);
		}
		updatePhotosType = ADD_PHOTO_TO_ALBUM;
		mClient.updatePersonalPhotos(customerId, updatePhotosType, list);
		LOG.i(TAG, "图片信息 list:"+list);
		 ImageLoaderUtils.compressImages(uoploadImages);
		 // Counters are reset just before uploading starts so this batch's callbacks count from
		 // zero.
		 thumImagesUploadSuccessNum = 0;
		 orgImagesUploadSuccessNum = 0;
		 totalUploadImagesNum = uoploadImages.size();
		 hander.post(new Runnable() {
			
			@Override
			public void run() {
				AlertUtils.toast(PhotoAlbumActivity.this, "图片正在上传中");
			}
		});
		 ImageLoaderUtils.uploadImages(uoploadImages, "shume-prod-user-personal-photos", customerId,new ImageLoaderUtils.OssImagesUploadListener() {
			
			@Override
			public void onUploadSuccess(String objectKey, boolean isThumailImage) {
				if(isThumailImage) {
					thumImagesUploadSuccessNum++;
					LOG.i(TAG, "略缩图上传成功"+"  第"+thumImagesUploadSuccessNum+"张， 一共"+totalUploadImagesNum+"张");
					// Reloading here also re-runs setUpPhotos, which shows the new images.
					if(thumImagesUploadSuccessNum== totalUploadImagesNum) {
						getPhotos();
						publishUpdataAlbumSuccess(updatePhotosType);
						LOG.i(TAG, "略缩图已完全上传成功，一共的的张数为："+thumImagesUploadSuccessNum+"张");
					}
				}else {
					orgImagesUploadSuccessNum++;
					LOG.d(TAG, "原图上传成功"+"  第"+orgImagesUploadSuccessNum+"张， 一共"+totalUploadImagesNum+"张");
					if(orgImagesUploadSuccessNum == totalUploadImagesNum) {
						LOG.i(TAG, "原图已完全上传成功，一共的的张数为："+orgImagesUploadSuccessNum+"张");
					}
				}
			}
			
			@Override
			public void onUploadProgress(String objectKey, int byteCount, int totalSize, boolean isThumailImage) {
				
			}
			
			// Failures only toast and are not counted, so if any thumbnail fails the count never
			// reaches the total and this batch does not reload the album.
			@Override
			public void onUploadFailure(String objectKey, OSSException ossException, boolean isThumailImage) {
				LOG.i(TAG, "图片上传失败：" + objectKey);
				hander.post(new Runnable() {
					
					@Override
					public void run() {
						AlertUtils.toast(PhotoAlbumActivity.this, "图片上传失败");
					}
				});
			}
		});
		
		
	}
	
	/**
	 * Unlike publishUpdataAlbumInterfaceEvent, this marks upload completion: add sets isSuccess
	 * and isThumail, delete sets only updateType.
	 */
	private void publishUpdataAlbumSuccess(String type) {
		PhotoAlbumUpdataEvent photoAlbumUpdataEvent = new PhotoAlbumUpdataEvent();
		if(TextUtils.equals(ADD_PHOTO_TO_ALBUM, type)) {
			photoAlbumUpdataEvent.isSuccess = true;
			photoAlbumUpdataEvent.isThumail = true;
			photoAlbumUpdataEvent.updateType = 0;
		}else if(TextUtils.equals(DELETE_PHOTO_TO_ALBUM, type)) {
			photoAlbumUpdataEvent.updateType = 1;
		}
		
		EventBus.getDefault().post(photoAlbumUpdataEvent);
	}
		

}
