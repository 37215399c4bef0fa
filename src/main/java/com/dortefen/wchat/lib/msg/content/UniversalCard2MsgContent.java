/*
 * Card message "universal_card2": the card1 fields plus a picture URL and its width and height,
 * all held as strings, with labels kept as a raw JSONArray. decode copies each JSON key into its
 * field and encode writes them back under the same keys, so the two round-trip a payload's known
 * keys. encodeForSending sends exactly what encode writes.
 */
package com.dortefen.wchat.lib.msg.content;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片消息
 */

public class UniversalCard2MsgContent extends MessageContent {

    public String mCardTitle;           // 卡片标题
    public String mCardPictureUrl;      // 卡片图片地址
    /**
     * Width and height are Strings here, unlike the int fields of card3 and card4; a numeric JSON
     * value such as 300 is read as "300" and written back out as that string.
     */
    public String mCardPictureWidth;    // 卡片图片宽度
    public String mCardPictureHeight;   // 卡片图片高度
    public String mCardContent;         // 卡片内容
    public String mCardVersion;         // 卡片版本
    public String mCardSource;          // 卡片点击来源
    public String mCardActionUrl;       // 卡片点击事件Url
    public String mCardActionPCUrl;     // 卡片点击事件Url (PC)
    public String mCardExtend;          // 卡片扩展字段
    public String mCardPrice;           // 卡片价格
    public String mCardPlace;           // 卡片地点
    public JSONArray mCardLabels;       // 卡片标签数据

    public UniversalCard2MsgContent() {
        super("universal_card2");
    }

    @Override
    public void decode(JSONObject jsonObject) {
        // Each optString falls back to "" for a missing key, so mCardLabels is the only card field
        // that can be null after decode.
        mCardTitle = jsonObject.optString("card_title");
        mCardPictureUrl = jsonObject.optString("card_picture_url");
        mCardPictureWidth = jsonObject.optString("card_picture_w");
        mCardPictureHeight = jsonObject.optString("card_picture_h");
        mCardContent = jsonObject.optString("card_content");
        mCardVersion = jsonObject.optString("card_version");
        mCardSource = jsonObject.optString("card_source");
        mCardActionUrl = jsonObject.optString("card_action_url");
        mCardActionPCUrl = jsonObject.optString("card_action_pc_url");
        mCardExtend = jsonObject.optString("card_extend");
        mCardPrice = jsonObject.optString("card_price");
        mCardPlace = jsonObject.optString("card_place");
        mCardLabels = jsonObject.optJSONArray("card_labels");
        extra = jsonObject.optString("extra");
    }

    @Override
    public void encode(JSONObject jsonObject) {
        try {
            // A null field, such as mCardLabels after a payload without card_labels, makes put
            // drop that key instead of writing null.
            jsonObject.put("card_title", mCardTitle);
            jsonObject.put("card_picture_url", mCardPictureUrl);
            jsonObject.put("card_picture_w", mCardPictureWidth);
            jsonObject.put("card_picture_h", mCardPictureHeight);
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
            // Write errors are only printed; keys put before the failure stay in jsonObject and
            // the later ones are not written.
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {
        encode(jsonObject);
    }

    @Override
    public String getPlainText() {
        return "[卡片消息]";
    }
}
