/*
 * Tells the server whether wchat push should be on when the app switches between its two IM SDKs.
 * switchToWchat reports push as enabled and switchToRong as disabled. Both go through
 * updatePushStatus, which sends one request via the shared SwitchSdkCenter and only logs the
 * outcome.
 */
package com.dortefen.mobile.immanager;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imlib.request.ISwitchIMCenter;
import com.dortefen.mobile.immanager.config.SwitchSdkCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class DualSdkPushController {

    private static final String TAG = "DualSdkPushController";
    /**
     * Read once when the class loads; it gates only the callback logs, while the switch methods
     * log unconditionally.
     */
    private static final boolean DEBUG = BaseApplication.getInstance().isCanDebug;

    private static int sdkMode = 1;
    private static int lastState = 0;
    private static final String CONTROL_RONG_REQUEST_ID = "request_id_control_rong";
    private ISwitchIMCenter switchCenter;

    public DualSdkPushController() {
        switchCenter = SwitchSdkCenter.getInstance();
    }

    static String getTag() {
        return TAG;
    }

    private void setRongEnabled(boolean start) {
    }

    private void updatePushStatus(final boolean isStartWchat) {
        // Without a stored "userID" no request is sent, so a switch before login leaves the server
        // state unchanged.
        if (TextUtils.isEmpty(SpHelper.getInstance(BaseApplication.getAppContext()).getString("userID"))) {
            return;
        }
        ParamsArrayList paramsList = new ParamsArrayList();
        // e.g. switchToRong passes false, so "2" is sent and wchat push is reported as off.
        String status = isStartWchat ? "1" : "2";    //1开启  2关闭
        paramsList.addString("status", status);

        switchCenter.disturb("setWchatPushStatus", "setWchatPushStatus", paramsList, null, new IRequestTaskCallBack() {

            @Override
            public void onUIThreadSuccess(String id, Object data, HashMap extra) {
                if (DEBUG) Logger.d(TAG, "setWchatPushStatus, onUIThreadSuccess");
            }

            @Override
            public void onUIThreadFail(String id, String errorCode, String errorMsg, HashMap extra) {
                if (DEBUG)
                    Logger.d("%s setWchatPushStatus, onUIThreadFail, errorCode:%s,errorMsg:%s", TAG, errorCode, errorMsg);
            }
        });
    }

    public void switchToRong() {
        Logger.d(TAG, "switchToRong");
        setRongEnabled(true);
        updatePushStatus(false);

    }

    public void switchToWchat() {
        Logger.d(TAG, "switchToWchat");
        setRongEnabled(false);
        updatePushStatus(true);
    }
}
