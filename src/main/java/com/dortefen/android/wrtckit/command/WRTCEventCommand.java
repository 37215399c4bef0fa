/*
 * Event notification command whose concrete type is chosen by the top-level "event_type" field.
 * Unlike the call commands, its fields are read from the top-level object rather than from a
 * nested "data" object. eventType is fixed at construction, and subclasses decode event_info
 * further.
 */
package com.dortefen.android.wrtckit.command;

import android.text.TextUtils;

import org.json.JSONObject;

public class WRTCEventCommand extends WRTCCommand {

    /**
     * Only runningMode is recognised; a null object or an empty or unknown event_type returns
     * null. The cast to T is unchecked, so a caller expecting another subclass gets a
     * ClassCastException where it uses the result.
     */
    public static <T extends WRTCEventCommand> T generateEventCommand(JSONObject jsonCommand) {
        if (null != jsonCommand) {
            String type = jsonCommand.optString("event_type");
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case EVENT_RUNNING_MODE:
                        WRTCRunningModeCommand runningModeEventCommand = new WRTCRunningModeCommand();
                        runningModeEventCommand.parseData(jsonCommand);
                        return (T) runningModeEventCommand;
                }
            }
        }
        return null;
    }

    public static final String EVENT_RUNNING_MODE = "runningMode";

    private String eventType;
    public String targetId;
    public int targetSource;
    public String eventInfo;

    public WRTCEventCommand(String eventType) {
        this.eventType = eventType;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public String getEventType() {
        return eventType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getTargetSource() {
        return targetSource;
    }

    /**
     * 根据服务器下发的数据解析通用字段
     */
    @Override
    public void parseData(JSONObject jsonData) {
        // A null object leaves the fields untouched.
        if (null != jsonData) {
            this.targetId = jsonData.optString("from_id");
            // A missing or non-numeric "from_source" yields 0.
            this.targetSource = jsonData.optInt("from_source");

            this.eventInfo = jsonData.optString("event_info");
        }
    }
}
