/*
 * Shows a non-cancelable AlertDialog telling the user their number was registered by someone else.
 * Confirm opens ApiUrls.proxyRegUrl with the regToken query parameter in CommonWebActivity and
 * then calls the callback's confirm; cancel only calls the callback's cancel.
 */
package com.dortefen.loginsdk.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dortefen.loginsdk.common.CommonWebActivity;
import com.dortefen.loginsdk.network.ApiUrls;

/**
 * Asks a user whose number was registered for them to finish the registration; confirm opens
 * the passport's registration page for the given token.
 */
public class ProxyRegisterDialog {

    public interface Callback {
        void confirm();

        void cancel();
    }

    private final Activity activity;
    private final String regToken;
    private final Callback callback;

    public ProxyRegisterDialog(Activity activity, String regToken, Callback callback) {
        this.activity = activity;
        this.regToken = regToken;
        this.callback = callback;
    }

    public void show() {
        // setCancelable(false) blocks back and outside taps, so the dialog closes only through one
        // of the two buttons and the callback hears each outcome.
        new AlertDialog.Builder(activity)
                .setMessage("该手机号已由他人代为注册，请确认注册信息后登录")
                .setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The token is appended without URL encoding, so it must hold only
                        // query-safe characters; the page is started before confirm runs.
                        CommonWebActivity.start(activity, ApiUrls.proxyRegUrl() + "?regToken=" + regToken);
                        callback.confirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .show();
    }
}
