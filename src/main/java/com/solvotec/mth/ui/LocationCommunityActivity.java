/*
 * Locates the device once, searches the located city for places matching the keyword 小区, sorts the
 * hits by straight-line distance from the fix and lists them. The location callback fills
 * currentCity and currentLatLng, which the search button, the sort and each row's distance then
 * read. A tapped row or a result from SearchLoactionActivity goes through choose(). For a settings
 * change, choose() asks the server and the screen finishes in success(); otherwise everything is
 * forwarded to MeansActivity.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.solvotec.mth.R;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Chooses the user's community: the user is located, the communities of the city are listed by
 * distance, and the search (SearchLoactionActivity) finds or adds any other one.
 * <p>
 * "enter_type" 1 (registration): the registration extras (phone, password, pin, month_limit,
 * mth_account_info, nick_name) are handed on to MeansActivity together with the community as
 * "address", "city", "latitude", "longitude" (strings) and "communityName".
 * "enter_type" 2 (settings): the community is changed on the server.
 */
public class LocationCommunityActivity extends BaseTitleLoadingActivity implements
		OnGetPoiSearchResultListener {

	public static final int ENTER_REGISTER = 1;
	public static final int ENTER_CHANGE = 2;
	private static final int REQUEST_SEARCH = 1;

	@ViewInject(R.id.tvCurrentCity)
	private TextView tvCurrentCity;
	@ViewInject(R.id.tvMonthLimit)
	private TextView tvMonthLimit;
	@ViewInject(R.id.lv)
	private ListView lv;

	private int enterType;
	private LocationClient locationClient;
	private PoiSearch poiSearch;
	private String currentCity;
	private LatLng currentLatLng;
	private List<PoiInfo> communities = new ArrayList<PoiInfo>();
	private ArrayAdapter<PoiInfo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that setAboutTitle finds it set if the base class calls it
		// while creating; left at 0 it would fail the ENTER_CHANGE test, and a settings entry
		// would get the 选择小区 title.
		enterType = getIntent().getIntExtra("enter_type", ENTER_REGISTER);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_community);
		ViewUtils.inject(this);

		String monthLimit = getIntent().getStringExtra("month_limit");
		// The change-limit note applies only to registration and only when a limit came with the
		// intent; an empty or missing extra hides it.
		if (enterType == ENTER_REGISTER && !TextUtils.isEmpty(monthLimit)) {
			tvMonthLimit.setText("小区选定后" + monthLimit + "个月内不能更换");
			tvMonthLimit.setVisibility(View.VISIBLE);
		} else {
			tvMonthLimit.setVisibility(View.GONE);
		}

		adapter = new CommunityAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes communities directly because the adapter wraps that same
				// list. Coordinates become strings so that this path and the search result, whose
				// extras are already strings, feed choose() the same way.
				PoiInfo poi = communities.get(position);
				choose(poi.name, poi.address, poi.city, "" + poi.location.latitude,
						"" + poi.location.longitude);
			}
		});

		// The listener is set before startLocation because the location callback starts the city
		// search, whose reply arrives in onGetPoiResult.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		startLocation();
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle(enterType == ENTER_CHANGE ? "更换小区" : "选择小区");
	}

	private void startLocation() {
		tvCurrentCity.setText("正在定位...");
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A fix counts only with one of these four types. On any other outcome the city is
				// set to an empty string rather than left null, so search() stops asking the user
				// to wait and opens the search screen.
				if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
						&& location.getLocType() != BDLocation.TypeNetWorkLocation
						&& location.getLocType() != BDLocation.TypeOffLineLocation
						&& location.getLocType() != BDLocation.TypeCacheLocation)) {
					tvCurrentCity.setText("定位失败，请搜索您的小区");
					// The search then opens with no city and with its own default position, 0,0.
					currentCity = "";
					currentLatLng = new LatLng(0, 0);
					return;
				}
				// A good fix stops the client, then starts the search on the first page with up to
				// 50 results in the located city.
				locationClient.stop();
				currentCity = location.getCity();
				currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				tvCurrentCity.setText("当前位置：" + location.getAddrStr());
				poiSearch.searchInCity(new PoiCitySearchOption().city(currentCity).keyword("小区")
						.pageNum(0).pageCapacity(50));
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setScanSpan(0);// 只定位一次
		// The address is requested so that getCity and getAddrStr in the callback have values to
		// show and search with.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A failed, errored or empty reply returns early and leaves the list as it was.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi() == null) {
			return;
		}
		// The list is replaced, not appended to, so a second reply never duplicates rows.
		communities.clear();
		communities.addAll(result.getAllPoi());
		// Nearest first.
		Collections.sort(communities, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				// Distances are recomputed from the fix on every comparison; rows 300 m and 120 m
				// away end up with the 120 m one first.
				return Double.compare(DistanceUtil.getDistance(currentLatLng, a.location),
						DistanceUtil.getDistance(currentLatLng, b.location));
			}
		});
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@OnClick(R.id.llSearch)
	public void search(View v) {
		// currentCity is null only until the first location callback, which sets it on both
		// success and failure.
		if (currentCity == null) {
			AlertUtils.toast(this, "正在定位，请稍候");
			return;
		}
		Intent intent = new Intent(this, SearchLoactionActivity.class);
		intent.putExtra("currentCity", currentCity);
		// After a failed fix both coordinates are 0.
		intent.putExtra("latitude", currentLatLng.latitude);
		intent.putExtra("longitude", currentLatLng.longitude);
		startActivityForResult(intent, REQUEST_SEARCH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search, or one with no data, chooses nothing and leaves this screen open.
		if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
			choose(data.getStringExtra("name"), data.getStringExtra("address"),
					data.getStringExtra("city"), data.getStringExtra("latitude"),
					data.getStringExtra("longitude"));
		}
	}

	/**
	 * Kept for the toast in success(), which receives the server's reply but not the chosen name.
	 */
	private String chosenName;

	private void choose(String name, String address, String city, String latitude, String longitude) {
		chosenName = name;
		if (enterType == ENTER_CHANGE) {
			// The change is asynchronous; its reply comes back through success(), which hides this
			// dialog.
			showLoadingDialog("正在更换小区");
			mClient.changeCommunity(name, city, address, longitude, latitude);
		} else {
			Intent intent = new Intent(this, MeansActivity.class);
			// All incoming extras, the registration data among them, are copied first; the five
			// community keys put after them win over any extra of the same name.
			intent.putExtras(getIntent());
			intent.putExtra("address", address);
			intent.putExtra("city", city);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			intent.putExtra("communityName", name);
			startActivity(intent);
		}
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		hideLoadingDialog();
		// hideLoadingDialog runs for every reply, but only the changeCommunity reply refreshes the
		// user info and closes the screen.
		if (urlId == R.string.changeCommunity) {
			// The user's community, neighbourhood and group ids come back with the user info.
			UserInfoManager.getInstance().getUserInfoFromNet(UserInfoManager.UPDATE_USERINFO);
			AlertUtils.toast(this, "已更换为" + chosenName);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// locationClient is created by startLocation inside onCreate, so it exists here once
		// onCreate has completed.
		locationClient.stop();
		super.onDestroy();
	}

	class CommunityAdapter extends ArrayAdapter<PoiInfo> {

		CommunityAdapter() {
			// Resource id 0 goes unused since getView inflates its own row; passing communities
			// makes the adapter show the very list onGetPoiResult fills.
			super(LocationCommunityActivity.this, 0, communities);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.item_neibhours_community, null);
			}
			PoiInfo item = getItem(position);
			((TextView) convertView.findViewById(R.id.xqm)).setText(item.name);
			((TextView) convertView.findViewById(R.id.xxdz)).setText(item.address);
			((TextView) convertView.findViewById(R.id.juli)).setText(
					(int) DistanceUtil.getDistance(currentLatLng, item.location) + "米");
			return convertView;
		}
	}
}
