/*
 * Implements WebService by launching a QR scan screen inside this app. execute copies the user
 * name, token and bspId from the config's user info, plus the config's aes value, into fields. It
 * then sends an implicit intent with the QRCode action, restricted to the current package and
 * started from the WebView's context rather than the context argument.
 */
package com.dortefen.mobile.plugin.weblib.sdk.service;

import android.content.Context;
import android.content.Intent;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.plugin.weblib.bean.UserInfo;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;

public class ScanRQService implements WebService {
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 1002;

    String name;
    String tag;
    String token;
    String aes;

    @Override
    public void execute(Context context, String mUrl, DefaultConfig weConfig) {
        UserInfo userInfo = weConfig.userInfo;
        name = userInfo.userName;
        token = userInfo.token;
        aes = weConfig.aes;
        tag = userInfo.bspId;

        startScanCode(weConfig.mWebView.getContext());
    }

    /**
     * A null intent is ignored. The extras carry the server address and the values copied by
     * execute, so they are null if execute has not run.
     */
    public void putStartPluginParams(Intent intent) {
        if (intent == null) {
            return;
        }
        intent.putExtra("host", AppConstant.NetConfig.IP);
        intent.putExtra("userName", name);
        intent.putExtra("token", token);
        intent.putExtra("sec", aes);
        intent.putExtra("userTag", tag);
    }


    public void startScanCode(Context context) {
        String scanIntentAction = "mis.intent.action.QRCode";
        Intent intent = new Intent(scanIntentAction);
        intent.setPackage(context.getPackageName());
        putStartPluginParams(intent);

        context.startActivity(intent);
    }
}
