package com.dortefen.wbpush.parameter.bean;

/**
 * Protocol version, app id and device id that head every request to the push server.
 */
public class DeviceIDInfo {
    public int version;
    public String appid;
    public String devid;

    public DeviceIDInfo() {
    }

    public DeviceIDInfo(int version, String appid, String devid) {
        this.version = version;
        this.appid = appid;
        this.devid = devid;
    }
}
