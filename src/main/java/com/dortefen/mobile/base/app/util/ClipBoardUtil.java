/*
 * Clears and reads the system clipboard through the application context. A failed clear is printed
 * and dropped, and paste returns an empty string whenever no plain-text clip can be read.
 */
package com.dortefen.mobile.base.app.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;

/**
 * 剪贴板工具
 */

public class ClipBoardUtil {

    public static void clear() {
        ClipboardManager cm = (ClipboardManager) BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }

        try {
            ClipData current = cm.getPrimaryClip();
            if (current != null) {
                // The current clip is written back before it is overwritten with an empty
                // plain-text clip, and an exception from either write is caught below.
                cm.setPrimaryClip(current);
            }
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String paste() {
        ClipboardManager cm = (ClipboardManager) BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns "" when there is no manager, no clip, a clip with no items, or a clip whose
        // description lacks the plain-text MIME type. Otherwise only the first item's text is
        // read.
        if (cm == null || !(cm.hasPrimaryClip()) || cm.getPrimaryClip().getItemCount() <= 0
                || !(cm.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
            return "";
        }
        String value = "";
        CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
        if (text != null) {
            value = String.valueOf(text);
        }

        return TextUtils.isEmpty(value) ? "" : value;
    }


}
