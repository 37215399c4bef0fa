/*
 * Turns a rich-text JSON payload into styled text. The "richtext" string holds placeholders such
 * as {0} and {1}, and each entry of the "format" array supplies the link text that replaces the
 * placeholder with its index. Each entry becomes a Format, which is attached as a span over its
 * inserted text so that later code can read its link, colour and bold settings.
 */
package com.dortefen.wchat.lib.msg.format;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Format {
    public String actionCode;
    public String linkText;
    public String url;
    public String color;
    public boolean isBold;
    public String extend;

    /**
     * Returns null when the input is empty, is not valid JSON or lacks a "richtext_format" object.
     * Otherwise it returns the text, with placeholders replaced where entries exist.
     */
    public static SpannableStringBuilder getFormattedText(String richTextContent) {
        if (!TextUtils.isEmpty(richTextContent)) {
            JSONObject richTextFormatJsonObj = null;
            try {
                richTextFormatJsonObj = new JSONObject(richTextContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (richTextFormatJsonObj != null) {
                JSONObject formatJsonJsonObj = richTextFormatJsonObj.optJSONObject("richtext_format");
                if (formatJsonJsonObj != null) {
                    String text = formatJsonJsonObj.optString("richtext");
                    JSONArray formatJsonArr = formatJsonJsonObj.optJSONArray("format");

                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                    if (formatJsonArr != null && formatJsonArr.length() > 0) {
                        // Walks from the last entry down. Offsets come from the unmodified text,
                        // so when placeholders appear in index order, replacing the highest one
                        // first leaves the lower offsets valid. For "see {0} and {1}", {1} at 12
                        // is replaced first, then {0} at 4.
                        for (int i = formatJsonArr.length() - 1; i >= 0; i--) {
                            JSONObject singleFormatObj = (JSONObject) formatJsonArr.opt(i);
                            if (singleFormatObj != null) {
                                String replacedText = "{" + i + "}";
                                // Only the first occurrence of each placeholder is replaced.
                                int replaceIndex = text.indexOf(replacedText);
                                if (replaceIndex > -1) {
                                    Format fm = new Format(singleFormatObj);
                                    ssb.replace(replaceIndex, replaceIndex + replacedText.length(), fm.linkText);
                                    // The Format object itself is the span.
                                    ssb.setSpan(fm, replaceIndex, replaceIndex + fm.linkText.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                    return ssb;
                }

            }
        }
        return null;
    }


    public Format() {
    }

    public Format(JSONObject data) {
        if (data != null) {
            this.actionCode = data.optString("action_code");
            this.linkText = data.optString("linktext");
            this.url = data.optString("url");
            this.color = data.optString("color");
            // True only when "bold" is exactly 1.
            this.isBold = !(data.optInt("bold") != 1);
            this.extend = data.optString("extend");
        }
    }
}
