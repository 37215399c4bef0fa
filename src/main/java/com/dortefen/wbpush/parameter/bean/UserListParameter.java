/*
 * Request body with the device ids and a user list already flattened into one string.
 */
package com.dortefen.wbpush.parameter.bean;

public class UserListParameter extends DeviceIDInfo {
    public String userlist;

    public UserListParameter(DeviceIDInfo ids, String userlist) {
        super(ids.version, ids.appid, ids.devid);
        this.userlist = userlist;
    }
}
