// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry; the real one is native):
// one place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
