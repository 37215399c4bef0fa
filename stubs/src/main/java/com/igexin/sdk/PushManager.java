// Stand-in for the Getui SDK (not served). initialize(context) gives the device a client id
// (kept per app) and hands it to the app's GTIntentService subclass declared in the manifest;
// transmit(...) delivers a pass-through message to that service, as Getui's server would.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<?> pushActivity;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private void registerPushActivity(Context context, Class<?> activity) {
        pushActivity = activity;
    }

    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences preferences = app.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String clientId = preferences.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("cid", clientId).apply();
        }
        GTIntentService service = findService(app);
        if (service != null) {
            service.onReceiveOnlineState(app, true);
            service.onReceiveClientId(app, clientId);
        }
    }

    /**
     * Returns false when the app has not initialized Getui or declares no GTIntentService.
     */
    public boolean transmit(Context context, String messageId, byte[] payload) {
        Context app = context.getApplicationContext();
        GTIntentService service = findService(app);
        if (service == null || app.getSharedPreferences("getui_standin", Context.MODE_PRIVATE).getString("cid", null) == null) {
            return false;
        }
        service.onReceiveMessageData(app, new GTTransmitMessage(messageId, messageId, payload));
        return true;
    }

    private static GTIntentService findService(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services == null) {
                return null;
            }
            for (ServiceInfo info : services) {
                Class<?> type = Class.forName(info.name);
                if (GTIntentService.class.isAssignableFrom(type)) {
                    return (GTIntentService) type.newInstance();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
