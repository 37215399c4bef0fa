/*
 * Body of the device id request: protocol version, app id and the DeviceInfo, which Gson writes as
 * a nested object.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * Body of the device id request.
 */
public class DeviceIDParameter {
    public int version;
    public String appid;
    public DeviceInfo info;

    public DeviceIDParameter(int version, String appid, DeviceInfo info) {
        this.version = version;
        this.appid = appid;
        this.info = info;
    }
}
