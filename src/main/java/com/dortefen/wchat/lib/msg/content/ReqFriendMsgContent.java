/*
 * Friend-request content that maps the requester id, source, name, url, accept time, text and
 * extra one-to-one onto snake_case JSON keys, using the same encoding for storage and for sending.
 */
package com.dortefen.wchat.lib.msg.content;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求添加好友消息内容。
 */
public class ReqFriendMsgContent extends MessageContent {
    /**
     * 请求添加好友的ID.
     */
    public String reqId;
    /**
     * 请求添加好友的来源.
     */
    public int reqSource;
    /**
     * 请求添加好友的名称.
     */
    public String reqName;
    /**
     * 请求添加好友的 url.
     */
    public String reqUrl;
    /**
     * 对方同意好友请求的时间戳.
     */
    public long acceptTime;
    /**
     * 请求消息.
     */
    public String text;

    public ReqFriendMsgContent() {
        super("req_friend");
    }

    @Override
    public void decode(JSONObject jsonObject) {
        reqId = jsonObject.optString("req_id");
        reqSource = jsonObject.optInt("req_source");
        reqName = jsonObject.optString("req_name");
        reqUrl = jsonObject.optString("req_url");

        // accept_time is 0 when absent.
        acceptTime = jsonObject.optLong("accept_time");
        text = jsonObject.optString("text");
        extra = jsonObject.optString("extra");
    }

    @Override
    public void encode(JSONObject jsonObject) {
        // A JSONException here is swallowed, and any keys already put stay in jsonObject.
        try {
            jsonObject.put("req_id", reqId);
            jsonObject.put("req_source", reqSource);
            jsonObject.put("req_name", reqName);
            jsonObject.put("req_url", reqUrl);
            jsonObject.put("accept_time", acceptTime);
            jsonObject.put("text", text);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
        }
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {
        encode(jsonObject);
    }

    @Override
    public String getPlainText() {
        // Empty after decoding a message without text, since optString returns "".
        return text;
    }
}
