package com.dortefen.loginsdk.setup;

import android.webkit.CookieManager;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.network.CommonHeaders;

/**
 * Network settings taken from the login config.
 */
public final class NetworkSetup {

    private NetworkSetup() {
    }

    /** Every request names the service it logs in for. */
    public static void initConfig() {
        CommonHeaders.putExtraHeader("servicename", AppConfig2.serviceName);
    }

    /** The web views must take the ticket cookies. */
    public static void prepareNetConfig() {
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
