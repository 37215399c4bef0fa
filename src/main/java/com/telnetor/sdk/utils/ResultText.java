package com.telnetor.sdk.utils;

import android.text.TextUtils;

/** The text of a WeChat response code, preferring the text WeChat sent. */
public class ResultText {
    public static String resolveMessage(int errCode, String errStr) {
        if (!TextUtils.isEmpty(errStr)) {
            return errStr;
        }
        switch (errCode) {
            case 0:
                return "ok";
            case -2:
                return "user cancelled";
            default:
                return "error " + errCode;
        }
    }
}
