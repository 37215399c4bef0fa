// Stand-in for the Getui SDK (not served), GWS extension: the extension's settings, with their defaults (the manifest meta-data
// GWS_P and GWS_K override publicKey and appKeyHash).
package com.igexin.push.extension.distribution.gws.core;

public class GwsConfig {
    public static String publicKey = "";
    public static String appKeyHash = "";
    public static boolean enableReport = false;
    public static boolean enableAnalytics = false;
    public static long logRetentionDays = 10;
    public static int maxDbRetries = 5;
    public static long readTimeoutMs = 30000;
    public static long heartbeatIntervalSeconds = 300;
    public static long longIntervalSeconds = 24 * 3600;
    public static long statsIntervalSeconds = 3600;
    public static long uploadIntervalSeconds = 6 * 3600;
    public static int retryCounter = 0;
    public static String countryCode = "";
    public static String userAgentSuffix = "";
}
