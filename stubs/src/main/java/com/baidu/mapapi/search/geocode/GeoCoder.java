package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map search SDK (not served here; there is no map service): each search answers its listener at once with "not found" (no point for an address, no
 * address for a point).
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (listener == null) {
            return false;
        }
        listener.onGetGeoCodeResult(new GeoCodeResult(option.address, null));
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (listener == null) {
            return false;
        }
        listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location));
        return true;
    }
}
