/*
 * Carries the identity fields stamped on every report: app ids, source, user, client, room, OS
 * type and client version. The collector keeps one instance and hands the same reference to each
 * collection and action bean, so a change here shows up in everything serialized afterwards.
 */
package com.dortefen.wrtc.stats;

import org.json.JSONException;
import org.json.JSONObject;

import com.dortefen.wrtc.util.WrtcUtil;

public class BaseInfo {

    private final String TAG = BaseInfo.class.getSimpleName();

    public String rtcAppId;

    public String imAppId;

    public String source;

    public String userId;

    /**
     * clientId and roomId start as "00000", and reset() writes that value back. Reports sent
     * before a real id is known therefore still carry both keys.
     */
    public String clientId = "00000";

    public String roomId = "00000";

    public String osType;

    public String clientVersion;


    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }


    public void setRtcAppId(String rtcAppId) {
        this.rtcAppId = rtcAppId;
    }


    public void setImAppId(String imAppId) {
        this.imAppId = imAppId;
    }


    public void setSource(String source) {
        this.source = source;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setOsType(String osType) {
        this.osType = osType;
    }


    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getRtcAppId() {
        return rtcAppId;
    }

    public String getImAppId() {
        return imAppId;
    }

    public String getUserId() {
        return userId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getOsType() {
        return osType;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getSource() {
        return source;
    }

    /**
     * Maps each field to its snake_case report key, and a null field drops out because org.json
     * removes a key put with null. CollectionBean and ActionBean2 both parse this string back to
     * use as their top-level object.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rtc_appid", getRtcAppId());
            jsonObject.put("im_appid", getImAppId());
            jsonObject.put("source", getSource());
            jsonObject.put("userid", getUserId());
            jsonObject.put("clientid", getClientId());
            jsonObject.put("roomid", getRoomId());
            jsonObject.put("ostype", getOsType());
            jsonObject.put("client_inner_version", getClientVersion());


        } catch (JSONException e) {
            WrtcUtil.LogD(TAG, "toJson() called JSONException = " + e.toString());
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
