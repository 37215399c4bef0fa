/*
 * A process-wide listener that setup() registers with MisWuBaPush; setup() must run before any
 * callback can arrive. Incoming messages are parsed into PushModel, and only birthday pushes act,
 * showing the birthday dialog on the current foreground activity. A clicked notification instead
 * starts DispatchActivity in a new task, with the unparsed payload in the "pushContent" extra that
 * PushDispatchHandler reads. Device-id and error callbacks are only logged.
 */
package com.dortefen.mobile.firmim.push;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.firmim.MyApplication;
import com.dortefen.mobile.firmim.common.CongratulationDialogManager;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.plugin.login.activity.SplashActivity;
import com.dortefen.mobile.pushlib.MisWuBaPush;
import com.dortefen.mobile.pushlib.WubaPushListener;

public class WubaMessageCenter implements WubaPushListener {

    private static final String TAG = "WubaMessageCenter";

    private static WubaMessageCenter instance;


    /**
     * The single instance is created lazily with double-checked locking, and the private
     * constructor prevents other instances.
     */
    public static WubaMessageCenter getInstance() {
        if (null == instance) {
            synchronized (WubaMessageCenter.class) {
                if (null == instance) {
                    instance = new WubaMessageCenter();
                }
            }
        }
        return instance;
    }

    private WubaMessageCenter() {
    }

    @Override
    public void OnMessage(String pushContent) {
        MisLog.d("WubaMessageCenter", "OnMessage , pushContent = " + pushContent);
        // Only appId "birthday" triggers anything here; other push types act only through the
        // notification-click path.
        PushModel pushData = JSON.parseObject(pushContent, PushModel.class);
        if (pushData != null) {
            if (pushData.isBirthday()) {
                onBirthdayMessage();
            }
        }
    }

    public void onBirthdayMessage() {
        // The dialog is skipped when there is no current activity, when that activity is
        // SplashActivity, or when the app is in the background.
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity != null) {
            String classname = activity.getComponentName().getClassName();
            if (!SplashActivity.class.getName().equals(classname)) {
                if (AppUtils.isAppBackground(MyApplication.getInstance().getApplicationContext())) {
                    return;
                }
                // the push SDK calls its listeners on its worker threads; the dialog is built on the page's main thread
                activity.runOnUiThread(() -> CongratulationDialogManager.getInstance().showBirthdayDialog(activity));
            }
        }
    }


    @Override
    public void onDeviceIDAvailable(String deviceID) {
        MisLog.d(TAG, "onDeviceIDAvailable , deviceID = " + deviceID);
    }

    @Override
    public void onError(int error, String errorString) {
        MisLog.d(TAG, "onError , errorCode = " + error + " , errorString = " + errorString);
    }

    @Override
    public void onNotificationClicked(String pushContent) {
        MisLog.d(TAG, "onNotificationClicked , pushContent = " + pushContent);


        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start DispatchActivity from it. FLAG_ACTIVITY_RESET_TASK_IF_NEEDED asks the system to
        // bring an existing task back to its proper state.
        Intent intent = new Intent(BaseApplication.getAppContext(), DispatchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        intent.putExtra("pushContent", pushContent);
        BaseApplication.getAppContext().startActivity(intent);
    }

    /**
     * Registers with MisWuBaPush and then sets this singleton as the push listener, in that order.
     */
    public void setup() {
        MisLog.d(TAG, "setup");

        MisWuBaPush.getInstance().registerListener();
        MisWuBaPush.getInstance().setPushListener(this);
    }
}
