/*
 * Text message content that may carry a quote. decode prefers text rebuilt locally from extra by
 * Format and falls back to the server's "msg" only when that is empty, then decodes any "quote"
 * string into imQuoteContent. encode writes msg, extra and the quote back, with the quote as a
 * nested string. isBreakBounds checks the UTF-8 size against 15000 bytes.
 */
package com.dortefen.wchat.lib.msg.content;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.format.Format;
import com.dortefen.wchat.lib.utils.GLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字消息内容。
 */
public class TextMsgContent extends MessageContent {
    /**
     * 消息文本内容。
     */
    public CharSequence mMsg;

    public SpannableStringBuilder spannableString;

    /**
     * 文字消息的最大字节数
     */
    private final int maxBytes = 15000;
    /**
     * 文字消息的编码方式
     */
    private final String charset = "UTF-8";
    /**
     * 消息引用内容。
     */
    public ImQuoteContent imQuoteContent;


    public TextMsgContent() {
        super("text");
    }

    public TextMsgContent(CharSequence msg) {
        super("text");
        mMsg = msg;
    }

    public TextMsgContent(CharSequence msg, String extra) {
        super("text");
        mMsg = msg;
        this.extra = extra;
    }

    public TextMsgContent(CharSequence msg, String extra, ImQuoteContent quoteContent) {
        this(msg, extra);
        imQuoteContent = quoteContent;
    }

    @Override
    public boolean checkDataValidity() {
        return !TextUtils.isEmpty(mMsg);
    }

    @Override
    public MessageContent copy() {
        TextMsgContent msgContent = (TextMsgContent) super.copy();
        // The copy gets the current spannable text as a plain string, or else the plain text, and
        // drops the spannable.
        if (spannableString != null) {
            msgContent.mMsg = spannableString.toString();
        } else {
            msgContent.mMsg = getPlainText();
        }
        msgContent.spannableString = null;
        return msgContent;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        extra = jsonObject.optString("extra");

        // Text rebuilt from extra takes priority; the server "msg" is used only when that gives
        // nothing.
        mMsg = Format.getFormattedText(extra);
        if (TextUtils.isEmpty(mMsg)) {// 本地格式化文本替换失败，使用服务端返回
            mMsg = jsonObject.optString("msg");
        }
        String quoteJsonString = jsonObject.optString("quote");
        if (quoteJsonString != null && !quoteJsonString.isEmpty()) {
            // An existing quote object is reused and decoded in place.
            if (imQuoteContent == null) {
                imQuoteContent = new ImQuoteContent();
            }
            imQuoteContent.decode(quoteJsonString);
        }
    }

    @Override
    public void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("msg", mMsg);
            jsonObject.put("extra", extra);
            if (imQuoteContent != null) {
                // The quote is stored as a JSON string, which ImQuoteContent.decode parses a
                // second time.
                jsonObject.put("quote", imQuoteContent.encode());
            }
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
        if (this.mMsg == null) {
            return "";
        }
        return this.mMsg.toString();
    }

    /**
     * 判断消息文本的字节长度是否越界。
     */
    @Override
    public boolean isBreakBounds() {
        boolean bounds = false;
        try {
            // A null mMsg throws inside the try and is caught, so it counts as within bounds.
            if (mMsg.toString().getBytes(charset).length > maxBytes) {
                bounds = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GLog.d("TextMsgContent ", "isBreakBounds exception!!!" + e.getMessage());
        }
        return bounds;
    }

    @Override
    public String toString() {
        return "TextMsgContent{" +
                "mMsg='" + mMsg + '\'' +
                '}';
    }
}
