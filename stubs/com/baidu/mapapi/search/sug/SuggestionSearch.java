// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry; the real one is native):
// the suggestion search; the app only declares a field of this type and never searches with it.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    private SuggestionSearch() {
    }
}
