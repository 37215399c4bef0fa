package com.dortefen.loginsdk.data;

import android.content.Context;

/**
 * What the gateway login reads of the SDK: the context and whether the gateway is switched off.
 */
public final class SdkData {

    public static Context context;

    private SdkData() {
    }

    /** No gateway login for a guest (no privacy consent) or when the config closes it. */
    public static boolean isGatewayDisabled() {
        return AppConfig2.isGuestMode() || com.dortefen.loginsdk.config.AppConfig2.getBoolean("close-gateway");
    }
}
