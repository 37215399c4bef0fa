package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.data.AppConfig2;

/**
 * The token native requests name their business by: the app id and product it logs in for.
 */
public final class BusinessTokens {

    private BusinessTokens() {
    }

    public static String getBusinessToken() {
        return AppConfig2.appId + ":" + AppConfig2.productId;
    }
}
