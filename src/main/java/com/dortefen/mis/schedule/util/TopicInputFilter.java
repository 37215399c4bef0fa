package com.dortefen.mis.schedule.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * \* Description:文字过滤器
 */
public class TopicInputFilter implements InputFilter {

    private static final int MAX_SIZE = 50;
    private final String regex = "^[\\u4e00-\\u9fa5]$";

    private int sizeOfChinese(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        int size = 0;
        for (int i = 0; i < text.length(); i++) {
            String temp = Character.toString(text.charAt(i));
            if (temp.matches(regex)) {
                size += 1;
            }
        }
        return size;
    }

    /**
     * Chars are weighed one UTF-16 unit at a time, so a surrogate pair counts as two half-units.
     */
    private float sizeOfText(String text) {
        int chinese = sizeOfChinese(text);
        int other = text.length() - chinese;
        return chinese + other / 2f;
    }

    /**
     * Keeps the longest prefix whose weight stays within targetLen. For example, targetLen 1.5
     * with "a中b" gives 0.5, 1.5, 2 and returns "a中". A targetLen below 0.5 returns "".
     */
    private String substring(float targetLen, String text) {
        float count = 0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String temp = Character.toString(text.charAt(i));
            if (temp.matches(regex)) {
                count += 1;
            } else {
                count += 0.5;
            }
            if (count <= targetLen) {
                builder.append(temp);
            } else {
                break;
            }
        }
        return builder.toString();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence sourceOri = dest.subSequence(dstart, dend);
        CharSequence target = dest.subSequence(0, dstart);
        CharSequence after = dest.subSequence(dend, dest.length());

        // Weighs the whole text as it would be after the edit: the text before the replaced range,
        // the new source, and the text after it.
        float sourceLen = sizeOfText(target + source.toString() + after);

        if (sourceLen > MAX_SIZE) {
            float afterLen = sizeOfText(after.toString());
            float targetLen = sizeOfText(target.toString());

            // The space left for the insertion is the cap minus what surrounds the replaced range.
            // The range being replaced is not counted.
            float len = MAX_SIZE - targetLen - afterLen;
            source = substring(len, source.toString());
            // If nothing fits, returning the replaced text keeps the field unchanged rather than
            // deleting the selection.
            if (TextUtils.isEmpty(source)) {
                return sourceOri;
            }
        }

        return source;
    }
}
