/*
 * Shows a paged list of gift-voucher winners, one row per award with the winner's avatar, name,
 * amount and time. The base list activity calls loadDataPage and parses items through createT from
 * the giftsTradeList key of responses tagged giftsRankingList. GiftAwardListAdapter renders them.
 */
package com.solvotec.mth.ui.community;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.GiftAward;
import com.solvotec.mth.component.CircleHeaderImageview;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.utils.MTHUtils;

import java.util.List;

public class GiftAwardListActivity extends BaseLoadingListActivity<GiftAward> {

    @Override
    public void loadDataPage(int pageIndex) {
        // The page index is sent as text along with the base class's pageSize.
        mClient.getGiftAwardList(String.valueOf(pageIndex), pageSize);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pull_list_no_padding;
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("中奖名单");
    }

    @Override
    public int getListUrlId() {
        return R.string.giftsRankingList;
    }

    @Override
    public String getListKeyName() {
        return "giftsTradeList";
    }

    @Override
    public GiftAward createT(String jsonStr) {
        return GiftAward.createFromJson(jsonStr);
    }

    @Override
    public BaseAdapter createAdapter() {
        return new GiftAwardListAdapter(this, datas);
    }

    @Override
    public int setEmptyText() {
        return R.string.no_gift_award_list_tip;
    }

    class GiftAwardListAdapter extends ArrayAdapter<GiftAward> {

        /**
         * Shared holder reassigned on each getView call; each row keeps its own holder in its view
         * tag.
         */
        private ViewHolder holder;

        public GiftAwardListAdapter(Context context, List<GiftAward> objects) {
            // Resource id 0 is unused since getView inflates list_gift_award directly.
            super(context, 0, objects);
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.list_gift_award, null);
                holder = new ViewHolder();
                holder.ivHeader = (CircleHeaderImageview) convertView.findViewById(R.id.ivHeader);
                holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
                holder.tvGiftAmount = (TextView) convertView.findViewById(R.id.tvGiftAmount);
                holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GiftAward ga = getItem(position);
            // The avatar is looked up by the award's creator id.
            holder.ivHeader.loadHeaderImage(ga.getCreatedBy());

            // With an alloc name, the row reads "allocName creator" and only the alloc name is
            // sized 15 dp (the true flag means dip). A 3-character alloc name gets the span over
            // characters 0 to 3, and the rest keeps the view's size. Without an alloc name, only
            // the creator is shown.
            if (!TextUtils.isEmpty(ga.getGiftsCreatorAllocName())) {
                String nickName = ga.getGiftsCreatorAllocName() + " " + ga.getGiftsCreator();
                SpannableString ss = new SpannableString(nickName);
                ss.setSpan(new AbsoluteSizeSpan(15, true), 0, ga.getGiftsCreatorAllocName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tvNickName.setText(ss);
            } else {
                holder.tvNickName.setText(ga.getGiftsCreator());
            }
            // The amount line is three colored runs: grey "获得", red "￥ amount", then grey "礼券".
            holder.tvGiftAmount.setText(Html.fromHtml("<font  color=\"#969696\">获得</font><font color=\"#ea736d\">￥ " + ga.getAmount() + "</font><font color=\"#969696\">礼券</font>"));
            // The award time string is formatted for display by MTHUtils.getDataByTimeStr.
            holder.tvData.setText(MTHUtils.getDataByTimeStr(ga.getGetTime()));

            return convertView;
        }

        class ViewHolder {
            CircleHeaderImageview ivHeader;
            TextView tvNickName;
            TextView tvGiftAmount;
            TextView tvData;
        }
    }
}
