/*
 * Highlights a search keyword inside result text. setKeyWord stores the keyword lowercased in a
 * static field that every caller shares. setResultColor sets a TextView's text and colors the
 * first case-insensitive match with one shared ForegroundColorSpan.
 */
package com.dortefen.mobile.plugin.contact.widget.listview;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dortefen.mobile.plugin.contact.select.R;

public class SetResultColorUtil {

    private static String keyWord;
    private static final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(0xf7, 0x4c, 0x31));

    public static void setKeyWord(String key) {
        // key must not be null. Storing it lowercased lets the match ignore case.
        SetResultColorUtil.keyWord = key.toLowerCase();
    }

    public static void setResultColor(TextView textView, String content) {
        // A null view or empty content leaves the TextView untouched.
        if (textView == null || TextUtils.isEmpty(content)) {
            return;
        }
        String lowerContent = content.toLowerCase();
        if (keyWord == null) {
            // Without a keyword, the lost_keyword string is shown in place of the content.
            textView.setText(R.string.lost_keyword);
            return;
        }
        if (!lowerContent.contains(keyWord)) {
            textView.setText(content);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(content);
        // Only the first match is colored. For example, keyword "an" on "Anna" gives start 0 and
        // end 2, which colors "An" in its original casing.
        int start = lowerContent.indexOf(keyWord);
        int end = start + keyWord.length();
        text.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

}
