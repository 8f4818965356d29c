/*
 * Shows a grid of picked or published images, each cell optionally carrying a close button that
 * reports the image to a delete listener. A null entry in the list becomes an add cell with a plus
 * image. Published IdleSNSImage entries load through the web image view; other images are decoded
 * from their local thumbnail path, rotated by rotateDegree when it is non-zero, and set directly.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.IdleSNSImage;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 照片列表
 */
public class PhotoGridViewAdapter extends ArrayAdapter<SNSImage> {
	public static final String TAG = "PhotoGridViewAdapter";

	class ViewHolder {
		WebImageView wivImage;
		ImageView ivClose;
	}

	protected Context context;
	protected List<SNSImage> list;
	boolean hasComplete = false;

	public PhotoGridViewAdapter(Context context, List<SNSImage> objects) {
		super(context, 0, objects);
		LOG.i(TAG, "list: " + objects);
		this.list = objects;
	}

	@Override
	public int getCount() {
		LOG.i(TAG, "getCount----:  " + list.size());
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LOG.i(TAG, "POSITION----:  " + position);
		// A fresh view is inflated on every call and convertView is ignored, so no state carries
		// over between cells.
		View view = View.inflate(getContext(), R.layout.view_square_image, null);
		final WebImageView wivImage = (WebImageView) view.findViewById(R.id.photo);
		final ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
		final SNSImage image = getItem(position);
		// A null item is the add slot and never shows the close button.
		if (image == null) {
			wivImage.setImageResource(R.drawable.square_plus);
			ivClose.setVisibility(View.GONE);
		} else {
			ivClose.setVisibility(View.GONE);
			if (image instanceof IdleSNSImage) {
				// An IdleSNSImage that is not published is left with no image set.
				if(((IdleSNSImage)image).isPublish){
				wivImage.loadArticleImages(image.thumbnail);
				}
			} else {
				String path = "file://" + image.thumbnailPath;
				// loadImageSync decodes the file on the calling thread and returns only once the
				// bitmap is ready.
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(path);
				if (image.rotateDegree != 0) {
					bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, image.rotateDegree);
				}
				wivImage.setImageBitmap(bitmap);
				LOG.i(TAG, "rotateDegree:  " + image.rotateDegree);
				LOG.i(TAG, "path: " + image.thumbnailPath);
			}
			// Only images of type 1 or 2 get a visible close button; all others keep it hidden
			// from the step above.
			if(image.type ==2|| image.type == 1){
				ivClose.setVisibility(View.VISIBLE);
				ivClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked at click time, so a listener set after the grid is shown still
						// receives clicks.
						if (onDeleteButtonClickListener != null) {
							onDeleteButtonClickListener.onDeleteButtonClick(image);
						}
					}
				});
			}
		}
		return view;
	}

	public void setOnDeleteButtonClickListener(OnDeleteButtonClickListener onDeleteButtonClickListener) {
		this.onDeleteButtonClickListener = onDeleteButtonClickListener;
	}

	public interface OnDeleteButtonClickListener {
		void onDeleteButtonClick(SNSImage item);
	}

	private OnDeleteButtonClickListener onDeleteButtonClickListener;
}
