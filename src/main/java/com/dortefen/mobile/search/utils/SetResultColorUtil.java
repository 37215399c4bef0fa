/*
 * Highlights a search keyword inside result text: setKeyWord stores it lower-cased in a static
 * field, and each later setResultColor call colours its first case-insensitive occurrence. The
 * keyword is shared by all callers until it is set again.
 */
package com.dortefen.mobile.search.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

/**
 * 关键字高亮
 */
public class SetResultColorUtil {
    private SetResultColorUtil() {
    }

    private static String keyWord;
    private static final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.rgb(247, 76, 49));

    /**
     * An empty keyword is ignored, so the previous keyword stays in effect.
     */
    public static void setKeyWord(@NotNull String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        SetResultColorUtil.keyWord = keyWord.toLowerCase();
    }

    public static void setResultColor(TextView textView, String text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }

        String masterLower = text.toLowerCase();
        if (keyWord != null && masterLower.contains(keyWord)) {
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Example: keyword "ab" in "xABy" gives start 1 and end 3; only this first match is
            // coloured.
            int start = masterLower.indexOf(keyWord);
            int end = start + keyWord.length();
            style.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(style);
        } else {
            textView.setText(text);
        }

    }
}
