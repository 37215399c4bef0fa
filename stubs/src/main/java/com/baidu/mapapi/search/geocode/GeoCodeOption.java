package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map search SDK (not served here; there is no map service): an address to find in a city.
 */
public class GeoCodeOption {

    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
