/*
 * Display titles and icon URLs for three fixed entries, two of them labelled by the inline
 * comments as notices; only the second entry also has a subtitle.
 */
package com.dortefen.mobile.imlib;

public class ConConstant {
    public static final String firstTitle = "文件小助手";
    public static final String firstIconUrl = "https://pic1.images.example/nowater/mis/n_v28c3aa5364cb645ce9b93c5d5daab7109.png";
    //功能号通知
    public static final String secondTitle = "功能号通知";
    public static final String secondSubtitle = "通知";
    public static final String secondIconUrl = "https://pic1.images.example/nowater/mis/n_v2be06155adbf940cba2b291eefebc562b.png";
    //神奇家通知
    public static final String thirdTitle = "神奇家通知";
    public static final String thirdIconUrl = "https://pic1.images.example/nowater/mis/n_v238e04521016b4738a6cc939571165e53.png";

}
