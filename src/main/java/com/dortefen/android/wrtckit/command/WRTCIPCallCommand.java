/*
 * IP-call variant of the call command that stores a duration and a message status inside the
 * extend JSON. getExtends writes them in, and parseData reads them back after the shared call
 * fields are parsed.
 */
package com.dortefen.android.wrtckit.command;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WRTCIPCallCommand extends WRTCCallCommand {
    public int duration;
    public int msgStatus;


    /**
     * Merges the two values into extend. For example, getExtends(30, 1, "") returns
     * {"duration":30,"msg_status":1}. A non-empty extend that is not a JSON object returns "", and
     * keys with these names are overwritten.
     */
    public static String getExtends(int duration, int msgStatus, String extend) {
        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(extend)) {
            jsonObject = new JSONObject();
        } else {
            try {
                jsonObject = new JSONObject(extend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject != null) {
            try {
                jsonObject.put("duration", duration);
                jsonObject.put("msg_status", msgStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject == null ? "" : jsonObject.toString();
    }

    @Override
    public void parseData(JSONObject jsonData) {
        super.parseData(jsonData);
        // Without a parseable extend, duration and msgStatus keep their previous values; missing
        // keys read as 0.
        if (!TextUtils.isEmpty(extend)) {
            try {
                JSONObject json = new JSONObject(extend);
                duration = json.optInt("duration");
                msgStatus = json.optInt("msg_status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
