package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map search SDK (not served here; there is no map service): the address of a point; with no map service the address is unknown (null) and so is its
 * detail.
 */
public class ReverseGeoCodeResult {

    /**
     * Parts of an address.
     */
    public static class AddressComponent {
        public String city;
    }

    private final LatLng location;

    ReverseGeoCodeResult(LatLng location) {
        this.location = location;
    }

    public String getAddress() {
        return null;
    }

    public AddressComponent getAddressDetail() {
        return null;
    }

    public LatLng getLocation() {
        return location;
    }
}
