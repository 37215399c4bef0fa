/*
 * Launches WebActivity for a URL, either plainly or for a result, wrapping a DefaultConfig builder
 * that holds the URL in a SimpleConfig. A null or empty URL returns without starting anything.
 */
package com.dortefen.mobile.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;

public class WebLibUtil {

    public static void startWebActivity(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DefaultConfig.Builder builder = new DefaultConfig.Builder().setUrl(url);
        context.startActivity(WebActivity.newIntent(context, new SimpleConfig(builder)));
    }

    /**
     * The requestCode comes back to the given activity's onActivityResult once the web screen
     * finishes.
     */
    public static void startWebActivityForResult(Activity activity, String url, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DefaultConfig.Builder builder = new DefaultConfig.Builder().setUrl(url);
        activity.startActivityForResult(WebActivity.newIntent(activity, new SimpleConfig(builder)), requestCode);
    }
}
