package com.solvotec.mth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.component.WebImageView;

import java.util.List;

/**
 * Square thumbnails for the InnerGridView of a neighbours feed row. isShow is true for ordinary
 * posts, which show all their images; activity and vote rows pass false and show only their first
 * image as a cover.
 */
public class LeftNeighboursGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<SNSImage> images;
    private boolean isShow;

    public LeftNeighboursGridViewAdapter(Context context, List<SNSImage> images, boolean isShow) {
        this.mContext = context;
        this.images = images;
        this.isShow = isShow;
    }

    @Override
    public int getCount() {
        if (images == null) {
            return 0;
        }
        return isShow ? images.size() : Math.min(images.size(), 1);
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_square_image, null);
            holder = new ViewHolder();
            holder.wivImage = (WebImageView) convertView.findViewById(R.id.photo);
            holder.ivClose = (ImageView) convertView.findViewById(R.id.ivClose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ivClose.setVisibility(View.GONE);
        SNSImage image = images.get(position);
        if (image == null) {
            holder.wivImage.setVisibility(View.INVISIBLE);
        } else {
            holder.wivImage.setVisibility(View.VISIBLE);
            EventImagesViewAdapter.loadThumbnail(holder.wivImage, image);
        }
        return convertView;
    }

    class ViewHolder {
        WebImageView wivImage;
        ImageView ivClose;
    }
}
