package com.solvotec.mth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.R;

/**
 * Placeholder coupon list: it always reports 10 rows and has no backing data.
 */
public class GroupCouponAdapter extends BaseAdapter{
    private Context mContext;
    public GroupCouponAdapter(Context context) {
        this.mContext = context;

    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // Always null, because no item data is held.
        return null;
    }

    @Override
    public long getItemId(int position) {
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
    return convertView;
    }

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
