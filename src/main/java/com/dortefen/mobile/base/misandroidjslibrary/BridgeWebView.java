/*
 * Hosts pages in a WebView set up for a JavaScript bridge. The page signals native code by
 * navigating to bridge URLs, which BridgeWebViewClient routes to handlerReturnData. That method
 * parses the URL, tells the optional CallBackFunction, then passes the model to the JsDataCenter
 * singleton, which answers later through callJSCallback on this view. Native code can also run
 * page functions with callJSFunction, and destroy clears the singleton's hold on the view.
 */
package com.dortefen.mobile.base.misandroidjslibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.HashMap;

public class BridgeWebView extends WebView {
    /**
     * Script name passed to BridgeUtil.webViewLoadLocalJs here and by both client classes.
     */
    public static final String toLoadJs = "misbrige.js";
    /**
     * Read once per instance; callJSFunction compares it with KITKAT to pick loadUrl or
     * evaluateJavascript.
     */
    final int version = Build.VERSION.SDK_INT;
    /**
     * The caller's own context, not the one given to super; handlerReturnData forwards it to
     * JsDataCenter.
     */
    private Context mContext;
    private Gson gson;
    private CallBackFunction mCallback;

    /**
     * Only on API 21 and 22 is the WebView built on a new configuration context derived from the
     * caller's context; other levels use the context unchanged.
     */
    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        } else {
            return context;
        }
    }

    public BridgeWebView(Context context) {
        super(getFixedContext(context));
        this.mContext = context;
        init();
    }

    public BridgeWebView(Context context, AttributeSet attr) {
        super(getFixedContext(context), attr);
        this.mContext = context;
        init();
    }

    public BridgeWebView(Context context, AttributeSet attr, int defStyle) {
        super(getFixedContext(context), attr, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        // 移除系统自带的JS接口
        this.removeJavascriptInterface("searchBoxJavaBridge_");
        this.removeJavascriptInterface("accessibility");
        this.removeJavascriptInterface("accessibilityTraversal");
        // On API 21 and 22 getContext() returns the configuration context from getFixedContext,
        // which is not an Activity, so no download listener is set there.
        if (this.getContext() instanceof Activity) {
            this.setDownloadListener(new MyDownLoadListener((Activity) this.getContext()));
        }

        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setSavePassword(false);
        setCacheMode(settings);

        // Hardware layers from KITKAT up and software layers below it; LOLLIPOP and later also
        // allow mixed content in compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        settings.setTextZoom(100);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置网站布局类型，此处为适应内容宽度
        // LayoutAlgorithm实际上是枚举
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 加载内容超过WebView宽度时，是否进行缩放
        settings.setLoadWithOverviewMode(true);
        // 大图模式
        settings.setUseWideViewPort(true);
        // 开启DOM缓存。 WebView要访问DOM元素必须设置这个属性。、
        settings.setDomStorageEnabled(true);

        settings.setNeedInitialFocus(true);// 当webview调用requestFocus时为webview设置节点
        settings.setDefaultTextEncodingName("utf-8"); // 设置编码格式
        settings.setGeolocationEnabled(true);

        // getDir creates the app-private directory if it is absent, and this one path serves
        // geolocation, database and app cache storage.
        String dir = this.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(dir);
        settings.setDatabasePath(dir);
        settings.setAppCachePath(dir); // 设置缓存路径

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        // Page debugging follows the app's debuggable flag, so it is on only in debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled((0 != (this.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)));
        }
    }

    /**
     * 设置webview中的缓存模式
     *
     * @param settings
     */
    protected void setCacheMode(WebSettings settings) {
        // The mode is picked once, during construction: LOAD_DEFAULT with a network, otherwise
        // cached content even if expired. A subclass override runs before that subclass's own
        // fields are assigned.
        boolean network = BridgeUtil.checkNetwork(this.getContext());
        if (network) {
            /***使用默认缓存策略***/
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * call javascript registered handler n ,typically this is used in the callback from javascript
     *
     * @param handlerName
     * @param data
     */
    public void callJSCallback(String handlerName, String status, String data) {
        // Each argument is escaped and single-quoted, so data it's becomes 'it\'s' in
        // window.Callback('login','success','it\'s'). Because loadUrl runs it, any return value is
        // lost.
        String strCall = String.format("window.Callback('%s','%s','%s')", toJsString(handlerName), toJsString(status), toJsString(data));
        loadUrl("javascript:" + strCall);
    }

    /**
     * Escapes a value for a single-quoted script string, so that quotes, backslashes and line
     * breaks in it reach the page unchanged.
     */
    private static String toJsString(String value) {
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again; a null value becomes the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @SuppressLint("NewApi")
    public void callJSFunction(String functionName, JSCallBack callBack) {
        if (TextUtils.isEmpty(functionName)) {
            return;
        }
        // Below KITKAT callBack is never invoked; from KITKAT on, evaluateJavascript hands the
        // function's JSON-encoded result to callBack on the UI thread.
        if (version < Build.VERSION_CODES.KITKAT) {
            loadUrl("javascript:" + functionName + "()");
        } else {
            evaluateJavascript("javascript:" + functionName + "()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (callBack != null) {
                        callBack.jsCallback(value);
                    }
                }
            });
        }
    }


    @SuppressLint("NewApi")
    public void callJSFunction(String functionName, HashMap params, final JSCallBack callBack) {
        if (TextUtils.isEmpty(functionName)) {
            return;
        }
        // Without parameters the function gets an empty string, as fn(''); otherwise the map,
        // serialized by a lazily built Gson, is one quoted argument: {"id":1} gives
        // fn('{"id":1}').
        String strParams = "";
        if (params != null && params.size() > 0) {
            if (gson == null) {
                gson = new Gson();
            }
            strParams = gson.toJson(params);
        }
        if (version < Build.VERSION_CODES.KITKAT) {
            loadUrl("javascript:" + functionName + "('" + strParams + "')");
        } else {
            evaluateJavascript("javascript:" + functionName + "('" + strParams + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (callBack != null) {
                        callBack.jsCallback(value);
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        // The singleton drops its view and Gson here, so replies arriving afterwards are
        // discarded.
        super.destroy();
        JsDataCenter.getInstance().onDestroyView();
    }

    public void setMyWebViewClient() {
        this.setWebViewClient(generateBridgeWebViewClient());
    }

    /**
     * Factory behind setMyWebViewClient. Bridge URLs reach handlerReturnData only through a client
     * that forwards them, as BridgeWebViewClient does.
     */
    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public void setCallback(CallBackFunction callback) {
        this.mCallback = callback;
    }

    public void handlerReturnData(String url) {
        // URLs that BridgeUtil turns into no model are ignored. Otherwise the listener hears first
        // and JsDataCenter then dispatches with the original context.
        BridgeModel bridgeModel = BridgeUtil.getDataFromReturnUrl(url);
        if (bridgeModel != null) {
            if (mCallback != null) {
                mCallback.onCallBack(bridgeModel);
            }
            JsDataCenter.getInstance().handlerWebViewData(mContext, this, bridgeModel);
        }
    }

    public void injectJsCode() {
        BridgeUtil.webViewLoadLocalJs(this, toLoadJs);
    }

}
