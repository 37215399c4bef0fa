/*
 * Holds a notice message (sender name, id and portrait, a title, cover, author, publish time,
 * abstract, link, read flag, order, type and route) and converts it to and from the JSON body of a
 * message tagged "MIS:OfficialMsg". decode copies only the keys present, so fields whose keys are
 * absent keep their prior values. encode writes all thirteen fields back under the same key names,
 * and encodeForSending sends exactly that body.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageNoticeContent extends MessageContent{
    public String officialName; // 回复人的名称
    public String officialUserId;
    public String officialPortrait; // 回复人的头像
    public String title; // 回复通知标题
    public String picCover; // 回复通知链接的封面图
    public String author; // 回复通知链接的作者名称
    public long publishTime;
    public String abstracts; // 回复通知链接的内容摘要
    public String linkUrl; // 内容link
    public boolean isRead;
    /**
     * Starts at 0 and stays 0 after decode when the JSON has no "order" key, because decode skips
     * absent keys.
     */
    public int order=0;
    public int noticeType;
    public String route;
    public MessageNoticeContent(){
        // The type tag must equal the "MIS:OfficialMsg" case in MessageRegister for received
        // messages of this type to be built as this class.
        super("MIS:OfficialMsg");
    }
    @Override
    public void decode(JSONObject json) {

        // Each has check guards its assignment, so JSON lacking, say, "title" leaves title null on
        // a fresh instance instead of setting it to the empty string that optString returns for a
        // missing key.
        if (json.has("officialName")) {
            this.officialName = json.optString("officialName");
        }
        if (json.has("officialUserId")) {
            this.officialUserId = json.optString("officialUserId");
        }

        if (json.has("officialPortrait")) {
            this.officialPortrait = json.optString("officialPortrait");
        }

        if (json.has("title")) {
            this.title = json.optString("title");
        }

        if (json.has("picCover")) {
            this.picCover = json.optString("picCover");
        }

        if (json.has("author")) {
            this.author = json.optString("author");
        }

        // optLong coerces a numeric string such as "1700" to 1700 and yields 0 for a value it
        // cannot read as a number.
        if (json.has("publishTime")) {
            this.publishTime = json.optLong("publishTime");
        }
        if (json.has("abstracts")) {
            this.abstracts = json.optString("abstracts");
        }
        if (json.has("linkUrl")) {
            this.linkUrl = json.optString("linkUrl");
        }
        if (json.has("isRead")) {
            this.isRead = json.optBoolean("isRead");
        }
        if (json.has("order")) {
            this.order = json.optInt("order");
        }
        if (json.has("noticeType")) {
            this.noticeType = json.optInt("noticeType");
        }
        if (json.has("route")) {
            this.route = json.optString("route");
        }
    }

    @Override
    public void encode(JSONObject json) {
        try {
            // A null String field put into org.json removes that key, so a fresh object encodes to
            // only publishTime, isRead, order and noticeType, all zero or false.
            json.put("officialName",this.officialName);
            json.put("officialUserId",this.officialUserId);
            json.put("officialPortrait",this.officialPortrait);
            json.put("title",this.title);
            json.put("picCover",this.picCover);
            json.put("author",this.author);
            json.put("publishTime",this.publishTime);
            json.put("abstracts",this.abstracts);
            json.put("linkUrl",this.linkUrl);
            json.put("isRead",this.isRead);
            json.put("order",this.order);
            json.put("noticeType",this.noticeType);
            json.put("route",this.route);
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
        // Returns a fixed label whatever the field values are.
        return "[通知]";
    }
}
