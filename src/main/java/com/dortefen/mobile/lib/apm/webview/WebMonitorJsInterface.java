/*
 * Bridge object that page scripts call as misMonitor. Error messages go only to MisLog.i, which
 * discards them, while resource messages are logged and passed to WebMonitor.report.
 */
package com.dortefen.mobile.lib.apm.webview;

import android.webkit.JavascriptInterface;

import com.dortefen.mobile.lib.log.MisLog;

public class WebMonitorJsInterface{
    /**
     * WebView runs these calls on its own background thread, not on the main thread.
     */
    @JavascriptInterface
    public void sendError(String msg) {
        handleError(msg);
    }

    @JavascriptInterface
    public void sendResource(String msg) {
        handleResource(msg);
    }

    public void handleError(String msg) {
        MisLog.i(WebMonitorJsInterface.class.getSimpleName(), "handleError===" + msg);
    }

    public void handleResource(String msg) {
        MisLog.d(WebMonitorJsInterface.class.getSimpleName(), "handleResource===" + msg);
        WebMonitor.getInstance().report(msg);
    }
}
