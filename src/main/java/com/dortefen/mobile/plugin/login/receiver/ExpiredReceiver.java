/*
 * Reacts to a session-expiry broadcast by showing the broadcast's "message" extra as a toast and
 * then logging the user out through LogoutServiceImp. The broadcast is ignored when
 * PhoneDynamicLoginActivity is the current activity, and also when the message equals one specific
 * text.
 */
package com.dortefen.mobile.plugin.login.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.loginsdk.activity.account.PhoneDynamicLoginActivity;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.plugin.login.LoginLifecycleDelegate;
import com.dortefen.mobile.plugin.login.LogoutServiceImp;

public class ExpiredReceiver extends BroadcastReceiver {
    private static final boolean isDebug = false;
    private static final String TAG = ExpiredReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Activities are compared by class name, and the null check covers the case where no
        // activity is being tracked.
        if (LoginLifecycleDelegate.getCurrentActivity() != null && TextUtils.equals(LoginLifecycleDelegate.getCurrentActivity().getClass().getName(), PhoneDynamicLoginActivity.class.getName())) {
            return;
        }

        String message = intent.getStringExtra("message");
        // For this exact message both the toast and the logout are skipped.
        if (TextUtils.equals(message, "账号或密码错误")) {
            return;
        }

        // A null or empty message skips only the toast, and logout still runs.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }

        LogoutServiceImp.getInstance().logout(BaseApplication.getAppContext());
    }
}
