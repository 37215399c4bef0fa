/*
 * Loads pages with a session id fetched once per host and port. loadUrlWithCookie POSTs the user's
 * details to the URL on a background thread, keeps the Set-Cookie value per host-port key, and
 * then loads the page on the main thread with that value appended as the sid query parameter. Only
 * links to the host and port seen in initUrl take this path; two excluded hosts and other http
 * links are left to the WebView, and unknown schemes go to the system as a view intent. Back
 * navigation uses the WebView's own history, and the cookie value is carried across parcelling.
 */
package com.dortefen.mobile.plugin.weblib.weblogic;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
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

public class MyWelfareWebLogic extends DefaultWebLogic {

    /**
     * Host followed by port with no separator; a URL without an explicit port gives host plus
     * "-1", since Uri.getPort returns -1 then.
     */
    private String firstHost; //第一次初始host
    /**
     * Main-thread handler used to get back from the request thread before touching the WebView or
     * shared fields.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed the same way as firstHost; only successful responses are stored, so a host whose
     * request failed is requested again next time.
     */
    private HashMap<String, String> cookieMap = new HashMap<>();
    /**
     * Session value for the most recent host; loadUrl appends it, URL-encoded, as sid.
     */
    private String cookies;
    private boolean isFirst = true;

    @Override
    public void setWebSettings(WebSettings settings) {
        // Text zoom fixed at 100 percent so the system font size does not scale pages.
        settings.setTextZoom(100);
        super.setWebSettings(settings);
    }

    private ParamsArrayList getBody(String url){
        // Returns null before bindView or without a config.
        if(webView == null || getConfig() == null || mMainView == null){
            return null;
        }
        ParamsArrayList arrayList = new ParamsArrayList();
        arrayList.addString("userName", getConfig().userInfo.userName);
        arrayList.addString("clientType", getConfig().clientType);
        arrayList.addString("msKey", getConfig().key.getRealMsKey(url), "");
        arrayList.addString("msData", "");
        arrayList.addString("account", getConfig().userInfo.userName);
        return arrayList;
    }

    @Override
    public void goBack() {
        pageError = false;
        // Uses WebView history, so pages loaded in place count as steps; when none remain the
        // activity finishes.
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            mMainView.getContext().finish();
        }
    }

    @Override
    public void initUrl(String url) {

        // The list is taken from the config but, unlike DefaultWebLogic.initUrl, neither cleared
        // nor filled here.
        loadHistoryUrls = getConfig().loadHistoryUrls;

        utils.syncSSOCookies(webView, getConfig().dunCookie);
        Uri host = Uri.parse(url);
        firstHost = host.getHost() + String.valueOf(host.getPort());

        loadUrlWithCookie(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d("weblib", "url:" + url);
        Uri uri = Uri.parse(url);
        if (url.startsWith("http")) {
            WebView.HitTestResult result = null;
            if (view != null) {
                result = view.getHitTestResult();
            }
            String host = uri.getHost();

            // contains() also matches any host that includes these strings, subdomains included.
            if(host.contains("guanaitong.com")) {
                return false;
            }
            if(host.contains("passport.corp.example")) {
                return false;
            }
            // 仅对初始host携带用户信息及会话，其他地址按普通页面加载
            if (!TextUtils.equals(host + String.valueOf(uri.getPort()), firstHost)) {
                // Example: with firstHost "a.b-1", a link to a.b:8080 gives "a.b8080" and is left
                // to the WebView.
                return false;
            }

            // Same-origin links reuse the cached session if present; otherwise it is fetched
            // first.
            loadUrlWithCookie(url);
            return true;
        }else {
            if (TextUtils.equals(uri.getScheme(), Global.MIS_SCHEME)) {
                WebService service = WebServiceFactory.getInstance().createService(uri.getHost());
                if (service != null) {
                    service.execute(webView.getContext(), url.substring(url.indexOf("=") + 1), getConfig());
                }
                return true;
            } else {

                // Any other scheme, such as tel or mailto, goes to the system; if no app handles
                // it the exception is printed and the load is still consumed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    webView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
    }

    @Override
    public void loadUrl(String url) {

        // Loading is skipped without notice before bindView or without a config.
        if(webView == null || getConfig() == null || mMainView == null){
            return;
        }
        // Always a GET: the user parameters and sid go into the query. Example: parameters "k=v"
        // and cookies "x=1" give realUrl?k=v&sid=x%3D1, and a trailing slash is stripped first so
        // the '?' follows the path directly.
        String urlParameter = utils.getUrlParameter(url, getConfig().key, getConfig().userInfo.userName, getConfig().clientType, getConfig().userInfo.msData);
        url = utils.getRealUrl(url);
        if(url.endsWith("/")){
            url = url.substring(0, url.length() -1);
        }
        String append = "?";
        if (!TextUtils.isEmpty(urlParameter)) {
            urlParameter += "&";
        }
        urlParameter +="sid=" + (cookies == null ? "" : Uri.encode(cookies));
        url += append +urlParameter ;
        // 只记录不含参数的地址，避免会话信息写入日志
        LogUtil.d("weblib", "loadURL:" + url.substring(0, url.indexOf('?')));
        webView.loadUrl(url);
    }

    public void loadUrlWithCookie(final String url) {
        Uri uri = Uri.parse(url);
        final String host = uri.getHost();
        final String port = String.valueOf(uri.getPort());
        //判断是否已经获取过Cookie，防止相同的Host多次加载，导致接口被请求
        if (cookieMap.containsKey(host + port)) {
            cookies = cookieMap.get(host + port);
            loadUrl(url);
        } else {
            // Offline skips the request and loads with whatever cookies holds from an earlier
            // host.
            if (utils.isNetworkConnected(webView.getContext())) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // If the config is gone by the time the thread runs, nothing is loaded at
                        // all.
                        if(getConfig() == null){
                            return;
                        }
                        Request request = RequestBuilder.buildRequest(url, getBody(url));
                        boolean ok = false;
                        String sid = null;

                        if (request != null) {
                            // Headers.get returns the last Set-Cookie value; a success without
                            // that header stores null, which loadUrl sends as an empty sid.
                            Response response = RequestManager.getInstance().executeForResponse(request);

                            if (response != null && response.isSuccessful()) {
                                Headers headers = response.headers();
                                sid = headers.get("Set-Cookie");
                                ok = true;
                            }
                            // Closed for every non-null response, successful or not, so the
                            // connection is released.
                            if (response != null) {
                                response.close();
                            }
                        }
                        final boolean got = ok;
                        final String newCookies = sid;
                        // Shared fields and the WebView are touched only on the main thread; on
                        // failure the page still loads, using the previous cookies value.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (got) {
                                    cookies = newCookies;
                                    cookieMap.put(host+port, newCookies);
                                }
                                loadUrl(url);
                            }
                        });
                    }
                }).start();
            } else {
                loadUrl(url);
            }
        }
    }

    /**
     * Writes cookies and then isFirst; the Parcel constructor must read them in this order after
     * the parent's fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.cookies);
        dest.writeByte(this.isFirst ? (byte) 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MyWelfareWebLogic() {
    }

    /**
     * Reads in the order writeToParcel wrote; cookieMap and firstHost are not restored, so a
     * restored instance fetches again and needs initUrl before links are matched.
     */
    protected MyWelfareWebLogic(Parcel in) {
        super(in);
        this.cookies = in.readString();
        this.isFirst = in.readByte() != 0;
    }

    public static final Creator<MyWelfareWebLogic> CREATOR = new Creator<MyWelfareWebLogic>() {
        @Override
        public MyWelfareWebLogic createFromParcel(Parcel source) {
            return new MyWelfareWebLogic(source);
        }

        @Override
        public MyWelfareWebLogic[] newArray(int size) {
            return new MyWelfareWebLogic[size];
        }
    };
}
