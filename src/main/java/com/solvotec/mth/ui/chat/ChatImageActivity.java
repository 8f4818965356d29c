/*
 * Full-screen viewer for one chat image named by the "image" intent extra. A copy in
 * Constant.CACHE_DIR_IMAGE is decoded at once; otherwise the image loader fetches it from the chat
 * image URL behind a loading indicator. Any tap closes the viewer. A long press opens a dialog
 * whose action saves the picture under DCIM/Camera, either by copying the loader's disk-cache file
 * or by compressing the bitmap kept in mBitmap.
 */
package com.solvotec.mth.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.dialog.SaveChatImageDialog;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ChatImageActivity extends BaseTitleLoadingActivity {
	PhotoView image;
	String thumbnail,imageurl;
	SaveChatImageDialog imageDialog;
	/**
	 * Last bitmap shown, set by either load path; it is the save source when the disk cache has no
	 * file.
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_image);
		image = (PhotoView) findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
				
			}
		});
		Intent intent = getIntent();
		thumbnail = intent.getStringExtra("thumbnail");
		imageurl = intent.getStringExtra("image");
		
		// The thumbnail extra is only logged; the viewer never loads it.
		System.out.println("略缩图路径："+FileURLBuilder.getChatImageUrl(thumbnail));
		System.out.println("原图路径："+FileURLBuilder.getChatImageUrl(imageurl));
		
		File file = new File(Constant.CACHE_DIR_IMAGE, imageurl);
		if (file.exists()) {
			// loadImageSync decodes on the calling thread, here the UI thread, so a local copy
			// appears without the loading indicator.
			mBitmap = ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
			image.setImageBitmap(mBitmap);
		} else {
			ImageLoader.getInstance().loadImage(FileURLBuilder.getChatImageUrl(imageurl), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					showLoading();
				}
				
				// On failure the loading indicator started above is hidden.
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					hideLoadingDialog();
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
					hideLoadingDialog();
					image.setImageBitmap(bitmap);
					mBitmap = bitmap;
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					hideLoadingDialog();
				}
			});
		}
		
		image.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				imageDialog = new SaveChatImageDialog(context, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// Looks up the disk-cache entry for the same URL the loader downloads
							// from, so an image shown from the local copy may have no cache entry
							// and falls to the bitmap branch.
							File cacheImage = ImageLoader.getInstance().getDiskCache().get(FileURLBuilder.getChatImageUrl(imageurl));
							// The saved name is the cache file name plus ".jpg", e.g. a cache
							// entry "abc" becomes DCIM/Camera/abc.jpg.
							File desfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/"+cacheImage.getName()+".jpg");
							if (!desfile.exists()) {
								// createNewFile throws IOException if the DCIM/Camera folder is
								// absent, and that case ends in the catch, which only logs.
								desfile.createNewFile();
							}
							if (cacheImage.exists()) {
								Utils.copyFile(cacheImage.getAbsolutePath(), desfile.getAbsolutePath());//拷贝文件
							} else if (mBitmap != null) {
								// Quality 100 is the highest JPEG setting.
								mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(desfile));
							} else {
								// no image has loaded yet: the empty file just made goes
								desfile.delete();
								return;
							}
							AlertUtils.toast(context, "保存到相册成功");
							// The dialog is dismissed only after a save; after an IOException it
							// stays open for another try.
							imageDialog.dismiss();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				imageDialog.show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	@Override
	public void setAboutTitle() {
		// The viewer shows no title bar.
		setNoTitle();
	}
}
