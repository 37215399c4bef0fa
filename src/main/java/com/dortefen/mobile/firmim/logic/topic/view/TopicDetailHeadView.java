/*
 * Card header for a topic detail screen with two layouts chosen by layoutType. Type 1 shows a
 * cover, a summary, read and comment counts, and new/hot labels; any other type hosts a
 * BridgeWebView with a loading view. Every constructor reads the login name, token and a stored
 * secret from SpHelper and builds an MsKey from them and BaseRequest.time. loadUrl uses that key
 * to build parameters for app-host URLs. The host forwards page errors and page finishes to
 * onPageError and onPageFinished, which switch between the web view and the loading view.
 */
package com.dortefen.mobile.firmim.logic.topic.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebView;
import com.dortefen.mobile.firmim.ImageLoader;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.topic.detail.WebViewInterface;
import com.dortefen.mobile.firmim.logic.topic.detail.model.TopicBean;
import com.dortefen.mobile.firmim.logic.topic.utils.MagicHomeUtils;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plugin.weblib.MsKey;
import com.dortefen.mobile.plugin.weblib.utils.utils;

public class TopicDetailHeadView extends CardView {


    private ImageView headImage;
    private TextView headTopicDesc;
    private TextView readedNumView;
    private TextView commentNumView;

    private TextView newText;
    private TextView hotText;
    private BridgeWebView webView;
    private LoadingView loadingView;

    // 1：话题头部布局，其他：网页布局
    private int layoutType;

    public String userName;
    /**
     * Last URL sent to the web view, which reloadPage uses again. It stays null until loadUrl runs
     * with a non-empty URL.
     */
    private String loadedUrl;

    public MsKey key;
    public String clientType = "mobile";
    public String token = "";
    public String deviceId = "";
    public String aes = "";
    /**
     * Set by onPageError and cleared only by reloadPage. While it is true, onPageFinished leaves
     * the loading view in place.
     */
    private boolean pageError = false;
    private WebViewInterface webViewInterface;

    public void setUserName(String username) {
        this.userName = username;
    }

    public void setKey(MsKey key) {
        this.key = key;
    }

    public void setAes(String aes) {
        this.aes = aes;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The only constructor that sets layoutType and the page callback. The other constructors
     * leave layoutType at 0, so they get the web layout with a null callback.
     */
    public TopicDetailHeadView(Context context, int layoutType, WebViewInterface webViewInterface) {
        super(context);
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        String userName = spHelper.getString("loginName", "");
        String aes = spHelper.getString("sec", "");
        String token = spHelper.getString("token", "");
        setAes(aes);
        setUserName(userName);
        setToken(token);
        setKey(new MsKey(token, BaseRequest.time, aes));
        // Assigned before init, because init branches on layoutType and passes webViewInterface to
        // setWebViewInit.
        this.layoutType = layoutType;
        this.webViewInterface = webViewInterface;
        init(context);
    }

    public TopicDetailHeadView(Context context) {
        super(context);
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        String userName = spHelper.getString("loginName", "");
        String aes = spHelper.getString("sec", "");
        String token = spHelper.getString("token", "");
        setAes(aes);
        setUserName(userName);
        setToken(token);
        setKey(new MsKey(token, BaseRequest.time, aes));
        init(context);
    }

    public TopicDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        String userName = spHelper.getString("loginName", "");
        String aes = spHelper.getString("sec", "");
        String token = spHelper.getString("token", "");
        setAes(aes);
        setUserName(userName);
        setToken(token);
        setKey(new MsKey(token, BaseRequest.time, aes));
        init(context);
    }

    public TopicDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        String userName = spHelper.getString("loginName", "");
        String aes = spHelper.getString("sec", "");
        String token = spHelper.getString("token", "");
        setAes(aes);
        setUserName(userName);
        setToken(token);
        setKey(new MsKey(token, BaseRequest.time, aes));
        init(context);
    }

    /**
     * Clears the error flag first, so the next onPageFinished can show the page. When offline, it
     * shows the refresh view again instead of loading.
     */
    private void reloadPage(Context context){
        pageError = false;
        if(utils.isNetworkConnected(context)){
            if(loadedUrl.isEmpty())return;
            webView.loadUrl(loadedUrl);
        }else {
            loadingView.showFresh();
        }
    }

    /**
     * Web setup runs only for layouts other than 1, the only ones where webView is inflated.
     */
    private void initWebView(int layoutType){
        //webview
        if (layoutType != 1){
            MagicHomeUtils.setWebViewInit(webView,webViewInterface);
        }
    }

    private void init(final Context context) {
        if (layoutType == 1) {
            FrameLayout.inflate(context, R.layout.activity_topic_detail_recycler_headview,
                    this);

            newText = (TextView) findViewById(R.id.text_head_topic_detail_new);
            hotText = (TextView) findViewById(R.id.text_head_topic_detail_hot);
            headImage = (ImageView) findViewById(R.id.image_head_topic_detail);
            headTopicDesc = (TextView) findViewById(R.id.text_head_topic_detail);
            commentNumView = (TextView) findViewById(R.id.text_head_topic_detail_comment);
            readedNumView = (TextView) findViewById(R.id.text_head_topic_detail_reading);
        }else {
            FrameLayout.inflate(context, R.layout.activity_infomation_detail_recycler_headview,
                    this);
            webView = (BridgeWebView) findViewById(R.id.plugin_web_view);
            loadingView = (LoadingView) findViewById(R.id.plugin_loading_view);

            // This is a static WebView switch, so it turns off contents debugging for every
            // WebView in the process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(false);
            }

            loadingView.setFreshListener(new LoadingView.OnFreshListener() {
                @Override
                public void onFresh() {
                    reloadPage(context);
                }
            });
        }
        initWebView(layoutType);
    }

    /**
     * This getter and the other header getters return null unless layoutType is 1, since only that
     * branch assigns their views.
     */
    public ImageView getHeadImageView() {
        return headImage;
    }

    public TextView getHeadTopicDesc() {
        return headTopicDesc;
    }

    public TextView getHeadcommentNum() {
        return commentNumView;
    }

    public TextView getHeadreadedNum() {
        return readedNumView;
    }


    public TextView getHotTextView() {
        return hotText;
    }


    public TextView getNewTextView() {
        return newText;
    }


    public String getRealUrl(String url) {

        int pos = url.indexOf("?");
        String realUrl = null;
        if (pos > -1) {
            realUrl = url.substring(0, pos);
        } else {
            realUrl = url;
        }
        return realUrl;
    }

    public BridgeWebView getWebView() {
        return this.webView;
    }

    /**
     * Ignores empty input and prefixes relative paths with AppConstant.NetConfig.IP, so "/h5/x"
     * becomes IP + "/h5/x". It then syncs the sign-on cookies before loading.
     */
    public void loadUrl(String requestUrl) {

        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        if (!TextUtils.isEmpty(requestUrl) && !requestUrl.startsWith("http")) {
            requestUrl = AppConstant.NetConfig.IP + requestUrl;
        }
        utils.syncSSOCookies(webView);
        // For the app's own host, the query of requestUrl is replaced with what getUrlParameter
        // builds from it and the stored key, user name, client type and device id. Other hosts
        // load unchanged.
        if (isAppHost(requestUrl)) {
            String urlParameter = utils.getUrlParameter(requestUrl, key, userName, clientType, deviceId);
            String realUrl = getRealUrl(requestUrl);
            loadedUrl = realUrl + "?" + urlParameter;
        } else {
            loadedUrl = requestUrl;
        }
        webView.loadUrl(loadedUrl);
    }

    /**
     * Hosts are compared without regard to case, and a URL whose parsed host is null never counts
     * as the app host.
     */
    private static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        String appHost = Uri.parse(AppConstant.NetConfig.IP).getHost();
        return host != null && host.equalsIgnoreCase(appHost);
    }

    /**
     * Web layout only. It shows the refresh view and hides the page until reloadPage and a clean
     * finish bring it back.
     */
    public void onPageError(){
        pageError = true;
        loadingView.showFresh();
        webView.setVisibility(View.GONE);
    }

    public void onPageFinished() {
        if(!pageError) {
            loadingView.hideAll();
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For layout 1, this fills the header from bean. For other layouts, it loads the topic link
     * only when isFirstLoadUrl is true, so repeated data updates do not reload the page.
     */
    public void onShowData(TopicBean bean,boolean isNewTag,boolean isFirstLoadUrl) {
        if (layoutType == 1){
            ImageLoader.TopicDetailHead(getContext(), bean.getCover(), headImage);
            // Newlines become <br> because HTML parsing collapses plain line breaks. The
            // description label is prefixed in #F74C31.
            Spanned spanned = Html.fromHtml("<font color='#F74C31'>" + getContext().getString(R.string.topic_desc) + "</font>" + bean.getSummary().replace("\n", "<br>"));
            headTopicDesc.setText(spanned);
            readedNumView.setText(bean.getReadedNumSimple());
            commentNumView.setText(bean.getCommentNumSimple());

            // The selected sort label gets #F74C31 and the other gets #535353.
            newText.setTextColor(isNewTag ? Color.parseColor("#F74C31") : Color.parseColor("#535353"));
            hotText.setTextColor(isNewTag ? Color.parseColor("#535353") : Color.parseColor("#F74C31"));
        }else if (isFirstLoadUrl) {
            loadUrl(bean.getLinkUrl());
        }
    }
}
