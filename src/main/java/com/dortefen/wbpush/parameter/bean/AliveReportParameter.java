/*
 * Body of an alive report. The first constructor copies the device ids and fills every field. The
 * second leaves pn, appver and alias null, and Gson by default leaves null fields out of the JSON.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * Alive report; time is in seconds as a decimal string.
 */
public class AliveReportParameter extends DeviceIDInfo {
    public UserInfo userInfo;
    public String time;
    public String pn;
    public String appver;
    public String alias;

    public AliveReportParameter(DeviceIDInfo ids, UserInfo userInfo, String time, String pn, String appver, String alias) {
        super(ids.version, ids.appid, ids.devid);
        this.userInfo = userInfo;
        this.time = time;
        this.pn = pn;
        this.appver = appver;
        this.alias = alias;
    }

    public AliveReportParameter(String appid, int version, String devid, UserInfo userInfo, String time) {
        super(version, appid, devid);
        this.userInfo = userInfo;
        this.time = time;
    }
}
