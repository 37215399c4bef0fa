/*
 * Caches the auth-login config from the passport server as a raw string: refresh sends a GET with
 * the allowed app ids, a success overwrites the cached string, and reset clears it until the next
 * successful refresh.
 */
package com.dortefen.loginsdk.netconfig;

import android.text.TextUtils;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.WuBaRequest;

/**
 * The passport's config for the apps allowed to log in through this one (auth login), fetched
 * for AppConfig2.authLoginAppIds.
 */
public final class NetConfigManager {

    private static final NetConfigManager INSTANCE = new NetConfigManager();

    /**
     * Volatile because the answer is stored on the main thread while getAuthConfig may be called
     * from any thread.
     */
    private volatile String authConfig;

    public static NetConfigManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        authConfig = null;
    }

    public void refresh() {
        // Null ids send an empty appids param; ids ["a","b"] send "a,b".
        String appIds = AppConfig2.authLoginAppIds == null ? "" : TextUtils.join(",", AppConfig2.authLoginAppIds);
        new WuBaRequest.GetRequest<>(ApiUrls.androidConfigUrl(), new WuBaRequest.Parser<String>() {
            @Override
            public String parse(String body) {
                return body;
            }
        }, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                authConfig = response;
            }

            // A failed refresh keeps whatever config was cached before, or null after reset.
            @Override
            public void onError(Exception e) {
            }
        }).addUrlParam("appids", appIds).execute();
    }

    public String getAuthConfig() {
        return authConfig;
    }
}
