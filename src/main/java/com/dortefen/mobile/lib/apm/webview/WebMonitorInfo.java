/*
 * Shared constants: the issue tag, the JSON keys used in reported issue content, and the limits
 * that WebMonitor.isReport compares each timing against.
 */
package com.dortefen.mobile.lib.apm.webview;

public class WebMonitorInfo {
    /**
     * Set as the tag of every issue built by WebMonitorDataUtils.
     */
    public static final String TAG_PLUGIN = "WebViewMonitor";

    public static final String ISSUE_URL = "url";
    public static final String ISSUE_TOTALJSHEAPSIZE = "totalJSHeapSize";
    public static final String ISSUE_USEDJSHEAPSIZE = "usedJSHeapSize";
    public static final String ISSUE_JSHEAPSIZELIMIT = "jsHeapSizeLimit";
    public static final String ISSUE_USEDJSHEAPPERCENT = "usedJsHeapPercent";
    public static final String ISSUE_WHITETIME = "whiteTime";
    public static final String ISSUE_DOMENDTIME = "domEndTime";
    public static final String ISSUE_FIRSTSCREENTIME = "firstScreenTime";
    public static final String ISSUE_REQUESTTIME = "requestTime";
    public static final String ISSUE_RESPONSETIME = "responseTime";
    public static final String ISSUE_DOWNSOUCE = "downSouce";
    public static final String ISSUE_RESPONSEENDTIMEFORDOM = "responseEndTimeForDom";
    public static final String ISSUE_TOTAL = "totalTime";

    //阈值
    public static final int THRESHOLD_WHITETIME = 200;
    /**
     * A sample is reported if any one metric equals or exceeds its limit. For example, totalTime
     * 700 meets 650 and is sent even when every other value is small. The limits are compared
     * directly with the values the page sends, so both must use the same unit.
     */
    public static final int THRESHOLD_DOMENDTIME = 500;
    public static final int THRESHOLD_FIRSTSCREENTIME = 300;
    public static final int THRESHOLD_REQUESTTIME = 200;
    public static final int THRESHOLD_RESPONSETIME = 200;
    public static final int THRESHOLD_DOWNSOUCE = 300;
    public static final int THRESHOLD_RESPONSEENDTIMEFORDOM = 300;
    public static final int THRESHOLD_TOTAL = 650;

}
