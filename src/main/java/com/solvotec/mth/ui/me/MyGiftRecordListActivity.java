/*
 * Shows the user's prize records as a paged list through the base list activity, which calls
 * loadDataPage per page, reads the "giftsList" array from each reply, builds each GiftRecord with
 * createT and shows them through GiftRecordListAdapter.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.GiftRecord;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;

import java.util.List;

public class MyGiftRecordListActivity extends BaseLoadingListActivity<GiftRecord> {
    @Override public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("中奖记录");
    }

    @Override public void loadDataPage(int page) {
        // The last argument "0" is the same value MyGiftActivity names ALL, so records are not
        // filtered by status.
        mClient.getMyGiftsRecord(String.valueOf(page), pageSize, "0");
    }

    @Override public int getListUrlId() {
        return R.string.giftsTradeDetailList;
    }

    @Override public String getListKeyName() {
        return "giftsList";
    }

    @Override public GiftRecord createT(String jsonStr) {
        return GiftRecord.createFromJson(jsonStr);
    }

    @Override public int setEmptyText() {
        return R.string.no_my_gift_record_tip;
    }

    @Override public BaseAdapter createAdapter() {
        // The adapter is built on the base class's datas list, so loaded pages show once the base
        // class refreshes it.
        return new GiftRecordListAdapter(context, datas);
    }

    class GiftRecordListAdapter extends ArrayAdapter<GiftRecord> {
        public GiftRecordListAdapter(Context context, List<GiftRecord> gifts) {
            super(context, 0, gifts);
        }

        /**
         * Rows are inflated once and reused through the ViewHolder in the view tag; each bind sets
         * the colour, serial number and amount, e.g. amount 50 shows "￥50".
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.list_item_giftrecord, null);
                holder = new ViewHolder();
                holder.tvSerialNumber = (TextView) convertView.findViewById(R.id.tvSerialNumber);
                holder.llTitleCenter = (LinearLayout) convertView.findViewById(R.id.llTitleCenter);
                holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GiftRecord gr = getItem(position);
            holder.llTitleCenter.setBackgroundColor(gr.getBgColor());
            holder.tvSerialNumber.setText("序号：" + gr.getSerialNumber());
            holder.tvValue.setText("￥" + gr.getAmount());
            return convertView;
        }

        class ViewHolder {
            TextView tvSerialNumber;
            LinearLayout llTitleCenter;
            TextView tvValue;
        }
    }
}
