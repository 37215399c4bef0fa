/*
 * Card message "universal_card3" with the same JSON keys as card2, except that the picture width
 * and height are parsed as ints. decode reads each key with a default for missing values, encode
 * writes the fields back only when given a non-null target, and encodeForSending delegates to
 * encode. A caller can also fill the public fields directly and call encode to build an outgoing
 * payload.
 */
package com.dortefen.wchat.lib.msg.content;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片消息
 */

public class UniversalCard3MsgContent extends MessageContent {

    public String cardTitle;         //卡片标题
    public String cardPictureUrl;    //卡片图片地址
    /**
     * Being an int, an unset size is 0 and is written as 0 rather than left out.
     */
    public int cardPictureWidth;     //卡片图片宽度
    public int cardPictureHeight;    //卡片图片高度
    public String cardContent;       //卡片内容
    public String cardVersion;       //卡片版本
    public String cardSource;        //卡片点击来源
    public String cardActionUrl;     //卡片点击事件Url
    public String cardActionPcUrl;   //卡片点击事件Url (PC)
    public String cardExtend;        //卡片扩展字段
    public String cardPrice;         //卡片价格
    public String cardPlace;         //卡片地点
    public JSONArray cardLabels;     //卡片标签数据(JSONArray)

    public UniversalCard3MsgContent() {
        super("universal_card3");
    }

    @Override
    public void decode(JSONObject jsonObject) {
        cardTitle = jsonObject.optString("card_title");
        cardPictureUrl = jsonObject.optString("card_picture_url");
        // optInt returns 0 when the key is missing or not numeric; a numeric string such as "300"
        // is coerced to 300.
        cardPictureWidth = jsonObject.optInt("card_picture_w");
        cardPictureHeight = jsonObject.optInt("card_picture_h");
        cardContent = jsonObject.optString("card_content");
        cardVersion = jsonObject.optString("card_version");
        cardSource = jsonObject.optString("card_source");
        cardActionUrl = jsonObject.optString("card_action_url");
        cardActionPcUrl = jsonObject.optString("card_action_pc_url");
        cardExtend = jsonObject.optString("card_extend");
        cardPrice = jsonObject.optString("card_price");
        cardPlace = jsonObject.optString("card_place");
        cardLabels = jsonObject.optJSONArray("card_labels");
        extra = jsonObject.optString("extra");
    }

    @Override
    public void encode(JSONObject jsonObject) {
        // A null target is ignored silently here, while decode has no such guard and needs a
        // non-null object.
        if(jsonObject != null) {
            try {
                jsonObject.put("card_title", cardTitle);
                jsonObject.put("card_picture_url", cardPictureUrl);
                jsonObject.put("card_picture_w", cardPictureWidth);
                jsonObject.put("card_picture_h", cardPictureHeight);
                jsonObject.put("card_content", cardContent);
                jsonObject.put("card_version", cardVersion);
                jsonObject.put("card_source", cardSource);
                jsonObject.put("card_action_url", cardActionUrl);
                jsonObject.put("card_action_pc_url", cardActionPcUrl);
                jsonObject.put("card_extend", cardExtend);
                jsonObject.put("card_price", cardPrice);
                jsonObject.put("card_place", cardPlace);
                // A null cardLabels makes put drop the key, so card_labels appears only when a
                // labels array was decoded or set.
                jsonObject.put("card_labels", cardLabels);
                jsonObject.put("extra", extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
