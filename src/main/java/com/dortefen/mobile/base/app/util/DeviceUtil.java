/*
 * Supplies two identifiers that are generated once and kept in SpHelper under fixed keys, plus a
 * cached JSON description of the device. Each identifier getter returns the stored value when it
 * is non-empty. Otherwise it makes a random UUID without dashes, stores it through a private save
 * helper and returns the stored form.
 */
package com.dortefen.mobile.base.app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.SpHelper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {

    /**
     * Filled by the first getsClientInfo call and reused afterwards.
     */
    private static String sClientInfo;

    /**
     * 提供teg获取客户端唯一识别id
     *
     */
    public static String getTegDeviceId(Context context) {
        SpHelper spHelper = SpHelper.getInstance(context);
        String savedDeviceId = spHelper.getString("teg_device_id");
        if (!TextUtils.isEmpty(savedDeviceId)) {
            return savedDeviceId;
        }
        // A UUID string has 36 chars including four dashes, so this leaves 32 hex chars.
        // saveDeviceId then prefixes "MIS-", giving a 36-char id.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return saveDeviceId(spHelper, uuid);

    }

    public static String getXxzlSid(Context context){
        SpHelper spHelper = SpHelper.getInstance(context);
        String savedDeviceId = spHelper.getString("teg_xxzlSId");
        if (!TextUtils.isEmpty(savedDeviceId)) {
            return savedDeviceId;
        }
        // The same 32-char form as above, but saveXxzlSId stores it with no prefix.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return saveXxzlSId(spHelper, uuid);
    }


    public static String getsClientInfo() {

        // If a put throws, the object still serializes with the fields added before the failure,
        // and that string is cached.
        if (TextUtils.isEmpty(sClientInfo)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("brand", Build.BRAND);
                jsonObject.put("ostype", "Android");
                jsonObject.put("osmodel", Build.MODEL);
                jsonObject.put("osversion", Build.VERSION.RELEASE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sClientInfo = jsonObject.toString();
        }

        return sClientInfo;
    }

    private static String saveDeviceId(SpHelper spHelper, String deviceId) {
        deviceId = "MIS-" + deviceId;
        spHelper.put("teg_device_id", deviceId, true);
        return deviceId;
    }

    private static String saveXxzlSId(SpHelper spHelper, String deviceId) {
        spHelper.put("teg_xxzlSId", deviceId, true);
        return deviceId;
    }


}
