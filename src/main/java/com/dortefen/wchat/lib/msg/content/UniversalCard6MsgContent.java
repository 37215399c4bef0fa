/*
 * Card message "universal_card6": a title, picture, main and secondary text and click links,
 * followed by a list of buttons. decode fills the fields and parses card_btnArray into
 * CardButtonItem objects through parseButtonItems. encode writes the same keys back, with
 * encodeButtonItems rebuilding the button array. The button list field is shared by the parser and
 * by callers that prepare a card for sending.
 */
package com.dortefen.wchat.lib.msg.content;

import com.dortefen.wchat.lib.msg.MessageContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片消息
 */

public class UniversalCard6MsgContent extends MessageContent {

    public String mCardTitle;           // 卡片标题
    public String mCardPictureUrl;      // 卡片图片地址
    /**
     * Sizes are kept as strings, as in card2, and pass through decode and encode unchanged.
     */
    public String mCardPictureWidth;    // 卡片图片宽度
    public String mCardPictureHeight;   // 卡片图片高度
    public String mCardContent;         // 卡片内容
    public String mCardSubContent;      // 卡片描述内容

    public String mCardVersion;         // 卡片版本
    public String mCardSource;          // 卡片点击来源
    public String mCardActionUrl;       // 卡片点击事件Url
    public String mCardActionPCUrl;     // 卡片点击事件Url (PC)
    public String mCardExtend;          // 卡片扩展字段

    /**
     * Starts empty for callers building a card; decode replaces it with null when card_btnArray is
     * missing or empty.
     */
    public List<CardButtonItem> mCardButtonItems = new ArrayList<>(); // 卡片按钮项

    public UniversalCard6MsgContent() {
        super("universal_card6");
    }

    public static class CardButtonItem {
        public String cardSubBtnTitle;          // 卡片子按钮标题
        public String cardSubBtnExtend;         // 卡片子按钮扩展字段
        public String cardSubBtnId;             // 卡片子按钮id
        public String cardSubBtnUrl;            // 卡片子按钮Url
        /**
         * Defaults to "0"; parseButtonItems does not set it and encodeButtonItems does not write
         * it, so each decoded button carries "0".
         */
        public String cardSubBtnState = "0";    // 卡片子按钮状态
    }

    /**
     * Appends parsed buttons to the existing mCardButtonItems and returns that same list; a null
     * or empty input gives null. The button keys use camelCase, such as card_sub_btnId.
     */
    private List<CardButtonItem> parseButtonItems(JSONArray contentArray) {
        if (contentArray != null && contentArray.length() != 0) {
            try {
                int length = contentArray.length();
                for (int index = 0; index < length; index++) {
                    JSONObject contentObj = contentArray.getJSONObject(index);
                    CardButtonItem item = new CardButtonItem();
                    item.cardSubBtnId = contentObj.optString("card_sub_btnId");
                    item.cardSubBtnTitle = contentObj.optString("card_sub_btnTitle");
                    item.cardSubBtnUrl = contentObj.optString("card_sub_btnUrl");
                    item.cardSubBtnExtend = contentObj.optString("card_sub_btnExtend");
                    // A non-object element makes getJSONObject throw, keeping only the buttons
                    // added before it.
                    mCardButtonItems.add(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mCardButtonItems;
        }
        return null;
    }

    private JSONArray encodeButtonItems(List<CardButtonItem> itemList) {
        // A null list yields null, so put leaves card_btnArray out of the payload; an empty list
        // yields [] instead.
        if (itemList == null) return null;
        JSONArray arr = new JSONArray();
        try {
            Iterator<CardButtonItem> iterator = itemList.iterator();
            while (iterator.hasNext()) {
                CardButtonItem entity = iterator.next();
                JSONObject obj = new JSONObject();
                obj.put("card_sub_btnId", entity.cardSubBtnId);
                obj.put("card_sub_btnTitle", entity.cardSubBtnTitle);
                obj.put("card_sub_btnUrl", entity.cardSubBtnUrl);
                obj.put("card_sub_btnExtend", entity.cardSubBtnExtend);
                arr.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        mCardTitle = jsonObject.optString("card_title");
        mCardPictureUrl = jsonObject.optString("card_picture_url");
        mCardPictureWidth = jsonObject.optString("card_picture_w");
        mCardPictureHeight = jsonObject.optString("card_picture_h");
        mCardContent = jsonObject.optString("card_content");
        // The key is spelled "card_subContent", unlike the snake_case keys around it, and encode
        // writes the same spelling.
        mCardSubContent = jsonObject.optString("card_subContent");
        mCardVersion = jsonObject.optString("card_version");
        mCardSource = jsonObject.optString("card_source");
        mCardActionUrl = jsonObject.optString("card_action_url");
        mCardActionPCUrl = jsonObject.optString("card_action_pc_url");
        mCardExtend = jsonObject.optString("card_extend");
        extra = jsonObject.optString("extra");
        // Decoded last; with "card_btnArray":[] this sets the field to null, so a following encode
        // omits the key.
        mCardButtonItems = parseButtonItems(jsonObject.optJSONArray("card_btnArray"));
    }

    @Override
    public void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("card_title", mCardTitle);
            jsonObject.put("card_picture_url", mCardPictureUrl);
            jsonObject.put("card_picture_w", mCardPictureWidth);
            jsonObject.put("card_picture_h", mCardPictureHeight);
            jsonObject.put("card_content", mCardContent);
            jsonObject.put("card_subContent", mCardSubContent);
            jsonObject.put("card_version", mCardVersion);
            jsonObject.put("card_source", mCardSource);
            jsonObject.put("card_action_url", mCardActionUrl);
            jsonObject.put("card_action_pc_url", mCardActionPCUrl);
            jsonObject.put("card_extend", mCardExtend);
            jsonObject.put("extra", extra);
            jsonObject.put("card_btnArray", encodeButtonItems(mCardButtonItems));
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
        return "[卡片消息]";
    }
}
