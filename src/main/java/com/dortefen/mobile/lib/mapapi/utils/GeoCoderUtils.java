/*
 * Wraps one shared geocoder so callers can turn a city and address into coordinates, or
 * coordinates into an address, and get the outcome through their own listener. The single instance
 * registers itself as the geocoder's result listener when built, then forwards each result to
 * whichever listener the latest geocode or reverseGeoCode call stored. That listener slot is
 * shared, so a later request replaces the earlier caller's listener before its result arrives.
 */
package com.dortefen.mobile.lib.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class GeoCoderUtils implements OnGetGeoCoderResultListener {
    /**
     * Created eagerly when the class loads, so the geocoder exists before any caller asks for it.
     */
    private static final GeoCoderUtils GEOCODER = new GeoCoderUtils();
    private GeoCoder mSearch = null;
    private OnGeoCoderResultListener mGeoListener = null;

    private GeoCoderUtils() {
        mSearch = GeoCoder.newInstance();
        // This registration is what routes results into the forwarding methods below.
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    public static GeoCoderUtils getInstance() {
        return GEOCODER;
    }

    public void geocode(String city, String address, OnGeoCoderResultListener listener) {
        // Stored before sending the request so the listener is in place when the result comes
        // back.
        mGeoListener = listener;
        mSearch.geocode(new GeoCodeOption().city(city).address(address));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A result that arrives with no listener set is dropped.
        if (mGeoListener != null) {
            mGeoListener.onGetGeoCodeResult(geoCodeResult);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (mGeoListener != null) {
            mGeoListener.onGetReverseGeoCodeResult(reverseGeoCodeResult);
        }
    }

    public void reverseGeoCode(LatLng latLng, OnGeoCoderResultListener listener) {
        mGeoListener = listener;
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    public interface OnGeoCoderResultListener {
        void onGetGeoCodeResult(GeoCodeResult geoCodeResult);

        void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult);
    }
}
