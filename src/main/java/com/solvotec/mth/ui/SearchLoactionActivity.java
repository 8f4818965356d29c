/*
 * Lets the user search for places in a given city, lists each match with its distance from a
 * starting point, and returns the chosen place to the caller. Each non-empty change in the search
 * box starts a POI city search for up to 100 hits. onGetPoiResult keeps only hits in the current
 * city and passes them to showData, which builds the list adapter once and afterwards only
 * refreshes it. Tapping a row puts the place's address, city, name and coordinates into the result
 * and finishes. When nothing is found, the add-community entry opens AddCommunityActivity, and its
 * OK result is passed straight back to this screen's caller.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseControlActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchLoactionActivity extends BaseControlActivity implements OnGetPoiSearchResultListener{
	@ViewInject(R.id.lv)
	private ListView listView;
	@ViewInject(R.id.search)
	private AutoCompleteTextView search;
	@ViewInject(R.id.addCommunity)
	private LinearLayout addCommunity;
	private PoiSearch poiSearch;
	/**
	 * Holds the current search hits. onGetPoiResult replaces this reference on each result, but
	 * the adapter's getCount and getView read this field rather than the list given to its
	 * constructor, so they follow the swap.
	 */
	private List<PoiInfo> allPoi = new ArrayList<PoiInfo>();
	private ArrayAdapter<PoiInfo> adapter2;
	SuggestionSearch suggestionSearch;
	private String currentCity;
	private LatLng currentlatLng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_location);
		ViewUtils.inject(this);
		// Missing extras give a null city and coordinates of 0, so distances are then measured
		// from (0, 0).
		currentCity = getIntent().getStringExtra("currentCity");
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		currentlatLng = new LatLng(latitude,longitude);
		init();
	}

	private void init() {
		// A search runs only for non-empty text, so clearing the box sends no request and leaves
		// the last rows on screen. The watcher is attached before poiSearch is created, which
		// works because it fires only on typing after init has finished.
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().isEmpty())
					poiSearch
							.searchInCity(new PoiCitySearchOption().city(
									currentCity).keyword(
									s.toString()).pageNum(0).pageCapacity(
									100));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
	}
	
	private void showData(){
		// The adapter and click handler are built on the first non-empty result; later calls only
		// refresh the rows.
		if (adapter2 != null) {
			adapter2.notifyDataSetChanged();
		}else{
			adapter2 = new ArrayAdapter<PoiInfo>(context, 0, allPoi){

				@Override
				public int getCount() {
					return allPoi.size();
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					HolderView holderView = null;
					if (convertView== null) {
						convertView = View.inflate(context, R.layout.item_neibhours_community, null);
						holderView = new HolderView(convertView);
						convertView.setTag(holderView);
					}else{
						holderView = (HolderView)convertView.getTag();
					}
					
					PoiInfo item = allPoi.get(position);
					holderView.xqm.setText(item.name);
					holderView.xxdz.setText(item.address);
					// The distance is cut to whole metres, so 123.8 is shown as "123米".
					holderView.juli.setText((int)DistanceUtil.getDistance(currentlatLng, item.location) + "米");		
					return convertView;
				}
			};
			listView.setAdapter(adapter2);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PoiInfo poiInfo = allPoi.get(position);
					String name;
					String city;
					double latitude, longitude;
					String address = poiInfo.address;
					city = poiInfo.city;
					latitude = poiInfo.location.latitude;
					longitude = poiInfo.location.longitude;
					name = poiInfo.name;
					// Coordinates go back as strings, so 31.2 becomes "31.2" and the caller must
					// parse them.
					Intent data = new Intent();
					data.putExtra("address", address);
					data.putExtra("city", city);
					data.putExtra("latitude", "" + latitude);
					data.putExtra("longitude", "" + longitude);
					data.putExtra("name", name);
					setResult(RESULT_OK, data);
					finish();
				}
			});
		}
	}

	class HolderView {
		public HolderView(View view) {
			ViewUtils.inject(this, view);
		}

		@ViewInject(R.id.xqm)
		TextView xqm;// 小区名

		@ViewInject(R.id.xxdz)
		TextView xxdz;// 详细地址

		@ViewInject(R.id.juli)
		TextView juli;// 距离
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Only POIs whose city contains currentCity are kept. An empty result list clears the old
		// rows and leaves the add-community entry as it was.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			allPoi = result.getAllPoi();
			// Filtering removes entries from the list taken from the search result, in place.
			for (Iterator<PoiInfo> it = allPoi.iterator(); it.hasNext();) {
				PoiInfo poi = it.next();
				if (!poi.city.contains(currentCity)) {
					it.remove();
				}
			}
			if (!allPoi.isEmpty()) {
				addCommunity.setVisibility(View.GONE);
				showData();
			} else if (adapter2 != null) {
				adapter2.notifyDataSetChanged();
			}
		}else if (result!=null&&result.error==SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			// The list is cleared and the adapter told, so no old rows stay on screen.
			allPoi.clear();
			if (adapter2 != null) {
				adapter2.notifyDataSetChanged();
			}
			addCommunity.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onActivityResult(int resquestCode, int resultCode, Intent data) {
		super.onActivityResult(resquestCode, resultCode, data);
		// Request code 1 is the one addCommunity uses, so a community created there is handed to
		// this screen's caller as if it had been picked from the list.
		if (resquestCode == 1&&resultCode==RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
	@OnClick(R.id.addCommunity)
	public void addCommunity(View v){
		Intent intent = new Intent(this, AddCommunityActivity.class);
		startActivityForResult(intent, 1);
	}
}
