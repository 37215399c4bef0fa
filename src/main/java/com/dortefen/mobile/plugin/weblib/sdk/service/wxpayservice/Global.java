package com.dortefen.mobile.plugin.weblib.sdk.service.wxpayservice;

/**
 * The page to load once a WeChat payment returns (set by WXPayService, read and cleared by the
 * web logic's activity result).
 */
public class Global {
    public static String PayResURL;
}
