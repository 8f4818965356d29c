/*
 * Lists groups using the base loading list. loadDataPage asks mClient for groupList. The response
 * for R.string.group_list is read under the key "groupList", createT parses each item, and the
 * adapter shows one name per row.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.AssociationGroup;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;

import java.util.List;

public class AssociationGroupActivity extends BaseLoadingListActivity<AssociationGroup>{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("帮");
	}

	@Override
	public void loadDataPage(int pageIndex) {
		// pageIndex is ignored, so every page request fetches the same full list.
		mClient.groupList();
	}

	@Override
	public String getListKeyName() {
		return "groupList";
	}

	@Override
	public int setEmptyText() {
		return R.string.no_association_group_tip;
	}

	@Override
	public AssociationGroup createT(String jsonStr) {
		return AssociationGroup.createFromJson(jsonStr);
	}

	@Override
	public BaseAdapter createAdapter() {
		// Resource 0 is passed because getView always inflates its own layout, so ArrayAdapter's
		// own view creation is never used.
		return new AssociationGroupListAdapter(this, 0, datas);
	}
	@Override
	public int getListUrlId() {
		return R.string.group_list;
	}
	
	/**
	 * Each row shows the group's name.
	 */
	class AssociationGroupListAdapter extends ArrayAdapter<AssociationGroup> {
		/**
		 * This one holder is reassigned on every getView call, so its contents are valid only
		 * during that call.
		 */
		private ViewHolder holder;

		public AssociationGroupListAdapter(Context context, int resource,
				List<AssociationGroup> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated only when there is no view to recycle; a recycled view
				// brings its holder back through its tag.
				convertView = View.inflate(getContext(), R.layout.list_item_association_group, null);
				holder = new ViewHolder();
				holder.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// getItem is typed, so groupName can be read without a cast.
			holder.tvContent.setText(getItem(position).groupName);
			return convertView;
		}

		class ViewHolder {
			LinearLayout llItem;
			TextView tvContent;
		}
	}
}
