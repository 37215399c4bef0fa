/*
 * Declares a chain-of-responsibility contract for handlers of scanned code URLs.
 */
package com.dortefen.mobile.plugin.qrcode.chain;

/**
 * 二维码处理器的责任链模式拦截器接口
 */
public interface ScanInterceptor {

    interface Chain{
        void process();
    }

    boolean match(String url);

    void intercept(Chain chain);
}
