/*
 * Shows album images in a grid of square cells, each with a checkbox, and tracks which items are
 * checked in selectedImages. The cell size is computed once in the constructor from the screen
 * width, which requires the context to be an Activity. getView restores each box's checked state
 * from selectedImages before attaching a listener, then, depending on type and max, hides the box
 * or wires a listener that updates selectedImages and reports to the OnImageCheckedChangeListener.
 * Callers read the result through getSelectedImages.
 */
package com.solvotec.mth.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.ui.ImageChoiceActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageChooseViewAdapter extends BaseAdapter implements OnCheckedChangeListener {
	class ViewHolder {
		WebImageView image;
		CheckBox box;
	}

	protected Context context;
	protected List<AlbumItem> list;
	
	/**
	 * When 1 and type is SHOW_TYPE_NO_DRAW, the checkbox is hidden entirely.
	 */
	int max = 1;//最大的张数
	
	/**
	 * Membership uses AlbumItem equality, and the list outlives view recycling, so it is the
	 * source of truth for each box's checked state.
	 */
	private ArrayList<AlbumItem> selectedImages = new ArrayList<AlbumItem>();
	
	OnImageCheckedChangeListener onImageCheckedChangeListener;

	int size = 0;
	
	int type;

	public ImageChooseViewAdapter(Context c, List<AlbumItem> list,int max,int type) {
		this.max = max;
		this.context = c;
		this.list = list;
		this.type = type;

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int w = mDisplayMetrics.widthPixels;

		// The cast binds before the division: with widthPixels 1080 and density 3, (int)(1080 - 6
		// + 0.5) = 1074, and 1074 / 3 gives 358 pixels per side.
		size = (int) (w - mDisplayMetrics.density * 2 + 0.5f) / 3;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		final AlbumItem item = (AlbumItem) getItem(position);
		
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_choose, null);
			
			holder = new ViewHolder();
			
			holder.image = (WebImageView) convertView.findViewById(R.id.image);
			holder.box = (CheckBox) convertView.findViewById(R.id.checkbox);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			holder.image.setLayoutParams(params);
			convertView.setTag(holder);

		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is kept on the box so the adapter-level onCheckedChanged can recover it from
		// buttonView.
		holder.box.setTag(item);
		// Detaching the old listener first stops setChecked below from firing a previous row's
		// listener and adding or removing the wrong item.
		holder.box.setOnCheckedChangeListener(null);
		if (selectedImages.contains(item)) {
			holder.box.setChecked(true);
		}else {
			holder.box.setChecked(false);
		}
		if (type == ImageChoiceActivity.SHOW_TYPE_NO_DRAW) {
			if (max == 1){
				holder.box.setVisibility(View.GONE);
			}else {
				holder.box.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							selectedImages.add(item);
						}else {
							selectedImages.remove(item);
						}
						ImageChooseViewAdapter.this.onCheckedChanged(buttonView, isChecked);
					}
				});
			}
		}else {
			if (max == 1);
			holder.box.setOnCheckedChangeListener(this);
			// Setting this listener replaces the adapter itself as the box's listener, so this one
			// does both the bookkeeping and the callback.
			holder.box.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked) {
						selectedImages.add(item);
					}else {
						selectedImages.remove(item);
					}
					// Unlike the adapter-level handler there is no try here, so
					// setOnImageCheckedChangeListener must be called before any box in this mode
					// is toggled.
					onImageCheckedChangeListener.onImageChecked(buttonView,(AlbumItem) buttonView.getTag(),isChecked);
				}
			});

			holder.image.setPopuShowAble();
		}

		// Both paths are turned into file URIs; the first argument is the thumbnail when one
		// exists, the second is always the full file.
		if (item.getThumbnail()!= null) {
			holder.image.display("file://"+item.getThumbnail(),"file://"+ item.getFilePath());
		}else {
			holder.image.display("file://"+item.getFilePath(),"file://"+ item.getFilePath());
		}
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			// A missing listener or a bad tag is caught and printed instead of thrown.
			onImageCheckedChangeListener.onImageChecked(buttonView, (AlbumItem) buttonView.getTag(), isChecked);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnImageCheckedChangeListener(OnImageCheckedChangeListener onImageCheckedChangeListener) {
		this.onImageCheckedChangeListener = onImageCheckedChangeListener;
	}

	public interface OnImageCheckedChangeListener {
		void onImageChecked(CompoundButton buttonView, AlbumItem item,boolean isChecked);
	}

	public ArrayList<AlbumItem> getSelectedImages() {
		// The adapter's own list is returned, so changes made by the caller alter which boxes
		// getView shows as checked.
		return selectedImages;
	}
}
