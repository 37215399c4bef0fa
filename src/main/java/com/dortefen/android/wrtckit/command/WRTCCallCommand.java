/*
 * Call command that is either built locally for an outgoing call or filled from a server JSON
 * payload for an incoming one. The two static factories set isInitiator to true and copy the
 * callee data. parseData, called by WRTCCommand.parseWRTCCommand with the "data" object, sets
 * isInitiator to false and maps the sender fields onto the target fields. The mixed-audio flag is
 * stored as "isMix" inside the extend JSON string; getInitiatorMixedAudioCallCommand writes it and
 * isMixed reads it back.
 */
package com.dortefen.android.wrtckit.command;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WRTCCallCommand extends WRTCCommand {


    /**
     * Values for callType; the mixed-audio factory always uses CALL_TYPE_AUDIO, and the other
     * factory stores whatever string it is given.
     */
    public static final String CALL_TYPE_FREECALL = "freecall";
    public static final String CALL_TYPE_VIDEO = "video";
    public static final String CALL_TYPE_AUDIO = "audio";

    //如果是初始化，则是呼叫，反之则是接收呼叫
    public boolean isInitiator;

    //被叫id
    public String targetId;
    //被叫用户来源
    public int targetSource;
    //被叫用户名
    public String targetName;
    //被叫用户头像
    public String targetAvatar;

    //命令Id
    public long cmdId;
    //房间Id
    public String roomId;
    //发送时间戳
    public long createTime;
    //呼叫类型
    public String callType;

    /**
     * Extension data as a JSON string; it holds the mixed-audio marker and, in the IP-call
     * subclass, duration and msg_status.
     */
    public String extend;
    //是否是混合音频（由extend解析）
    public boolean isMixed;


    /**
     * Package-private, so code outside this package gets instances only from the factories or from
     * WRTCCommand.parseWRTCCommand.
     */
    WRTCCallCommand() {
    }

    /**
     * 初始化命令，用于发送请求
     *
     * @param callType         呼叫类型
     * @param targetUserId     被叫ID
     * @param targetUserSource 被叫来源
     * @param targetUserAvatar 被叫头像url
     * @param targetUserName   被叫姓名
     * @param extend           扩展数据 用于传输(建议使用Json)
     */
    public static WRTCCallCommand getInitiatorCallCommand(String callType, String targetUserId, int targetUserSource, String targetUserAvatar,
                                                          String targetUserName, String extend) {
        // cmdId, roomId and createTime stay at 0 or null here, and isMixed stays false even if the
        // given extend already carries the marker.
        WRTCCallCommand callCommand = new WRTCCallCommand();

        callCommand.isInitiator = true;

        callCommand.callType = callType;
        //被叫相关信息

        callCommand.targetId = targetUserId;
        callCommand.targetSource = targetUserSource;
        callCommand.targetAvatar = targetUserAvatar;
        callCommand.targetName = targetUserName;
        callCommand.extend = extend;
        return callCommand;
    }


    /**
     * 初始化命令，用于发送请求
     * 混音音频，extend中会写入 {"isMix":"1"}
     *
     * @param targetUserId     被叫ID
     * @param targetUserSource 被叫来源
     * @param targetUserAvatar 被叫头像url
     * @param targetUserName   被叫姓名
     * @param extend           扩展数据 用于传输(建议使用Json)
     */
    public static WRTCCallCommand getInitiatorMixedAudioCallCommand(String targetUserId, int targetUserSource, String targetUserAvatar,
                                                                    String targetUserName, String extend) {
        WRTCCallCommand callCommand = new WRTCCallCommand();

        callCommand.isInitiator = true;

        //音频呼叫
        callCommand.callType = CALL_TYPE_AUDIO;
        // Set directly so it agrees with what isMixed(extend) will read from the extend built
        // below.
        callCommand.isMixed = true;
        //被叫相关信息
        callCommand.targetId = targetUserId;
        callCommand.targetSource = targetUserSource;
        callCommand.targetAvatar = targetUserAvatar;
        callCommand.targetName = targetUserName;
        // An empty extend gets a new object. A non-empty extend that is not a JSON object string
        // cannot carry the marker beside it, so it is replaced by {"isMix":"1"} alone.
        if (TextUtils.isEmpty(extend)) {
            try {
                callCommand.extend = new JSONObject().put("isMix", "1").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Example: extend {"a":1} becomes an object holding both "a":1 and "isMix":"1"; an
                // isMix value already present is overwritten.
                callCommand.extend = new JSONObject(extend).put("isMix", "1").toString();
            } catch (JSONException e) {
                e.printStackTrace();
                callCommand.extend = "{\"isMix\":\"1\"}";
            }
        }
        return callCommand;
    }

    /**
     * 判断当前通话是否是混音，当前字段定义于 extend  拓展字段 =》
     * {"isMix":"1"}
     */
    public static boolean isMixed(String extend) {
        // An empty or null extend means not mixed; extend that is not valid JSON is logged and
        // also yields false.
        if (TextUtils.isEmpty(extend)) {
            return false;
        }

        JSONObject extendParse = null;
        try {
            extendParse = new JSONObject(extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optString turns a numeric value into its text, so both {"isMix":"1"} and {"isMix":1}
        // return true, while a missing key gives "" and false.
        String isMixedMode = extendParse != null ? extendParse.optString("isMix") : "";
        return isMixedMode.equals("1");
    }

    public long getCmdId() {
        return cmdId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtend() {
        return extend;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getTargetSource() {
        return targetSource;
    }

    /**
     * 根据服务器下发的data数据解析至通用字段
     */
    @Override
    public void parseData(JSONObject jsonData) {
        // A null payload leaves every field unchanged. Missing keys give "" for strings and 0 for
        // numbers, so a payload without cmd_id yields cmdId 0.
        if (null != jsonData) {
            /**jsonData为服务端下发的data中的数据，进行解析时，相当于自己是被叫，
             isInitiator字段设置为false*/
            isInitiator = false;
            // The server names the other party as sender; seen from this side that party is the
            // target, so each sender_* key fills a target* field.
            this.targetId = jsonData.optString("sender_id");
            this.targetSource = jsonData.optInt("sender_source");
            this.targetName = jsonData.optString("sender_name");
            this.targetAvatar = jsonData.optString("sender_url");

            this.cmdId = jsonData.optLong("cmd_id");
            this.roomId = jsonData.optString("room_id");
            this.createTime = jsonData.optLong("create_time");
            this.callType = jsonData.optString("call_type");

            this.extend = jsonData.optString("extend");

            // Derived only after extend is read, so it reflects just the marker inside extend.
            isMixed = isMixed(extend);

        }
    }

    @Override
    public String toString() {
        return "CallCommand{" +
                "isInitiator=" + isInitiator +
                ", targetId='" + targetId + '\'' +
                ", targetSource=" + targetSource +
                ", targetName='" + targetName + '\'' +
                ", targetAvatar='" + targetAvatar + '\'' +
                ", cmdId=" + cmdId +
                ", roomId='" + roomId + '\'' +
                ", createTime=" + createTime +
                ", callType='" + callType + '\'' +
                ", extend='" + extend + '\'' +
                ", isMixed=" + isMixed +
                '}';
    }
}
