/*
 * Holds a topic notification: the sender, a topic name and avatar, notice fields (bspId, names,
 * picture, title, type, time, reply and root comments with their ids) and tai fields for id, type,
 * title and cover. It travels as the body of a "MIS:TopicNotificationMsg" message. decode reads
 * all eighteen keys without presence checks, and encode writes them back under the same names for
 * encodeForSending.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神奇家通知消息
 */
public class MessageTopicContent extends MessageContent {

    public String senderId;
    // -------------------------- 空间 --------------------------
    public String topicName;
    public String topicAvatar;
    // -------------------------- 通知 --------------------------
    public String bspId;
    public String oaName;
    public String realName;
    public String headPicture;
    public String noticeTitle;
    public int noticeType;
    /**
     * Kept as a string, so decode stores a text or numeric value as text and encode writes it back
     * unchanged, with no parsing.
     */
    public String time;
    public String replyComment;
    public String replyCommentId;
    public String rootComment;
    public String rootCommentId;
    public String taiId;
    public int taiType;
    public String taiTitle;
    public String taiCover;
    public MessageTopicContent() {
        super("MIS:TopicNotificationMsg");
    }

    @Override
    public void decode(JSONObject json) {
        try {
            // With no has checks, each missing key becomes "" for the strings and 0 for noticeType
            // and taiType; for example, a body without "replyComment" yields replyComment equal to
            // "".
            senderId = json.optString("senderId");

            topicName = json.optString("topicName");

            topicAvatar = json.optString("topicAvatar");

            bspId = json.optString("bspId");

            oaName = json.optString("oaName");

            realName = json.optString("realName");

            headPicture = json.optString("headPicture");

            noticeTitle = json.optString("noticeTitle");

            // optInt truncates a fractional number and coerces numeric strings, so 2.0 and "2"
            // both give 2.
            noticeType = json.optInt("noticeType");

            time = json.optString("time");

            replyComment = json.optString("replyComment");

            replyCommentId = json.optString("replyCommentId");

            rootComment = json.optString("rootComment");

            rootCommentId = json.optString("rootCommentId");

            taiId = json.optString("taiId");

            taiType = json.optInt("taiType");

            taiTitle = json.optString("taiTitle");

            taiCover = json.optString("taiCover");

        } catch (Exception e) {
            // An exception partway through leaves earlier fields decoded and later ones at their
            // previous values.
            Log4Utils.e("JSONException", e.getMessage());
        }
    }

    @Override
    public void encode(JSONObject json) {
        try {

            // Null Strings remove their keys, so a body built from a fresh object holds only
            // noticeType and taiType, both 0.
            json.put("senderId", this.senderId);

            json.put("topicName", this.topicName);

            json.put("topicAvatar", this.topicAvatar);

            json.put("bspId", this.bspId);

            json.put("oaName", this.oaName);

            json.put("realName", this.realName);

            json.put("headPicture", this.headPicture);

            json.put("noticeTitle", this.noticeTitle);

            json.put("noticeType", this.noticeType);

            json.put("time", this.time);

            json.put("replyComment", this.replyComment);

            json.put("replyCommentId", this.replyCommentId);

            json.put("rootComment", this.rootComment);

            json.put("rootCommentId", this.rootCommentId);

            json.put("taiId", this.taiId);

            json.put("taiType", this.taiType);

            json.put("taiTitle", this.taiTitle);

            json.put("taiCover", this.taiCover);

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public void encodeForSending(JSONObject json) {
        encode(json);
    }

    @Override
    public String getPlainText() {
        return "[神奇家通知]";
    }
}
