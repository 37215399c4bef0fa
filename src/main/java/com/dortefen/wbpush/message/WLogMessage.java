package com.dortefen.wbpush.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A command for the log module: its type and the users it concerns.
 */
public class WLogMessage {
    private int type;
    private List<String> userInfos;

    public void setType(int type) {
        this.type = type;
    }

    public void setUserInfos(List<String> userInfos) {
        this.userInfos = userInfos;
    }

    public void fillJson(JSONObject json) {
        try {
            json.put("cmd_type", type);
            json.put("user_infos", new JSONArray(userInfos));
        } catch (JSONException ignored) {
        }
    }
}
