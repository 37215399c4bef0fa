/*
 * Callbacks for when a WebView page finishes loading or fails.
 */
package com.dortefen.mobile.firmim.logic.topic.detail;

import android.webkit.WebView;

public interface WebViewInterface {

    void onPageFinished(WebView view, String url);

    void onPageError();

}
