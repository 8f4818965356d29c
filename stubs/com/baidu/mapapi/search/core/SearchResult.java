// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry; the real one is native):
// the outcome code of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error;
}
