/*
 * Loads pages for one starting site in a WebView, adding user parameters and a session id to each
 * load that targets that site. initUrl records the first host and port, and loadUrlWithCookie then
 * routes every load. Other hosts load unchanged. A cached cookie for the first host is reused.
 * Otherwise a background request fetches a Set-Cookie value, and a main-thread callback stores it
 * and calls loadUrl. loadUrl appends the user parameters and a "sid" parameter holding the encoded
 * cookie. loadHistoryUrls, which belongs to the config, acts as a manual back stack for goBack and
 * shouldOverrideUrlLoading.
 */
package com.dortefen.mobile.plugin.weblib.weblogic;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortefen.mobile.plugin.weblib.http.ParamsArrayList;
import com.dortefen.mobile.plugin.weblib.http.RequestBuilder;
import com.dortefen.mobile.plugin.weblib.http.RequestManager;
import com.dortefen.mobile.plugin.weblib.sdk.Global;
import com.dortefen.mobile.plugin.weblib.sdk.factory.WebServiceFactory;
import com.dortefen.mobile.plugin.weblib.sdk.service.WebService;
import com.dortefen.mobile.plugin.weblib.utils.LogUtil;
import com.dortefen.mobile.plugin.weblib.utils.utils;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class OaWebLogic extends DefaultWebLogic {
    private String firstHost;

    /**
     * Posts to the main looper, so the results of the background cookie request are applied, and
     * the WebView is touched, on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Cookie values keyed by host plus port, filled only after a successful request, so each host
     * is fetched at most once per instance unless a request fails.
     */
    private HashMap<String, String> cookieMap = new HashMap<>();

    /**
     * Cookie used for the next loadUrl; it is null when the request failed, and then the sid
     * parameter is empty.
     */
    private String cookies;

    /**
     * Builds the form body for the cookie request from the config's user name, client type and
     * key. A null config gives an empty list, and an exception leaves the list with the entries
     * added so far.
     */
    private ParamsArrayList getBody(String url) {
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        try {
            if (getConfig() != null) {
                paramsArrayList.addString("userName", getConfig().userInfo.userName);
                paramsArrayList.addString("clientType", getConfig().clientType);
                String msKey = getConfig().key.getRealMsKey(url);
                paramsArrayList.addString("msKey", msKey, "");
                paramsArrayList.addString("msData", "");
                paramsArrayList.addString("account", getConfig().userInfo.userName);
            }
        } catch (Exception e) {
        }
        return paramsArrayList;
    }

    @Override
    public void goBack() {
        // Stack goBack: with three entries it removes index 2 and reloads index 1. With one or
        // none it clears the list and finishes the hosting screen.
        pageError = false;
        int size = loadHistoryUrls.size();
        if (size > 1) {
            loadHistoryUrls.remove(size - 1);
            loadUrlWithCookie(loadHistoryUrls.get(size - 2));
        } else {
            loadHistoryUrls.clear();
            mMainView.getContext().finish();
        }
    }

    @Override
    public void initUrl(String url) {
        // Keeps a reference to the config's list, not a copy, so clearing and adding here also
        // changes the config's history.
        loadHistoryUrls = getConfig().loadHistoryUrls;
        // 强制设置dunCookie
        utils.syncSSOCookies(webView, getConfig().dunCookie);
        // 去除其余的缓存页面
        loadHistoryUrls.clear();
        loadHistoryUrls.add(url);
        Uri uri = Uri.parse(url);
        // Must be set before loadUrlWithCookie, which compares every later host against it.
        firstHost = uri.getHost() + String.valueOf(uri.getPort());
        loadUrlWithCookie(url);
    }

    @Override
    public void loadUrl(String url) {
        // Skips the load when the view, config or host screen is missing.
        if (webView == null || getConfig() == null || mMainView == null) {
            return;
        }
        if (loadHistoryUrls.size() > 0) {
            // Remembers the current top of the history as the page to reload before the URL is
            // rewritten.
            reloadUrl = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
        }
        //拼接url
        String urlSubParam = utils.getUrlParameter(url, getConfig().key,
                getConfig().userInfo.userName,
                getConfig().clientType, getConfig().userInfo.msData);

        // The query is rebuilt below from urlSubParam, so the parameters are appended to the URL
        // as returned here.
        url = utils.getRealUrl(url);
        // 追加SID信息
        if (!TextUtils.isEmpty(urlSubParam)) {
            // Joins the sid to the existing parameters: "a=1" becomes "a=1&sid=...", and an empty
            // string becomes just "sid=...".
            urlSubParam += "&";
        }
        urlSubParam += "sid=" + (cookies == null ? "" : Uri.encode(cookies));
        url += "?" + urlSubParam;
        LogUtil.d("weblib", "loadURL:" + url);
        webView.loadUrl(url);
    }

    public void loadUrlWithCookie(final String url) {
        Uri uri = Uri.parse(url);
        final String host = uri.getHost();
        final String port = String.valueOf(uri.getPort());

        // 仅对初始host携带用户信息及会话，其他地址按普通页面加载
        if (!TextUtils.equals(host + port, firstHost)) {
            webView.loadUrl(url);
        } else if (cookieMap.containsKey(host + port)) {
            cookies = cookieMap.get(host + port);
            loadUrl(url);
        } else if (utils.isNetworkConnected(webView.getContext())) {
            // 网络可用，进行网络请求
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (getConfig() == null) {
                        return;
                    }
                    // Network work runs off the main thread; the request carries the getBody form
                    // for this URL.
                    Request request = RequestBuilder.buildRequest(url, getBody(url));
                    String value = null;
                    boolean success = false;
                    if (request != null) {
                        // 请求成功时缓存该host的Cookie
                        Response response = RequestManager.getInstance().executeForResponse(request);
                        if (response != null) {
                            if (response.isSuccessful()) {
                                Headers headers = response.headers();
                                // OkHttp returns the last Set-Cookie header when several are
                                // present, so only that one is kept.
                                value = headers.get("Set-Cookie");
                                success = true;
                            }
                            // Closes the response whether or not it succeeded, so the connection
                            // is released.
                            response.close();
                        }
                    }
                    final String newCookies = value;
                    final boolean cache = success;
                    // Values are passed in final copies so that the UI-thread callback can read
                    // them. The page loads even when the request failed, but in that case no
                    // cookie is cached.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cookies = newCookies;
                            if (cache) {
                                cookieMap.put(host + port, cookies);
                            }
                            loadUrl(url);
                        }
                    });
                }
            });
            thread.start();
        }
    }

    @Override
    public void setWebSettings(WebSettings webSettings) {
        // Fixes text scaling at 100 percent before the parent settings are applied; if the parent
        // sets text zoom too, its value wins.
        webSettings.setTextZoom(100);
        super.setWebSettings(webSettings);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The app's own meishi scheme is handed to the WebView and never loaded.
        if (url.startsWith("meishi://")) {
            webView.handlerReturnData(url);
            return true;
        } else {
            LogUtil.d("weblib", "url:" + url);
            Uri uri = Uri.parse(url);
            if (url.startsWith("http")) {
                WebView.HitTestResult result = null;
                if (view != null)
                    result = view.getHitTestResult();
                //首次加载Url，跟中转Url保持一致
                if (startUrl != null && !startUrl.equals(url) && result != null) {
                    if (!loadHistoryUrls.contains(url)) {
                        if (loadHistoryUrls.size() > 0) {
                            if (!utils.getRealUrl(loadHistoryUrls.get(loadHistoryUrls.size() - 1)).equals(utils.getRealUrl(url))) {
                                loadHistoryUrls.add(url);
                            }
                        }
                    }
                    startUrl = url;
                }
                //当地址中不包含该域名时，进行拦截
                if (!uri.getHost().contains("partner.example")) {
                    loadUrlWithCookie(url);
                    return true;
                } else {
                    return false;
                }
            }
            if (TextUtils.equals(uri.getScheme(), Global.MIS_SCHEME)) {
                WebService WebService = WebServiceFactory.getInstance().createService(uri.getHost());
                if (WebService != null)
                    WebService.execute(webView.getContext(), url.substring(url.indexOf("=") + 1), getConfig());
            } else {
                try {
                    // Other schemes go to any app that handles them; failures such as a missing
                    // handler are only printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    webView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }


    /**
     * Parcelable factory that rebuilds instances through the private Parcel constructor.
     */
    public static final Parcelable.Creator<OaWebLogic> CREATOR =
            new Parcelable.Creator<OaWebLogic>() {
                @Override
                public OaWebLogic createFromParcel(Parcel parcel) {
                    return new OaWebLogic(parcel);
                }

                @Override
                public OaWebLogic[] newArray(int i) {
                    return new OaWebLogic[i];
                }
            };

    private boolean isFirst = true;

    public OaWebLogic() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Written after the parent state, and read back in the same order. cookieMap and firstHost
        // are not written, so a restored instance sends the cookie request again.
        parcel.writeString(cookies);
        parcel.writeByte(isFirst ? (byte) 1 : (byte) 0);
    }

    private OaWebLogic(Parcel in) {
        super(in);
        cookies = in.readString();
        isFirst = in.readByte() != 0;
    }
}
