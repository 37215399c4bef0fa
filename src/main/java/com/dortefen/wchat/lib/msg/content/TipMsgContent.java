/*
 * Tip content whose text comes from Format applied to extra when that yields text, and otherwise
 * from the server "text". encode and sending both write text and extra.
 */
package com.dortefen.wchat.lib.msg.content;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.format.Format;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息提示内容。
 */
public class TipMsgContent extends MessageContent {
    /**
     * 消息文本内容。
     */
    public CharSequence mText;

    public SpannableStringBuilder spannableString;

    public TipMsgContent() {
        super("tip");
        // Tips are created with notice off; the String constructor chains here, so its tips have
        // notice off too.
        setNotice(false);
    }

    public TipMsgContent(String text) {
        this();
        mText = text;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        extra = jsonObject.optString("extra");

        mText = Format.getFormattedText(extra);
        if (TextUtils.isEmpty(mText)) {// 本地格式化文本替换失败，使用服务端返回
            mText = jsonObject.optString("text");
        }
    }

    @Override
    public void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("text", mText);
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
        // Relies on mText having been set by decode or by the String constructor.
        return mText.toString();
    }
}
