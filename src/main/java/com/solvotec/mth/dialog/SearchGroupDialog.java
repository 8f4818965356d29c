/*
 * Searches groups by keyword on the server and lists them in a top dialog, with three search kinds
 * chosen through setGroupType before searching. The search click sends one of two HTTP calls
 * depending on type. loadSuccess picks a parser by which call answered, stores the parsed result
 * in group2 or group, switches between the list and the no-result panel, and calls showData.
 * showData builds one adapter for the type current at its first call and refills it afterwards. A
 * row tap opens the group's detail screen, passing whether the current user created the group, and
 * closes the dialog.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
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
import com.solvotec.mth.bean.RecommendGroup;
import com.solvotec.mth.bean.SearchGroup;
import com.solvotec.mth.bean.SearchGroup2;
import com.solvotec.mth.bean.SearchGroupResult;
import com.solvotec.mth.dialog.base.TopDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.GroupDetailActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.FileURLBuilder;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchGroupDialog extends TopDialog implements MthHttpResponseListener {
	/**
	 * Shared by every row: a fixed placeholder shows while an icon loads and when it fails,
	 * bitmaps use RGB_565, and caching is on in memory and on disk.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.shequn)
			.showImageOnLoading(R.drawable.shequn).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
			.cacheInMemory(true).build();

	@ViewInject(R.id.edt_search)
	private EditText edt_search;

	@ViewInject(R.id.btn_search)
	private Button btn_search;

	@ViewInject(R.id.searchList)
	private ListView lv;

	@ViewInject(R.id.rela_noResult)
	private RelativeLayout rela_noResult;

	private ArrayAdapter adapter;
	private SearchGroup2 group2;
	private SearchGroup group;
	private MthHttpClient client;
	private Gson gson;
	private ImageLoader imageLoader;

	/**
	 * MTH_GROUP sends the recommended-groups request. COMMERCIAL_GROUP and OTHER_GROUP send the
	 * group search, with "2" and "1" as its last argument.
	 */
	public static final int MTH_GROUP = 0, OTHER_GROUP = 1, COMMERCIAL_GROUP = 2;

	int type = MTH_GROUP;

	public SearchGroupDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_search_friends);
		ViewUtils.inject(this, getWindow().getDecorView().getRootView());
		client = new MthHttpClient(this);
		gson = new Gson();
		imageLoader = ImageLoader.getInstance();
		// The tapped row is read through getItemAtPosition and cast to the class that the current
		// type's search returns.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (type == MTH_GROUP) {
					RecommendGroup group = (RecommendGroup) parent.getItemAtPosition(position);
					// The first argument is "0" here and for other groups, and "1" only for
					// commercial groups. The boolean is true when the group's creator id equals
					// the logged-in user's customer id.
					GroupDetailActivity.actionActivity(getContext(), "0", group.getGroupId(),
							group.getCreatedCustomerId().equals(UserInfoManager.getUserInfo().getCustomerId()), false);
				} else if (type == COMMERCIAL_GROUP) {
					AlertUtils.toast(getContext(), "进入商户帮");
					SearchGroupResult group = (SearchGroupResult) parent.getItemAtPosition(position);
					GroupDetailActivity.actionActivity(getContext(), "1", group.groupId,
							group.createdCustomerId.equals(UserInfoManager.getUserInfo().getCustomerId()), false);
				} else {
					SearchGroupResult group = (SearchGroupResult) parent.getItemAtPosition(position);
					GroupDetailActivity.actionActivity(getContext(), "0", group.groupId,
							group.createdCustomerId.equals(UserInfoManager.getUserInfo().getCustomerId()), false);
				}
				// The dialog closes after every row tap, whichever branch ran.
				dismiss();
			}
		});

	}

	public void setGroupType(int type) {
		this.type = type;
	}

	@OnClick(R.id.btn_search)
	public void search(View v) {
		String name = edt_search.getText().toString().trim();
		if (!TextUtils.isEmpty(name)) {
			if (type == MTH_GROUP) {
				client.getRecommendGroups("1", "100", "1", name);
			} else if (type == COMMERCIAL_GROUP) {
				client.groupSearch(name, "0", 1, "2");
			} else {
				client.groupSearch(name, "0", 1, "1");
			}
		} else {
			// An empty keyword sends no request and only shows a toast.
			AlertUtils.toast(getContext(), "关键字不能为空");
		}
	}

	@Override
	public void loadStart() {

	}

	@Override
	public void loadSuccess(int urlId, int state, int connectionId, Object data) {
		// The two responses are told apart by urlId; any other urlId is ignored and the list stays
		// as it was.
		if (urlId == R.string.groupSearch) {
			group = gson.fromJson(data.toString(), SearchGroup.class);
			// An empty searchList only hides the list. The adapter and its old rows stay in place.
			if (group.searchList.isEmpty()) {
				lv.setVisibility(View.GONE);
				rela_noResult.setVisibility(View.VISIBLE);
			} else {
				lv.setVisibility(View.VISIBLE);
				rela_noResult.setVisibility(View.GONE);
				showData();
			}
		} else if (urlId == R.string.groupRecommend) {
			group2 = gson.fromJson(data.toString(), SearchGroup2.class);
			if (group2.searchList.isEmpty()) {
				lv.setVisibility(View.GONE);
				rela_noResult.setVisibility(View.VISIBLE);
			} else {
				lv.setVisibility(View.VISIBLE);
				rela_noResult.setVisibility(View.GONE);
				showData();
			}
		}
	}

	/**
	 * Only the first call builds an adapter, and it picks the row type from type at that moment;
	 * later calls put the new search's results in it.
	 */
	private void showData() {
		if (adapter != null) {
			adapter.clear();
			// ArrayAdapter works on the list it was built with. clear empties that first result
			// list, and addAll copies the new results into it and notifies the ListView. Example:
			// the first search returns 3 groups and the second returns 5. The original list now
			// holds those 5, and getCount reads the new result's list, which also has 5.
			adapter.addAll(type == MTH_GROUP ? group2.searchList : group.searchList);
			return;
		}
		if (type == MTH_GROUP) {
			adapter = new ArrayAdapter<RecommendGroup>(getContext(), 0, group2.searchList) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					HolderView holderView = null;
					if (convertView == null) {
						convertView = View.inflate(getContext(), R.layout.item_chat_group, null);
						holderView = new HolderView(convertView);
						convertView.setTag(holderView);
					} else {
						holderView = (HolderView) convertView.getTag();
					}
					RecommendGroup item = getItem(position);
					holderView.group_name.setText(item.getGroupName());
					holderView.summary.setText(item.getMarks());
					holderView.name.setText(item.getName());
					holderView.number.setText(item.getGroupMemberCount() + "人");
					imageLoader.displayImage(FileURLBuilder.getGroupIconUrl(item.getGroupId()), holderView.groupHeader,
							options);
					holderView.distance.setVisibility(View.GONE);
					return convertView;
				}

				// getCount reads the latest parsed result instead of the adapter's own list. After
				// a refill both lists hold the same items, so the counts match.
				@Override
				public int getCount() {
					return group2.searchList.size();
				}
			};
		} else {
			adapter = new ArrayAdapter<SearchGroupResult>(getContext(), 0, group.searchList) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					HolderView holderView = null;
					if (convertView == null) {
						convertView = View.inflate(getContext(), R.layout.item_chat_group, null);
						holderView = new HolderView(convertView);
						convertView.setTag(holderView);
					} else {
						holderView = (HolderView) convertView.getTag();
					}
					// This row reads from group.searchList instead of getItem. After a refill that
					// list holds the same items, in the same order, as the adapter's list.
					SearchGroupResult item = group.searchList.get(position);
					holderView.group_name.setText(item.groupName);
					holderView.summary.setText(item.marks);
					holderView.name.setText(item.name);
					holderView.number.setText(item.groupMemberCount + "人");
					imageLoader.displayImage(FileURLBuilder.getGroupIconUrl(item.groupId), holderView.groupHeader,
							options);
					holderView.distance.setVisibility(View.GONE);
					return convertView;
				}

				@Override
				public int getCount() {
					return group.searchList.size();
				}
			};
		}
		lv.setAdapter(adapter);
	}

	/**
	 * Keeps a group row's child views, found by ViewUtils from their ids, on the row's tag for
	 * reuse.
	 */
	static class HolderView {
		@ViewInject(R.id.distance)
		TextView distance;
		@ViewInject(R.id.group_header)
		ImageView groupHeader;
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
