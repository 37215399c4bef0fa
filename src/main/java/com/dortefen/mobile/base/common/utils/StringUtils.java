/*
 * Text checks and a clipboard copy. isEmpty counts only length, while isSpace also treats
 * whitespace-only text as empty, so " " is not empty but is space.
 */
package com.dortefen.mobile.base.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Text helpers.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        // Takes any CharSequence, so it also works for StringBuilder or Editable values.
        return s == null || s.length() == 0;
    }

    /**
     * True for null or text of white space only.
     */
    public static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void copyString(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // The clip's label is always "text". When there is no clipboard service nothing is
            // copied and no error is raised.
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
