package com.dortefen.mobile.imkit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Text widths in units where a Chinese character counts two and any other character one, and a
 * view drawn to a bitmap.
 */
public class ViewUtil {

    public static int getStrLen(String text) {
        int len = 0;
        if (text == null) {
            return 0;
        }
        for (int i = 0; i < text.length(); i++) {
            len += isChinese(text.charAt(i)) ? 2 : 1;
        }
        return len;
    }

    /** The longest start of text that is at most len units wide. */
    public static String subStrByLen(String text, int len) {
        if (text == null) {
            return null;
        }
        int units = 0;
        for (int i = 0; i < text.length(); i++) {
            units += isChinese(text.charAt(i)) ? 2 : 1;
            if (units > len) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    /** How many characters of text are not Chinese. */
    public static int getChCount(String text) {
        int count = 0;
        if (text == null) {
            return 0;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isChinese(text.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }
}
