/*
 * Lists groups page by page for one of two kinds, commercial or nearby, chosen by the group_type
 * extra that actionActivity sets. The base list class drives paging: it calls loadDataPage,
 * matches the reply by getListUrlId, and reads the array under getListKeyName. It turns each array
 * element into a SearchGroupResult through createT. The adapter shows the shared datas list, a tap
 * opens the group detail, and the search button opens a search dialog for the same kind.
 */
package com.solvotec.mth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.SearchGroupResult;
import com.solvotec.mth.dialog.SearchGroupDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.utils.FileURLBuilder;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NearbyGroupActivity extends BaseLoadingListActivity<SearchGroupResult> {
	public static final String COMMERCIAL_GROUP = "1";//商业帮
	public static final String OTHER_GROUP = "0";//附近帮
	private static final String GROUP_TYPE = "group_type";

	/**
	 * Shared by all rows and instances: one placeholder covers both loading and failure. RGB_565
	 * uses two bytes per pixel instead of four, and images are cached in memory and on disk.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.shequn)
			.showImageOnLoading(R.drawable.shequn)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
			.cacheInMemory(true).build();
	private Gson gson = new Gson();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	String groupType = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// groupType is read before super.onCreate so it is already set if the base class calls
		// setAboutTitle or loadDataPage during its creation. A missing extra becomes an empty
		// string, which is treated as nearby.
		initMyDatas();
		super.onCreate(savedInstanceState);
		// Binds the annotated click handler findGroup to the search button.
		ViewUtils.inject(this);
	}
	
	private void initMyDatas()
	{
		groupType = getIntent().getStringExtra(GROUP_TYPE);
		if(groupType==null)
		{
			groupType="";
		}
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		if(TextUtils.equals(groupType, COMMERCIAL_GROUP))
		{
			setTitle("商户帮");
		}else
		{
			setTitle("附近帮");
		}
	}

	/**
	 * 启动NearbyGroupActivity
	 */
	public static void actionActivity(Context context,String groupType) {
		// Any value other than "1", including null, starts the nearby kind with "0".
		if(TextUtils.equals(groupType, COMMERCIAL_GROUP))
		{
			Intent intent = new Intent(context, NearbyGroupActivity.class);
			intent.putExtra(GROUP_TYPE, COMMERCIAL_GROUP);
			context.startActivity(intent);
		}else
		{
			Intent intent = new Intent(context, NearbyGroupActivity.class);
			intent.putExtra(GROUP_TYPE, OTHER_GROUP);
			context.startActivity(intent); 
		}
	}

	@Override
	public void loadDataPage(int pageIndex) {
		// Commercial groups pass "2" as the last search argument and every other type passes "1";
		// the other arguments stay fixed and only the page index changes.
		if(TextUtils.equals(groupType, "1"))
		{
			mClient.groupSearch("", "1", pageIndex, "2");
		}else
		{
			mClient.groupSearch("", "1", pageIndex, "1");
		}
		
	}

	@Override
	public int getListUrlId() {
		return R.string.groupSearch;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_nearby_group;
	}

	@Override
	public String getListKeyName() {
		return "searchList";
	}

	@Override
	public SearchGroupResult createT(String jsonStr) {
		return gson.fromJson(jsonStr, SearchGroupResult.class);
	}

	@Override
	protected void goDetail(SearchGroupResult t) {
		super.goDetail(t);
		// The third argument tells the detail screen whether the current user created the group,
		// found by comparing the creator's customer id with the user's.
		GroupDetailActivity.actionActivity(this, groupType,t.groupId,
				TextUtils.equals(t.createdCustomerId, UserInfoManager
						.getUserInfo().getCustomerId()), false);
	}

	@Override
	public BaseAdapter createAdapter() {
		// Resource id 0 is never used because getView inflates its own row layout. Rows read from
		// datas, the same list the base class fills.
		return new ArrayAdapter<SearchGroupResult>(context, 0, datas) {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				HolderView holderView = null;
				// A recycled row keeps its holder in the tag, so the view lookups run only once
				// per row view.
				if (convertView == null) {
					convertView = View.inflate(getContext(),
							R.layout.item_chat_group, null);
					holderView = new HolderView(convertView);
					convertView.setTag(holderView);
				} else {
					holderView = (HolderView) convertView.getTag();
				}
				final SearchGroupResult item = datas.get(position);
				holderView.group_name.setText(item.groupName);
				holderView.summary.setText(item.summary);
				// The distance is filled in (1.5 becomes "1.5KM") but then hidden for every row.
				holderView.distance.setText(item.distance+"KM");
				holderView.name.setText(item.name);
				holderView.number.setText(item.groupMemberCount + "人");
				imageLoader.displayImage(FileURLBuilder.getGroupIconUrl(item.groupId),
						holderView.groupHeader, options);
				holderView.distance.setVisibility(View.GONE);
				return convertView;
			}

		};
	}

	static class HolderView {

		@ViewInject(R.id.distance)
		TextView distance;
		@ViewInject(R.id.group_name)
		TextView group_name;
		@ViewInject(R.id.summary)
		TextView summary;
		@ViewInject(R.id.group_header)
		ImageView groupHeader;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.number)
		TextView number;

		/**
		 * Fills the annotated fields from the given row view.
		 */
		public HolderView(View convertView) {
			ViewUtils.inject(this, convertView);
		}

	}
	@OnClick(R.id.bt_search)
	public void findGroup(View v)
	{
		SearchGroupDialog searchGroupDialog = new SearchGroupDialog(this);
		// The dialog takes 2 for commercial and 0 otherwise, a different numbering from the one
		// loadDataPage sends.
		if(TextUtils.equals(groupType, COMMERCIAL_GROUP))
		{
			searchGroupDialog.setGroupType(2);
		}else
		{
			searchGroupDialog.setGroupType(0);
		} 
		searchGroupDialog.show();
	}

	@Override
	public int setEmptyText() {
		return TextUtils.equals(groupType, COMMERCIAL_GROUP)?R.string.no_recommandgroup_tip:R.string.no_neargroup_tip;
	}
}
