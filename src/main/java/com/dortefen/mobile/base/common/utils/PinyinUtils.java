/*
 * Turns Chinese characters into toneless lower-case pinyin, one character at a time through first.
 * getPinYin appends the whole syllable and getPinYinHeadChar appends only its first letter. Any
 * character that pinyin4j cannot convert is copied unchanged, so "A1" stays "A1" in both forms.
 */
package com.dortefen.mobile.base.common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Pinyin of Chinese text: whole ("zhangsan") or initials ("zs"); other characters stay as they are.
 */
public class PinyinUtils {

    /**
     * A fresh format is built on every call: lower case, no tone marks.
     */
    private static String first(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // For a character with several readings only the first reading listed is used. No
            // reading, or any exception from pinyin4j, gives null, which tells the caller to keep
            // the original character.
            return all == null || all.length == 0 ? null : all[0];
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPinYin(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                String py = first(c);
                // Output length varies per character, because a syllable can be several letters.
                sb.append(py != null ? py : String.valueOf(c));
            }
        }
        return sb.toString();
    }

    public static String getPinYinHeadChar(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                String py = first(c);
                // Keeps exactly one character per input character, so the result is as long as the
                // text.
                sb.append(py != null ? py.charAt(0) : c);
            }
        }
        return sb.toString();
    }
}
