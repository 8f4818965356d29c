/*
 * Shows one image per thumbnail entry in a grid. getCount follows the list's size, and getView
 * recycles cells by keeping their ImageView as the tag. The application's shared image loader then
 * loads each entry's thumbnail path into that view.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.MessageActivityBean;

import java.util.List;

/**
 * Picture grid of an activity or vote card in the chat; each cell shows one thumbnail URL.
 */
public class VoteAdapter extends BaseAdapter {

    private Context mContext;
    private List<MessageActivityBean.Thumbnail> images;

    public VoteAdapter(Context context, List<MessageActivityBean.Thumbnail> images) {
        this.mContext = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid draws nothing.
        return images == null ? 0 : images.size();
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
        ImageView imgChild;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gd_img, null);
            imgChild = (ImageView) convertView.findViewById(R.id.img_child);
            // The ImageView itself is the tag, so a recycled cell skips findViewById. The loader
            // call below runs on every bind and replaces whatever image the cell showed last.
            convertView.setTag(imgChild);
        } else {
            imgChild = (ImageView) convertView.getTag();
        }
        MthApplication.getInstance().imageLoader.displayImage(images.get(position).getThumbnailPath(), imgChild);
        return convertView;
    }
}
