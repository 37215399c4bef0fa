/*
 * Content for a modified-message notice. decode reads the display text and the operator's name
 * range; when the content is attached to a message, it also reads the replaced message's text and
 * type from that message's replace data. encode writes nothing, so this content is only read,
 * never serialized.
 */
package com.dortefen.wchat.lib.msg.content;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改消息内容。
 */
public class ModifyMsgContent extends MessageContent {
    /**
     * 标记替换名字的起始位置
     */
    public int replaceStart = -1;
    /**
     * 标记替换名字的结束位置
     */
    public int replaceEnd = -1;
    /**
     * 消息文本内容。
     */
    public CharSequence mText;

    public SpannableStringBuilder spannableString;

    private String replacedMessageType;
    public CharSequence replacedMessageText;

    public ModifyMsgContent() {
        super("modify_msg");
        // Created with notice turned off.
        setNotice(false);
    }

    public boolean canReplaceName() {
        // Both ends must have been read from operator; if either is still -1, there is no name
        // range.
        return replaceStart != -1 && replaceEnd != -1;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        mText = jsonObject.optString("text");
        // operator is a JSON string inside the JSON, holding pos_start and pos_end; a missing key
        // leaves the value at -1.
        String operatorString = jsonObject.optString("operator", "");
        if (!TextUtils.isEmpty(operatorString)) {
            try {
                JSONObject operatorObj = new JSONObject(operatorString);
                replaceStart = operatorObj.optInt("pos_start", -1);
                replaceEnd = operatorObj.optInt("pos_end", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Replace data is read only when the content is attached to a message.
        if (message != null) {
            String replace = message.getReplace();
            if (TextUtils.isEmpty(replace)) {
                return;
            }
            JSONObject jsonObject1;
            try {
                // replace is a JSON string whose "content" is a second JSON string carrying "msg"
                // and "type"; an empty level stops decoding there.
                jsonObject1 = new JSONObject(replace);
                String replaceContent = jsonObject1.optString("content");
                if (TextUtils.isEmpty(replaceContent)) {
                    return;
                }
                JSONObject jsonObject2 = new JSONObject(replaceContent);
                replacedMessageText = jsonObject2.optString("msg", "");
                replacedMessageType = jsonObject2.optString("type", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void encode(JSONObject jsonObject) {

    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {
        encode(jsonObject);
    }

    @Override
    public String getPlainText() {
        // Relies on decode having set mText, which optString makes at least "".
        return mText.toString();
    }

    public boolean isOriginMessageTextType() {
        // True only when the replaced message's type is "text".
        return !TextUtils.isEmpty(replacedMessageType) && replacedMessageType.equals("text");
    }
}
