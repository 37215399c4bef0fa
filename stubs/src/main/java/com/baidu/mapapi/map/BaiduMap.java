package com.baidu.mapapi.map;

/**
 * Plain stand-in for the Baidu map SDK's map (com.baidu.mapapi, not served; a map renderer is not
 * rebuilt): only the status-change listener type that the app's map screen implements.
 */
public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
