/*
 * Reacts to login-state changes: on login it asks WhiteListRequestCenter for the white list, and
 * on logout it starts ToolProcessService with an intent carrying a logout extra set to true, so
 * the service can tell this start apart from a normal one.
 */
package com.dortefen.mobile.plugin.weblib;

import android.content.Intent;

import com.dortefen.androidcomponent.login.UserStatusDelegate;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.plugin.weblib.secure.WhiteListRequestCenter;
import com.dortefen.mobile.plugin.weblib.service.ToolProcessService;

public class LoginStateWebDelegate implements UserStatusDelegate {

    private static String TAG = LoginStateWebDelegate.class.getName();

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onLogin() {
        WhiteListRequestCenter.getInstance().getWhiteList("getWhiteList", "ToolProcessService", null);
    }

    @Override
    public void onLogout() {
        try {
            Intent intent = new Intent(BaseApplication.getAppContext(), ToolProcessService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("logout", true);
            // A failure to start the service is only printed, so it never reaches the code that
            // reported the logout.
            BaseApplication.getAppContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getKey() {
        return null;
    }
}
