/*
 * Holds the settings for one web page screen and hands its WebView, permission and activity
 * callbacks to a swappable AbsWebLogic kept in mWebLogic. A typical instance comes from
 * withCommonConfig. There, the Builder fills defaults and values cached in shared preferences,
 * initParams lets Intent extras override them, and a SimpleWebLogic is attached. The page views
 * are attached later through bindView and kept in public fields. Only the plain settings and
 * Parcelable members go through a Parcel, so after a restore the views are null and
 * loadHistoryUrls is a new empty list.
 */
package com.dortefen.mobile.plugin.weblib.webview.commonconfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebView;
import com.dortefen.mobile.plugin.weblib.MsKey;
import com.dortefen.mobile.plugin.weblib.bean.AppInfoConfig;
import com.dortefen.mobile.plugin.weblib.bean.DunCookie;
import com.dortefen.mobile.plugin.weblib.bean.UIConfig;
import com.dortefen.mobile.plugin.weblib.bean.UserInfo;
import com.dortefen.mobile.plugin.weblib.ui.IApmView;
import com.dortefen.mobile.plugin.weblib.ui.IMainView;
import com.dortefen.mobile.plugin.weblib.ui.INavigationView;
import com.dortefen.mobile.plugin.weblib.utils.WebTimeReportUtil;
import com.dortefen.mobile.plugin.weblib.utils.utils;
import com.dortefen.mobile.plugin.weblib.weblogic.AbsWebLogic;
import com.dortefen.mobile.plugin.weblib.weblogic.SimpleWebLogic;

import java.util.ArrayList;

public class DefaultConfig implements Parcelable {

    /**
     * Defaults to "mobile" and is the first value written to the Parcel. Builder.setClientType can
     * replace it.
     */
    public String clientType = "mobile";

    public String getAes() {
        return aes;
    }

    public void setAes(String aes) {
        this.aes = aes;
    }

    /**
     * Starts empty. The Builder fills it from the "sec" preference, and initParams fills it from
     * the "aes" extra. It is passed as the third argument whenever an MsKey is built.
     */
    public String aes = "";

    public MsKey key;
    public String url;
    public ShareBean shareBean;
    public DunCookie dunCookie;
    public String aiCustomerUrl;
    public UserInfo userInfo;
    public AbsWebLogic mWebLogic;
    public UIConfig uiConfig;
    public AppInfoConfig appInfoConfig;
    /**
     * Not written to the Parcel, so a restored instance always starts with a new empty list.
     */
    public ArrayList<String> loadHistoryUrls = new ArrayList<>();

    /**
     * Taken from the main view in bindView. It is not parcelled.
     */
    public BridgeWebView mWebView;

    public IMainView mMainView;
    public INavigationView mNavigationView;

    /**
     * Optional. When it is null, reportTime returns at once and no load timing is reported.
     */
    public IApmView mApmView;

    /**
     * Creates an empty UserInfo and UIConfig so that initParams and the Builder setters can write
     * into userInfo and uiConfig without null checks.
     */
    public DefaultConfig() {
        userInfo = new UserInfo();
        uiConfig = new UIConfig();
    }


    /**
     * The body is empty, so calling it here changes nothing. A subclass can override it.
     */
    public void setWebViewInit() {
    }

    /**
     * This and the other callback methods below only forward to mWebLogic. mWebLogic must be set,
     * through withCommonConfig or Builder.setWebLogic, before any of them runs, or the call throws
     * a NullPointerException.
     */
    public void initUrl(String url) {
        mWebLogic.initUrl(url);
    }

    public void onProgressChanged(WebView view, int newProgress) {
        mWebLogic.onProgressChanged(view, newProgress);
        // Runs after the logic has handled the progress, so timing is reported only once the logic
        // has seen the update.
        reportTime(newProgress);
    }

    /**
     * Passes the page url, the fixed tag "WebActivity", the progress and the view's start time to
     * WebTimeReportUtil.report. If that call returns true, the start time is reset so the next
     * measurement starts over.
     */
    private void reportTime(int newProgress) {
        if (mApmView == null) return;
        boolean bIsSuccess = WebTimeReportUtil.report(url, "WebActivity", newProgress, mApmView.getStartTime());
        if (bIsSuccess) {
            mApmView.resetStartTime();
        }
    }

    public void onReceivedTitle(WebView view, String title) {
        mWebLogic.onReceivedTitle(view, title);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mWebLogic.onPageStarted(view, url, favicon);
    }

    public void onPageFinished(WebView view, String url) {
        mWebLogic.onPageFinished(view, url);
    }


    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mWebLogic.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Returns the logic's decision as it is. Under the WebViewClient contract, true means the
     * WebView does not load the URL itself.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mWebLogic.shouldOverrideUrlLoading(view, url);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mWebLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebLogic.onActivityResult(requestCode, resultCode, data);
    }

    public void onReload() {
        mWebLogic.reLoad();
    }

    public void loadURL(String url) {
        mWebLogic.loadUrl(url);
    }

    public void goBack() {
        mWebLogic.goBack();
    }

    public void setWebViewClient() {
        mWebLogic.setWebViewClient();
    }

    public void setWebChromeClient() {
        mWebLogic.setWebChromeClient();
    }

    /**
     * Order matters. The Builder reads preferences first, initParams then overrides with extras,
     * and SimpleWebLogic is set last. For example, a token "a" in preferences and a token extra
     * "b" give userInfo.token "b", and the key is rebuilt from "b". With no "time" extra, the key
     * gets time 0, not BaseRequest.time.
     */
    public static DefaultConfig withCommonConfig(Intent intent) {
        DefaultConfig defaultConfig = new Builder().build();
        defaultConfig.initParams(intent);
        defaultConfig.mWebLogic = new SimpleWebLogic();
        return defaultConfig;
    }

    /**
     * 调用@method onCreate前进行view绑定
     * 必须调用
     *
     * @param mView           实现了 IMainView 接口的页面
     * @param mNavigationView 顶部导航条，可选
     * @return 当前 defaultconfig
     */
    public DefaultConfig bindView(@NonNull IMainView mView, INavigationView mNavigationView) {
        return bindView(mView, mNavigationView, null);
    }


    /**
     * mView must not be null because getWebView is called on it. Passing null for mApmView turns
     * off timing reports. Returns this so it can be chained before onCreate.
     */
    public DefaultConfig bindView(@NonNull IMainView mView, INavigationView mNavigationView, IApmView mApmView) {
        this.mMainView = mView;
        this.mNavigationView = mNavigationView;
        this.mApmView = mApmView;
        this.mWebView = mView.getWebView();
        return this;
    }

    /**
     * Copies each setting from the builder's instance. userInfo, uiConfig and the other objects
     * are shared by reference. mNavigationView, mApmView, mWebView and loadHistoryUrls are not
     * taken from the builder.
     */
    @Deprecated
    public DefaultConfig(Builder builder) {
        mMainView = builder.defaultConfig.mMainView;
        clientType = builder.defaultConfig.clientType;
        defaultTitle = builder.defaultConfig.defaultTitle;
        time = builder.defaultConfig.time;
        aes = builder.defaultConfig.aes;
        key = builder.defaultConfig.key;
        url = builder.defaultConfig.url;
        shareBean = builder.defaultConfig.shareBean;
        dunCookie = builder.defaultConfig.dunCookie;
        aiCustomerUrl = builder.defaultConfig.aiCustomerUrl;
        userInfo = builder.defaultConfig.userInfo;
        mWebLogic = builder.defaultConfig.mWebLogic;
        uiConfig = builder.defaultConfig.uiConfig;
        appInfoConfig = builder.defaultConfig.appInfoConfig;
    }

    /**
     * Filled from the "title" extra or Builder.setTitle. Empty by default.
     */
    public String defaultTitle = "";

    /**
     * Used as the MsKey time in initParams. It stays 0 unless a "time" extra or Builder.setTime
     * sets it.
     */
    public long time = 0;

    /**
     * Each value is replaced only when its extra is present, so values from the Builder survive
     * for any missing extra. The intent must not be null.
     */
    public DefaultConfig initParams(Intent intent) {
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        if (intent.hasExtra("userName")) {
            userInfo.userName = intent.getStringExtra("userName");
        }
        if (intent.hasExtra("token")) {
            userInfo.token = intent.getStringExtra("token");
        }
        if (intent.hasExtra("msData")) {
            userInfo.msData = intent.getStringExtra("msData");
        }
        if (intent.hasExtra("title")) {
            defaultTitle = intent.getStringExtra("title");
        }
        if (intent.hasExtra("aes")) {
            aes = intent.getStringExtra("aes");
        }
        if (intent.hasExtra("time")) {
            time = intent.getLongExtra("time", 0);
        }
        // Always rebuilt, even with no extras, from the current token, time and aes. This replaces
        // the key the Builder made.
        key = new MsKey(userInfo.token, time, aes);
        return this;
    }


    public void onCreate() {
        mWebLogic.onCreate();
    }

    public void onDestroy() {
        mWebLogic.onDestroy();
    }

    public void serviceCallBack(int type) {
        mWebLogic.serviceCallBack(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor field for field. A new field has to
     * be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientType);
        dest.writeString(this.defaultTitle);
        dest.writeLong(this.time);
        dest.writeString(this.aes);
        dest.writeString(this.url);
        dest.writeParcelable(this.key, flags);
        dest.writeParcelable(this.shareBean, flags);
        dest.writeParcelable(this.dunCookie, flags);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.mWebLogic, flags);
        dest.writeParcelable(this.uiConfig, flags);
        dest.writeParcelable(this.appInfoConfig, flags);
        dest.writeString(this.aiCustomerUrl);
    }

    /**
     * Reads in the same order writeToParcel writes. Each Parcelable member is read with its own
     * class loader.
     */
    protected DefaultConfig(Parcel in) {
        this.clientType = in.readString();
        this.defaultTitle = in.readString();
        this.time = in.readLong();
        this.aes = in.readString();
        this.url = in.readString();
        this.key = in.readParcelable(MsKey.class.getClassLoader());
        this.shareBean = in.readParcelable(ShareBean.class.getClassLoader());
        this.dunCookie = in.readParcelable(DunCookie.class.getClassLoader());
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.mWebLogic = in.readParcelable(AbsWebLogic.class.getClassLoader());
        this.uiConfig = in.readParcelable(UIConfig.class.getClassLoader());
        this.appInfoConfig = in.readParcelable(AppInfoConfig.class.getClassLoader());
        this.aiCustomerUrl = in.readString();
    }

    /**
     * Restores always produce a plain DefaultConfig. Subclasses declare their own CREATOR to get
     * their own type back.
     */
    public static final Creator<DefaultConfig> CREATOR = new Creator<DefaultConfig>() {
        @Override
        public DefaultConfig createFromParcel(Parcel source) {
            return new DefaultConfig(source);
        }

        @Override
        public DefaultConfig[] newArray(int size) {
            return new DefaultConfig[size];
        }
    };


    /**
     * Changes a single DefaultConfig in place. Each setter writes straight into it, so build
     * returns that same object, and changes made after build still show in it.
     */
    public static class Builder {

        public DefaultConfig defaultConfig;

        public Builder() {
            // The default UIConfig replaces the one made by DefaultConfig(). readParams then
            // overwrites user data, the key and the cookies.
            defaultConfig = new DefaultConfig();
            // 构建 默认UIConfig
            defaultConfig.uiConfig = new UIConfig.Builder().buildDefaultConfig();
            // 构建 默认AppinfoConfig
            defaultConfig.appInfoConfig = new AppInfoConfig();

            //读取设置缓存参数查看当前构造器构造Config bean的属性
            readParams();
        }

        /**
         * Each preference defaults to "". Any exception is printed and swallowed, which leaves
         * whatever was set before the failure. Each cookie string is its prefix plus the stored
         * value. For example, a missing "ssoCookie" gives "TGC=", and loginName "u" gives
         * "58oaname=u".
         */
        private void readParams() {
            try {
                SpHelper helper = SpHelper.getInstance(BaseApplication.getAppContext());
                String userName = helper.getString("loginName", "");
                String sec = helper.getString("sec", "");
                String token = helper.getString("token", "");
                String userTag = helper.getString("userTag", "");
                String sso = helper.getString("ssoCookie", "");
                String dun = helper.getString("dunCookie", "");
                String dunToken = "dunXxzlsid=" + helper.getString("dunDeviceId", "");// dunDeviceId
                String name = "58oaname=" + userName;
                DunCookie cookie = new DunCookie("TGC=" + sso, "dunCookie=" + dun, name, dunToken);
                // setDunCookie returns void, so it must stay last in this chain. This key uses
                // BaseRequest.time, not the time field.
                setAes(sec).setUserName(userName).setToken(token).setKey(
                        new MsKey(token, BaseRequest.time, sec))
                        .setBspId(userTag).setDunCookie(cookie);
                defaultConfig.aiCustomerUrl = utils.getAiCustomerUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Builder setAes(String aes) {
            defaultConfig.setAes(aes);
            return this;
        }

        public Builder setTime(long time) {
            defaultConfig.time = time;
            return this;
        }

        public Builder setToken(String token) {
            defaultConfig.userInfo.token = token;
            return this;
        }

        public Builder setUrl(String url) {
            defaultConfig.url = url;
            return this;
        }

        public Builder setMsData(String msData) {
            defaultConfig.userInfo.msData = msData;
            return this;
        }

        public Builder setKey(MsKey msKey) {
            defaultConfig.key = msKey;
            return this;
        }

        public Builder setTitle(String title) {
            defaultConfig.defaultTitle = title;
            return this;
        }

        public Builder setUserName(String userName) {
            defaultConfig.userInfo.userName = userName;
            return this;
        }

        public Builder setBspId(String bspId) {
            defaultConfig.userInfo.bspId = bspId;
            return this;
        }

        public Builder setAppName(String appName) {
            defaultConfig.appInfoConfig.appName = appName;
            return this;
        }

        public Builder setAppId(String appId) {
            defaultConfig.appInfoConfig.appId = appId;
            return this;
        }

        public Builder setWebLogic(AbsWebLogic logic) {
            defaultConfig.mWebLogic = logic;
            return this;
        }

        public Builder setShareBean(ShareBean shareBean) {
            defaultConfig.shareBean = shareBean;
            return this;
        }

        public Builder setNeedClose(boolean need) {
            defaultConfig.uiConfig.canCloseWeb = need;
            return this;
        }

        public Builder setFullScreen(boolean isFullScreen) {
            defaultConfig.uiConfig.fullScreen = isFullScreen;
            return this;
        }

        public Builder setAiBtnShow(boolean isShow) {
            defaultConfig.uiConfig.isShowAiButton = isShow;
            return this;
        }

        public Builder setScoreButtonShow(boolean isShow) {
            defaultConfig.uiConfig.isShowScoreButton = isShow;
            return this;
        }

        /**
         * Keeps the builder chain working but ignores its argument.
         */
        @Deprecated
        public Builder setisTitleBlack(boolean isBlack) {
            return this;
        }

        public Builder setTitleBarTransparent(boolean transparent) {
            defaultConfig.uiConfig.titleBarTransparent = transparent;
            return this;
        }

        public Builder setScreenHorizontal(boolean isHorizontal) {
            defaultConfig.uiConfig.screenHorizontal = isHorizontal;
            return this;
        }

        public Builder setCanSwipeBack(boolean canSwipeBack) {
            defaultConfig.uiConfig.canSwipeBack = canSwipeBack;
            return this;
        }

        public Builder setClientType(String clientType) {
            defaultConfig.clientType = clientType;
            return this;
        }


        public Builder setUserInfo(UserInfo userInfo) {
            defaultConfig.userInfo = userInfo;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be followed by another call in a
         * chain.
         */
        public void setDunCookie(DunCookie dunCookie) {
            defaultConfig.dunCookie = dunCookie;
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public DefaultConfig build() {
            return defaultConfig;
        }

        /**
         * Returns the argument as it is and ignores everything set on this builder.
         */
        public DefaultConfig build(DefaultConfig defaultConfig) {
            return defaultConfig;
        }
    }
}
