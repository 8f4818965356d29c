/*
 * Shows one location passed in the launching Intent as a marker on a Baidu map, with its address
 * and title as text. onCreate injects the annotated views, takes the map from the view and
 * configures it before placing the marker, because showAddress uses the icon that initMap creates.
 * The lifecycle callbacks forward to the MapView so the map pauses, resumes and is released with
 * the activity.
 */
package com.solvotec.mth.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MapActivity extends BaseTitleActivity {

    @ViewInject(R.id.map)
    private MapView mapview;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.title)
    private TextView title;
    /**
     * Taken from mapview in onCreate and used by both initMap and showAddress.
     */
    private BaiduMap map;
    private BitmapDescriptor fromResource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Fills the @ViewInject fields; they are null before this call, so it must come before
        // mapview.getMap().
        ViewUtils.inject(this);
        map = mapview.getMap();
        initMap();
        showAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("位置");
    }

    private void showAddress() {
        Intent intent = getIntent();
        String addressstr = intent.getStringExtra("address");
        address.setText(addressstr);

        String addressTitle = intent.getStringExtra("addressTitle");
        title.setText(addressTitle);

        String latitudestr = intent.getStringExtra("latitude");
        // Latitude and longitude arrive as strings in the extras; a missing or non-numeric value
        // makes parseDouble throw, and onCreate fails with it.
        double latitude = Double.parseDouble(latitudestr);

        String longitudestr = intent.getStringExtra("longitude");
        double longitude = Double.parseDouble(longitudestr);

        LatLng latLng = new LatLng(latitude, longitude);
        // Centres the map on the point at zoom level 18 and animates the move.
        MapStatusUpdate newLatLngZoom = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
        map.animateMapStatus(newLatLngZoom);

        // Reuses the icon built in initMap, so initMap must run first or the marker's icon is
        // null.
        MarkerOptions options = new MarkerOptions().position(latLng).icon(fromResource);
        map.addOverlay(options);
    }

    private void initMap() {
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        map.setMyLocationEnabled(true);
        fromResource = BitmapDescriptorFactory.fromResource(R.drawable.address);
        // Shows the device's own location in normal mode, with direction display turned off, using
        // the same icon as the marker.
        map.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, fromResource));
    }
}
