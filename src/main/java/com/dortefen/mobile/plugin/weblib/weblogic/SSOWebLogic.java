/*
 * Before each load, it syncs the config's dunCookie into the WebView, then loads the URL without
 * changing it. Navigation and URL handling come from SimpleWebLogic.
 */
package com.dortefen.mobile.plugin.weblib.weblogic;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.plugin.weblib.utils.utils;

/**
 * 使用SSO Cookie获取Web页面
 */
public class SSOWebLogic extends SimpleWebLogic {

    @Override
    public void loadUrl(String url) {
        // 设置dunCookie
        utils.syncSSOCookies(webView, getConfig().dunCookie);
        // The URL is loaded as given; no MIS parameters are appended, unlike the parent.
        webView.loadUrl(url);
    }

    public static final Parcelable.Creator<SSOWebLogic> CREATOR =
            new Parcelable.Creator<SSOWebLogic>() {
                @Override
                public SSOWebLogic createFromParcel(Parcel parcel) {
                    return new SSOWebLogic(parcel);
                }

                @Override
                public SSOWebLogic[] newArray(int i) {
                    return new SSOWebLogic[i];
                }
            };

    public SSOWebLogic() {
    }

    public SSOWebLogic(Parcel in) {
    }

}
