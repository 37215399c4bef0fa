/*
 * Keeps a settable static base address and appends fixed report paths on each call, so setBaseUrl
 * affects every request built afterwards.
 */
package com.dortefen.wrtc.stats;

public class ReportUrls {

    public static String baseUrl = "https://video-report.example";


    public static void setBaseUrl(String baseUrl) {
        ReportUrls.baseUrl = baseUrl;
    }

    public static String getProcessUrl() {
        return baseUrl + "/report/process";
    }

    public static String getDataUrl() {
        return baseUrl + "/report/data";
    }
}
