/*
 * Measures this app's network traffic over one labelled span. start records the UID's received and
 * sent byte counters. stop logs the difference once and clears the label, so a second stop logs
 * nothing.
 */
package com.dortefen.android.wrtckit.util;

import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

/**
 * Logs the bytes the app received and sent between start and stop.
 */
public class NetworkUsageUtil {

    private static String tag;
    private static long startRx;
    private static long startTx;

    public static void start(String usageTag) {
        tag = usageTag;
        startRx = TrafficStats.getUidRxBytes(Process.myUid());
        startTx = TrafficStats.getUidTxBytes(Process.myUid());
    }

    public static void stop() {
        // Without an earlier start there is no baseline, so nothing is logged.
        if (tag == null) {
            return;
        }
        long rx = TrafficStats.getUidRxBytes(Process.myUid()) - startRx;
        long tx = TrafficStats.getUidTxBytes(Process.myUid()) - startTx;
        Log.d("NetworkUsage", tag + " rx=" + rx + " tx=" + tx);
        tag = null;
    }
}
