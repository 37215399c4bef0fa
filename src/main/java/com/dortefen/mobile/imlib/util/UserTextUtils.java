/*
 * Derives text forms of user names for sorting and search. getPingYin turns a string into toneless
 * lowercase pinyin with the pinyin4j library, using '#' for anything it cannot romanize. getLetter
 * uses that to pick an uppercase index letter or '#', and setUserInitialLetter stores that letter
 * on an IMUser. getPinYinHeadChar takes the first character of each space-separated segment.
 */
package com.dortefen.mobile.imlib.util;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.user.IMUser;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class UserTextUtils {

    public static String getLetter(String username) {

        if (TextUtils.isEmpty(username))
            return "#";

        // Lowercasing only feeds the digit test. Any leading digit maps to '#'.
        char head = username.toLowerCase().charAt(0);

        if (Character.isDigit(head)) {
            return "#";
        } else {
            // Only the first character is romanized. For example, "张三" gives "zhang" and then "Z",
            // "abc" gives "A", "_x" gives "#", and a leading space gives "#" because getPingYin
            // trims it to an empty result.
            String engStr = getPingYin(username.substring(0, 1));
            return !TextUtils.isEmpty(engStr) ? engStr.substring(0, 1).toUpperCase() : "#";
        }
    }

    /**
     * 获取输入字符串中以空格分隔的各段的首字符
     *
     * @param inputString 以空格分隔的字符串
     * @return 各段首字符拼接成的字符串
     */
    public static String getPinYinHeadChar(String inputString) {
        if (TextUtils.isEmpty(inputString)) return "";

        StringBuilder sb = new StringBuilder();
        // A string of only spaces splits into no segments and yields "".
        String[] strs = inputString.split(" ");
        if (null != strs && strs.length > 0) {
            for (int i = 0; i < strs.length; i++) {
                // 连续空格会产生空段，跳过
                if (!strs[i].isEmpty()) {
                    sb.append(strs[i].charAt(0));
                }
            }
        }
        return sb.toString();
    }

    /**
     * 将输入字符串转换为拼音：
     * 汉字取其第一个拼音，字母转为小写，
     * 其他字符及无法获取拼音的汉字替换为#
     *
     * @param inputString 输入的字符串
     * @return 转换之后的字符串
     */
    public static String getPingYin(String inputString) {

        if (TextUtils.isEmpty(inputString)) {
            return "#";
        }

        // 设置输出拼音转换的格式
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Leading and trailing whitespace is dropped before conversion, so an all-space input
        // returns "".
        char[] input = inputString.trim().toCharArray();
        StringBuilder sb = new StringBuilder();

        try {
            for (char c : input) {
                // 如果是中文
                if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
                    // The format gives lowercase readings without tones and writes ü as "v". A
                    // character with several readings returns them all.
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (temp == null || temp.length == 0) {
                        String msg = "获取拼音失败：" + inputString + " -> " + c;
                        sb.append("#");
                    } else {
                        // For a character with several readings, the first one listed is used.
                        sb.append(temp[0]);
                    }

                } else {
                    // Alphabetic covers any Unicode letter, not just ASCII. Digits, punctuation
                    // and spaces inside the string become '#'.
                    if (Character.isAlphabetic(c)) {
                        sb.append(Character.toLowerCase(c));
                    } else {
                        sb.append("#");
                    }
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * user must not be null. An empty username stores '#' without calling getLetter.
     */
    public static void setUserInitialLetter(IMUser user) {
        if (!TextUtils.isEmpty(user.username)) {
            user.setInitialLetter(UserTextUtils.getLetter(user.username));
        } else {
            user.setInitialLetter("#");
        }
    }
}
