// Stand-in for the HeyTap (OPPO) push SDK (not served, obfuscated names). d(context) tells
// whether the device has the OPPO push service (OPPO, realme and OnePlus builds);
// j().a(context, key, secret, callback) registers and answers with a registration id kept per
// app key; a() reports the notification status (on when the app's notifications are enabled);
// e() opens the app's notification settings; f() asks for the notification permission, which
// here only reports the status again.
package com.heytap.mcssdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.mcssdk.e.b;

import java.util.UUID;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private Context context;
    private b callback;

    public static a_2 j() {
        return INSTANCE;
    }

    public static boolean d(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus");
    }

    public static String k() {
        return "3.0.0-standin";
    }

    public void a(Context context, String appKey, String appSecret, b callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.a(-2, (String) null);
            return;
        }
        SharedPreferences preferences = this.context.getSharedPreferences("heytap_standin", Context.MODE_PRIVATE);
        String registerId = preferences.getString(appKey, null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString();
            preferences.edit().putString(appKey, registerId).apply();
        }
        callback.a(0, registerId);
    }

    public void a() {
        if (context == null || callback == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        callback.b(0, manager.areNotificationsEnabled() ? 0 : 1);
    }

    public void e() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void f() {
        a();
    }
}
