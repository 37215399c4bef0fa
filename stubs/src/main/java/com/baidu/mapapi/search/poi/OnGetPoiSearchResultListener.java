package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map POI search SDK (not served here; there is no map service): hears the answers of a PoiSearch.
 */
public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiDetailResult(PoiDetailSearchResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
