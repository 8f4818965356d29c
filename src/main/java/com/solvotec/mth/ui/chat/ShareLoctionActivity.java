/*
 * Finds the user's position once with the Baidu LocationClient, lists it as the first place, and
 * lets the search box add city-wide POI results after it. Tapping a row, or the first fix, makes
 * that place the selected one and centres the map on it. The places list is shared with
 * PlaceAdapter, so every change to it is followed by notifyDataSetChanged. Sending waits for a map
 * snapshot, writes it to a file, and only then returns the result and finishes.
 */
package com.solvotec.mth.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place to send in a chat: the user's own position first, then the places found by the
 * search box in the same city; the map centres on the chosen one. "发送" returns "address", "addressTitle", "latitude" and
 * "longitude" (strings) and "bitmap", the path of a snapshot of the map saved under
 * Constant.MAP_DIR_IMAGE (the chat uploads it under its file name).
 */
public class ShareLoctionActivity extends BaseTitleActivity implements OnGetPoiSearchResultListener {

    @ViewInject(R.id.map)
    private MapView mapView;
    @ViewInject(R.id.etSearch)
    private EditText etSearch;
    @ViewInject(R.id.lv)
    private ListView lv;

    private BaiduMap map;
    private LocationClient locationClient;
    private PoiSearch poiSearch;
    /**
     * Set by the first good fix; until then, typing in the search box starts no search.
     */
    private String currentCity;
    /**
     * Origin for the distance shown on each row; it is null before the first fix, which leaves the
     * distance blank.
     */
    private LatLng currentLatLng;
    /** The own position, always the first row. */
    private PoiInfo myPlace;
    private List<PoiInfo> places = new ArrayList<PoiInfo>();
    private ArrayAdapter<PoiInfo> adapter;
    /**
     * The place send() returns; it stays null until the first fix, and until then send() only
     * shows a toast.
     */
    private PoiInfo selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_location);
        ViewUtils.inject(this);
        map = mapView.getMap();
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        map.setMyLocationEnabled(true);

        adapter = new PlaceAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one to one onto places, own position included.
                select(places.get(position));
            }
        });

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a new search for the trimmed text in the known city, asking for
                // the first page of 30 results; an empty keyword or an unknown city starts none,
                // so the list keeps its rows.
                String keyword = s.toString().trim();
                if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(currentCity)) {
                    poiSearch.searchInCity(new PoiCitySearchOption().city(currentCity).keyword(keyword)
                            .pageNum(0).pageCapacity(30));
                }
            }
        });
        // Started last, because the callback uses the map, the adapter and the places list set up
        // above.
        startLocation();
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("位置");
        setRightText1("发送");
        setRightText1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void startLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS, network, offline and cache fixes count; anything else shows a toast
                // and returns, leaving the list empty and nothing selected.
                if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                        && location.getLocType() != BDLocation.TypeNetWorkLocation
                        && location.getLocType() != BDLocation.TypeOffLineLocation
                        && location.getLocType() != BDLocation.TypeCacheLocation)) {
                    AlertUtils.toast(ShareLoctionActivity.this, "定位失败");
                    return;
                }
                // The client is stopped once a usable fix arrives, so the position is taken only
                // once.
                locationClient.stop();
                currentCity = location.getCity();
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                myPlace = new PoiInfo();
                // Named by street plus street number when the street is known: street Elm Rd with
                // number 7 gives Elm Rd7. With no street, the fixed label is used.
                myPlace.name = TextUtils.isEmpty(location.getStreet()) ? "[位置]"
                        : location.getStreet() + (location.getStreetNumber() == null ? "" : location.getStreetNumber());
                myPlace.address = location.getAddrStr();
                myPlace.city = currentCity;
                myPlace.location = currentLatLng;
                // The list restarts from the own position, so any search results already shown are
                // dropped.
                places.clear();
                places.add(myPlace);
                // Only the own position gets a marker; selecting another place just moves the
                // camera.
                map.addOverlay(new MarkerOptions().position(currentLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.address)));
                select(myPlace);
            }
        });
        LocationClientOption option = new LocationClientOption();
        // Coordinates are requested in bd09ll and passed unchanged to the marker, the distance and
        // the result.
        option.setCoorType("bd09ll");
        option.setScanSpan(0);// 只定位一次
        // Needed for the address fields read in the callback, among them the city that the search
        // depends on.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /** Centres the map on the place; the own position keeps its marker. */
    private void select(PoiInfo place) {
        selected = place;
        // Every selection zooms to level 18; the list is then notified so the highlighted row
        // follows selected.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(place.location, 18));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A failed or empty search leaves the current rows as they are.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi() == null) {
            return;
        }
        places.clear();
        // The own position stays first when known; the new results replace the old ones after it.
        if (myPlace != null) {
            places.add(myPlace);
        }
        places.addAll(result.getAllPoi());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    /** Saves what the map shows and returns the chosen place with the snapshot's path. */
    private void send() {
        if (selected == null) {
            AlertUtils.toast(this, "正在定位，请稍候");
            return;
        }
        // Copied into a final local so the callback sends the place chosen at tap time, even if
        // selected changes before the snapshot is ready.
        final PoiInfo place = selected;
        // The snapshot arrives later, in the callback; nothing is returned until the file is
        // written.
        map.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                try {
                    File dir = new File(Constant.MAP_DIR_IMAGE);
                    dir.mkdirs();
                    // A random UUID file name keeps each snapshot apart from earlier ones in the
                    // same directory.
                    File file = new File(dir, StringUtils.getUUID() + ".jpg");
                    FileUtil.saveFile(file, snapshot);

                    Intent data = new Intent();
                    data.putExtra("address", place.address);
                    data.putExtra("addressTitle", place.name);
                    // Coordinates go out as decimal strings built by concatenation, so latitude
                    // 39.9 becomes "39.9".
                    data.putExtra("latitude", "" + place.location.latitude);
                    data.putExtra("longitude", "" + place.location.longitude);
                    data.putExtra("bitmap", file.getPath());
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertUtils.toast(ShareLoctionActivity.this, "发送失败");
                }
            }
        });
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
        // The client is stopped here as well, which covers a fix that never arrived; the map view
        // is destroyed before the activity.
        locationClient.stop();
        mapView.onDestroy();
        super.onDestroy();
    }

    class PlaceAdapter extends ArrayAdapter<PoiInfo> {

        PlaceAdapter() {
            super(ShareLoctionActivity.this, 0, places);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are looked up with findViewById on every bind; there is no holder.
                convertView = View.inflate(getContext(), R.layout.item_neibhours_community, null);
            }
            PoiInfo item = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.xqm);
            name.setText(item.name);
            // Identity comparison: a row is highlighted only when it holds the very object stored
            // in selected.
            name.setSelected(item == selected);
            ((TextView) convertView.findViewById(R.id.xxdz)).setText(item.address);
            ((TextView) convertView.findViewById(R.id.juli)).setText(currentLatLng == null ? ""
                    : (int) DistanceUtil.getDistance(currentLatLng, item.location) + "米");
            return convertView;
        }
    }
}
