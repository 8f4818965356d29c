/*
 * Lets the user type a name, looks up matching groups through GroupManager.query, and lists them
 * with icon, name, summary and member count; tapping a row opens the group detail screen. search
 * replaces the result field on every non-empty query and switches between the list and the
 * no-result view. showData builds the adapter and click listener once, on the first search with
 * hits, and after that only sends change notifications. The row binding, the count and the click
 * handler all read the result field rather than the adapter's own list, so they follow the newest
 * search.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.dialog.base.TopDialog;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.ui.GroupDetailActivity;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//搜索社群
public class SearchGroupForDBDialog extends TopDialog {

	/**
	 * Created on the first call to showData and then reused; its internal list stays the list from
	 * that first search.
	 */
	private ArrayAdapter<Group> adapter;
	/**
	 * Reassigned to a new list on each search, so code that needs the current matches must read
	 * this field, not the adapter's items.
	 */
	private List<Group> result = new ArrayList<>();

	@ViewInject(R.id.btn_search)
	private Button btn_search;

	@ViewInject(R.id.edt_search)
	private EditText edt_search;

	@ViewInject(R.id.searchList)
	private ListView lv;

	@ViewInject(R.id.rela_noResult)
	private RelativeLayout rela_noResult;

	private GroupManager groupManager;

	public SearchGroupForDBDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_search_friends);
		// Must run after setContentView so the ViewInject fields are looked up in the
		// dialog_search_friends layout.
		ViewUtils.inject(this, getWindow().getDecorView().getRootView());
		groupManager = GroupManager.getInstance();
		imageLoader = ImageLoader.getInstance();
	}

	@OnClick(R.id.btn_search)
	public void search(View v) {
		// Trimmed, so input of only spaces counts as empty: nothing happens and any earlier list
		// stays on screen.
		String name = edt_search.getText().toString().trim();
		if (!TextUtils.isEmpty(name)) {
			result = groupManager.query(name);
			// Returning here skips showData, so a first search with no hits builds no adapter.
			if (result == null || result.isEmpty()) {
				lv.setVisibility(View.GONE);
				rela_noResult.setVisibility(View.VISIBLE);
				return;
			}

			lv.setVisibility(View.VISIBLE);
			rela_noResult.setVisibility(View.GONE);
			showData();
		}
	}

	private ImageLoader imageLoader;
	/**
	 * Shared by all instances: the group placeholder shows while an icon loads and when it fails,
	 * and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.shequn)
			.showImageOnLoading(R.drawable.shequn)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
			.cacheInMemory(true).build();

	private void showData() {
		// A notification is enough because getView and getCount below read the reassigned result
		// field directly.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ArrayAdapter<Group>(getContext(), 0, result) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					HolderView holderView;
					// Reuses recycled rows; the holder stored in the tag means injection runs once
					// per inflated row, not on every bind.
					if (convertView == null) {
						convertView = View.inflate(getContext(),
								R.layout.item_chat_group, null);
						holderView = new HolderView(convertView);
						convertView.setTag(holderView);
					} else {
						holderView = (HolderView) convertView.getTag();
					}
					Group item = result.get(position);
					holderView.group_name.setText(item.groupName);
					holderView.summary.setText(item.summary);
					holderView.name.setText(item.name);
					// Appends the 人 suffix to the count, so 12 members shows as "12人".
					holderView.number.setText(item.groupMemberCount+"人");
					imageLoader.displayImage(FileURLBuilder
							.getGroupIconUrl(item.groupId),
							holderView.groupHeader, options);
					// The row layout's distance field is always hidden in this list.
					holderView.distance.setVisibility(View.GONE);
					return convertView;
				}

				@Override
				public int getCount() {
					return result.size();
				}

			};
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Group item = result.get(position);
					Intent intent = new Intent(getContext(),
							GroupDetailActivity.class);
					intent.putExtra("groupId", item.groupId);
					// isMeGroup is true only when the group's creator id equals the customer id
					// from SettingUtils.
					intent.putExtra("isMeGroup", item.createdCustomerId
							.equals(SettingUtils.getCustomerId()));
					getContext().startActivity(intent);
				}
			});
		}
	}

	static class HolderView {

		@ViewInject(R.id.group_header)
		ImageView groupHeader;

		@ViewInject(R.id.distance)
		TextView distance;

		@ViewInject(R.id.group_name)
		TextView group_name;

		@ViewInject(R.id.name)
		TextView name;

		@ViewInject(R.id.number)
		TextView number;

		@ViewInject(R.id.summary)
		TextView summary;

		public HolderView(View convertView) {
			ViewUtils.inject(this, convertView);
		}
	}
}
