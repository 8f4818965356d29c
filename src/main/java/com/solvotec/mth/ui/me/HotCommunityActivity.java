/*
 * Shows a ranked list of popular communities fetched in one request. The overrides give the base
 * list class its layout, empty-text resource, request id, the reply key "list" that holds the
 * array, and a parser for each element. hasMoreData returning false marks the list as a single
 * page. Each row shows name, address and distance, plus a rank taken from the item's place in
 * datas.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.HotCommunity;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.utils.MTHUtils;

import java.util.List;

public class HotCommunityActivity extends
		BaseLoadingListActivity<HotCommunity> {

	@Override
	protected boolean hasMoreData() {
		return false;
	}

	@Override
	public void loadDataPage(int pageIndex) {
		mClient.getHotCommunityList();
	}
	
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("热门小区");
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.pull_list_no_padding;
	}

	@Override
	public int setEmptyText() {
		return R.string.no_hot_community_tip;
	}
	

	@Override
	public int getListUrlId() {
		return R.string.getHotCommunityList;
	}

	@Override
	public String getListKeyName() {
		return "list";
	}

	@Override
	public HotCommunity createT(String jsonStr) {
		return HotCommunity.createFromJson(jsonStr);
	}

	@Override
	public BaseAdapter createAdapter() {
		return new HotCommunityListAdapter(this, datas);
	}

	class HotCommunityListAdapter extends ArrayAdapter<HotCommunity> {
		/**
		 * A single holder field is shared across calls; each getView sets it from a new or
		 * recycled row before use, so nothing carries over between rows.
		 */
		private ViewHolder holder;

		class ViewHolder {
			WebImageView ivCommunity;
			TextView tvCommunityName;
			TextView tvZone;
			TextView tvDistance;
			ImageView ivRank;
			TextView tvRank;
		}

		public HotCommunityListAdapter(Context context, List<HotCommunity> list) {
			super(context, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.list_hot_community, null);
				holder = new ViewHolder();
				holder.ivRank = (ImageView) convertView
						.findViewById(R.id.ivRank);
				holder.tvRank = (TextView) convertView
						.findViewById(R.id.tvRank);

				holder.ivCommunity = (WebImageView) convertView
						.findViewById(R.id.ivCommunity);
				holder.tvCommunityName = (TextView) convertView
						.findViewById(R.id.tvCommunityName);
				holder.tvZone = (TextView) convertView
						.findViewById(R.id.tvZone);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.tvDistance);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HotCommunity hc = getItem(position);
			holder.tvCommunityName.setText(hc.getName());
			holder.tvZone.setText(hc.getAddress());
			// Clears any image left on a recycled row and hides the view, so rows show no
			// community picture.
			holder.ivCommunity.load(null);
			holder.ivCommunity.setVisibility(View.GONE);
			holder.tvDistance.setText(MTHUtils.getDistance(hc.getDistance()));

			// 前三名显示排名图片，其余显示名次数字
			int index = datas.indexOf(hc);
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
				// Both rank views are set on every call because a recycled row may have shown the
				// other one.
				holder.ivRank.setVisibility(View.GONE);
				holder.tvRank.setVisibility(View.VISIBLE);
				holder.tvRank.setText("" + (index + 1));
				break;
			}

			return convertView;
		}
	}

}
