/*
 * Opens http and https codes in the in-app WebActivity. The url is wrapped in a SimpleConfig built
 * from a DefaultConfig builder, and the intent from WebActivity.newIntent is started. The scanning
 * activity is then finished, and a "home_qrCodeScanResult" event is recorded with the url under
 * "url".
 */
package com.dortefen.mobile.plugin.qrcode.scan;

import android.content.Intent;

import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptor;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptorChain;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;

import java.util.Properties;

public class WebInterceptor implements ScanInterceptor {

    @Override
    public void intercept(Chain chain) {
        ScanInterceptorChain scanInterceptorChain = (ScanInterceptorChain) chain;
        SimpleConfig config = new SimpleConfig(new DefaultConfig.Builder()
                .setUrl(scanInterceptorChain.getRequest().url));
        Intent intent = WebActivity.newIntent(scanInterceptorChain.getContext(), config);
        scanInterceptorChain.getContext().startActivity(intent);
        scanInterceptorChain.getContext().finish();

        Properties properties = new Properties();
        properties.put("url", scanInterceptorChain.getRequest().url);
        AnalysisCenter.onEvent(scanInterceptorChain.getContext(), "home_qrCodeScanResult", properties);
    }

    @Override
    public boolean match(String url) {
        return (url != null && (url.startsWith("http://") || url.startsWith("https://")));
    }
}
