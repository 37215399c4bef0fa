/*
 * Handles codes starting with "mis_pc_qr_". It starts the "mis.intent.action.misauth" intent with
 * the raw text and authType "mispc", then finishes the scanning activity. The intent uses the same
 * action as DunAuthInterceptor, and only the authType value tells the two apart.
 */
package com.dortefen.mobile.plugin.qrcode.scan;

import android.content.Intent;

import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptor;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptorChain;

public class MisPcAuthInterceptor implements ScanInterceptor {

    @Override
    public void intercept(Chain chain) {
        ScanInterceptorChain scanInterceptorChain = (ScanInterceptorChain) chain;
        Intent intent = new Intent();
        intent.setAction("mis.intent.action.misauth");
        intent.putExtra("scan_result", scanInterceptorChain.getRequest().url);
        intent.putExtra("authType", "mispc");
        scanInterceptorChain.getContext().startActivity(intent);
        scanInterceptorChain.getContext().finish();
    }

    @Override
    public boolean match(String url) {
        return url.startsWith("mis_pc_qr_");
    }
}
