/*
 * Binds coupon entries, carried as ActivityBean objects, to item_group_coupon rows. getView
 * inflates a row only when the list passes no recycled view, and it caches every child view in a
 * Holder kept in the row's tag. It then writes the sponsor's avatar, nickname and getNickNameAlloc
 * value, the creation time and the title, with the avatar loaded through the application's shared
 * imageLoader. The list is held by reference, so it must be non-null.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.CommonActivityBean;

import java.util.List;

/**
 * The group's coupons: who offers each, when, and its title; the coupon's name, sales and date
 * stay as the layout has them (the list answer has no value for them).
 */
public class GroupCouponAdapter extends BaseAdapter{
    private List<CommonActivityBean.ResponseBodyBean.ActivityBean> mList;
    private Context mContext;
    private MthApplication mApplication;
    /**
     * The application singleton is looked up once here, so each bind reuses its imageLoader.
     */
    public GroupCouponAdapter(Context context, List<CommonActivityBean.ResponseBodyBean.ActivityBean> list) {
        this.mContext = context;
        this.mList = list;
        this.mApplication = MthApplication.getInstance();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the list order rather than the coupon.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_coupon, null);
            holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
            holder.img_level = (ImageView) convertView.findViewById(R.id.img_level);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.img_tips = (ImageView) convertView.findViewById(R.id.img_tips);
            holder.txt_tips = (TextView) convertView.findViewById(R.id.txt_tips);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.vote_img = (ImageView) convertView.findViewById(R.id.vote_img);
            holder.txt_coupon_name = (TextView) convertView.findViewById(R.id.txt_coupon_name);
            holder.txt_sell = (TextView) convertView.findViewById(R.id.txt_sell);
            holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // getSponsor_info must be non-null, since each of the next three lines calls through it.
        CommonActivityBean.ResponseBodyBean.ActivityBean coupon = (CommonActivityBean.ResponseBodyBean.ActivityBean) getItem(position);
        mApplication.imageLoader.displayImage(coupon.getSponsor_info().getPhoto(), holder.iv_header);
        holder.txt_name.setText(coupon.getSponsor_info().getNickName());
        holder.txt_nick.setText(coupon.getSponsor_info().getNickNameAlloc());
        holder.txt_time.setText(coupon.getCreated_at());
        holder.txt_title.setText(coupon.getTitle());
    return convertView;
    }

    /**
     * Child views of one inflated row, found once and reused whenever the list recycles that row.
     */
    class Holder{
        ImageView iv_header;
        TextView txt_name;
        TextView txt_nick;
        ImageView img_level;
        TextView txt_time;
        ImageView img_tips;
        TextView txt_tips;
        TextView txt_title;
        ImageView vote_img;

        TextView txt_coupon_name;//卡券名称
        TextView txt_sell;//销售份数
        TextView txt_date;//过期时间
    }

}
