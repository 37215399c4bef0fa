/*
 * Maps a nine-field card, which combines generic card text with meeting details, to and from a
 * JSON object. decode copies only keys that are present, so any key absent from the JSON leaves
 * its field at the prior value (null on a fresh instance). encode writes all nine keys, and
 * encodeForSending sends exactly the same payload.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义组合消息体
 */
public class MessageBlendCardContent extends MessageContent {

    /**
     * 卡片标题
     */
    public String title;
    /**
     * 头部图片
     */
    public String headerImage;
    /**
     * 正文内容
     */
    public String detailContent;
    /**
     * 事件标题
     */
    public String eventTitle;
    /**
     * 查看更多事件链接地址
     */
    public String eventURL;

    /**
     * 会议Id
     */
    public String meetingId;
    /**
     * 会议标题
     */
    public String meetingTitle;
    /**
     * 会议时间
     */
    public String meetingDate;
    /**
     * 会议描述文本
     */
    public String meetingDetail;

    public MessageBlendCardContent() {
        // Passes the identifier "MIS:BlendCard" to the MessageContent constructor; it is the only
        // difference from MessageMeetingContent, which handles the same nine keys the same way.
        super("MIS:BlendCard");
    }

    @Override
    public void decode(JSONObject contentJson) {
        // Each has() guard stops optString from turning a missing key into an empty string, so a
        // missing key leaves the field untouched rather than blank.
        if (contentJson.has("title")) {
            title = contentJson.optString("title");
        }
        if (contentJson.has("headerImage")) {
            headerImage = contentJson.optString("headerImage");
        }
        if (contentJson.has("detailContent")) {
            detailContent = contentJson.optString("detailContent");
        }
        if (contentJson.has("eventTitle")) {
            eventTitle = contentJson.optString("eventTitle");
        }
        if (contentJson.has("eventURL")) {
            eventURL = contentJson.optString("eventURL");
        }
        if (contentJson.has("meetingId")) {
            meetingId = contentJson.optString("meetingId");
        }
        if (contentJson.has("meetingTitle")) {
            meetingTitle = contentJson.optString("meetingTitle");
        }
        if (contentJson.has("meetingDate")) {
            meetingDate = contentJson.optString("meetingDate");
        }
        if (contentJson.has("meetingDetail")) {
            meetingDetail = contentJson.optString("meetingDetail");
        }
    }

    @Override
    public void encode(JSONObject contentJson) {
        try {
            // With org.json, putting a null value drops the key, so unset fields are absent from
            // the output and a decoder of it skips them.
            contentJson.put("title", title);
            contentJson.put("headerImage", headerImage);
            contentJson.put("detailContent", detailContent);
            contentJson.put("eventTitle", eventTitle);
            contentJson.put("eventURL", eventURL);
            contentJson.put("meetingId", meetingId);
            contentJson.put("meetingTitle", meetingTitle);
            contentJson.put("meetingDate", meetingDate);
            contentJson.put("meetingDetail", meetingDetail);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public void encodeForSending(JSONObject contentJson) {
        // The stored form and the sent form of this card are identical.
        encode(contentJson);
    }

    @Override
    public String getPlainText() {
        // The preview text is a fixed label and does not depend on any field.
        return "[系统消息]";
    }
}
