/*
 * Handles the device-id HTTP response for BusinessLogic. A reply whose msgcode is "0" has its
 * devid stored, and an immediate send is then scheduled if the send conditions hold. Failures and
 * malformed replies are only logged, so the id stays empty. A later ensureDeviceId call in this
 * process then requests again, because its own flag never blocks it.
 */
package com.dortefen.wmdalite.logic;

import com.dortefen.wmdalite.LiteUtil;
import com.dortefen.wmdalite.datastruct.DataStructManager;
import com.dortefen.wmdalite.error.HttpError;
import com.dortefen.wmdalite.manager.DataManager;
import com.dortefen.wmdalite.net.HttpUploader;

import org.json.JSONObject;

class DeviceIdCallback implements HttpUploader.HttpCallback {

    final BusinessLogic logic;

    DeviceIdCallback(BusinessLogic logic) {
        this.logic = logic;
    }

    @Override
    public synchronized void onSuccess(JSONObject response) {
        if (response == null) {
            return;
        }
        try {
            LiteUtil.logDebug("BusinessLogic", "getDeviceID postAsyn success:" + response.toString());

            // getString throws when msgcode or devid is missing, which lands in the catch and
            // leaves the stored id unchanged.
            String msgCode = response.getString("msgcode");
            if ("0".equalsIgnoreCase(msgCode)) {
                DataStructManager.getInstance(logic.mContext).setDeviceId(response.getString("devid"));
                if (logic.isTimeForSendEvent()) {
                    DataManager.getInstance(logic.mContext).scheduleSend(0);
                }
            }
        } catch (Exception e) {
            LiteUtil.logMessage("BusinessLogic", "getDeviceID onResponse error: " + e.toString());
        }
    }

    @Override
    public void onFail(HttpError error) {
        LiteUtil.logMessage("BusinessLogic", "getDeviceID postAsyn fail: " + error.toString());
    }
}
