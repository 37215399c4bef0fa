/*
 * Reports instant-messaging analytics events through AnalysisCenter. One method records where a
 * conversation was created, and the others record stages of message synchronization. Each method
 * builds a fresh Properties map, fills it with the arguments under fixed keys, and passes it with
 * an event name to AnalysisCenter.onEvent. No state is kept between calls.
 */
package com.dortefen.mobile.imlib.util;

import android.content.Context;

import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.Properties;

public class SyncMessageAnalysisUtil {

    /**
     * Conversation type labels, meant as the type argument of conversationCreate.
     */
    public static final String TYPE_SINGLE_CHAT = "单聊";
    public static final String TYPE_GROUP_CHAT = "群聊";
    public static final String TYPE_PUBLIC_ACCOUNT = "公众号";

    /**
     * Creation source labels, meant as the source argument of conversationCreate.
     * SOURCE_PUBLIC_ACCOUNT holds the same text as TYPE_PUBLIC_ACCOUNT.
     */
    public static final String SOURCE_HOME = "主页";
    public static final String SOURCE_SEARCH = "搜索";
    public static final String SOURCE_DETAIL = "详情";
    public static final String SOURCE_LIST = "列表";
    public static final String SOURCE_GROUP_LIST = "群聊列表";
    public static final String SOURCE_SPECIAL_FOLLOW = "特别关注";
    public static final String SOURCE_PUBLIC_ACCOUNT = "公众号";

    /**
     * Event names for the sync-stage methods below. messageySyncSuccess reports under the
     * send-success name.
     */
    public static final String EVENT_MESSAGE_SYNC_START = "im_message_sync_start";
    public static final String EVENT_MESSAGE_SYNC_SAVE_FAILED = "im_message_sync_save_failed";
    public static final String EVENT_MESSAGE_SYNC_SEND_SUCCESS = "im_message_sync_send_success";
    public static final String EVENT_MESSAGE_SYNC_SEND_FAILED = "im_message_sync_send_failed";
    public static final String EVENT_MESSAGE_SYNC_DISCARD = "im_message_sync_discard";
    public static final String EVENT_MESSAGE_SYNC_GET_ANOTHERID_FAILED = "im_message_sync_get_anotherid_failed";

    /**
     * 会话创建来源统计
     * @param context       上下文
     * @param type
     * @param source
     */
    public static void conversationCreate(Context context, String type, String source) {
        // Properties is a Hashtable, so a null type or source throws NullPointerException before
        // any event is sent.
        Properties properties = new Properties();
        properties.put("type", type);
        properties.put("source", source);
        AnalysisCenter.onEvent(context, "im_conversation_create", properties);
    }

    /**
     * 消息同步丢弃
     * @param context       上下文
     * @param sdkType
     * @param time
     * @param reason
     * @param msgUId
     */
    public static void messageSyncDiscard(Context context, int sdkType, long time, String reason, String msgUId) {
        Properties properties = new Properties();
        // The int and long arguments are autoboxed and stored as Integer and Long objects, not as
        // strings. Every String argument here must be non-null, because Hashtable rejects null
        // values.
        properties.put("sdkType", sdkType);
        properties.put("time", time);
        properties.put("reason", reason);
        properties.put("msgUId", msgUId);
        AnalysisCenter.onEvent(context, EVENT_MESSAGE_SYNC_DISCARD, properties);
    }

    /**
     * 消息同步获取anotherId失败
     * @param context       上下文
     * @param sdkType
     * @param time
     * @param reason
     * @param groupId
     * @param msgUId
     */
    public static void messageSyncGetAnotherIdFailed(Context context, int sdkType, long time, String reason, String groupId, String msgUId) {
        Properties properties = new Properties();
        properties.put("sdkType", sdkType);
        properties.put("time", time);
        properties.put("reason", reason);
        // groupId is the only extra key compared with the other sync-failure events.
        properties.put("groupId", groupId);
        properties.put("msgUId", msgUId);
        AnalysisCenter.onEvent(context, EVENT_MESSAGE_SYNC_GET_ANOTHERID_FAILED, properties);
    }

    /**
     * 消息同步save失败
     * @param context       上下文
     * @param sdkType
     * @param time
     * @param reason
     * @param msgUId
     */
    public static void messageSyncSaveFailed(Context context, int sdkType, long time, String reason, String msgUId) {
        Properties properties = new Properties();
        properties.put("sdkType", sdkType);
        properties.put("time", time);
        properties.put("reason", reason);
        properties.put("msgUId", msgUId);
        AnalysisCenter.onEvent(context, EVENT_MESSAGE_SYNC_SAVE_FAILED, properties);
    }

    /**
     * 消息同步发送失败
     * @param context       上下文
     * @param sdkType
     * @param time
     * @param reason
     * @param msgUId
     */
    public static void messageSyncSendFailed(Context context, int sdkType, long time, String reason, String msgUId) {
        Properties properties = new Properties();
        properties.put("sdkType", sdkType);
        properties.put("time", time);
        properties.put("reason", reason);
        properties.put("msgUId", msgUId);
        AnalysisCenter.onEvent(context, EVENT_MESSAGE_SYNC_SEND_FAILED, properties);
    }

    /**
     * 开始同步消息
     * @param context
     * @param sdkType
     * @param msgUId
     */
    public static void messageSyncStart(Context context, int sdkType, String msgUId) {
        Properties properties = new Properties();
        properties.put("sdkType", sdkType);
        properties.put("msgUId", msgUId);
        // Unlike the other sync methods, the timestamp is taken here at call time rather than
        // supplied by the caller.
        properties.put("time", System.currentTimeMillis());
        AnalysisCenter.onEvent(context, EVENT_MESSAGE_SYNC_START, properties);
    }

    /**
     * 同步成功
     * @param context       上下文
     * @param sdkType
     * @param time
     * @param msgUId
     */
    public static void messageySyncSuccess(Context context, int sdkType, long time, String msgUId) {
        // time comes from the caller, so it can be a duration or a timestamp as the caller
        // chooses. This method does not compute it.
        Properties properties = new Properties();
        properties.put("sdkType", sdkType);
        properties.put("time", time);
        properties.put("msgUId", msgUId);
        AnalysisCenter.onEvent(context, EVENT_MESSAGE_SYNC_SEND_SUCCESS, properties);
    }

}
