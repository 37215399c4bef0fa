/*
 * Card message "universal_card4": a main title and picture plus an array of sub-items, each with
 * its own title, picture, size, links, extension, price and place. decode reads the top-level keys
 * and hands card_content_array to parseContentItems, which builds one CardContentItem per array
 * element. encode writes the top-level keys and calls encodeContentItems to rebuild that array
 * from the non-null items. Picture sizes are ints at both levels, so missing sizes come out as 0.
 */
package com.dortefen.wchat.lib.msg.content;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversalCard4MsgContent extends MessageContent {

    public String cardTitle;                         //卡片大标题
    public String cardPictureUrl;                    //卡片图片地址
    public int cardPictureWidth;                     //卡片图片宽度
    public int cardPictureHeight;                    //卡片图片高度
    /**
     * Null when card_content_array is absent; otherwise its length equals the JSON array's length,
     * though slots after a failed element stay null.
     */
    public CardContentItem[] cardContentItems;       //卡片内容列表
    public String cardVersion;                       //卡片版本
    public String cardSource;                        //卡片点击来源
    public String cardActionUrl;                     //卡片点击事件Url
    public String cardActionPcUrl;                   //卡片点击事件Url (PC)
    public String cardExtend;                        //卡片扩展字段
    public String cardPrice;                         //卡片价格
    public String cardPlace;                         //卡片地点


    public UniversalCard4MsgContent() {
        super("universal_card4");
    }

    /**
     * Returns null for a null input, otherwise an array sized to the input; for
     * [{"card_sub_title":"A"}] the result has one item with title "A", "" for the other strings
     * and 0 for both sizes.
     */
    private CardContentItem[] parseContentItems(JSONArray itemArray) {
        CardContentItem[] items = null;
        try {
            if(itemArray != null) {
                // Allocated before the loop, so if getJSONObject throws at index i, slots i and
                // later remain null and the partly filled array is still returned.
                items = new CardContentItem[itemArray.length()];
                for(int i = 0; i < itemArray.length(); i++) {
                    // getJSONObject throws when an element is not a JSON object, which ends
                    // parsing at that element.
                    JSONObject itemobj = itemArray.getJSONObject(i);
                    items[i] = new CardContentItem();
                    items[i].cardSubTitle = itemobj.optString("card_sub_title");
                    items[i].cardSubPictureUrl = itemobj.optString("card_sub_picture_url");
                    items[i].cardSubPictureWidth = itemobj.optInt("card_sub_picture_w");
                    items[i].cardSubPictureHeight = itemobj.optInt("card_sub_picture_h");
                    items[i].cardSubActionUrl = itemobj.optString("card_sub_action_url");
                    items[i].cardSubActionPcUrl = itemobj.optString("card_sub_action_pc_url");
                    items[i].cardSubExtend = itemobj.optString("card_sub_extend");
                    items[i].cardSubPrice = itemobj.optString("card_sub_price");
                    items[i].cardSubPlace = itemobj.optString("card_sub_place");
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Writes nothing when the target or the items are null, so a card without items has no
     * card_content_array key at all rather than a null one.
     */
    private void encodeContentItems(JSONObject jsonObject, CardContentItem[] items) {
        if(jsonObject != null && items != null) {
            JSONArray itemsArray = new JSONArray();
            try {
                for(CardContentItem item : items) {
                    // Skips null slots, including those left by a parse that stopped early, so the
                    // written array can be shorter than the field.
                    if(item == null) {
                        continue;
                    }
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("card_sub_title",item.cardSubTitle);
                    itemObject.put("card_sub_picture_url",item.cardSubPictureUrl);
                    itemObject.put("card_sub_picture_w",item.cardSubPictureWidth);
                    itemObject.put("card_sub_picture_h",item.cardSubPictureHeight);
                    itemObject.put("card_sub_action_url",item.cardSubActionUrl);
                    itemObject.put("card_sub_action_pc_url",item.cardSubActionPcUrl);
                    itemObject.put("card_sub_extend",item.cardSubExtend);
                    itemObject.put("card_sub_price",item.cardSubPrice);
                    itemObject.put("card_sub_place",item.cardSubPlace);
                    itemsArray.put(itemObject);
                }
                // put replaces any card_content_array already in jsonObject.
                jsonObject.put("card_content_array",itemsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void decode(JSONObject jsonObject){
        // Catches any Exception, so a null jsonObject or a failure midway leaves the fields
        // assigned up to that point and the rest unchanged.
        try{
            cardTitle = jsonObject.optString("card_title");
            cardPictureUrl = jsonObject.optString("card_picture_url");
            cardPictureWidth = jsonObject.optInt("card_picture_w");
            cardPictureHeight = jsonObject.optInt("card_picture_h");
            cardContentItems = parseContentItems(jsonObject.optJSONArray("card_content_array"));
            cardVersion = jsonObject.optString("card_version");
            cardSource = jsonObject.optString("card_source");
            cardActionUrl = jsonObject.optString("card_action_url");
            cardActionPcUrl = jsonObject.optString("card_action_pc_url");
            cardExtend = jsonObject.optString("card_extend");
            cardPrice = jsonObject.optString("card_price");
            cardPlace = jsonObject.optString("card_place");
            extra = jsonObject.optString("extra");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encode(JSONObject jsonObject) {
        if(jsonObject != null) {
            try{
                jsonObject.put("card_title",cardTitle);
                jsonObject.put("card_picture_url",cardPictureUrl);
                jsonObject.put("card_picture_w",cardPictureWidth);
                jsonObject.put("card_picture_h",cardPictureHeight);
                // Called between the top-level puts; its own JSON errors are caught inside it and
                // do not stop the remaining keys from being written.
                encodeContentItems(jsonObject,cardContentItems);
                jsonObject.put("card_version",cardVersion);
                jsonObject.put("card_source",cardSource);
                jsonObject.put("card_action_url",cardActionUrl);
                jsonObject.put("card_action_pc_url",cardActionPcUrl);
                jsonObject.put("card_extend",cardExtend);
                jsonObject.put("card_price",cardPrice);
                jsonObject.put("card_place",cardPlace);
                jsonObject.put("extra", extra);
            }catch (JSONException e) {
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

    /**
     * Holder for one sub-item; its fields map to the card_sub_* keys, with both picture sizes kept
     * as ints.
     */
    public static class CardContentItem {
        public String cardSubTitle;             //卡片小标题
        public String cardSubPictureUrl;        //卡片图片地址
        public int cardSubPictureWidth;         //卡片图片宽度
        public int cardSubPictureHeight;        //卡片图片高度
        public String cardSubActionUrl;         //卡片点击事件Url
        public String cardSubActionPcUrl;       //卡片点击事件Url (PC)
        public String cardSubExtend;            //卡片扩展字段
        public String cardSubPrice;             //卡片价格
        public String cardSubPlace;             //卡片地点
    }
}
