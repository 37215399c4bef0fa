/*
 * Wraps the Push SDK singleton so the app can start push, bind users and aliases, and get
 * callbacks through a single WubaPushListener. Registration builds a PushConfig and passes it to
 * Push.initPush. registerListener then attaches this object as the SDK listener and creates an
 * empty message buffer. Messages and a device ID that arrive while no listener is set are held,
 * then handed over when setPushListener is called. The buffer is read and written only under the
 * lock on the class object.
 */
package com.dortefen.mobile.pushlib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.PushConfig;
import com.dortefen.wbpush.logger.ILogger;

import java.util.ArrayList;
import java.util.Arrays;

public class MisWuBaPush implements Push.WPushListener {
    private static final String TAG = "MisWuBaPush";

    private static MisWuBaPush instance = null;
    /**
     * Held only while no listener is set; registerListener clears it and setPushListener hands it
     * over.
     */
    private String mDeviceID;
    private WubaPushListener mPushListener;
    /**
     * Messages that arrived with no listener set. This stays null until registerListener creates
     * it, so registerListener has to run before messages arrive or setPushListener is called.
     */
    private ArrayList<Push.PushMessage> mPushMessageArray;

    /**
     * The null check is repeated under the class lock so two threads that pass the first check
     * together still build one instance.
     */
    public static MisWuBaPush getInstance() {
        if (instance == null) {
            synchronized (MisWuBaPush.class) {
                if (instance == null) {
                    instance = new MisWuBaPush();
                }
            }
        }
        return instance;
    }

    private MisWuBaPush() {
    }

    public void registerMisPush(Context context, boolean enableDebug) {
        registerMisPush(context, enableDebug, true);
    }

    public void registerPush(Context context, String appId, String appKey, String appPn, boolean enableDebug, boolean onlineEnvironment, ILogger ILogger) {
        Logger.d(TAG, "registerPush, enableDebug:" + enableDebug);
        PushConfig pc = new PushConfig()
                .setAppId(appId)
                .setAppKey(appKey)
                .setAppPn(appPn)
                .setEnableLog(enableDebug)
                .setEnableJump(false)
                .setOnlineEnvironment(onlineEnvironment)
                .setEnableUpdateHms(false)
                // The pass-through notification opens the app's launcher; without it none is shown.
                .setLauncherActivityName("com.dortefen.mobile.plugin.login.activity.SplashActivity")
                ;

        if (ILogger != null) {
            pc.setILogger(ILogger);
        }

        Push.getInstance().initPush(context, pc);
    }

    /**
     * Registers with this app's fixed credentials, appPn "Mis" and no custom logger.
     */
    public void registerMisPush(Context context, boolean enableDebug, boolean onlineEnvironment) {
        registerPush(context, "YOUR_APP_ID", "YOUR_APP_KEY", "Mis", enableDebug, onlineEnvironment, null);
    }


    public void connectService(Activity activity) {
        Push.getInstance().connectService(activity);
    }

    public void unregisterPush(Context context) {
        Push.getInstance().unregisterPush(context);
    }

    public void binderUser(String user) {
        Push.getInstance().bindUser(user);
    }

    public void binderAlias(String alias) {
        Push.getInstance().bindAlias(alias);
    }

    public void binderUser(String user, String alias) {
        Push.getInstance().bindUser(user, alias);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Errors are dropped when no listener is set; unlike messages, they are not buffered.
        if (mPushListener != null) {
            mPushListener.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onNotificationStatus(int status) {

    }

    @Override
    public void onMessageArrived(Push.PushMessage message) {
        if (message != null && !TextUtils.isEmpty(message.messageContent)) {
            Logger.d(TAG, "onMessage:" + message.messageContent);
        }

        // Shares the class lock with the replay loop in setPushListener, so nothing is added to
        // the buffer while it is being drained.
        synchronized (MisWuBaPush.class) {
            if (mPushListener != null && message != null) {
                mPushListener.OnMessage(message.messageContent);
            } else {
                // Reached when no listener is set or the message is null; stored nulls are skipped
                // by the replay.
                mPushMessageArray.add(message);
            }
        }
    }

    @Override
    public void onNotificationClicked(Push.PushMessage message) {
        if (message != null && !TextUtils.isEmpty(message.messageContent)) {
            Logger.d(TAG, "onNotificationClicked, content:" + message.messageContent);
            if (mPushListener != null) {
                Logger.d(TAG, "onNotificationClicked , listener is:" + mPushListener.getClass() + "");
            }
        }
        // Clicks go only to a current listener and are never buffered.
        if (mPushListener != null && message != null) {
            mPushListener.onNotificationClicked(message.messageContent);
        }
    }

    @Override
    public void onDeviceIDAvailable(String deviceID) {
        // When a listener is set, the ID is passed straight on and not stored.
        if (mPushListener != null) {
            mPushListener.onDeviceIDAvailable(deviceID);
        } else {
            mDeviceID = deviceID;
        }
    }

    @Override
    public void onRequiredPermissions(String[] requiredPermissions) {
        String message = "推送需要权限 " + Arrays.toString(requiredPermissions);
    }

    public void registerListener() {
        Logger.d(TAG, "registerListener");
        // Drops state from an earlier registration, leaving no held device ID and a fresh, empty
        // buffer.
        mDeviceID = null;
        mPushMessageArray = new ArrayList<>();
        Push.getInstance().addPushListener(this);
    }

    public void setPushListener(WubaPushListener listener) {
        Logger.d(TAG, "setPushListener");
        mPushListener = listener;

        // A null or empty held ID is not handed over.
        if (!TextUtils.isEmpty(mDeviceID)) {
            if (mPushListener != null) {
                mPushListener.onDeviceIDAvailable(mDeviceID);
            }
        }

        synchronized (MisWuBaPush.class) {
            if (mPushListener != null) {
                for (int i = 0; i < mPushMessageArray.size(); i++) {
                    if (mPushMessageArray.get(i) != null) {
                        mPushListener.OnMessage(mPushMessageArray.get(i).messageContent);
                    }
                }
                // Cleared only after a listener took the messages, so each is delivered once; a
                // null listener leaves the buffer for a later call.
                mPushMessageArray.clear();
            }
        }
    }
}
