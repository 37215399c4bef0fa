// Stand-in for the Getui SDK (not served), GWS extension: asks the Getui server for its current address and hands the answer on.
package com.igexin.push.extension.distribution.gws.http.impl;

import com.igexin.push.extension.distribution.gws.http.GwsHttpRequest;
import com.igexin.push.extension.distribution.gws.init.CoreTaskManager;

import java.nio.charset.StandardCharsets;

public class AddrTask extends GwsHttpRequest {
    private final CoreTaskManager.AddrCallback callback;

    public AddrTask(CoreTaskManager.AddrCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(byte[] body) {
        callback.onAddress(new String(body, StandardCharsets.UTF_8).trim());
    }

    @Override
    public void onError(Exception e) {
        callback.onAddress(null);
    }
}
