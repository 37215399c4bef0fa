/*
 * Holds a card message of type "universal_card1" as public string fields plus a JSONArray of
 * labels, each mapped one to one to a snake_case JSON key. decode fills every field from a
 * JSONObject, encode writes the same keys back, and encodeForSending reuses encode unchanged.
 * getPlainText gives fixed text instead of any card field.
 */
package com.dortefen.wchat.lib.msg.content;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片消息
 */

public class UniversalCard1MsgContent extends MessageContent {

    // 卡片标题
    public String mCardTitle;
    // 卡片内容
    public String mCardContent;
    // 卡片版本
    public String mCardVersion;
    // 卡片点击来源
    public String mCardSource;
    // 卡片点击事件Url
    public String mCardActionUrl;
    // 卡片点击事件Url (PC)
    public String mCardActionPCUrl;
    // 卡片扩展字段
    public String mCardExtend;

    public String mCardPrice; // 卡片价格
    public String mCardPlace; // 卡片地点
    public JSONArray mCardLabels; // 卡片标签数据


    public UniversalCard1MsgContent() {
        // Type tag handed to the parent constructor; each card variant here passes its own tag,
        // universal_card1 through universal_card6.
        super("universal_card1");
    }

    @Override
    public void decode(JSONObject jsonObject) {
        // optString falls back to "" for a missing key, so after decode the nine string fields are
        // never null; decoding {} leaves every one of them as "".
        mCardTitle = jsonObject.optString("card_title");
        mCardContent = jsonObject.optString("card_content");
        mCardVersion = jsonObject.optString("card_version");
        mCardSource = jsonObject.optString("card_source");
        mCardActionUrl = jsonObject.optString("card_action_url");
        mCardActionPCUrl = jsonObject.optString("card_action_pc_url");
        mCardExtend = jsonObject.optString("card_extend");
        mCardPrice = jsonObject.optString("card_price");
        mCardPlace = jsonObject.optString("card_place");
        // optJSONArray returns null when the key is absent or not an array, so the labels are the
        // only card field that can come out null.
        mCardLabels = jsonObject.optJSONArray("card_labels");
        extra = jsonObject.optString("extra");

    }

    @Override
    public void encode(JSONObject jsonObject) {
        try {
            // put with a null value removes the key rather than writing null, so after decoding {}
            // every string key is written as "" but card_labels is left out.
            jsonObject.put("card_title", mCardTitle);
            jsonObject.put("card_content", mCardContent);
            jsonObject.put("card_version", mCardVersion);
            jsonObject.put("card_source", mCardSource);
            jsonObject.put("card_action_url", mCardActionUrl);
            jsonObject.put("card_action_pc_url", mCardActionPCUrl);
            jsonObject.put("card_extend", mCardExtend);
            jsonObject.put("card_price", mCardPrice);
            jsonObject.put("card_place", mCardPlace);
            jsonObject.put("card_labels", mCardLabels);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {
        encode(jsonObject);
    }

    @Override
    public String getPlainText() {
        // The same placeholder is used by every card variant, whatever the card holds.
        return "[卡片消息]";
    }
}
