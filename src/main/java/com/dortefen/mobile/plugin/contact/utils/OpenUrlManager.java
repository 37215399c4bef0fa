/*
 * Opens a link from the contact screens: strings starting with "http" (so https too) go to the web
 * activity route with the address as its url extra, and anything else is handed to the Router as a
 * route itself; null or empty input does nothing.
 */
package com.dortefen.mobile.plugin.contact.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.mobile.middle.mis.base.route.Router;

public class OpenUrlManager {
    //判断是否网页路由，web路由直接打开webActivity
    private static boolean isWebUrl(String url){
        return url.startsWith("http");
    }

    public static void open(String url, Activity activity) {
        if (!TextUtils.isEmpty(url)) {
            if (isWebUrl(url)) {
                Router.build("mis://web/WebActivity")
                        .with("url", url)
                        .go(activity);
            } else {
                Router.build(url).go(activity);
            }
        }
    }
}
