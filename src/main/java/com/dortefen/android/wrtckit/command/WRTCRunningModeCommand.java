/*
 * Running-mode event whose room id, extend text and mode number travel together as a JSON string
 * in event_info. getEventInfo builds that string from the fields when it is empty, and parseData
 * decodes it back into them.
 */
package com.dortefen.android.wrtckit.command;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WRTCRunningModeCommand extends WRTCEventCommand {
    public static final int RUNNING_MODE_DEFAULT = 1;
    public String roomId;
    public String extend;
    public int runningMode;

    public WRTCRunningModeCommand() {
        super(EVENT_RUNNING_MODE);
    }

    @Override
    public String getEventInfo() {
        // Once built, the string is cached, so later changes to roomId, extend or runningMode do
        // not appear in it unless eventInfo is emptied. A null roomId or extend leaves that key
        // out.
        if (TextUtils.isEmpty(eventInfo)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("room_id", roomId);
                jsonObject.put("extend", extend);
                jsonObject.put("runningMode", runningMode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            eventInfo = jsonObject.toString();
        }
        return eventInfo;
    }

    @Override
    public void parseData(JSONObject jsonData) {
        super.parseData(jsonData);
        // Runs after super.parseData so that eventInfo has been read first; missing keys give ""
        // and 0.
        parseEventInfo();
    }

    public void parseEventInfo() {
        if (!TextUtils.isEmpty(eventInfo)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(eventInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                roomId = jsonObject.optString("room_id");
                extend = jsonObject.optString("extend");
                runningMode = jsonObject.optInt("runningMode");
            }
        }
    }
}
