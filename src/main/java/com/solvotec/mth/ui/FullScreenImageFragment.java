/*
 * Shows one image full screen: a small preview appears at once, and the full image is then loaded
 * through Universal Image Loader into a zoomable photo view, with a progress bar while it loads.
 * onCreate reads the arguments before binding views, because the preview and full-image URLs are
 * chosen from the image, the image type and the customer id. A tap on the preview or the photo
 * finishes the host activity. A long press opens a dialog whose button copies the cached file, or
 * re-encodes the loaded bitmap, into the DCIM Camera folder. deleteTheImage sends a photo-list
 * update for the current customer through the shared client.
 */
package com.solvotec.mth.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Image;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.component.MyPhotoView;
import com.solvotec.mth.dialog.SaveChatImageDialog;
import com.solvotec.mth.ui.base.BaseLoadingFragment;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FullScreenImageFragment extends BaseLoadingFragment {

	public static final String IMAGE = "image";
	public static final String IMAGE_TYPE = "image_type";
	public static final String CUSTOMER_ID = "customer_id";


	private MyPhotoView iv;
	private ImageView ivThumbnail;
	private ProgressBar progress;
	private SNSImage image;

	public static FullScreenImageFragment newInstacne(String url) {

		FullScreenImageFragment ff = new FullScreenImageFragment();

		return ff;
	}

	public static final String TAG = "FullScreenImageFragment";
	DisplayImageOptions options;
	// 图片查看类
	private String imageType = "";
	private String customerId;
	// 保存到手机上的dialog
	SaveChatImageDialog imageDialog;
	// 缩略图
	private String briefCacheUrl;
	// 原图
	String imageUri = "";
	/**
	 * Set only when the full image finishes loading; the save action falls back to it when no
	 * disk-cache file is found.
	 */
	Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_full_image);
		getDatas();
		bindMyViews();
	}

	/**
	 * The fragment must have been given an arguments bundle holding IMAGE before onCreate runs;
	 * getArguments() returning null here would stop view binding before it starts.
	 */
	private void getDatas() {
		Bundle args = getArguments();
		image = (SNSImage) args.getSerializable(IMAGE);
		imageType = args.getString(IMAGE_TYPE);
		customerId = args.getString(CUSTOMER_ID);
	}

	private void bindMyViews() {

		ImageLoader imageLoader = ImageLoader.getInstance();
		iv = (MyPhotoView) findViewById(R.id.iv);
		ivThumbnail = (ImageView) findViewById(R.id.ivThumbnail);
		progress = (ProgressBar) findViewById(R.id.progress);

		String briefImageUri = "";
		// A thumbnail path that starts with "http" is used for both the preview and the full
		// image, so in that case both views load the same URL.
		if (!TextUtils.isEmpty(image.thumbnailPath)
				&& image.thumbnailPath.startsWith("http")) {
			// 预览图URL路径
			briefCacheUrl = image.thumbnailPath;
			imageUri = image.thumbnailPath;
			imageLoader.displayImage(briefCacheUrl, ivThumbnail);
		} else {
			// 文章
			if (TextUtils.equals(imageType, "0")) {
				// 设置预览图
				briefImageUri = FileURLBuilder
						.getArticleImageURI(image.thumbnail);
				// 设置原图
				imageUri = FileURLBuilder.getArticleImageURI(image.image);
				// 相册
			} else if (TextUtils.equals(imageType, "1")) {
				// 设置预览图
				if (customerId != null && !TextUtils.isEmpty(customerId)) {
					briefImageUri = FileURLBuilder.getPhotoAlbumURI(customerId,
							image.thumbnail);
					// 设置原图
					imageUri = FileURLBuilder.getPhotoAlbumURI(customerId,
							image.image);
				}
				// 我的店铺 -商户详细信息
			} else if (TextUtils.equals(imageType, "2")) {
				// 设置预览图
				briefImageUri = FileURLBuilder
						.getMerchantInfoImageURI(image.thumbnail);
				// 设置原图
				imageUri = FileURLBuilder.getMerchantInfoImageURI(image.image);
			}

			// 预览图缓存文件夹路径
			briefCacheUrl = imageLoader.getDiscCache().get(briefImageUri)
					.getAbsolutePath();
			LOG.i(TAG, "briefCacheUrl:" + briefCacheUrl);
			imageLoader.displayImage("file://" + briefCacheUrl, ivThumbnail);
		}

		// 点击预览图退出
		ivThumbnail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.finish();
			}
		});


		// cacheOnDisk keeps the full image on disk so the save action can copy it. RGB_565 stores
		// 2 bytes per pixel instead of 4, so a 2000x1500 image takes about 6 MB in memory instead
		// of 12 MB.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisk(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		options = builder.build();

		// The preview stays visible while loading, and is shown again on failure, cancel or
		// progress if it was hidden. Only a completed load hides it.
		imageLoader.displayImage(imageUri, iv, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						LOG.i(TAG, "onLoadingStarted:");
						progress.setVisibility(View.VISIBLE);
						if (ivThumbnail.getVisibility() == View.GONE)
							ivThumbnail.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
						LOG.i(TAG, "onLoadingFailed:");
						progress.setVisibility(View.GONE);
						if (ivThumbnail.getVisibility() == View.GONE)
							ivThumbnail.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						// 已经网络请求的图片对象
						bitmap = loadedImage;
						LOG.i(TAG, "onLoadingComplete:");
						progress.setVisibility(View.GONE);
						ivThumbnail.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						progress.setVisibility(View.GONE);
						if (ivThumbnail.getVisibility() == View.GONE)
							ivThumbnail.setVisibility(View.VISIBLE);
						LOG.i(TAG, "onLoadingCancelled:");
					}
				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view,
												 int current, int total) {
						LOG.i(TAG, "current:" + current);
						if (ivThumbnail.getVisibility() == View.GONE)
							ivThumbnail.setVisibility(View.VISIBLE);
					}
				});
		// 点击屏幕，退出
		iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				activity.finish();
			}
		});
		iv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View longClickedView) {
				imageDialog = new SaveChatImageDialog(activity,
						new View.OnClickListener() {

							@Override
							public void onClick(View clickedView) {
								try {
									// The cache lookup uses the key
									// FileURLBuilder.getChatImageUrl(imageUri). The destination is
									// that cache file's name plus ".jpg" under DCIM/Camera.
									File cacheImage = ImageLoader.getInstance()
											.getDiskCache()
											.get(FileURLBuilder
													.getChatImageUrl(imageUri));
									File desfile = new File(
											Environment
													.getExternalStoragePublicDirectory(
															Environment.DIRECTORY_DCIM),
											"Camera/" + cacheImage.getName()
													+ ".jpg");
									// An empty destination file is created first; the copy or the
									// JPEG compress then fills it.
									if (!desfile.exists())
										desfile.createNewFile();
									// A cached file is copied byte for byte. Otherwise the
									// in-memory bitmap is written as JPEG at quality 100.
									if (cacheImage.exists())
										Utils.copyFile(cacheImage.getAbsolutePath(),
												desfile.getAbsolutePath());
									else {
										try {
											// The bitmap is null if the full image never finished
											// loading; that exception is caught here, the empty
											// file is removed and no success toast is shown.
											bitmap.compress(
													Bitmap.CompressFormat.JPEG,
													100,
													new FileOutputStream(desfile));
										} catch (Exception e) {
											Log.i("mylog", "保存bitmap为空");
											desfile.delete();
											return;
										}
									}
									// Reached only after the copy or compress succeeds. An
									// IOException prints the trace and leaves the dialog open with
									// no toast.
									AlertUtils
											.toast(activity, "保存到相册成功");
									imageDialog.dismiss();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						});
				imageDialog.show();
				// Returning false leaves the long click unconsumed, so other handlers for the same
				// gesture may still run.
				return false;
			}
		});

	}

	// 删除指定的图片
	protected void deleteTheImage() {
		// Wraps the single image in a list, which works because SNSImage is a subtype of Image.
		// The list is serialized with MTHUtils.getImageInfoList and sent with the customer id and
		// the code "1". The Gson JSON is only written to the log.
		Gson g = new Gson();
		String imageStr = g.toJson(image);// 删除的那张图片字符串
		LOG.i(TAG, "删除的图片imageStr:" + imageStr);
		List<Image> images = new ArrayList<Image>();
		images.add(image);
		String list = MTHUtils.getImageInfoList(images);
		LOG.i(TAG, "删除的图片list:" + list);
		mClient.updatePersonalPhotos(customerId, "1", list);
	}


	/**
	 * Delegates every response, including the photo update, to the base class unchanged.
	 */
	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
	}

}
