/*
 * Builds an IMessageRecallBody from a ModifyMsgContent. The body holds the recaller display text,
 * the replaced message text, a re-edit flag, and any quote found in the message's replace JSON.
 * The outgoing direction returns null.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.dortefen.mobile.imlib.model.message.IMessageRecallBody;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.ImQuoteContent;
import com.dortefen.wchat.lib.msg.content.ModifyMsgContent;

class RecallTranslator implements Translate<IMessageRecallBody, ModifyMsgContent> {

    /**
     * Marker phrase searched for in the recall text; the part before it is taken as the recaller's
     * name.
     */
    private static String TEXT_RECALL_KEY_WORDS = "撤回一条消息";
    /**
     * One QuoteTranslator is shared by all instances; it has no fields, so sharing it carries no
     * state.
     */
    private static QuoteTranslator mQuoteTranslator = new QuoteTranslator();

    @Override
    public IMessageRecallBody contentToBody(ModifyMsgContent content) {
        IMessageRecallBody body = new IMessageRecallBody();
        if (content == null) return body;

        // A message sent by the local user sets only the recall name. Any other message sets only
        // the text, never the name.
        boolean isLocal = content.message == null ? false : content.message.isSentBySelf;
        if (isLocal) {
            body.setRecallName("你");//本地化展示“你”
        } else {
            boolean hasParse = false;
            //解析撤回者名称
            if (!TextUtils.isEmpty(content.mText)) {
                String text = content.mText.toString();
                int keyIndex = text.indexOf(TEXT_RECALL_KEY_WORDS);
                // Example: for a text of "Ann" followed by the marker phrase, tmp is "Ann" and the
                // body text becomes the name in double quotes, a space, then the phrase. If the
                // phrase is missing or starts the text, tmp is empty and the raw text is used
                // below.
                String tmp = keyIndex < 0 ? "" : text.substring(0, keyIndex);
                if (!TextUtils.isEmpty(tmp)) {
                    text = "\"" + tmp + "\" " + TEXT_RECALL_KEY_WORDS;
                    body.setText(text);
                    hasParse = true;
                }
            }
            if (!hasParse) {
                body.setText(TextUtils.isEmpty(content.mText) ? "" : content.mText.toString());
            }
        }

        body.setTargetMessage(TextUtils.isEmpty(content.replacedMessageText) ? "" : content.replacedMessageText.toString());
        body.setHasReEdit(content.isOriginMessageTextType());
        Message message = content.message;
        if (message != null) {
            String extInfoStr = message.getReplace();
            String quoteContent = "";
            // The replace string is parsed only when it mentions quoteContent. Its "content"
            // member is itself a JSON string, which is parsed again to reach "quote". Malformed
            // JSON or a non-object value makes Gson throw out of this method.
            if (!TextUtils.isEmpty(extInfoStr) && extInfoStr.contains("quoteContent")) {
                JsonParser parser = new JsonParser();
                JsonObject extObj = parser.parse(extInfoStr).getAsJsonObject();
                if (extObj != null && extObj.has("content")) {
                    JsonPrimitive contentPrimitive = extObj.getAsJsonPrimitive("content");
                    String contentJsonStr = contentPrimitive.getAsString();
                    JsonObject contentJsonObj = parser.parse(contentJsonStr).getAsJsonObject();
                    if (contentJsonObj != null && contentJsonObj.has("quote")) {
                        quoteContent = contentJsonObj.get("quote").getAsString();
                    }
                }
            }
            if (!TextUtils.isEmpty(quoteContent)) {
                ImQuoteContent imQuoteContent = new ImQuoteContent();
                // The quote string is passed to ImQuoteContent.decode, and the result is converted
                // through the shared QuoteTranslator.
                imQuoteContent.decode(quoteContent);
                body.setMisQuoteContent(mQuoteTranslator.contentToBody(imQuoteContent));
            }
        }
        return body;
    }

    @Override
    public ModifyMsgContent bodyToContent(IMessageRecallBody body) {
        return null;
    }
}
