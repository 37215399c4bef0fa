/*
 * Keeps one app-wide location client, created by init with a context and then reached through
 * getInstance, which returns null until init has run. Each location the client reports goes to the
 * optional listener and, while no address has been resolved, to the shared geocoder for reverse
 * geocoding with this object as receiver. The first non-null reverse result stores address and
 * city and clears the flag, so later locations are not geocoded and getAddress and getCity keep
 * that answer unless the setters overwrite it.
 */
package com.dortefen.mobile.lib.mapapi.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * Description: 定位工具
 */
public class LocationUtil implements BDLocationListener, GeoCoderUtils.OnGeoCoderResultListener {
    private static LocationUtil instance;
    private LocationClient mLocationClient = null;
    private WBLocationListener mListener = null;
    /**
     * Once false, nothing in this class sets it back to true.
     */
    private boolean isLocation = true;//标记是否需要翻译地址

    private String city;
    private String address;

    /**
     * Double-checked so concurrent first calls create only one instance; later calls ignore their
     * context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (LocationUtil.class) {
                if (instance == null) {
                    instance = new LocationUtil(context);
                }
            }
        }
    }

    public static LocationUtil getInstance() {
        return instance;
    }

    /**
     * If setup throws, the error is printed and the client may stay null, making the other methods
     * return defaults or do nothing.
     */
    private LocationUtil(Context context) {
        try {
            mLocationClient = new LocationClient(context);//声明LocationClient类
            mLocationClient.registerLocationListener(this);//注册监听函数
            initLocationParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LocationUtil() {
    }

    private void initLocationParams() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setOpenGps(true);//设置使用gps
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setScanSpan(2000);//设置发起定位请求的间隔，单位ms
        option.setLocationNotify(false);//设置GPS有效时不按固定频率输出GPS结果
        mLocationClient.setLocOption(option);
    }

    /**
     * 检查是否定位成功
     *
     * @return 最近的定位结果有效且有地址时为true
     */
    public boolean checkLocation() {
        if (mLocationClient == null) {
            return false;
        }
        BDLocation location = mLocationClient.getLastKnownLocation();
        // False when no fix is cached, either coordinate is exactly 0, or the address string
        // equals the literal "无".
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0 && !"无".equals(location.getAddrStr());
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    /**
     * Unlike LocationService.getLatLon, this returns (0, 0) when no location is cached and null
     * when the client is missing.
     */
    public LatLng getLatLon() {
        BDLocation location = null;
        LatLng latLng = null;
        if (mLocationClient != null) {
            location = mLocationClient.getLastKnownLocation();
            if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                latLng = new LatLng(lat, lon);
            } else {
                latLng = new LatLng(0, 0);
            }
        } else {
            latLng = null;
        }
        return latLng;
    }

    public boolean isStarted() {
        if (mLocationClient != null) {
            return mLocationClient.isStarted();
        }
        return false;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result leaves the flag set, so the next location triggers another reverse
        // geocode.
        if (reverseGeoCodeResult != null) {
            isLocation = false;
            address = reverseGeoCodeResult.getAddress();
            // City falls back to an empty string when the result has no address detail.
            city = reverseGeoCodeResult.getAddressDetail() != null ? reverseGeoCodeResult.getAddressDetail().city : "";
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (mListener != null) {
            // The listener sees every location, including null, before any geocoding.
            mListener.onReceiveLocation(bdLocation);
        }
        if (isLocation && bdLocation != null) {
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // With the 2000 ms scan span, each location keeps sending a request until a result
            // arrives, and each call makes this object the shared geocoder's listener, replacing
            // any other caller's.
            GeoCoderUtils.getInstance().reverseGeoCode(latLng, this);
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setOnLocationListener(WBLocationListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mLocationClient != null) {
            // Calls the client directly, without the started check LocationService uses.
            mLocationClient.start();
        }
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    public interface WBLocationListener {
        void onReceiveLocation(BDLocation bdLocation);
    }
}
