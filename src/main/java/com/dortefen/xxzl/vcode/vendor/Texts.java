/*
 * Looks up dialog texts by index in two parallel arrays: English for "en" and Chinese for any
 * other language.
 */
package com.dortefen.xxzl.vcode.vendor;

/**
 * The dialog's texts in Chinese (zh-CN, zh-TW) and English.
 */
public final class Texts {

    /**
     * These constants index both arrays, so each array must keep five entries in this order.
     */
    public static final int RETRY = 0;
    public static final int TITLE = 1;
    public static final int ERROR = 2;
    public static final int SUCCESS = 3;
    public static final int DATA_ERROR = 4;

    private static final String[] ZH = {"重试", "安全验证", "加载失败", "验证成功", "数据异常，请重试"};
    private static final String[] EN = {"Retry", "Security check", "Loading failed", "Verified", "Bad data, please retry"};

    private Texts() {
    }

    public static String get(int key, String lang) {
        // A key outside 0 to 4 throws ArrayIndexOutOfBoundsException, and a null lang picks the
        // Chinese texts.
        return ("en".equals(lang) ? EN : ZH)[key];
    }
}
