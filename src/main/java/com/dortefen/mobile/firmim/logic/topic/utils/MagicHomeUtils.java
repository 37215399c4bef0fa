/*
 * Static helpers for the topic screens. assemblyUrl builds topic page URLs that carry the current
 * user's id and duty type, and checkComment validates comment length. setWebViewInit configures a
 * BridgeWebView with a client that forwards page events to a WebViewInterface, and showShare opens
 * a share sheet. showShare reuses assemblyUrl to wrap a link that should not be shared directly.
 * When a loaded page measures zero height, setWebViewInit falls back to the static webViewHeight,
 * so that field must be set before pages finish loading.
 */
package com.dortefen.mobile.firmim.logic.topic.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebView;
import com.dortefen.mobile.firmim.common.tools.UrlUtil;
import com.dortefen.mobile.firmim.logic.topic.detail.WebViewInterface;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.plugin.weblib.utils.WebResourceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MagicHomeUtils {

    /**
     * Fallback height in pixels, applied after load to any configured web view whose measured
     * height is 0. One value is shared by every web view set up here.
     */
    public static int webViewHeight;
    /**
     * Built once at class load from the app's version name and code. It is appended to each
     * configured WebView's default user agent.
     */
    public static final String userAgentSuffix = ";58meishi(Version/" + AppUtils.getAppVersionName(BaseApplication.getAppContext()) + " Build/" + AppUtils.getAppVersionCode(BaseApplication.getAppContext()) + ")";

    /**
     * 组装url 添加参数
     * @param url           基础url
     * @param taiId         话题id
     * @param type          类型
     * @param aiH5Url       ai话题需要的h5的url，会被编码
     * @param from          来源
     */
    public static String assemblyUrl(String url, String taiId, int type,String aiH5Url,
                                     String categoryId, String from) {

        if (!TextUtils.isEmpty(aiH5Url)) {
            try {
                aiH5Url = URLEncoder.encode(aiH5Url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The query always begins with "?". For example, url "/h5/t", taiId "7", type 2, from
        // "app" and categoryId "3" give "/h5/t?taiId=7&bspId=<user
        // id>&type=2&from=app&categoryId=3&dutyType=<duty type>". A null argument is appended as
        // the text "null".
        StringBuilder secondPartUrl = new StringBuilder();
        secondPartUrl.append("?taiId=");
        secondPartUrl.append(taiId);
        secondPartUrl.append("&bspId=");
        secondPartUrl.append(UserHelper.getInstance().getCurrentUser().id);
        secondPartUrl.append("&type=");
        secondPartUrl.append(type);
        secondPartUrl.append("&from=");
        secondPartUrl.append(from);
        secondPartUrl.append("&categoryId=");
        secondPartUrl.append(categoryId);
        secondPartUrl.append("&dutyType=");
        secondPartUrl.append(UserHelper.getInstance().getCurrentUser().dutyType);

        // aiH5Url is added only when it is non-empty, so it is always the last parameter.
        if (!TextUtils.isEmpty(aiH5Url)) {
            secondPartUrl.append("&aiH5Url=");
            secondPartUrl.append(aiH5Url);
        }
        return url + secondPartUrl.toString();
    }

    /**
     * @param comment
     * @return <pre>
     *     -1 评论的字数超过最大字数
     *     0 通过检测可以发布
     *     1 评论的字数为0
     */
    public static int checkComment(String comment) {
        // Returns 1 when the comment is blank after trimming and -1 when the untrimmed length is
        // over 200; otherwise it stays 0. For example, "   " gives 1, 201 characters give -1, and
        // exactly 200 gives 0. Surrounding spaces count toward the limit, and a null comment
        // throws at trim.
        int i = 0;
        if (TextUtils.isEmpty(comment.trim())) {
            i = 1;
        } else {
            if (comment.length() > 200) {
                i = -1;
            }
        }
        return i;
    }

    /**
     * @param webView webView
     * @param callBack 对webView事件进行回调
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setWebViewInit(final BridgeWebView webView, final WebViewInterface callBack) {
        WebSettings settings = webView.getSettings();
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The suffix is appended to whatever agent the settings already hold, so configuring the
        // same view twice appends it twice.
        settings.setUserAgentString(settings.getUserAgentString() + userAgentSuffix);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {

            // Measures with an unspecified spec. Only when the result is 0 does it apply
            // webViewHeight and add a touch listener that asks parents not to intercept the
            // gesture, so the page handles its own scrolling.
            private void adjustWebViewHeight() {
                webView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                if (webView.getMeasuredHeight() == 0) {
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            ((WebView) view).requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    layoutParams.height = webViewHeight;
                    webView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                Log4Utils.d("Topic","-----onPageFinished----"+url);
                // Lifts the image block set in onPageStarted. It then notifies the callback and
                // injects the bridge script before the height check runs.
                view.getSettings().setBlockNetworkImage(false);
                callBack.onPageFinished(view, url);
                webView.injectJsCode();

                adjustWebViewHeight();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log4Utils.d("Topic","-----onPageStarted----"+url);

                // Network images stay blocked while the page loads and are released in
                // onPageFinished.
                view.getSettings().setBlockNetworkImage(true);
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The API 23 overload forwards to the four-argument version, so both paths end in
                // the same main-page check.
                if (request != null) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebResourceManager may supply a local response. When it returns null, the
                // request goes to the normal WebView loading.
                WebResourceResponse response = WebResourceManager.handleResource(request);
                if (response != null) {
                    return response;
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log4Utils.d("Topic","-----shouldOverrideUrlLoading----"+url);

                // URLs with this scheme go to the bridge handler and are not loaded. Returning
                // false for all others lets the WebView load them itself.
                if (url.startsWith("meishi://")) {
                    webView.handlerReturnData(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a failure of the page's own URL reports onPageError; failed sub-resources
                // are ignored.
                if (TextUtils.equals(failingUrl, view.getUrl())) {
                    callBack.onPageError();
                }

            }
        });
    }

    public static void showShare(String topicId, int topicType, String url, String title, String content,
                                 String imagePath, String categoryId, Context context) {
        boolean shareLink = "0".equals(UrlUtil.getParmMap(url).get("shareOriginalLink"));
        String link = "";
        if (UrlUtil.isHttpUrl(url) && !shareLink) {
            link = url;
        } else {
            link = assemblyUrl(AppConstant.NetConfig.IP + "/h5/tac/topic/action/shareV3",
                    topicId, topicType, url, categoryId, "wx");
        }
        // ShareSDK is initialised on every call before the dialog is built, and imagePath is
        // passed on as the image URL.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ、QQ空间等平台使用
        oks.setTitle(title);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(content);

        oks.setUrl(link);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(title);
        oks.setImageUrl(imagePath);
        // 启动分享GUI
        oks.show(context);
    }
}
