package com.dortefen.wbpush.parameter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's reply to the device id request: the device id, the push channels it serves
 * (pushConfigInfo) and the users bound to the device.
 */
public class DeviceResponseInfo {
    public int msgCode;
    public String msgdesc;
    public String deviceId;
    public boolean syncPush;
    public ArrayList<AccessInfo> pushConfigInfo;
    public List<UserInfo> bindUser;

    public DeviceResponseInfo(int msgCode, String msgdesc, String deviceId, boolean syncPush, ArrayList<AccessInfo> pushConfigInfo) {
        this.msgCode = msgCode;
        this.msgdesc = msgdesc;
        this.deviceId = deviceId;
        this.syncPush = syncPush;
        this.pushConfigInfo = pushConfigInfo;
    }

    /**
     * One push channel: its type ("mi", "gt", "oppo", "vivo", "hw") and the app's credentials there.
     */
    public static class AccessInfo {
        public String type;
        @SerializedName("accessid")
        public String accessId;
        @SerializedName("accesskey")
        public String accessKey;

        public AccessInfo(String type, String accessKey, String accessId) {
            this.type = type;
            this.accessKey = accessKey;
            this.accessId = accessId;
        }
    }
}
