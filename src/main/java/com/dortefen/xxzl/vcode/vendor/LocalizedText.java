package com.dortefen.xxzl.vcode.vendor;

/**
 * Texts handed to the vendor captchas.
 */
final class LocalizedText {

    static final int LOADING_TEXT = 0;

    private LocalizedText() {
    }

    static String get(int key, String lang) {
        return "en".equals(lang) ? "Loading..." : "加载中...";
    }
}
