/*
 * Feeds a list from a shared list of statement entries, one item_trade_record row each. getView
 * reuses recycled rows through a Holder stored as the view's tag, so the three TextViews are
 * looked up only when a row is first inflated. Each bind sets the name, time and amount text and
 * picks the amount color from its sign.
 */
package com.solvotec.mth.bendi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.CouponBean;

import java.util.List;

/**
 * Rows of a wallet statement (voucher, cash or gold bill): what the entry was, when, and the
 * amount as the server sends it (a leading "-" for money spent).
 */
public class CouponAdapter extends BaseAdapter {

    private Context mContext;
    private List<CouponBean.DataBean> list;

    /**
     * The list is held by reference, so the caller refills it and calls notifyDataSetChanged().
     */
    public CouponAdapter(Context context, List<CouponBean.DataBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the shared list's current size on every call, so the list must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // No recycled row: inflate one and cache its views in a Holder on the tag; later binds of
        // that row take the else branch.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trade_record, null);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_amount = (TextView) convertView.findViewById(R.id.txt_amount);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every field is set on every bind, so a recycled row never keeps text from its earlier
        // entry.
        CouponBean.DataBean bean = list.get(position);
        holder.txt_name.setText(bean.getSummary());
        holder.txt_time.setText(bean.getCreated_date());
        // Shown exactly as sent; the sign and decimals come from the server.
        String amount = bean.getAmount();
        holder.txt_amount.setText(amount);
        // Example: "-20.00" starts with "-" and gets text_color_normal; "50" or an empty amount
        // gets main_orange.
        holder.txt_amount.setTextColor(mContext.getResources().getColor(
                !TextUtils.isEmpty(amount) && amount.startsWith("-") ? R.color.text_color_normal : R.color.main_orange));
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when the row is inflated.
     */
    class Holder {
        TextView txt_name, txt_time, txt_amount;
    }
}
