package com.dortefen.wmdalite.logic;

import android.text.TextUtils;

import com.dortefen.wmdalite.datastruct.DataStructManager;
import com.dortefen.wmdalite.manager.DataManager;

/**
 * Takes the device id another process fetched, then sends the waiting data when it is time.
 */
class DeviceIdSyncCallback implements MultiInstanceSync.ResultCallback {

    private final BusinessLogic logic;

    DeviceIdSyncCallback(BusinessLogic logic) {
        this.logic = logic;
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof String && !TextUtils.isEmpty((String) result)) {
            DataStructManager.getInstance(logic.mContext).setDeviceId((String) result);
            if (logic.isTimeForSendEvent()) {
                DataManager.getInstance(logic.mContext).scheduleSend(0);
            }
        }
    }
}
