/*
 * Base type for commands received as JSON. The static parser picks the concrete subclass from the
 * top-level "name" field, and the subclass then fills itself through parseData.
 */
package com.dortefen.android.wrtckit.command;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

//Command基类

public abstract class WRTCCommand {

    //呼叫
    public static final String TYPE_CALL = "CALL";
    //事件通知
    public static final String TYPE_UPDATE_EVENT = "UPDATEEVENT";
    // IP呼叫
    public static final String TYPE_FREECALL = "FREECALL";


    /**
     * Returns null for unparseable JSON and for an empty or unknown name. CALL and FREECALL are
     * parsed from the nested "data" object, while UPDATEEVENT passes the whole top-level object to
     * WRTCEventCommand. Example: {"name":"CALL","data":{"sender_id":"1001"}} yields a
     * WRTCCallCommand with targetId "1001" and isInitiator false.
     */
    public static WRTCCommand parseWRTCCommand(String jsonCommand) {

        JSONObject jsonCommandObj = null;
        try {
            jsonCommandObj = new JSONObject(jsonCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != jsonCommandObj) {
            WRTCCommand command = null;
            String type = jsonCommandObj.optString("name");
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case TYPE_CALL:
                        command = new WRTCCallCommand();
                        break;
                    case TYPE_UPDATE_EVENT:
                        // 事件命令在生成时已完成解析
                        return WRTCEventCommand.generateEventCommand(jsonCommandObj);
                    case TYPE_FREECALL:
                        command = new WRTCIPCallCommand();
                }
            }

            if (null != command) {
                // A missing "data" object passes null, which the call commands skip, so their
                // fields keep their defaults.
                command.parseData(jsonCommandObj.optJSONObject("data"));
            }
            return command;
        }
        return null;
    }

    /**
     * 解析服务端返回的data数据
     * {"data ": { "sender_id": "1001",
     * "sender_source": 1,
     * "sender_name": "测试用户",
     * "sender_url": "http://avatar.example",
     * "create_time": 1234567890,
     * "call_type": "audio",
     * }}
     */
    public abstract void parseData(JSONObject data);

}
