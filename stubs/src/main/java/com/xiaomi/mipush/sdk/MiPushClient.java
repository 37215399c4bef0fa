// Stand-in for Xiaomi MiPush (not served): registration. The registration id is made on this
// device once per app id and kept; the result goes to the app's PushMessageReceiver. Empty
// credentials are refused with result code 1.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    static final String PREFS = "mipush_standin";

    public static void registerPush(Context context, String appId, String appKey) {
        registerPush(context, appId, appKey, null);
    }

    public static void registerPush(Context context, String appId, String appKey, PushConfiguration configuration) {
        Context app = context.getApplicationContext();
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage("register", 1L, "invalid app id or key", Collections.<String>emptyList());
        } else {
            SharedPreferences preferences = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String regId = preferences.getString("regid_" + appId, null);
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("regid_" + appId, regId).putString("registered_app", appId).apply();
            }
            result = new MiPushCommandMessage("register", 0L, null, Collections.singletonList(regId));
        }
        PushMessageReceiver.deliver(app, PushMessageReceiver.KIND_REGISTER, result);
    }

    /**
     * The registration id this device holds for appId, or null before registerPush.
     */
    public static String getRegId(Context context, String appId) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regid_" + appId, null);
    }
}
