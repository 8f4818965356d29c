/*
 * Shows one user's head image full screen. The picture URL is built from the customerId extra and
 * loaded into a zoomable view on a black background, and a single tap on the picture finishes the
 * screen.
 */
package com.solvotec.mth.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.ImageOptionFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A user's head image at full size, zoomable; a tap closes it. Extra "customerId".
 */
public class ImageActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhotoView image = new PhotoView(this);
		image.setBackgroundColor(Color.BLACK);
		setContentView(image);
		String customerId = getIntent().getStringExtra("customerId");
		// The loader fills the view asynchronously, so the black screen is already visible while
		// the picture downloads.
		ImageLoader.getInstance().displayImage(FileURLBuilder.getUserIconUrl(customerId), image,
				ImageOptionFactory.createOption(ImageOptionFactory.UER_ICON));
		image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("头像");
	}
}
