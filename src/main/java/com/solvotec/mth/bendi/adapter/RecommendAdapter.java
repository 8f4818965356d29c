/*
 * Shows recommended convenience stores in a list. Each row has a store photo, a logo and the store
 * name. The photo, an overlay view and a text view are all sized to the screen width at a fixed
 * aspect ratio. The store list is taken from the response bean once, in the constructor. The bean
 * itself is kept so that its doc_url map can resolve picture paths into URLs each time a row is
 * bound.
 */
package com.solvotec.mth.bendi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.ConvientStoreBean;
import com.solvotec.mth.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 推荐便利店Adapter
 */
public class RecommendAdapter extends BaseAdapter{

    private Context context;
    private List<ConvientStoreBean.DataBean.Convient> convientList;
    private ConvientStoreBean convientStoreBean;

    /**
     * Reads data.list from the bean at construction time. A list set on the bean later is not seen
     * by this adapter.
     */
    public RecommendAdapter(ConvientStoreBean convientStoreBean, Context context) {
        this.context = context;
        this.convientStoreBean = convientStoreBean;
        this.convientList = convientStoreBean.getData().getList();
    }

    @Override
    public int getCount() {
        return convientList.size();
    }

    @Override
    public Object getItem(int position) {
        return convientList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder ;
        if (convertView == null) {
            viewHolder = new Holder();
            // Passing the parent with attach set to false lets the row take its layout parameters
            // from the parent without being added to it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_today, parent, false);
            viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.view_bg = convertView.findViewById(R.id.view_bg);
            viewHolder.tvBg = (TextView) convertView.findViewById(R.id.tv_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        final ConvientStoreBean.DataBean.Convient convient = convientList.get(position);
        // The width is the screen width and the height is (width − 20) × 38 / 75 in integer maths.
        // For example, 1080 gives 1060 × 38 / 75 = 537. The photo, overlay and text all get these
        // same params, so they stack at an identical size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(context),(ScreenUtils.getScreenWidth(context)-20)*38/75);
        viewHolder.ivPhoto.setLayoutParams(params);
        viewHolder.view_bg.setLayoutParams(params);
        viewHolder.tvBg.setLayoutParams(params);
        // Picture fields hold keys into the doc_url map; a missing key or map gives a null URL.
        HashMap<String, String> docs = convientStoreBean.getData().getDoc_url();
        MthApplication.getInstance().imageLoader
                .displayImage(docs == null ? null : docs.get(convient.getNeighbor_pic_path()), viewHolder.ivPhoto);
        MthApplication.getInstance().imageLoader
                .displayImage(docs == null ? null : docs.get(convient.getLogo_pic_path()), viewHolder.ivLogo);
        viewHolder.tvName.setText(convient.getStores_name());

        return convertView;
    }

    /**
     * Caches the row's views. view_bg and tvBg are only resized here, never filled with content.
     */
    private class Holder{
        ImageView ivPhoto;//店铺图片
        ImageView ivLogo;//LOGO
        TextView tvName;//店铺名称
        View view_bg;
        TextView tvBg;
    }
}
