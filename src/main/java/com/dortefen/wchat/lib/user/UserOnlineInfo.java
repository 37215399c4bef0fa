/*
 * Parses a user's online state from a JSON object: is_online equal to 1 sets the online flag, and
 * the client_type array gives the list of client types.
 */
package com.dortefen.wchat.lib.user;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserOnlineInfo {

    // 该用户是否在线
    private boolean isOnline;
    private List<String> clientTypes;

    /**
     * Returns null for a null object. A missing is_online reads as offline. A missing client_type
     * array leaves the list null rather than empty, so getClientTypeList can return null.
     */
    public static UserOnlineInfo parseFromJson(JSONObject userOnlineInfoObj) {
        UserOnlineInfo userOnlineInfo = null;

        if (userOnlineInfoObj != null) {
            userOnlineInfo = new UserOnlineInfo();
            userOnlineInfo.isOnline = userOnlineInfoObj.optInt("is_online") == 1;

            JSONArray clientTypeJsonArray = userOnlineInfoObj.optJSONArray("client_type");
            if (clientTypeJsonArray != null) {
                userOnlineInfo.clientTypes = new ArrayList<>();
                for (int i = 0; i < clientTypeJsonArray.length(); i++) {
                    userOnlineInfo.clientTypes.add(clientTypeJsonArray.optString(i));
                }
            }
        }

        return userOnlineInfo;
    }

    /**
     * 获取用户在线客户端列表
     *
     * @return
     */
    public List<String> getClientTypeList() {
        return clientTypes;
    }

    /**
     * 判断该用户是否在线
     *
     * @return true/false
     */
    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public String toString() {
        return "UserOnlineInfo{" +
                "isOnline=" + isOnline +
                ", clientTypeList=" + clientTypes +
                '}';
    }
}
