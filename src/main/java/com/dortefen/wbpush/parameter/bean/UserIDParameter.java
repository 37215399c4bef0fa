/*
 * Request body binding one user, headed by the version, app id and device id copied from ids.
 */
package com.dortefen.wbpush.parameter.bean;

public class UserIDParameter extends DeviceIDInfo {
    public UserInfo userInfo;

    public UserIDParameter(DeviceIDInfo ids, UserInfo userInfo) {
        super(ids.version, ids.appid, ids.devid);
        this.userInfo = userInfo;
    }
}
