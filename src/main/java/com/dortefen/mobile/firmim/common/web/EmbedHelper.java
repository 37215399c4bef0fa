/*
 * Intercepts links navigated inside an embedded WebView for the Activity it is built with.
 * shouldOverrideUrl is the entry point: http(s) links reload in the same view, foreign schemes go
 * to outside apps, and mis links are routed by prefix in handleScheme. handleScheme either opens a
 * new WebActivity with the url= payload or finishes the activity, first starting MainActivity for
 * the closedLaunch form.
 */
package com.dortefen.mobile.firmim.common.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.plugin.weblib.sdk.Global;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;

/**
 * Handles mis:// links (open / closed / closedLaunch) loaded in an embedded web page.
 */
class EmbedHelper {

    private static final String openPrefix = "mis://open";
    private static final String closedPrefix = "mis://closed";
    private static final String closedLaunchPrefix = "mis://closedLaunch";
    private static final String urlKey = "url=";

    private Activity activity;

    EmbedHelper(Activity activity) {
        this.activity = activity;
    }

    private void handleScheme(@NonNull String url) {
        if (url.startsWith(openPrefix)) {
            openWebPage(extractUrl(url));
        } else if (url.startsWith(closedPrefix)) {
            // closedPrefix is itself a prefix of closedLaunchPrefix, so closedLaunch links enter
            // the closed branch and are told apart by this nested test.
            if (url.startsWith(closedLaunchPrefix)) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void openWebPage(@Nullable String url) {
        // A null url, which comes from a link without url=, or an empty payload opens nothing.
        if (!TextUtils.isEmpty(url)) {
            DefaultConfig.Builder builder = new DefaultConfig.Builder().setUrl(url);
            SimpleConfig config = new SimpleConfig(builder);
            Intent intent = WebActivity.newIntent(activity, config);
            activity.startActivity(intent);
        }
    }

    @Nullable
    String extractUrl(String url) {
        if (!url.contains(urlKey)) {
            return null;
        }
        int startIndex = url.indexOf(urlKey);
        return url.substring(startIndex + urlKey.length());
    }

    /**
     * http(s) links are loaded into the same WebView and return true. Every other link returns
     * true: non-mis schemes go to an external ACTION_VIEW handler, and mis links go to
     * handleScheme.
     */
    boolean shouldOverrideUrl(WebView webView, String url) {
        // The prefix test matches both http and https.
        if (url.startsWith("http")) {
            webView.loadUrl(url);
            return true;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!TextUtils.equals(scheme, Global.MIS_SCHEME)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector leaves only the action, the data and the
                // browsable category to pick the handling app.
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // A mis link that matches none of the three prefixes does nothing in handleScheme but is
        // still consumed.
        handleScheme(url);
        return true;

    }

}
