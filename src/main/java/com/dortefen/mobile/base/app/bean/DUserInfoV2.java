/*
 * Holder that groups one user's session values. These are several cookie and token strings, a
 * device id, a BindDataV2 and a DUserInfo. Each field has a plain getter and setter with no
 * checks, and the nested objects are stored and returned by reference, so every caller shares the
 * same instances.
 */
package com.dortefen.mobile.base.app.bean;

import com.dortefen.mobile.base.app.request.DUserInfo;

public class DUserInfoV2  {

    String appXxzlsid;
    String deviceId;
    String dunCookie;
    String ssoCookie;
    String st;
    String token;
    /**
     * Null until setBindData is called. After that, getBindData returns the very instance that was
     * set.
     */
    BindDataV2 bindData;
    /**
     * Held the same way: the stored DUserInfo reference is returned unchanged.
     */
    DUserInfo userInfo;
    String wchatToken;

    public String getAppXxzlsid() {
        return appXxzlsid;
    }

    public BindDataV2 getBindData() {
        return bindData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDunCookie() {
        return dunCookie;
    }

    public String getSsoCookie() {
        return ssoCookie;
    }

    public String getSt() {
        return st;
    }

    public String getToken() {
        return token;
    }

    public DUserInfo getUserInfo() {
        return userInfo;
    }

    public String getWchatToken() {
        return wchatToken;
    }

    public void setAppXxzlsid(String appXxzlsid) {
        this.appXxzlsid = appXxzlsid;
    }

    public void setBindData(BindDataV2 bindData) {
        this.bindData = bindData;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDunCookie(String dunCookie) {
        this.dunCookie = dunCookie;
    }

    public void setSsoCookie(String ssoCookie) {
        this.ssoCookie = ssoCookie;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserInfo(DUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setWchatToken(String wchatToken) {
        this.wchatToken = wchatToken;
    }

}
