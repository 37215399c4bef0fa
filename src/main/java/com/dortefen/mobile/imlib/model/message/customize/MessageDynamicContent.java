/*
 * Wraps an interactive card made of a template id, a type string and a nested Card object. decode
 * builds a new Card only when the "card" key holds a JSON object and lets Card.parseCard fill it.
 * encode puts type and appId, then nests the result of Card.encodeCard. The sending form is the
 * stored form.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.mobile.imlib.model.message.dynamic.Card;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态推送卡片
 */
public class MessageDynamicContent extends MessageContent {

    /**
     * 卡片模板id
     */
    public String appId;

    /**
     * 卡片类型
     */
    public String type;

    /**
     * 卡片内容
     */
    public Card card;

    public MessageDynamicContent() {
        super("MIS:cardInteractive");
    }

    @Override
    public void decode(JSONObject contentJson) {

        // type
        if (contentJson.has("type")) {
            type = contentJson.optString("type");
        }

        // appId
        if (contentJson.has("appId")) {
            appId = contentJson.optString("appId");
        }

        // card
        if (contentJson.has("card")) {
            JSONObject cardObj = contentJson.optJSONObject("card");
            // A "card" value that is not an object makes optJSONObject return null, so card keeps
            // its previous value instead of becoming an empty Card.
            if (cardObj != null) {
                card = new Card();
                card.parseCard(cardObj);
            }
        }
    }

    @Override
    public void encode(JSONObject contentJson) {
        try {
            // type
            contentJson.put("type", type);

            // appId
            contentJson.put("appId", appId);

            // card
            if (card != null) {
                // With no card set, the key is left out, so a decoder of this output keeps card
                // null.
                contentJson.put("card", card.encodeCard());
            }

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public void encodeForSending(JSONObject contentJson) {
        encode(contentJson);
    }

    @Override
    public void prepareSendMessage(WChatClient.CallBack callBack) {
        // Preparation for sending is left entirely to the base class.
        super.prepareSendMessage(callBack);
    }

    @Override
    public String getPlainText() {
        return "[动态卡片]";
    }
}
