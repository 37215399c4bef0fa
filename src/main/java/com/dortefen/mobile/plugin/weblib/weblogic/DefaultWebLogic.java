/*
 * Drives the standard page flow: it keeps its own history of visited URLs in the list held by the
 * cached config, loads each URL either as a POST carrying generated user parameters or as a plain
 * GET, and maps WebView callbacks onto the main view's title, progress bar and error view. initUrl
 * must run before goBack, loadUrl or shouldOverrideUrlLoading, because it assigns loadHistoryUrls.
 * onCreate sets up the JS bridge processor that activity, permission and destroy events are
 * forwarded to. Links in the library's own scheme are dispatched to a WebService chosen by host,
 * and a payment result re-enters through serviceCallBack.
 */
package com.dortefen.mobile.plugin.weblib.weblogic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.dortefen.mobile.plugin.weblib.sdk.factory.WebServiceFactory;
import com.dortefen.mobile.plugin.weblib.sdk.service.WebService;
import com.dortefen.mobile.plugin.weblib.sdk.service.wxpayservice.Global;
import com.dortefen.mobile.plugin.weblib.utils.ScreenUtil;
import com.dortefen.mobile.plugin.weblib.utils.utils;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.core.MisJsBridgeProcessor;

import java.util.ArrayList;

public class DefaultWebLogic extends AbsWebLogic {

    /**
     * Last URL whose load error matched the page currently shown; set in onReceivedError.
     */
    public String failingUrl;
    /**
     * URL that reLoad loads again; loadUrl sets it to the newest history entry before each load.
     */
    public String reloadUrl = null;
    /**
     * Last http or https URL reported by onPageStarted; shouldOverrideUrlLoading adds a URL to
     * history only when it equals this value.
     */
    public String startUrl = null;
    /**
     * After initUrl this is the same list object as the config's loadHistoryUrls, so clearing or
     * adding here changes the cached config too; serviceCallBack may replace it with a new list
     * that no longer shares.
     */
    protected ArrayList<String> loadHistoryUrls;
    /**
     * Set by a matching load error and cleared by goBack and reLoad; while true, onPageFinished
     * leaves the error view showing.
     */
    boolean pageError;
    private MisJsBridgeProcessor jsBridgeProcessor;

    @Override
    public void setWebSettings(WebSettings settings) {
        super.setWebSettings(settings);
        // Appends the library's suffix to whatever user agent the WebView already reports.
        settings.setUserAgentString(settings.getUserAgentString() + utils.UA_APPEND_STR);
        // The setter exists only from API 17, so autoplay without a tap is enabled only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public void onCreate() {
        // Must run after bindView, because the processor is created against the current webView.
        jsBridgeProcessor = new MisJsBridgeProcessor();
        jsBridgeProcessor.onCreate( webView );
    }

    @Override
    public void goBack() {
        pageError = false;
        // Example: history [A, B, C] drops C and loads B, leaving [A, B]; with one entry or none,
        // the history is cleared and the hosting activity finishes.
        int his_size = loadHistoryUrls.size();
        if (his_size > 1) {
            loadHistoryUrls.remove(his_size - 1);
            loadUrl(loadHistoryUrls.get(his_size - 2));//加载历史url记录
        } else {
            loadHistoryUrls.clear();
            mMainView.getContext().finish();
        }
    }

    @Override
    public void initUrl(String url) {
        // Clearing the config's list makes url its sole entry, so back navigation starts fresh
        // from here.
        loadHistoryUrls = getConfig().loadHistoryUrls;
        loadHistoryUrls.clear();
        loadHistoryUrls.add(url);
        // Cookies are synced before the load so the first request carries them.
        utils.syncSaasCookies(webView, url);
        loadUrl(url);
    }

    @Override
    public void reLoad() {
        pageError = false;
        // With no connection only the refresh view is shown and nothing is loaded.
        if (utils.isNetworkConnected(webView.getContext())) {
            loadUrl(reloadUrl);
            mMainView.getErrorMessageView().showLoading();
        } else {
            mMainView.getErrorMessageView().showFresh();
        }
    }

    @Override
    public void loadUrl(String url) {

        // reloadUrl follows the last history entry, not the url argument: loading a URL not yet in
        // history leaves reLoad pointing at the previous page.
        if (loadHistoryUrls.size() > 0) {
            String lastUrl = loadHistoryUrls.get(loadHistoryUrls.size() - 1); // 捕捉加载错误url
            reloadUrl = lastUrl;
        }
        DefaultConfig config = getConfig();
        // Requires a loaded config with userInfo, since its fields are read directly. If
        // parameters come back for this URL they are POSTed as the body to the URL from
        // getRealUrl; otherwise the URL is loaded unchanged with GET.
        String urlParameter = utils.getUrlParameter(url, config.key, config.userInfo.userName, config.clientType, config.userInfo.msData);
        if (!TextUtils.isEmpty(urlParameter)) {
            String realUrl = utils.getRealUrl(url);
            webView.postUrl(realUrl, urlParameter.getBytes());
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void serviceCallBack(int resultCode) {
        // Acts only while a payment result URL is pending, and clears it afterwards so a repeated
        // callback does nothing.
        if (!TextUtils.isEmpty(Global.PayResURL)) {
            // Example: with history [A, B, C], result 0 leaves [A] so back then leaves the flow,
            // while any other code leaves [A, B].
            if (resultCode == 0) {
                if (loadHistoryUrls.size() > 1) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(loadHistoryUrls.get(0));
                    loadHistoryUrls = list;
                }
            }
            if (resultCode != 0) {
                if (loadHistoryUrls.size() > 1) {
                    loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                }
            }
            // The result code is appended with '&' as a further query parameter of the pending
            // URL.
            String url = Global.PayResURL + "&payResultCode=" + resultCode;
            loadUrl(url);
            Global.PayResURL = null;
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String web_title){
        String title = !TextUtils.isEmpty(web_title) ? (web_title.startsWith("http") &&
                Patterns.WEB_URL.matcher(web_title).matches() ? getConfig().defaultTitle :
                Patterns.WEB_URL.matcher("http://" + web_title).matches() ||
                        Patterns.WEB_URL.matcher("https://" + web_title).matches() ? getConfig().defaultTitle : web_title)
                : getConfig().defaultTitle;

        // The computed title is used only when a defaultTitle is configured; otherwise the raw
        // title is shown, URL-like ones included.
        if (!TextUtils.isEmpty(getConfig().defaultTitle)) {
            web_title = title;
        }

        // One specific page title is shown under a different label; every other title is shown as
        // chosen above.
        if("在线客服".equals(web_title)) {
            mMainView.getTitleTV().setText("自助服务");
        }
        else {
            mMainView.getTitleTV().setText(web_title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ProgressBar progGressBar = mMainView.getProgressBar();
        if (progGressBar != null) {
            // At 80 percent the bar counts as done: it jumps to 100 and hides; below that it is
            // shown and tracks the value. onPageStarted makes it visible again for the next load.
            if (newProgress >= 80) {
                if (progGressBar.getVisibility() == View.VISIBLE) {
                    progGressBar.setProgress(100);
                    progGressBar.setVisibility(View.GONE);
                }
            } else {
                if (progGressBar.getVisibility() != View.VISIBLE) {
                    progGressBar.setVisibility(View.VISIBLE);
                }
                progGressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // Errors whose URL differs from the one the WebView currently shows are ignored, so they
        // do not replace the page with the error view.
        if (TextUtils.equals(failingUrl, view.getUrl())) {
            this.failingUrl = failingUrl;
            pageError = true;
            mMainView.getErrorMessageView().showFresh();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Offline shows the refresh view even though the page finished; online hides it unless an
        // error was recorded during this load.
        if (utils.isNetworkConnected(webView.getContext())) {
            if(!pageError) {
                mMainView.getErrorMessageView().hideAll();
            }
        } else {
            mMainView.getErrorMessageView().showFresh();
        }
        // Back button state comes from getGoBackAbility, which this class leaves at the base
        // default of false.
        if (navigationView != null) {
            navigationView.supportGoBack(getGoBackAbility(url));
        }
    }

    /**
     * Clears keep-screen-on and, if the shared flag says brightness was forced to full, restores
     * the default, so each new page starts from normal screen settings.
     */
    private void resetScreen(Activity activity) {
        ScreenUtil.clearScreenOn(activity);
        if (ScreenUtil.ISFULLBRIGHTNESS) {
            ScreenUtil.resetDefaultBrightness(activity);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view.getContext() instanceof Activity) {
            resetScreen((Activity) view.getContext());
        }

        if (navigationView != null) {

            if (utils.isAiCustomerUrl(url, getConfig().aiCustomerUrl)) {
                navigationView.hideShareBtn();
            }

            // The AI button is shown only when the URL is not one that hides it and the UI config
            // enables it; otherwise it is hidden.
            if (!utils.isHideAiCustomer(url, getConfig().aiCustomerUrl) && getConfig().uiConfig.isShowAiButton) {
                navigationView.showRightBtn();
            } else if (navigationView != null) {
                navigationView.hideAiBtn();
            }
        }
        // Reset to visible and fully opaque here because onProgressChanged hides the bar once a
        // load reaches 80 percent.
        mMainView.getProgressBar().setVisibility(View.VISIBLE);
        mMainView.getProgressBar().setAlpha(1);
        // Only web URLs are remembered, so a custom-scheme start does not change the match used in
        // shouldOverrideUrlLoading.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            startUrl = url;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every http or https navigation is taken over and routed through loadUrl so parameters
        // are added. History grows only when the URL equals the page that last started, a hit test
        // result exists, the URL is not already listed, and its real URL differs from the newest
        // entry's; example: history [A] with startUrl B, navigating to B gives [A, B].
        if (url.startsWith("http")) {
            WebView.HitTestResult result = null;
            if (view != null) {
                result = view.getHitTestResult();
            }
            if (TextUtils.equals(startUrl, url)
                    && result != null) {
                if (!loadHistoryUrls.contains(url) && loadHistoryUrls.size() > 0) {
                    String lasturl = loadHistoryUrls.get(loadHistoryUrls.size() - 1); // 加载url
                    if (!utils.getRealUrl(lasturl).equals(utils.getRealUrl(url)))
                        loadHistoryUrls.add(url);
                }
                startUrl = url;
            }
            loadUrl(url);
            return true;
        } else {
            Uri uri = Uri.parse(url);
            // For the library scheme the host selects the service and everything after the first
            // '=' is its argument; with no '=' the whole URL is passed, and the load is consumed
            // even when no service exists. Other schemes return false and are left to the WebView.
            if (TextUtils.equals(uri.getScheme(), com.dortefen.mobile.plugin.weblib.sdk.Global.MIS_SCHEME)) {
                WebService service = WebServiceFactory.getInstance().createService(uri.getHost());
                if (service != null) {
                    service.execute(webView.getContext(), url.substring(url.indexOf("=") + 1), getConfig());
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chrome client first, then the bridge processor; both receive every result.
        super.onActivityResult(requestCode, resultCode, data);
        if(jsBridgeProcessor != null) {
            jsBridgeProcessor.onActivityResult(requestCode,resultCode,data );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull  String[] permissions, @NonNull int[] grantResults) {
        if(jsBridgeProcessor != null) {
            jsBridgeProcessor.onRequestPermissionsResult(requestCode, permissions, grantResults );
        }
    }

    @Override
    public void onDestroy() {
        if(jsBridgeProcessor != null) {
            jsBridgeProcessor.onDestroy();
        }
    }

    public DefaultWebLogic() {
    }

    /**
     * Reads nothing, matching the base writeToParcel, so an unparcelled instance has no view,
     * history or URLs and needs bindView and initUrl again.
     */
    public DefaultWebLogic(Parcel in) {

    }

    public static final Creator<DefaultWebLogic> CREATOR = new Creator<DefaultWebLogic>() {
        @Override
        public DefaultWebLogic createFromParcel(Parcel source) {
            return new DefaultWebLogic(source);
        }

        @Override
        public DefaultWebLogic[] newArray(int size) {
            return new DefaultWebLogic[size];
        }
    };
}
