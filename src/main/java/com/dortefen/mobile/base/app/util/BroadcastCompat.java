/*
 * Sends a broadcast. From Android N on, it sends one explicit copy of the intent to each receiver
 * that the package manager resolves for it, so nothing is sent when no receiver resolves.
 */
package com.dortefen.mobile.base.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

/**
 * @name： 适配androidN广播
 */
public class BroadcastCompat {

    public static void sendBroadcastCompat(Context context, Intent intent) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ) {
            context.sendBroadcast(intent);
            return;
        }

        // The copy keeps the component set below out of the caller's intent. The same copy is
        // reused, and each setClassName replaces the previous target before the next send.
        intent = new Intent(intent);

        List<ResolveInfo> resolves = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        for(ResolveInfo resolveInfo : resolves) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            intent.setClassName(activityInfo.packageName, activityInfo.name);
            context.sendBroadcast(intent);
        }

    }

}
