/*
 * Obtains a device id from the server and decides when buffered events are uploaded, with one
 * instance per application context. ensureDeviceId takes one of three paths. It starts a request
 * after claiming the shared MultiInstanceSync flag, or it registers a callback when another
 * process holds a fresh claim. When an id is already stored, it schedules an immediate send if
 * isTimeForSendEvent agrees. DeviceIdCallback handles the response, stores the id and reruns the
 * same send check.
 */
package com.dortefen.wmdalite.logic;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.wmdalite.LiteUtil;
import com.dortefen.wmdalite.datastruct.DataStructManager;
import com.dortefen.wmdalite.manager.DataManager;
import com.dortefen.wmdalite.net.HttpUploader;
import com.dortefen.wmdalite.util.JsonUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BusinessLogic {
    /**
     * Keyed by application context so every component of the app shares one instance. Access is
     * guarded by synchronizing on the map.
     */
    private static final Map<Context, BusinessLogic> INSTANCES = new HashMap<>();

    final Context mContext;

    private BusinessLogic(Context context) {
        this.mContext = context;
    }

    public static BusinessLogic getInstance(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (INSTANCES) {
            // Converting to the application context before the lookup means an Activity is never
            // held, and lookups from different components hit the same entry.
            Context appContext = context.getApplicationContext();
            BusinessLogic bl = INSTANCES.get(appContext);
            if (bl == null) {
                bl = new BusinessLogic(appContext);
                INSTANCES.put(appContext, bl);
            }
            return bl;
        }
    }

    public void ensureDeviceId() {
        String deviceId = DataStructManager.getInstance(mContext).getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            // The flag only counts when another process set it within the last 300 seconds. A
            // stale flag, or one this process wrote, lets this process take over the request.
            if (!MultiInstanceSync.getInstance(mContext).isAccessed("get_device_id_point", 300L)) {
                // The flag is claimed before posting, so other processes that check within 300
                // seconds wait instead of sending their own request.
                MultiInstanceSync.getInstance(mContext).setAccessed("get_device_id_point", true);
                requestDeviceId();
            } else {
                // Another process holds a fresh claim, so a callback is registered under
                // "device_id". Registering also starts the periodic sync task.
                MultiInstanceSync.getInstance(mContext).registerCallback("get_device_id_point", "device_id", new DeviceIdSyncCallback(this));
            }
        } else {
            if (isTimeForSendEvent()) {
                DataManager.getInstance(mContext).scheduleSend(0);
            }
        }

    }

    private void requestDeviceId() {
        Map<String, Object> map = DataStructManager.getInstance(mContext).getDeviceIdParameter();
        JSONObject jsonObject = JsonUtil2.toJson(map);
        LiteUtil.logDebug("BusinessLogic", "getDeviceID string:" + jsonObject.toString());
        // When LiteUtil.isSendingDeviceId is true nothing is posted, although ensureDeviceId has
        // already claimed the shared flag.
        if (LiteUtil.isSendingDeviceId) {
            return;
        }
        // Passes "Authorization" together with the session name, and DeviceIdCallback receives the
        // response.
        HttpUploader.postAsync(mContext, LiteUtil.deviceIdUrl, new DeviceIdCallback(this), jsonObject, "Authorization", DataStructManager.getInstance(mContext).getSessionName());
    }

    /**
     * Returns false without a device id or a connected network. Otherwise it returns true when
     * more than 1800 seconds have passed since the stored report time, when more than 20 events
     * are pending, or when DEBUG is on. With a report time of 1000 and a server time of 2900 the
     * gap is 1900 > 1800, so true. Math.abs also covers a stored time ahead of the clock, and any
     * exception gives false.
     */
    public boolean isTimeForSendEvent() {
        boolean isTime = false;
        try {
            String deviceId = DataStructManager.getInstance(mContext).getDeviceId();

            if (TextUtils.isEmpty(deviceId)) {
                LiteUtil.logDebug("BusinessLogic", "isTimeForSendEvent device id is empty:" + isTime);
                return false;
            }

            boolean isNetworkConnected = LiteUtil.isNetworkConnected(mContext);
            if (!isNetworkConnected) {
                LiteUtil.logDebug("BusinessLogic", "isTimeForSendEvent network is not connected:" + isTime);
                return false;
            }
            long timeStamp = DataStructManager.getInstance(mContext).getReportTime();
            long timeFromLast = Math.abs(LiteUtil.getServerTime() - timeStamp);
            isTime = timeFromLast > 1800L
                    || DataManager.getInstance(mContext).getPendingCount() > 20 || LiteUtil.DEBUG;
        } catch (Exception e) {
            LiteUtil.logMessage("BusinessLogic", "isTimeForSendEvent exception: " + e.toString());
        }
        return isTime;

    }
}
