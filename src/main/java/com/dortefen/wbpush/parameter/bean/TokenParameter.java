/*
 * Holds a request payload made of app and device identifiers, a DeviceInfo with device details,
 * and a list of push-type/token pairs. There are three ways to build it: from an existing
 * DeviceIDInfo with ready-made objects, from separate strings with a ready token list, or from
 * separate strings with tokens parsed from JSON array text. The package-private equals overload
 * matches two payloads by identifiers and device info.
 */
package com.dortefen.wbpush.parameter.bean;

import android.text.TextUtils;

import com.dortefen.wbpush.storage.PushConfig2;
import com.dortefen.wbpush.utils.PushUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenParameter extends DeviceIDInfo {
    public ArrayList<TokenInfo> token_list;
    public DeviceInfo info;

    public TokenParameter(DeviceIDInfo ids, DeviceInfo deviceInfo, ArrayList<TokenInfo> tokenInfoList) {
        // Copies version, appid and devid out of ids, so ids must be non-null. deviceInfo and the
        // list are stored as given, not copied.
        super(ids.version, ids.appid, ids.devid);
        this.info = deviceInfo;
        this.token_list = tokenInfoList;
    }

    public TokenParameter(String appId, int version, String deviceId, ArrayList<TokenInfo> tokenInfoList,
                          String brand, String imei, String mac, String appver, String devtmodel, String osver, String pn) {
        super(version, appId, deviceId);
        this.info = new DeviceInfo();
        this.info.brand = brand;
        this.info.imei = imei;
        this.info.mac = mac;
        // The app id is kept twice: in the inherited identifier fields and inside info.
        this.info.appid = appId;
        this.info.appver = appver;
        this.info.devtmodel = devtmodel;
        this.info.osver = osver;
        this.info.pn = pn;

        this.token_list = tokenInfoList;
    }


    public TokenParameter(String appId, int version, String deviceId, String jsonToken,
                          String brand, String imei, String mac, String appver, String devtmodel, String osver, String pn) {
        super(version, appId, deviceId);
        this.info = new DeviceInfo();
        this.info.brand = brand;
        this.info.imei = imei;
        this.info.mac = mac;
        this.info.appid = appId;
        this.info.appver = appver;
        this.info.devtmodel = devtmodel;
        this.info.osver = osver;
        this.info.pn = pn;
        // The list starts empty, so a parse failure leaves an empty list rather than null.
        this.token_list = new ArrayList<TokenInfo>();
        try {
            // Expects an array of objects with "type" and "token". For example,
            // [{"type":"x","token":"abc"}] adds one TokenInfo if PushConfig2 accepts type "x".
            // Malformed text throws before the loop, so no entries are added.
            JSONArray array = new JSONArray(jsonToken);
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects are skipped.
                JSONObject cj = array.optJSONObject(i);
                if (cj != null) {
                    String type = cj.optString("type");
                    String token = cj.optString("token");
                    // Entries with a missing or empty type, or a type PushConfig2 rejects, are
                    // dropped. A missing token is kept as "" because optString returns an empty
                    // string.
                    if (!TextUtils.isEmpty(type) && PushConfig2.isValidPushType(type)) {
                        this.token_list.add(new TokenInfo(type, token));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            PushUtils.logError("TokenParameter解析JSONToken异常:", e.toString());
        }
    }

    public static class TokenInfo {
        public String type;
        public String token;

        public TokenInfo(String type, String token) {
            this.type = type;
            this.token = token;
        }
    }

    /**
     * 判断TokenParameter是否等同
     */
    boolean equals(TokenParameter other) {
        // This overloads equals rather than overriding equals(Object), so collections never call
        // it. It returns false whenever this has a null appid or devid or version 0. The appid and
        // devid comparisons ignore case, and both infos must be non-null.
        if (other != null) {
            if (this.appid == null || this.version == 0 || this.devid == null) {
                return false;
            }
            if (this.appid.equalsIgnoreCase(other.appid) && this.version == other.version && this.devid.equalsIgnoreCase(other.devid)) {
                if (this.info != null && other.info != null) {
                    return this.info.equals(other.info);
                }
            }

        }
        return false;
    }
}
