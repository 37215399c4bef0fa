/*
 * Variant of SimpleWebLogic that turns off the WebView cache and rewrites every http or https link
 * through utils.getMisUrl with the current config before loading it directly, leaving other
 * schemes to SimpleWebLogic.
 */
package com.dortefen.mobile.plugin.weblib.weblogic;

import android.os.Parcel;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortefen.mobile.plugin.weblib.utils.utils;

public class IcodeWebLogic extends SimpleWebLogic {

    @Override
    public void setWebSettings(WebSettings settings) {
        // Set before the parent runs, so a parent that also sets the cache mode would override
        // this value.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        super.setWebSettings(settings);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http")) {
            url = utils.getMisUrl(url,getConfig());
            webView.loadUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    public IcodeWebLogic() {
    }

    public IcodeWebLogic(Parcel in) {
    }

    public static final Creator<IcodeWebLogic> CREATOR = new Creator<IcodeWebLogic>() {
        @Override
        public IcodeWebLogic createFromParcel(Parcel source) {
            return new IcodeWebLogic(source);
        }

        @Override
        public IcodeWebLogic[] newArray(int size) {
            return new IcodeWebLogic[size];
        }
    };
}
