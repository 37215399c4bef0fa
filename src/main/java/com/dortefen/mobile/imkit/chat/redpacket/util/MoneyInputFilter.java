package com.dortefen.mobile.imkit.chat.redpacket.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount of money well formed while it is typed: digits with at most one decimal point
 * and two decimals, and no leading point.
 */
public class MoneyInputFilter implements InputFilter {

    private static final int DECIMALS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || isMoney(result)) {
            return null;
        }
        return "";
    }

    private static boolean isMoney(String text) {
        if (text.startsWith(".")) {
            return false;
        }
        int point = text.indexOf('.');
        if (point >= 0 && (text.indexOf('.', point + 1) >= 0 || text.length() - point - 1 > DECIMALS)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '.' && (c < '0' || c > '9')) {
                return false;
            }
        }
        return true;
    }
}
