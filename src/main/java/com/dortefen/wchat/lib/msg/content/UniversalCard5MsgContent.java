/*
 * Card message "universal_card5": a list of sub-items plus list-level links, an extension field,
 * version and source, with no top-level title or picture. decode sends card_content_array to
 * parseContentItems and stores the result in mCardContentItems, and encode turns that list back
 * into an array through encodeContentItems. Both helpers work on the mCardContentItems field
 * itself, so the list is state shared between parsing, encoding and any caller that adds items to
 * it.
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

public class UniversalCard5MsgContent extends MessageContent {

    /**
     * Starts empty so callers can add items before encode; after decode it is null when the
     * payload had a missing or empty card_content_array.
     */
    public List<CardContentItem> mCardContentItems = new ArrayList<>(); // 卡片项
    public String mCardListUrl;                 // 卡片点击路由
    public String mCardListPcUrl;               // 卡片点击路由 PC
    public String mCardExtend;                  // 卡片扩展字段
    public String cardVersion;                       //卡片版本
    public String cardSource;                        //卡片来源

    public UniversalCard5MsgContent() {
        super("universal_card5");
    }

    public static class CardContentItem {
        public String cardSubTitle;         // 卡片子项标题
        public String cardSubContent;       // 卡片子项内容
        public String cardSubPictureUrl;    // 卡片子项图片地址
        public int cardSubPictureWidth;     // 卡片子项图片宽度
        public int cardSubPictureHeight;    // 卡片子项图片高度
        public String cardSubActionUrl;     // 卡片子项点击事件Url
        public String cardSubActionPcUrl;   // 卡片子项点击事件Url (PC)
        public String cardSubExtend;        // 卡片子项扩展字段
        public String cardSubPrice;         // 卡片子项价格
        public String cardSubPlace;         // 卡片子项地点
        /**
         * Read from and written to the key card_sub_labels, not card_labels.
         */
        public JSONArray cardLabels;            // 卡片标签数据(JSONArray)
    }

    /**
     * Appends each parsed item to the existing mCardContentItems and returns that same list, so
     * items already in it stay ahead of the parsed ones; a null or empty array returns null.
     */
    private List<CardContentItem> parseContentItems(JSONArray contentArray) {
        if (contentArray != null && contentArray.length() != 0) {
            try {
                int length = contentArray.length();
                for (int index = 0; index < length; index++) {
                    JSONObject contentObj = contentArray.getJSONObject(index);
                    CardContentItem item = new CardContentItem();
                    item.cardSubTitle = contentObj.optString("card_sub_title");
                    item.cardSubContent = contentObj.optString("card_sub_content");
                    item.cardSubPictureUrl = contentObj.optString("card_sub_picture_url");
                    item.cardSubPictureWidth = contentObj.optInt("card_sub_picture_w");
                    item.cardSubPictureHeight = contentObj.optInt("card_sub_picture_h");
                    item.cardSubActionUrl = contentObj.optString("card_sub_action_url");
                    item.cardSubActionPcUrl = contentObj.optString("card_sub_action_pc_url");
                    item.cardSubExtend = contentObj.optString("card_sub_extend");
                    item.cardSubPrice = contentObj.optString("card_sub_price");
                    item.cardSubPlace = contentObj.optString("card_sub_place");
                    item.cardLabels = contentObj.optJSONArray("card_sub_labels");
                    // If getJSONObject throws partway, the items added so far remain in the list
                    // that is returned.
                    mCardContentItems.add(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mCardContentItems;
        }
        return null;
    }

    private JSONArray encodeContentItems(List<CardContentItem> itemList) {
        // A null list yields null, and putting null then leaves card_content_array out of the
        // payload.
        if (itemList == null) return null;
        JSONArray arr = new JSONArray();
        try {
            // Iterates the mCardContentItems field, not the itemList argument; encode passes that
            // field, so within this class both are the same list.
            Iterator<CardContentItem> iterator = mCardContentItems.iterator();
            while (iterator.hasNext()) {
                CardContentItem entity = iterator.next();
                JSONObject obj = new JSONObject();
                obj.put("card_sub_title", entity.cardSubTitle);
                obj.put("card_sub_content", entity.cardSubContent);
                obj.put("card_sub_picture_url", entity.cardSubPictureUrl);
                obj.put("card_sub_picture_w", entity.cardSubPictureWidth);
                obj.put("card_sub_picture_h", entity.cardSubPictureHeight);
                obj.put("card_sub_action_url", entity.cardSubActionUrl);
                obj.put("card_sub_action_pc_url", entity.cardSubActionPcUrl);
                obj.put("card_sub_extend", entity.cardSubExtend);
                obj.put("card_sub_price", entity.cardSubPrice);
                obj.put("card_sub_place", entity.cardSubPlace);
                obj.put("card_sub_labels", entity.cardLabels);
                arr.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        // Sets the field to what parseContentItems returns: the same list object when the array
        // has elements, or null when it is missing or empty.
        mCardContentItems = parseContentItems(jsonObject.optJSONArray("card_content_array"));
        mCardListUrl = jsonObject.optString("card_list_url");
        mCardListPcUrl = jsonObject.optString("card_list_pc_url");
        mCardExtend = jsonObject.optString("card_extend");
        extra = jsonObject.optString("extra");
        cardVersion = jsonObject.optString("card_version");
        cardSource = jsonObject.optString("card_source");
    }

    @Override
    public void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("card_content_array", encodeContentItems(mCardContentItems));
            jsonObject.put("card_list_url", mCardListUrl);
            jsonObject.put("card_extend", mCardExtend);
            jsonObject.put("card_list_pc_url", mCardListPcUrl);
            jsonObject.put("extra", extra);
            // Version and source are written as "" when null, so these two keys are always
            // present, while put drops mCardListUrl or mCardExtend when they are null.
            jsonObject.put("card_version",cardVersion == null ? "":cardVersion);
            jsonObject.put("card_source", cardSource == null ? "":cardSource);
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
