package com.dortefen.mobile.immanager.cmd;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.push.MisPushListener;
import com.dortefen.mobile.imlib.push.model.Alert;
import com.dortefen.mobile.imlib.push.model.CustomInfo;
import com.dortefen.mobile.immanager.DualSdkPushController;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMConfigManager;

/**
 * Handles the server's "dualSDK" pushes (built by the push distribution centre through its no-arg
 * constructor): the user's IM SDK setting changed, so the SDK config is read again and the server is
 * told whether to keep pushing wchat messages, by the SDK that is main.
 */
public class RongSdkMisCmd implements MisPushListener {

    private final DualSdkPushController pushController = new DualSdkPushController();

    @Override
    public void onMessage(@NonNull CustomInfo info) {
        IMClient.getInstance().checkAndUpdateSdkConfig();
        if (IMConfigManager.isWChatMain()) {
            pushController.switchToWchat();
        } else {
            pushController.switchToRong();
        }
    }

    @Override
    public void showNotify(@NonNull Alert alert, @NonNull CustomInfo info) {
        // a command: nothing is shown
    }
}
