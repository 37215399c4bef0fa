/*
 * Fallback handler for a scanned code. It opens CodeResultActivity with the raw text under
 * "scan_result" and finishes the scanning activity. It also records a "home_qrCodeScanResult"
 * analytics event with the text stored under "code".
 */
package com.dortefen.mobile.plugin.qrcode.scan;

import android.content.Intent;

import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptor;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptorChain;
import com.dortefen.mobile.plugin.qrcode.display.activity.CodeResultActivity;

import java.util.Properties;

public class DefaultInterceptor implements ScanInterceptor {
    @Override
    public void intercept(Chain chain) {
        ScanInterceptorChain scanInterceptorChain = (ScanInterceptorChain) chain;
        Intent intent = new Intent(scanInterceptorChain.getContext(), CodeResultActivity.class);
        intent.putExtra("scan_result", scanInterceptorChain.getRequest().url);
        scanInterceptorChain.getContext().startActivity(intent);
        scanInterceptorChain.getContext().finish();

        Properties properties = new Properties();
        // The event uses the same name as in WebInterceptor, but here the text is stored under the
        // key "code" rather than "url".
        properties.put("code", scanInterceptorChain.getRequest().url);
        AnalysisCenter.onEvent(scanInterceptorChain.getContext(), "home_qrCodeScanResult", properties);
    }

    @Override
    public boolean match(String url) {
        // Accepts every input, including null and the empty string.
        return true;
    }
}
