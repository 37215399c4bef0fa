/*
 * Receives page timing JSON, parses it into a WebMonitorBean and forwards it to the Matrix
 * WebMonitorPlugin only when some metric reaches its threshold. init registers
 * WebMonitorJsInterface on a WebView, and inject runs collector.js from the assets in that page.
 * WebMonitorJsInterface.handleResource hands each received string to report. The single instance
 * holds no state of its own.
 */
package com.dortefen.mobile.lib.apm.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.matrix.Matrix;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.util.MatrixLog;
import com.dortefen.mobile.lib.apm.utils.GSonHelper;
import com.dortefen.mobile.lib.apm.utils.WebMonitorUtil;

import java.lang.reflect.Type;

import org.json.JSONException;

public class WebMonitor {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile WebMonitor mInstance;

    private WebMonitor() {

    }

    public static WebMonitor getInstance() {
        if (mInstance == null) {
            synchronized (WebMonitor.class) {
                if (mInstance == null) {
                    mInstance = new WebMonitor();
                }
            }
        }
        return mInstance;
    }

    /**
     * True when any of the eight checked metrics is at or above its limit. For example, whiteTime
     * 250 against 200 is reported, while a sample with all eight below their limits is dropped.
     */
    private boolean isReport(WebMonitorBean bean) {
        return !(bean.getWhiteTime() < WebMonitorInfo.THRESHOLD_WHITETIME &&
                bean.getFirstScreenTime() < WebMonitorInfo.THRESHOLD_FIRSTSCREENTIME &&
                bean.getRequestTime()< WebMonitorInfo.THRESHOLD_REQUESTTIME &&
                bean.getDomEndTime() < WebMonitorInfo.THRESHOLD_DOMENDTIME &&
                bean.getDownSouce() < WebMonitorInfo.THRESHOLD_DOWNSOUCE &&
                bean.getResponseEndTimeForDom() < WebMonitorInfo.THRESHOLD_RESPONSEENDTIMEFORDOM &&
                bean.getResponseTime() < WebMonitorInfo.THRESHOLD_RESPONSETIME &&
                bean.getTotalTime() < WebMonitorInfo.THRESHOLD_TOTAL);
    }

    /**
     * Page scripts reach the bridge as window.misMonitor. Android makes an added interface visible
     * only after the next page load, so call this before the page is loaded.
     */
    public void init(WebView webView) {
        if (webView != null) {
            webView.addJavascriptInterface(new WebMonitorJsInterface(), "misMonitor");
        }
    }

    public void inject(WebView webView) {
        if (webView != null) {
            WebMonitorUtil.webViewLoadLocalJs(webView, "collector.js");
        }
    }

    /**
     * 上报
     * @param bean
     */
    public void report(String bean) {
        if (TextUtils.isEmpty(bean)) {
            return;
        }
        Gson gson = GSonHelper.getGSon();
        Type type = new TypeToken<WebMonitorBean>(){}.getType();
        WebMonitorBean webMonitorBean = null;
        try {
            // Malformed JSON is only printed and leaves the bean null, so the sample is dropped
            // below.
            webMonitorBean = gson.fromJson(bean, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (webMonitorBean == null) {
            return;
        }
        if (!isReport(webMonitorBean)) {
            return;
        }

        // If no WebMonitorPlugin is installed in Matrix, the sample is discarded without any log.
        WebMonitorPlugin plugin = Matrix.with().getPluginByClass(WebMonitorPlugin.class);
        if (null == plugin) {
            return;
        }
        try {
            Issue issue = WebMonitorDataUtils.webMonitorDataToIssue(webMonitorBean);
            plugin.report(issue);
        } catch (JSONException e) {
            MatrixLog.e("WebMonitor", "[JSONException for WebMonitor error: %s", e);
        }
    }
}
