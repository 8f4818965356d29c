// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry; the real one is native):
// the details of one place; no detail search is made here, so none is ever delivered.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private PoiDetailResult() {
    }
}
