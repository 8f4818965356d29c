// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry; the real one is native):
// the place search. It looks in the app's places file, assets/places/places.tsv (one place a
// line: name, address, city, latitude, longitude, tab-separated), for places of the city whose
// name or address holds the keyword, and answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    static final String PLACES_FILE = "places/places.tsv";

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo place : places(SDKInitializer.getContext())) {
            if (matches(place.city, option.city) && (empty(option.keyword)
                    || place.name.contains(option.keyword) || place.address.contains(option.keyword))) {
                found.add(place);
            }
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        int to = Math.min(found.size(), from + option.pageCapacity);
        final List<PoiInfo> page = new ArrayList<PoiInfo>(found.subList(from, to));
        final PoiResult result = new PoiResult(page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                : SearchResult.ERRORNO.NO_ERROR, page);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        // This is always true here, even when the places file is absent. The Baidu SDK returns
        // whether the search request could be sent.
        return true;
    }

    /** "深圳" and "深圳市" name the same city. */
    private static boolean matches(String placeCity, String city) {
        return empty(city) || placeCity.contains(city) || city.contains(placeCity);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static List<PoiInfo> places(Context context) {
        List<PoiInfo> places = new ArrayList<PoiInfo>();
        if (context == null) {
            return places;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(PLACES_FILE), "UTF-8"));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.split("\t");
                    if (line.startsWith("#") || f.length < 5) {
                        continue;
                    }
                    PoiInfo place = new PoiInfo();
                    place.name = f[0];
                    place.address = f[1];
                    place.city = f[2];
                    place.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                    places.add(place);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w("PoiSearch", "cannot read assets/" + PLACES_FILE + ": " + e.getMessage());
        }
        return places;
    }
}
