/*
 * Request body reporting one message's arrival or click. It is headed by the copied device ids and
 * carries the user, time, package name, app version, message id, op, channel type and alias.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * Arrival or click report of one message; op is "1" for arrival, "2" for a click.
 */
public class ArriveReportParameter extends DeviceIDInfo {
    public UserInfo userInfo;
    public String time;
    public String pn;
    public String appver;
    public String msgid;
    public String op;
    public String pushtype;
    public String alias;

    public enum OperateType {
        ARRIVE, CLICK
    }

    /**
     * Leaves every field at its default, for Gson or for callers that set the fields one by one.
     */
    public ArriveReportParameter() {
    }

    public ArriveReportParameter(DeviceIDInfo ids, UserInfo userInfo, String time, String pn, String appver,
                                 String msgid, String op, String pushtype, String alias) {
        super(ids.version, ids.appid, ids.devid);
        this.userInfo = userInfo;
        this.time = time;
        this.pn = pn;
        this.appver = appver;
        this.msgid = msgid;
        this.op = op;
        this.pushtype = pushtype;
        this.alias = alias;
    }
}
