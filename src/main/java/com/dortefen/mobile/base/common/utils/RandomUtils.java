/*
 * Builds a random string of digits, or of digits and lowercase letters, redrawing the whole string
 * until it has enough digits.
 */
package com.dortefen.mobile.base.common.utils;

public class RandomUtils {

    public static String createRandom(boolean numberFlag, int length) {
        String retStr = "";
        String strTable = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
        int len = strTable.length();
        boolean bDone = true;
        // Example: length 6 with numberFlag false redraws until at least 2 of its 6 characters are
        // digits. Length 1 needs a single digit. A length of 0 or less returns an empty string at
        // once.
        do {
            retStr = "";
            int count = 0;
            for (int i = 0; i < length; i++) {
                double dblR = Math.random() * len;
                int intR = (int) Math.floor(dblR);
                char c = strTable.charAt(intR);
                if (('0' <= c) && (c <= '9')) {
                    count++;
                }
                retStr += strTable.charAt(intR);
            }
            // 至少包含两个数字，长度不足两位时要求全部字符均为数字
            if (count >= Math.min(2, length)) {
                bDone = false;
            }
        } while (bDone);

        return retStr;
    }

}
