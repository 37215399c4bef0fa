/*
 * Builds the header maps for passport requests: identity headers rebuilt on each call, extra
 * headers registered through putExtraHeader, and a Cookie header of the tickets TicketService
 * holds for a URL.
 */
package com.dortefen.loginsdk.network;

import android.text.TextUtils;

import com.dortefen.loginsdk.BuildInfo;
import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.data.LocalStorage;
import com.dortefen.loginsdk.ticket.impl.TicketService;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers every passport request carries: the SDK's identity, extra headers the app set, and the
 * tickets of the request's domain as a Cookie.
 */
public final class CommonHeaders {

    private static final Map<String, String> extraHeaders = new HashMap<>();

    private CommonHeaders() {
    }

    static Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("sdkversion", BuildInfo.VERSION_NAME);
        headers.put("appid", AppConfig2.appId);
        headers.put("productid", AppConfig2.productId);
        headers.put("deviceid", LocalStorage.getDeviceId());
        return headers;
    }

    /**
     * Returns a copy made under the lock, so the caller can iterate it while other threads keep
     * adding headers; a second put with the same key replaces the first.
     */
    static Map<String, String> getExtraHeaders() {
        synchronized (extraHeaders) {
            return new HashMap<>(extraHeaders);
        }
    }

    public static void putExtraHeader(String key, String value) {
        synchronized (extraHeaders) {
            extraHeaders.put(key, value);
        }
    }

    static Map<String, String> getHeadersForUrl(String url) {
        Map<String, String> headers = new HashMap<>();
        // Until AppConfig2.context is set the map stays empty, and a URL with no tickets gets no
        // Cookie header rather than an empty one.
        if (AppConfig2.context == null) {
            return headers;
        }
        String cookie = TicketService.getInstance().getTicket(url);
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }
}
