/*
 * Handles navigation with the WebView's own back stack, loading each URL through utils.getMisUrl
 * after syncing cookies for that URL. Link handling falls into three groups. http(s) links load in
 * place. meishi links go to the WebView handler. MIS-scheme links run a service chosen by host,
 * and every other scheme goes out as a view intent.
 */
package com.dortefen.mobile.plugin.weblib.weblogic;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dortefen.mobile.plugin.weblib.sdk.Global;
import com.dortefen.mobile.plugin.weblib.sdk.factory.WebServiceFactory;
import com.dortefen.mobile.plugin.weblib.sdk.service.WebService;
import com.dortefen.mobile.plugin.weblib.utils.utils;
import com.dortefen.mobile.plugin.weblib.webview.configcache.ConfigCache;

public class SimpleWebLogic extends DefaultWebLogic {
    @Override
    public void goBack() {
        pageError = false;
        // Uses the WebView's built-in history rather than loadHistoryUrls; when nothing is left to
        // go back to, it finishes the hosting screen.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            mMainView.getContext().finish();
        }
    }

    @Override
    public void initUrl(String url) {
        // Binds the config's history list by reference without clearing it, and then loads the
        // URL.
        loadHistoryUrls = getConfig().loadHistoryUrls;
        loadUrl(url);
    }

    @Override
    public void loadUrl(String url) {
        // Cookies are synced for this exact URL before the load, so they are in place when the
        // request starts.
        utils.syncSaasCookies(webView, url);
        webView.loadUrl(utils.getMisUrl(url, getConfig()));
    }

    @Override
    public void reLoad() {
        pageError = false;
        // Retries the address stored in failingUrl and clears the error flag first.
        webView.loadUrl(failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("meishi://")) {
            webView.handlerReturnData(url);
            return true;
        } else {
            Uri uri = Uri.parse(url);
            if (url.startsWith("http")) {
                // Returning false lets the WebView load any http or https link itself, with no MIS
                // parameters added.
                return false;
            }
            if (TextUtils.equals(uri.getScheme(), Global.MIS_SCHEME)) {
                WebService WebService = WebServiceFactory.getInstance().createService(uri.getHost());
                if (WebService != null)
                    WebService.execute(webView.getContext(), url.substring(url.indexOf("=") + 1), ConfigCache.getInstance().getConfig());
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    webView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }


    public static final Parcelable.Creator<SimpleWebLogic> CREATOR =
            new Parcelable.Creator<SimpleWebLogic>() {
                @Override
                public SimpleWebLogic createFromParcel(Parcel parcel) {
                    return new SimpleWebLogic(parcel);
                }

                @Override
                public SimpleWebLogic[] newArray(int i) {
                    return new SimpleWebLogic[i];
                }
            };

    public SimpleWebLogic() {
    }


    public SimpleWebLogic(Parcel in) {
    }

}
