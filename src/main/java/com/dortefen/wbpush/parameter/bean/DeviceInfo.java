package com.dortefen.wbpush.parameter.bean;

import android.text.TextUtils;

/**
 * The device and app description sent with the device id request and the token bind.
 */
public class DeviceInfo {
    public String brand;
    public String imei;
    public String mac;
    public String appver;
    public String devtmodel;
    public String osver;
    public String appid;
    public String pn;
    public String ip;
    public String sdkversion;
    public Location location;

    public static class Location {
        public String lat;
        public String lon;
    }

    /**
     * Same device when the fields the token table keeps are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) o;
        return TextUtils.equals(brand, other.brand) && TextUtils.equals(imei, other.imei)
                && TextUtils.equals(mac, other.mac) && TextUtils.equals(appver, other.appver)
                && TextUtils.equals(devtmodel, other.devtmodel) && TextUtils.equals(osver, other.osver)
                && TextUtils.equals(pn, other.pn);
    }

    @Override
    public int hashCode() {
        return String.valueOf(brand).hashCode() * 31 + String.valueOf(devtmodel).hashCode();
    }
}
