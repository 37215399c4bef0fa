/*
 * Loads pages from the WebView's own back stack after syncing the dunCookie. MIS parameters are
 * added only to the first page, while no back history exists. It turns on default caching with a
 * private cache folder and turns off form-data saving and file access. Only http and https links
 * load in the WebView; every other scheme, including ones the parent handled itself, is sent out
 * as a view intent.
 */
package com.dortefen.mobile.plugin.weblib.weblogic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortefen.mobile.plugin.weblib.utils.utils;

public class TopicWebLogic extends SimpleWebLogic {

    @Override
    public void goBack() {
        pageError = false;
        if (webView.canGoBack()) {
            webView.goBack();
            // After going back, reloadUrl is set to the entry the back-forward list reports as
            // current.
            int currentIndex = webView.copyBackForwardList().getCurrentIndex();
            reloadUrl =  webView.copyBackForwardList().getItemAtIndex(currentIndex).getUrl();
        } else {
            mMainView.getContext().finish();
        }
    }

    @Override
    public void loadUrl(String url) {
        // 强制设置dunCookie
        utils.syncSSOCookies(webView, getConfig().dunCookie);
        // Pages opened while back history exists load unchanged and carry no appended parameters.
        if (!webView.canGoBack()) {
            // 首个页面时拼接参数
            url = utils.getMisUrl(url, getConfig());
        }
        webView.loadUrl(url);
    }

    @Override
    public void setWebSettings(WebSettings webSettings) {
        // The parent settings go first, so the cache and security values set below take
        // precedence.
        super.setWebSettings(webSettings);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        /**
         * 设置缓存
         */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        /**
         * 设置缓存路径
         */
        webSettings.setAppCachePath(webView.getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        /**
         * 设置缓存大小
         */
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
            /*
             * 防止敏感数据被保存在不安全的存储设备上
             * WebView控件持有一个用于保存用户在提交表单之前输入数据的存储设备。攻击者有可能未经授权访问这些数据。
             * */
        webSettings.setSaveFormData(false);
            /*
             * WebView控件使用户有可能访问文件系统中的敏感数据。
             * 为了防止这一点，应用程序应该通过调用 WebSettings.setAllowFileAccess() 方法并使用 false 值作为参数，
             * 在WebView控件中禁用对文件系统的访问。
             * */
        webSettings.setAllowFileAccess(false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only http: and https: load in place; this replaces the parent's handling, so meishi and
        // MIS links also go out as intents.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A missing handler for the scheme throws; the exception is printed, and true is still
            // returned so the WebView does not load it.
            this.webView.getContext().startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
        return true;
    }


    public static final Parcelable.Creator<TopicWebLogic> CREATOR =
            new Parcelable.Creator<TopicWebLogic>() {
                @Override
                public TopicWebLogic createFromParcel(Parcel parcel) {
                    return new TopicWebLogic(parcel);
                }

                @Override
                public TopicWebLogic[] newArray(int i) {
                    return new TopicWebLogic[i];
                }
            };

    public TopicWebLogic() {
    }

    public TopicWebLogic(Parcel in) {
        super(in);
    }
}
