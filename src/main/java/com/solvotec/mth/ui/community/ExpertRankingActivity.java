/*
 * Lists the top experts by experience in a single non-paged list under a static header. The first
 * three places get medal images and the rest get numbers. The base list activity drives loading:
 * loadDataPage issues the ranking request, and responses with the topExperience url id are parsed
 * item by item through createT into datas. ExpertListAdapter then renders datas. Tapping a row
 * opens that expert's profile.
 */
package com.solvotec.mth.ui.community;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.Expert;
import com.solvotec.mth.component.CircleHeaderImageview;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;

import java.util.List;

public class ExpertRankingActivity extends BaseLoadingListActivity<Expert> {

    /**
     * Fixed list size sent with the single ranking request.
     */
    private static final String LIMIT = "10";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added after super.onCreate, by which point lv exists. The header shifts list positions
        // by one, which onItemClick handles through getItemAtPosition.
        lv.addHeaderView(getHeaderView());

    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("达人排行榜");
        setLeftText("返回");
        setLeftTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header, getItemAtPosition goes through the header-wrapping adapter and yields
        // null for the header row. Tapping the header, or an expert with an empty customer id,
        // therefore does nothing.
        Expert e = (Expert) parent.getItemAtPosition(position);
        if (e == null || e.getCustomerId().isEmpty())
            return;
        OtherInfoDetailActivity.actionActivity(this, e.getCustomerId(), false, false);
    }

    private View getHeaderView() {
        // Inflated without a parent, so the list applies its own layout params when it adds the
        // header.
        View view = LayoutInflater.from(this).inflate(R.layout.header_expert_ranking, null);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pull_list_no_padding;
    }

    @Override
    public void loadDataPage(int pageIndex) {
        // pageIndex is ignored: every load sends the same fixed "0" and LIMIT arguments, and
        // hasMoreData returning false keeps the list to one page.
        mClient.getExpertRannkingList("0", LIMIT);
    }

    @Override
    protected boolean hasMoreData() {
        return false;
    }

    @Override
    public int getListUrlId() {
        return R.string.topExperience;
    }

    @Override
    public String getListKeyName() {
        return "topList";
    }

    @Override
    public Expert createT(String jsonStr) {
        return Expert.createFromJson(jsonStr);
    }

    @Override
    public BaseAdapter createAdapter() {
        return new ExpertListAdapter(this, datas);
    }

    @Override
    public int setEmptyText() {
        return R.string.no_expert_ranking_tip;
    }

    class ExpertListAdapter extends ArrayAdapter<Expert> {
        /**
         * Holder for the row being drawn, reassigned on every getView call; the per-row holder
         * lives in each row view's tag.
         */
        private ViewHolder holder;

        public ExpertListAdapter(Context context, List<Expert> list) {
            // Resource id 0 is never inflated because getView builds rows from list_expert itself.
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.list_expert, null);
                holder = new ViewHolder();
                holder.ivRank = (ImageView) convertView.findViewById(R.id.ivRank);
                holder.tvRank = (TextView) convertView.findViewById(R.id.tvRank);
                holder.ivHeader = (CircleHeaderImageview) convertView.findViewById(R.id.ivHeader);
                holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
                holder.tvExpericeNum = (TextView) convertView.findViewById(R.id.tvExpericeNum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Expert e = getItem(position);
            holder.ivHeader.loadHeaderImage(e.getCustomerId());
            holder.tvNickName.setText(e.getNickName());
            holder.tvExpericeNum.setText(e.getExperience());

            // Rank comes from the item's index in datas, not from the row position. Indexes 0, 1
            // and 2 show the paimin1 to paimin3 images, and index 3 shows the text "4".
            int index = datas.indexOf(e);
            switch (index) {
                case 0:
                    holder.ivRank.setVisibility(View.VISIBLE);
                    holder.tvRank.setVisibility(View.GONE);
                    holder.ivRank.setImageResource(R.drawable.paimin1);
                    break;
                case 1:
                    holder.ivRank.setVisibility(View.VISIBLE);
                    holder.tvRank.setVisibility(View.GONE);
                    holder.ivRank.setImageResource(R.drawable.paimin2);
                    break;
                case 2:
                    holder.ivRank.setVisibility(View.VISIBLE);
                    holder.tvRank.setVisibility(View.GONE);
                    holder.ivRank.setImageResource(R.drawable.paimin3);
                    break;
                default:
                    holder.ivRank.setVisibility(View.GONE);
                    holder.tvRank.setVisibility(View.VISIBLE);
                    holder.tvRank.setText((index + 1) + "");
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            ImageView ivRank;
            TextView tvRank;
            CircleHeaderImageview ivHeader;
            TextView tvNickName;
            TextView tvExpericeNum;

        }
    }
}
