/*
 * Starts a one-shot location request when created, and each result the listener receives goes
 * through showLocation. showLocation rejects failed results, stores the first good one, stops the
 * client, and centres and marks the map there. The stored location is the only state the confirm
 * button reads, so confirming before a good fix only shows a wait message. The map view is passed
 * the activity's resume, pause and destroy calls.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Locates the user and shows the spot on the map, for a community that is not in the search
 * (opened from AddCommunityActivity). "确定" returns "address", "city", and "latitude" and
 * "longitude" as strings, the same keys SearchLoactionActivity returns.
 */
public class CommunityMapActivity extends BaseTitleActivity {

	@ViewInject(R.id.map)
	private MapView mapView;
	@ViewInject(R.id.address)
	private TextView tvAddress;

	/**
	 * Taken from the injected MapView, so it is valid only after ViewUtils.inject has run in
	 * onCreate.
	 */
	private BaiduMap map;
	private LocationClient locationClient;
	/**
	 * Null until a fix of an accepted type arrives; the confirm button returns nothing while it is
	 * null.
	 */
	private BDLocation location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_map);
		ViewUtils.inject(this);
		map = mapView.getMap();
		map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		map.setMyLocationEnabled(true);
		tvAddress.setText("正在定位...");

		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				showLocation(bdLocation);
			}
		});
		LocationClientOption option = new LocationClientOption();
		// bd09ll coordinates are the ones the Baidu map itself uses, so the marker is placed
		// without conversion.
		option.setCoorType("bd09ll");
		option.setScanSpan(0);// 只定位一次
		// Address lookup is requested because the result reads getAddrStr and getCity.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("小区位置");
		setRightText1("确定");
		setRightText1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (location == null) {
					AlertUtils.toast(CommunityMapActivity.this, "正在定位，请稍候");
					return;
				}
				Intent data = new Intent();
				data.putExtra("address", location.getAddrStr());
				data.putExtra("city", location.getCity());
				data.putExtra("latitude", "" + location.getLatitude());
				data.putExtra("longitude", "" + location.getLongitude());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void showLocation(BDLocation bdLocation) {
		// Any other location type counts as failure and leaves location unset, so confirming stays
		// blocked.
		if (bdLocation == null || (bdLocation.getLocType() != BDLocation.TypeGpsLocation
				&& bdLocation.getLocType() != BDLocation.TypeNetWorkLocation
				&& bdLocation.getLocType() != BDLocation.TypeOffLineLocation
				&& bdLocation.getLocType() != BDLocation.TypeCacheLocation)) {
			tvAddress.setText("定位失败");
			return;
		}
		location = bdLocation;
		// Stopping after the first good fix keeps later results from moving the view or replacing
		// the stored location.
		locationClient.stop();
		tvAddress.setText(bdLocation.getAddrStr());
		LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
		// Zoom level 18 centres closely on the fix.
		map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 18));
		map.addOverlay(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.address)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The client stops before the map is destroyed, so no late fix reaches showLocation after
		// the map is gone.
		locationClient.stop();
		mapView.onDestroy();
		super.onDestroy();
	}
}
