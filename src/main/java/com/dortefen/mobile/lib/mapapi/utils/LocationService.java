/*
 * Wraps a location client configured at construction, with default options or with ones the caller
 * supplies, and relays its callbacks to one registered listener. The service registers itself, not
 * the caller's listener, with the client, so every location passes through onReceiveLocation,
 * which turns zero or Double.MIN_VALUE coordinates into null before forwarding. Callers register a
 * listener and then start; stop and unregisterLocationListener end updates. If creating the client
 * throws, the error is printed, and methods that use the client skip their work or return
 * defaults.
 */
package com.dortefen.mobile.lib.mapapi.utils;

import android.content.Context;
import android.webkit.WebView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图服务类
 */
public class LocationService extends BDAbstractLocationListener {
    /**
     * Guards creation, start and stop of the client.
     */
    private Object objLock = new Object();

    private LocationClient mLocationClient;
    private BDAbstractLocationListener mListener;

    public LocationService(Context context) {
        synchronized (objLock) {
            if (mLocationClient == null) {
                try {
                    mLocationClient = new LocationClient(context);//声明LocationClient类
                    mLocationClient.setLocOption(new LocationOption().getOption());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public LocationService(Context context, ILocationOption option) {
        synchronized (objLock) {
            if (mLocationClient == null) {
                try {
                    mLocationClient = new LocationClient(context);//声明LocationClient类
                    // The option is cast here, so an ILocationOption whose option is not a
                    // LocationClientOption, or a null option, throws; since the client was already
                    // assigned, the catch leaves it in place without these settings.
                    mLocationClient.setLocOption((LocationClientOption)option.getOption());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 关闭Gps辅助定位服务
     */
    public void disableAssistantLocation() {
        if (mLocationClient != null) {
            mLocationClient.disableAssistantLocation();
        }
    }

    /**
     * 开启gps辅助定位功能
     *
     * @param webView 辅助定位使用的webview对象，为空时不开启
     */
    public void enableAssistantLocation(WebView webView) {
        if(webView != null && mLocationClient != null) {
            mLocationClient.enableAssistantLocation(webView);
        }
    }

    /**
     * 获取最近的定位结果
     *
     * @return LatLng
     */
    public LatLng getLatLon() {
        // Returns null when the client exists but has no cached location, yet (0, 0) when the
        // client was never created, so callers must handle both cases.
        BDLocation location = null;
        LatLng latLng = null;
        if (mLocationClient != null) {
            location = mLocationClient.getLastKnownLocation();
            if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                latLng = new LatLng(lat, lon);
            }
        } else {
            latLng = new LatLng(0, 0);
        }
        return latLng;
    }

    public boolean isStart() {
        if (mLocationClient != null) {
            return mLocationClient.isStarted();
        }
        return false;
    }

    /**
     * 获取连接热点返回信息回调，转发给注册的监听
     */
    @Override
    public void onConnectHotSpotMessage(String s, int i) {
        if (mListener != null) {
            mListener.onConnectHotSpotMessage(s, i);
        }
    }

    /**
     * 定位SDK的诊断信息，转发给注册的监听
     */
    @Override
    public void onLocDiagnosticMessage(int type, int ret, String s) {
        if (mListener != null) {
            mListener.onLocDiagnosticMessage(type, ret, s);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Without a registered listener every result is dropped.
        if (mListener != null) {
            if (location == null) {
                mListener.onReceiveLocation(null);
                return;
            }
            // Zero or Double.MIN_VALUE in either coordinate counts as no fix; for example latitude
            // 0.0 with a valid longitude still forwards null.
            if (location.getLatitude() == 0.0 || location.getLongitude() == 0.0 || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                mListener.onReceiveLocation(null);
            } else {
                mListener.onReceiveLocation(location);
            }
        }
    }

    /**
     * 注册位置监听
     *
     * @param mListener 位置监听
     */
    public void registerLocationListener(BDAbstractLocationListener mListener) {
        // A null listener or missing client leaves any earlier registration unchanged; each
        // successful call hands this same service, not the given listener, to the client.
        if (mListener != null && mLocationClient != null) {
            this.mListener = mListener;
            mLocationClient.registerLocationListener(this);
        }
    }

    /**
     * 开始定位
     */
    public void start() {
        synchronized (objLock) {
            // The started check turns a repeated start into a no-op.
            if (mLocationClient != null && !mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        synchronized (objLock) {
            if (mLocationClient != null && mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }

    /**
     * 注销位置监听
     */
    public void unregisterLocationListener() {
        if (mLocationClient != null) {
            // Only detaches this service from the client; the stored listener remains in
            // mListener.
            mLocationClient.unRegisterLocationListener(this);
        }
    }
}
