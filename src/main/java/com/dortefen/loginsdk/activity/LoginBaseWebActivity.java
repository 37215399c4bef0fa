/*
 * Abstract activity that hosts a login web page with a title bar, a loading view and a
 * network-error layout with a retry button. onMatchPage supplies the URL and title. It loads the
 * page when the network is up and otherwise shows the error layout. The web view reports back
 * through dispatchFinish and dispatchError, which switch between the page and the error layout.
 * Callbacks registered in onCreate and removed in onDestroy close the activity after a successful
 * login or password reset.
 */
package com.dortefen.loginsdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.internal.LoginEventCallback;
import com.dortefen.loginsdk.internal.LoginEventRegistry;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.utils.NetworkUtils2;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.loginsdk.webview.LoginWebView;
import com.dortefen.loginsdk.webview.LoginWebViewClient;

@Keep
public abstract class LoginBaseWebActivity extends LoginBaseFragmentActivity implements
        OnClickListener, LoginWebViewClient.WebCallback, IWebPageAction {
    private static final String TAG = "LoginBaseWebActivity";

    public static final String URL = "URL";

    public static final String TITLE = "TITLE";

    /**
     * Set by onMatchPage and loaded by loadUrl, including on retry.
     */
    protected String mUrl = null;

    /**
     * When empty, dispatchFinish uses the loaded page's title instead.
     */
    protected String mTitle = null;

    protected LoginWebView mLoginWebView;

    protected TextView mTitleText;

    protected RequestLoadingView mLoadingView;

    protected ImageButton mTitleLeftBtn;

    private RelativeLayout mWebErrorLayout;

    Button mWebErrorBtn;

    private void initView() {
        mTitleLeftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        mTitleLeftBtn.setOnClickListener(this);

        mLoadingView = (RequestLoadingView) findViewById(R.id.loginsdk_request_loading);
        mLoadingView.setOnButClickListener(null);

        // A failure here is logged and swallowed so the rest of the setup still runs.
        // mLoginWebView may then be null, which loadUrl and onDestroy check for.
        try {
            mLoginWebView = (LoginWebView) findViewById(R.id.loginsdk_webview);
            mLoginWebView.setRequestLoadingView(mLoadingView);
            mLoginWebView.requestFocus();
            mLoginWebView.setFocusableInTouchMode(true);
            mLoginWebView.setFocusable(true);
        } catch (Throwable e) {
            LOGGER.d(TAG, "webview发生异常！：" + e.toString());
            e.printStackTrace();
        }

        mTitleText = (TextView) findViewById(R.id.title);

        mWebErrorLayout = (RelativeLayout) findViewById(R.id.loginsdk_weberror);
        // The empty listener makes the error layout clickable, so taps on it are consumed and do
        // not reach the views underneath.
        mWebErrorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mWebErrorBtn = (Button) findViewById(R.id.loginsdk_wb_retry);
        mWebErrorBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no network, retry only shows a toast and leaves the error layout in place.
                if (!NetworkUtils2.isNetworkAvailable()) {
                    ToastUtils2.show(R.string.net_unavailable_exception_msg);
                    return;
                }
                // An empty web view URL means nothing was ever loaded, for example when
                // onMatchPage found no network, so mUrl is loaded fresh; otherwise the current
                // page is reloaded.
                if (TextUtils.isEmpty(mLoginWebView.getUrl())) {
                    loadUrl();
                } else {
                    mLoginWebView.reload();
                }
                LoginActionLog.writeClientLog(LoginBaseWebActivity.this, "nonetwork", "reload");
            }
        });
    }

    @Override
    protected void hideSoftInput() {
        //触摸不隐藏软键盘
    }

    private void loadUrl() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The activity may have been closed before the runnable executes, and loading is
                // skipped in that case.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (mLoginWebView != null) {
                    // The callback is set before loading so that this page's finish and error
                    // events reach dispatchFinish and dispatchError.
                    mLoginWebView.setWebCallback(LoginBaseWebActivity.this);
                    LOGGER.d(TAG, "loadUrl:" + mUrl);
                    mLoginWebView.loadUrl(mUrl);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Closes the page after a successful login; the state checks stop a second finish call on an
     * activity that is already closing.
     */
    private LoginEventCallback mLoginEventCallback = new LoginEventCallback() {

        @Override
        public void onLoginFinished(boolean loginSuccess, String userId, PassportCommonBean bean) {
            super.onLoginFinished(loginSuccess, userId, bean);
            if (loginSuccess && !isFinishing() && !isDestroyed()) {
                finish();
            }
        }
    };

    /**
     * Closes the page after a successful password reset, with the same guards as the login
     * callback.
     */
    private SimpleLoginCallback mSimpleLoginCallback = new SimpleLoginCallback() {

        @Override
        public void onResetPasswordFinished(boolean success, String tips) {
            super.onResetPasswordFinished(success, tips);
            if (success && !isFinishing() && !isDestroyed()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its views.
        setContentView(R.layout.loginsdk_account_dangerlogin_webview);
        initView();
        LoginEventRegistry.register(mLoginEventCallback);
        LoginClient.register(mSimpleLoginCallback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_btn) {
            // The back button clears UserCenter's jump exception by passing null, then finishes.
            ActivityUtils.closeDialogAcitvityTrans(LoginBaseWebActivity.this);
            UserCenter.getUserInstance().setJumpToOtherException(null);
            finish();
        }
    }

    @Override
    public void dispatchFinish(boolean isError) {
        if (isFinishing()) {
            return;
        }
        // An error flag or a lost network both count as failure. For example, isError false while
        // offline still shows the error layout and hides the web view.
        if (isError || !NetworkUtils2.isNetworkAvailable()) {
            if (mWebErrorLayout != null) {
                mLoginWebView.clearFocus();
                mWebErrorLayout.setVisibility(View.VISIBLE);
            }
            if (mLoginWebView != null) {
                mLoginWebView.setVisibility(View.GONE);
            }
        } else {
            if (mWebErrorLayout != null) {
                mWebErrorLayout.setVisibility(View.GONE);
            }
            if (mLoginWebView != null) {
                mLoginWebView.setVisibility(View.VISIBLE);
            }
        }

        // The page title is used only when onMatchPage gave no title and the loaded page has one.
        if (mLoginWebView != null && StringUtils2.isEmpty(mTitle) && !TextUtils.isEmpty(mLoginWebView.getTitle())) {
            setActivityTitle(mLoginWebView.getTitle());
        }
    }

    @Override
    public void dispatchError() {
        if (isFinishing()) {
            return;
        }
        // Only an offline error changes the view here; otherwise the current views stay as they
        // are.
        if (!NetworkUtils2.isNetworkAvailable()) {
            mLoginWebView.clearFocus();
            mWebErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The web view is detached from its parent before destroy, then nulled so the null checks
        // in loadUrl and dispatchFinish skip it afterwards.
        if (mLoginWebView != null) {
            ((ViewGroup) mLoginWebView.getParent()).removeView(mLoginWebView);
            mLoginWebView.destroy();
            mLoginWebView = null;
        }
        LoginEventRegistry.unregister(mLoginEventCallback);
        LoginClient.unregister(mSimpleLoginCallback);
    }

    /**
     * The web view keeps an empty URL while offline, so the retry button later loads mUrl instead
     * of reloading.
     */
    public void onMatchPage(String url, String title) {
        mUrl = url;
        mTitle = title;
        if (!TextUtils.isEmpty(mTitle)) {
            setActivityTitle(mTitle);
        }
        if (NetworkUtils2.isNetworkAvailable()) {
            loadUrl();
        } else {
            mLoginWebView.clearFocus();
            mWebErrorLayout.setVisibility(View.VISIBLE);
        }
    }
}
