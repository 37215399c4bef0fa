package com.dortefen.mobile.plugin.weblib.sdk.factory;

import com.dortefen.mobile.plugin.weblib.sdk.service.ScanRQService;
import com.dortefen.mobile.plugin.weblib.sdk.service.WebService;
import com.dortefen.mobile.plugin.weblib.sdk.service.wxpayservice.WXPayService;

/**
 * Picks the WebService for the host of a "mis://" link: "wxpay" pays through WeChat, "scanqr"
 * opens the QR scanner; other hosts get none.
 */
public class WebServiceFactory {
    private static final WebServiceFactory INSTANCE = new WebServiceFactory();

    public static WebServiceFactory getInstance() {
        return INSTANCE;
    }

    public WebService createService(String host) {
        if ("wxpay".equals(host)) {
            return new WXPayService();
        }
        if ("scanqr".equals(host)) {
            return new ScanRQService();
        }
        return null;
    }
}
