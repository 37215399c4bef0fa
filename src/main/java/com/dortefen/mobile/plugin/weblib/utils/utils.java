/*
 * Static helpers for a WebView host screen: tagging the user agent, building bridge requests,
 * checking connectivity, switching full screen and orientation, adding login parameters to URLs,
 * and sharing. Page URLs pass through getMisUrl, which rebuilds the query from getUrlParameter.
 * Login data reaches the page by two paths. Query parameters are added only for hosts that
 * WhiteListUtil accepts. Cookies are written into the process-wide CookieManager, which these
 * methods share, and each sync method ends by flushing them to storage.
 */
package com.dortefen.mobile.plugin.weblib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.base.common.utils.PhoneUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeModel;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.weblib.MsKey;
import com.dortefen.mobile.plugin.weblib.R;
import com.dortefen.mobile.plugin.weblib.bean.DunCookie;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.bean.UserInfo;
import com.dortefen.mobile.plugin.weblib.secure.WhiteListUtil;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.ShareBean;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.ShareCardBean;
import com.dortefen.mobile.router_base.im.IShareService;
import com.dortefen.mobile.router_base.im.MisShareBean;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class utils {
    static final String WEB_CACHE_PATCH = "/web_cache";
    /**
     * Built once, when the class first loads, from the application context, so BaseApplication
     * must already have a context by then. With version name 1.2 and code 5 the text is
     * ";webapp(Version/1.2 Build/5)", meant to be added to a WebView user agent.
     */
    public static final String UA_APPEND_STR = ";webapp(Version/"
            + AppUtils.getAppVersionName(BaseApplication.getAppContext()) + " Build/"
            + AppUtils.getAppVersionCode(BaseApplication.getAppContext()) + ")";

    private static WeakReference<Snackbar> snackbarWeakReference;

    /**
     * Copies the bridge fields one to one; the bridge's identifier becomes requestId, so a reply
     * can be matched to its call.
     */
    public static RequestBean buildWith(BridgeModel model) {
        RequestBean result = new RequestBean();
        result.action = model.action;
        result.target = model.target;
        result.data = model.data;
        result.requestId = model.identifier;
        return result;
    }

    /**
     * Counts a network only if it is connected, not merely available, and returns false instead of
     * failing when the system has no connectivity service.
     */
    public static boolean checkNetwork(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static void clearCookies(Context context) {

        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // Below API 21 the synchronous removal is used. Newer levels take the asynchronous
            // form, and passing null means no callback reports when it finishes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookie();
            } else {
                cookieManager.removeAllCookies(null);
            }

            CookieSyncManager.createInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void clearScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearSessionCookies() {
        try {
            String log = "---clearSessionCookies---:";
            CookieManager cookieManager = CookieManager.getInstance();
            // Same version split as clearCookies; on API 21 and above the callback only logs
            // whether any session cookie was removed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookie();
            } else {
                cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        LogUtil.d("weblib", log + value);
                    }
                });
            }
            cookieManager.removeExpiredCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @function 全屏、隐藏标题栏
     */
    public static void fullScreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Returns early when the window is already full screen. requestWindowFeature must come
        // before the content view is set, so skipping the repeat request keeps a second call from
        // failing once content exists.
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return;
        }
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private static String AI_URL = "http://ai.service.example";
    private static String AI_URL_HTTPS = "https://ai.service.example";

    /**
     * Returns the customer service address stored in the ICserviceConfig preferences, or an empty
     * string when none was saved; isAiCustomerUrl and isHideAiCustomer take such a prefix as their
     * shostsname.
     */
    public static String getAiCustomerUrl() {
        SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences("ICserviceConfig",
                Context.MODE_PRIVATE);

        return sharedPreferences.getString("ICserviceUrl", "");
    }


    /**
     * Cache folder for web content: the app's private cache directory followed by WEB_CACHE_PATCH.
     */
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + WEB_CACHE_PATCH;
    }


    /**
     * 若msData为空，则用AES加密imei后再进行URL编码作为默认值
     */
    public static String getDefaultMsData(String msData, String aes) {
        // A non-empty msData is returned as given; encryption only happens for the fallback.
        if (!TextUtils.isEmpty(msData)) {
            return msData;
        }
        JSONObject data = new JSONObject();
        try {
            // The fallback payload is a JSON object holding only the device IMEI. It is
            // AES-encrypted with the key in aes, then URL-encoded so it can sit in a query string.
            // Any failure along the way returns null.
            data.put("imei", PhoneUtils.getImei(BaseApplication.getAppContext()));
            String result = AES.encrypt(data.toString(), aes);
            return URLEncoder.encode(result, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Name of the file that Android's default shared preferences use: package name plus
     * "_preferences".
     */
    public static String getDefaultSharedPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    /**
     * Returns null or empty input unchanged. Otherwise it returns the parsed host, which is null
     * when the text has no authority part or parsing throws.
     */
    public static String getHost(String url) {
        String host = url;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = null;
            try {
                uri = Uri.parse(url);
                host = uri.getHost();
            } catch (Exception e) {
                e.printStackTrace();
                host = null;
            }
        }
        return host;
    }

    /**
     * Both the query text and the base come from the same url. Without a '?', a host outside the
     * whitelist yields an empty parameter, so the URL comes back untouched. Example: "x/p?a=1" on
     * a whitelisted host gives "x/p?a=1&userName=…&account=…".
     */
    public static String getMisUrl(String url, @NonNull DefaultConfig config) {
        MsKey msKey = config.key;
        UserInfo userInfo = config.userInfo;
        String msData = getDefaultMsData(userInfo.msData, config.aes);
        String parameter = getUrlParameter(url, msKey, userInfo.userName, config.clientType, msData);
        String misUrl = url;
        if (!TextUtils.isEmpty(parameter)) {
            // The old query is dropped here because parameter already starts with it; keeping both
            // would repeat every original parameter.
            String realUrl = getRealUrl(url);
            misUrl = realUrl + "?" + parameter;
        }
        return misUrl;
    }

    public static String getRealUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Cuts at the first '?', so everything after it, fragment included, is removed.
        int i = url.indexOf("?");
        if (i > -1) {
            return url.substring(0, i); // 去掉?和?后
        } else {
            return url;
        }
    }


    /**
     * 白名单内的url在原有参数后追加用户及msKey等参数
     */
    public static String getUrlParameter(String url, MsKey msKey, String userId, String clientType, String msData) {
        // urlTemp holds everything after the first '?', fragment included, or "" when there is no
        // query.
        int i = url.indexOf("?");
        String urlTemp = "";
        if (i > -1) {
            urlTemp = url.substring(i + 1, url.length());

        }
        String result;

        // For hosts outside the whitelist the original query is returned unchanged, so no user
        // data is added to their URLs.
        if (!WhiteListUtil.isInWhiteList(BaseApplication.getAppContext(), getHost(url))) {
            return urlTemp;
        }
        if (!TextUtils.isEmpty(urlTemp)) {
            // The '&' is added before the empty check below. When userId, msData and the token are
            // all empty, a non-empty query therefore comes back with a trailing '&'.
            urlTemp += "&";
        }

        String msKeyStr = "";
        try {
            // A failure to get the token is swallowed and leaves msKeyStr empty; the other
            // parameters are still added.
            msKeyStr = msKey.getMsKey(url);// 获取token
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(msData) && TextUtils.isEmpty(msKeyStr)) {
            result = urlTemp;
        } else {
            // Values are joined as they are, without encoding, and userId fills both userName and
            // account. Example: "a=1", user "u", client "c", key "k", data "d" gives
            // "a=1&userName=u&clientType=c&msKey=k&msData=d&account=u".
            result = urlTemp + "userName=" + userId + "&clientType=" + clientType + "&msKey=" + msKeyStr + "&msData="
                    + msData + "&account=" + userId;
        }
        return result;
    }

    /**
     * A plain prefix test against shostsname and the two fixed addresses. Empty input on either
     * side gives false, so nothing counts as a customer page until a prefix is set.
     */
    public static boolean isAiCustomerUrl(String url, String shostsname) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(shostsname)) {
            boolean result = url.startsWith(shostsname) || url.startsWith(AI_URL) || url.startsWith(AI_URL_HTTPS);
            return result;
        }
        return false;
    }

    /**
     * Matches isAiCustomerUrl except when shostsname is empty: there any non-empty url returns
     * true, so the entry is hidden until a prefix is set.
     */
    public static boolean isHideAiCustomer(String url, String shostsname) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(shostsname)) {
            return url.startsWith(shostsname) || url.startsWith(AI_URL) || url.startsWith(AI_URL_HTTPS);
        } else {
            return !TextUtils.isEmpty(url) && TextUtils.isEmpty(shostsname);
        }
    }

    public static boolean isHtbUrl(String url, String hostsCfg) {
        String string = "url: " + url;
        MisLog.d("isHtbUrl", "url: " + url);
        List<String> hosts;
        // hostsCfg is expected to be a JSON array of host strings. Empty config or url returns
        // false, and so does JSON that Gson cannot parse, because hosts is then null.
        if (TextUtils.isEmpty(hostsCfg)) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        try {
            hosts = GSonHelper.getGSon().fromJson(hostsCfg, new TypeToken<List<String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            hosts = null;
        }
        String sost = "host: " + host;
        MisLog.d("isHtbUrl", "host: " + host);

        if (hosts != null) {
            if (!TextUtils.isEmpty(host)) {
                // The first pass checks for an exact host match before the subdomain pass below
                // runs.
                for (String hostEntry : hosts) {
                    if (host.equals(hostEntry)) {
                        return true;
                    }
                }

                for (String hostEntry : hosts) {
                    // The leading dot limits matches to real subdomains. Entry "b.c" accepts host
                    // "a.b.c" but not "xb.c", and empty entries are skipped so they cannot match
                    // every host.
                    if (!TextUtils.isEmpty(hostEntry) && host.endsWith("." + hostEntry)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike checkNetwork this asks isAvailable rather than isConnected, and it expects the
     * connectivity service to exist.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    public static void noFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //解析url参数，返回定义的值
    public static String parseUrlParams(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return "1";
        }

        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uri != null && uri.getQueryParameter(key) != null) {
            return uri.getQueryParameter(key);
        } else if (uri != null && uri.getQueryParameter(key) == null) {
            return "2";
        } else {
            return "1";
        }

    }

    /**
     * Acts only when landscape is not already requested. It then sets full screen through the
     * layout attributes and lets the window draw past the screen decorations;
     * setScreenOrientationVertical undoes both flags.
     */
    public static void setScreenOrientationHorizontal(Activity activity) {
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static void setScreenOrientationVertical(Activity activity) {
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * A null card does nothing. The card fields go to the routed share screen under request code
     * 258, which the launching activity sees in its result callback.
     */
    public static void shareCardToMis(ShareCardBean shareCard, Context mContext) {
        if (shareCard == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("appId", shareCard.appId);
        bundle.putString("topicId", shareCard.topicId);
        bundle.putString("data", shareCard.data);
        bundle.putString("pushTitle", shareCard.pushTitle);
        if (mContext instanceof Activity) {
            // A context that is not an Activity cannot receive a result, so the current foreground
            // activity from AppManager launches the screen instead.
            Router.build("mis://Forward/ScheduleShare").with(bundle).requestCode(258).go((Activity) mContext);
        } else {
            Router.build("mis://Forward/ScheduleShare").with(bundle).requestCode(
                    258).go(AppManager.getInstance().getCurrentActivity());
        }
    }

    public static void shareToMis(ShareBean shareBean, Context mContext) {
        MisShareBean shareMisBean = new MisShareBean();
        // Shared as plain text: the title, plus a new line and webUrl when one is set.
        shareMisBean.setType("text");
        StringBuilder builder = new StringBuilder(shareBean.getTitle());
        if (!TextUtils.isEmpty(shareBean.webUrl)) {
            builder.append("\n");
            builder.append(shareBean.webUrl);
        }
        shareMisBean.setContent(builder.toString());
        // The share service is looked up through the router; when none is registered the method
        // does nothing.
        IShareService shareService = (IShareService) Router.build("mis:function/share")
                .navigation(mContext);
        if (shareService != null) {
            if (mContext instanceof Activity) {
                shareService.shareToMis((Activity) mContext, shareMisBean);
            } else {
                shareService.shareToMis(AppManager.getInstance().getCurrentActivity(),
                        shareMisBean);
            }
        }
    }

    public static void showShare(final ShareBean shareBean, final Context context) {

        // ShareSDK is initialised on each call before the share panel is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareBean.getTitle());
        oks.setText(shareBean.getDescription());
        // The same link is given as both the content URL and the site URL, and the title also
        // serves as the site name.
        oks.setUrl(shareBean.getUrl());
        oks.setSiteUrl(shareBean.getUrl());
        oks.setSite(shareBean.getTitle());
        oks.setImageUrl(shareBean.getThumbPath());
        // Adds a custom entry to the panel whose click sends the same bean through shareToMis, so
        // in-app sharing sits next to the SDK's own targets.
        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.mipmap.mis_logo_r), "分享到应用",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToMis(shareBean, context);
                    }
                });
        oks.show(context);
    }

    public static void synCookies(WebView webView, List<String> cookies, String url) {
        // Before API 21 a CookieSyncManager must exist before CookieManager is used and synced;
        // newer levels persist cookies with flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(webView.getContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie("https://" + url, cookie + ";Domain=" + url + ";Path = /");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    public static void syncSSOCookies(WebView webView, DunCookie ssoCookies) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(webView.getContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        BaseApplication.getAppContext();
        try {
            List<String> cookies = new ArrayList<>();
            List<String> common = new ArrayList<>();

            // All four cookies go to the three passport hosts below; the common list leaves out
            // the SSO cookie, so the fourth host receives only three.
            cookies.add(ssoCookies.ssocookie);
            cookies.add(ssoCookies.duncookie);
            cookies.add(ssoCookies.oaname);
            cookies.add(ssoCookies.dunXxzlsid);

            common.add(ssoCookies.duncookie);
            common.add(ssoCookies.oaname);
            common.add(ssoCookies.dunXxzlsid);

            for (String cookie : cookies) {
                // max-age=43200 seconds is 12 hours, after which the WebView drops these cookies.
                String value = cookie + ";domain=passport.corp-a.example;Path=/;max-age=43200";
                cookieManager.setCookie("https://passport.corp-a.example/", value);
                String value2 = cookie + ";domain=passport.corp-b.example;Path=/;max-age=43200";
                cookieManager.setCookie("https://passport.corp-b.example/", value2);
                String value3 = cookie + ";domain=passport-cloud.corp-b.example;Path=/;max-age=43200";
                cookieManager.setCookie("https://passport-cloud.corp-b.example/", value3);
            }

            for (String cookie : common) {
                String value4 = cookie + ";domain=auth.corp-c.example;path=/;max-age=43200";
                cookieManager.setCookie("https://auth.corp-c.example/", value4);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    public static void syncSaasCookies(WebView webView, String url) {
        Context ctx = BaseApplication.getAppContext();
        // The ticket is read before the whitelist check, but the check comes first in effect:
        // non-whitelisted hosts get no cookie at all.
        String authTicket = SpHelper.getInstance
                (ctx).getString("crmsaasAuthTicket");
        String host = getHost(url);
        if(!WhiteListUtil.isInWhiteList(ctx,host)){
            return;
        }
        if (!TextUtils.isEmpty(authTicket) && !TextUtils.isEmpty(host)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(webView.getContext());
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            try {

                String cookie = "crmsaasAuthTicket=" + authTicket + ";domain=" + host + ";path=/;max-age=43200";
                // Set for both schemes so pages on the host receive the ticket over http as well
                // as https, valid for 12 hours.
                cookieManager.setCookie("http://" + host, cookie);
                cookieManager.setCookie("https://" + host, cookie);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

        }
    }

    public static void syncSSOCookies(WebView webView) {
        // Cookie values come from the application's stored login data. A missing entry still
        // produces a cookie with an empty value, such as "TGC=", which is then synced like the
        // others.
        SpHelper spHelper = SpHelper.getInstance(webView.getContext().getApplicationContext());
        String ssocookie = "TGC=" + spHelper.getString("ssoCookie", "");
        String duncookie = "dunCookie=" + spHelper.getString("dunCookie", "");
        String dunXxzlsid = "dunXxzlsid=" + spHelper.getString("dunDeviceId", "");
        String oaname = "58oaname=" + spHelper.getString("loginName", "");
        DunCookie cookie = new DunCookie(ssocookie, duncookie, oaname, dunXxzlsid);
        syncSSOCookies(webView, cookie);
    }

}
