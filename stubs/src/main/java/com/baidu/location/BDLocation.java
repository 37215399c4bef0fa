package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served here): one position fix in degrees, with its address text when known.
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private String addrStr;

    public BDLocation() {
    }

    public BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
