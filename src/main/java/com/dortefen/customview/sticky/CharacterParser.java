/*
 * Converts each Chinese character of a string into lowercase pinyin without tones through pinyin4j
 * and leaves every other character as it is. One shared instance holds the output format, set once
 * in the constructor.
 */
package com.dortefen.customview.sticky;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/** Turns Chinese characters into their pinyin so names sort by letter; other characters stay. */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** "张三" gives "zhangsan"; "Tom" stays "Tom". */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // Each character with a reading adds only the first reading the library returns. A failed
        // lookup prints its stack trace and keeps the character. chs must not be null; an empty
        // string gives an empty result.
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                buffer.append(pinyin[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
