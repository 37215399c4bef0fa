package com.dortefen.mobile.plugin.weblib.sdk.service;

import android.content.Context;

import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;

/**
 * Work a page asks for through a "mis://host?data=..." link; WebServiceFactory picks it by host.
 */
public interface WebService {
    void execute(Context context, String data, DefaultConfig config);
}
