package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map POI search SDK (not served here; there is no map service): a search in a city
 * answers its listener at once with an empty result (no point of interest found).
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (listener == null) {
            return false;
        }
        listener.onGetPoiResult(new PoiResult());
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
