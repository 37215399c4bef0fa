package com.dortefen.wchat.api;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Obtained through ClientInternal.getUniversalTools(), which returns null until logged in. Native
 * results for these calls are routed to UniversalToolsImp for any event code at or above 0x6000.
 */
public interface IUniversalTools {
    /**
     * 获取音视频通话地址
     * @param conversation_id  会话id
     * @param chat_type 会话类型
     * @param room_id 房间id
     * @param meta_info  房间信息
     * @param ext_info 扩展信息
     * @param callback
     */
    void videoCall(String conversation_id, int chat_type, String room_id, String meta_info, String ext_info, Define.VideoCallCb callback);

    /**
     * 拉取搜索结果
     * @param key_word 查询关键词
     * @param sessionId 会话id
     * @param result_limit 这个类型的结果限制在多少个
     * @param callback
     */
    void globalSearch(String key_word, int sessionId, int result_limit, Define.SearchResultCb callback);

    /**
     * 更新音视频通话信息
     */
    void updateVideoCall(String conversation_id, int chat_type, String room_id, int call_type, String meta_info, long duration, String ext_info, int error_code, String cmd, String error_msg, Define.UpdateVideoCallCb callback);

    /**
     * The GET form takes flat string parameters and the POST form takes a JSON body. Both report
     * through RequestSessionCb.
     */
    void requestSessionGet(String method,HashMap<String,String> param, Define.RequestSessionCb callback);
    void requestSessionPost(String method, JSONObject body, Define.RequestSessionCb callback);
}
