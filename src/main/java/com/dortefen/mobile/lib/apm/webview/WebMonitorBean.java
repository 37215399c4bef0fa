/*
 * Holds one page's timing sample as parsed by Gson in WebMonitor.report. WebMonitor checks eight
 * of its values against the WebMonitorInfo limits, and WebMonitorDataUtils copies them into the
 * issue JSON.
 */
package com.dortefen.mobile.lib.apm.webview;

public class WebMonitorBean {

    /**
     * Gson matches these field names to JSON keys by reflection, so renaming a field, downSouce
     * included, changes the key the page data must use. A key absent from the JSON leaves its long
     * at 0, which is below every limit.
     */
    private String url;
    //白屏时间
    private long whiteTime;
    //解析dom耗时 COMP
    private long domEndTime;
    //首屏时间 COMP-FRS
    private long firstScreenTime;
    //发起请求时间 FIS-STAER
    private long requestTime;
    //请求资源时长 RES-FRS
    private long responseTime;
    //资源加载耗时 RES-FRE
    private long downSouce;
    //解析 DOM 耗时 RES-COMP
    private long responseEndTimeForDom;
    //总耗时 ORE-STAR
    private long totalTime;
    //dns解析时间
    private long dnsEndTime;

    public long getDnsEndTime() {
        return dnsEndTime;
    }

    public long getDomEndTime() {
        return domEndTime;
    }

    public long getDownSouce() {
        return downSouce;
    }

    public long getFirstScreenTime() {
        return firstScreenTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getResponseEndTimeForDom() {
        return responseEndTimeForDom;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Null when the parsed JSON has no url key.
     */
    public String getUrl() {
        return url;
    }

    public long getWhiteTime() {
        return whiteTime;
    }

    /**
     * Gson writes the fields directly and does not call these setters.
     */
    public void setDnsEndTime(long dnsEndTime) {
        this.dnsEndTime = dnsEndTime;
    }

    public void setDomEndTime(long domEndTime) {
        this.domEndTime = domEndTime;
    }

    public void setDownSouce(long downSouce) {
        this.downSouce = downSouce;
    }

    public void setFirstScreenTime(long firstScreenTime) {
        this.firstScreenTime = firstScreenTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setResponseEndTimeForDom(long responseEndTimeForDom) {
        this.responseEndTimeForDom = responseEndTimeForDom;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWhiteTime(long whiteTime) {
        this.whiteTime = whiteTime;
    }
}
