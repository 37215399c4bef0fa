/*
 * Holds one parsed push payload: appId, module and route as strings, and data as a fastjson
 * JSONObject, filled by fastjson in the dispatch and message-center code. The is* checks classify
 * the push from these fields. toString renders data through the GSonHelper Gson instance so that
 * logs show it as JSON.
 */
package com.dortefen.mobile.firmim.push;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.mobile.base.common.json.GSonHelper;

import java.io.Serializable;

public final class PushModel implements Serializable {

    public String appId;

    public JSONObject data;
    public String module;
    public String route;

    @Nullable
    public String getJsonString() {
        if (data == null) {
            return null;
        } else {
            return GSonHelper.getGSon().toJson(data);
        }
    }

    /**
     * 周年纪念
     */
    public boolean isAnniversary() {
        return "onboard".equals(appId);
    }

    /**
     * 生日祝福
     */
    public boolean isBirthday() {
        return "birthday".equals(appId);
    }

    /**
     * 推送H5推送
     */
    public boolean isH5Push() {
        // A push counts as H5 for appId "youfu" or "h5", or when data has a type value whose
        // string form is "0".
        if ("youfu".equals(appId) ||
                "h5".equals(appId) ||
                (data != null && "0".equals(data.getString("type")))) {
            return true;
        }
        return false;
    }

    /**
     * IM推送
     */
    public boolean isIMPush() {
        return "meishi/im".equals(module);
    }

    @Override
    public String toString() {
        return "PushModel{" +
                "appId='" + appId + '\'' +
                ", data=" + getJsonString() +
                ", module='" + module + '\'' +
                ", route='" + route + '\'' +
                '}';
    }
}
