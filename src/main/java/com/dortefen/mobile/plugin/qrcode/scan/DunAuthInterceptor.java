/*
 * Handles codes that the "/mis/dunEncrypt" service can decrypt. Matching asks that routed service
 * to decrypt the text. Handling starts the "mis.intent.action.misauth" intent with authType
 * "58dun" and then finishes the scanning activity.
 */
package com.dortefen.mobile.plugin.qrcode.scan;

import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptor;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptorChain;
import com.dortefen.mobile.router_base.dun.IDunEncryptService;

public class DunAuthInterceptor implements ScanInterceptor {
    @Override
    public void intercept(Chain chain) {
        ScanInterceptorChain scanInterceptorChain = (ScanInterceptorChain) chain;
        Intent intent = new Intent();
        intent.setAction("mis.intent.action.misauth");
        // The receiver gets the raw scanned text, not the decrypted value computed in match.
        intent.putExtra("scan_result", scanInterceptorChain.getRequest().url);
        intent.putExtra("authType", "58dun");
        scanInterceptorChain.getContext().startActivity(intent);
        scanInterceptorChain.getContext().finish();
    }

    @Override
    public boolean match(String url) {
        // The service is looked up again on every match call, using the application context,
        // because match has no chain and so no activity.
        IDunEncryptService dunEncryptService = (IDunEncryptService) Router.build("/mis/dunEncrypt")
                .navigation(BaseApplication.getAppContext());
        // Matches only when the service exists and decryptScan returns a non-empty string, so a
        // missing service means no match.
        return (dunEncryptService != null && !TextUtils.isEmpty(dunEncryptService.decryptScan(url)));
    }
}
