package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map POI search SDK (not served here; there is no map service): one point of interest.
 */
public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
