/*
 * Shows one web page, whose URL comes in through an intent extra, inside a LoginWebView with a
 * title bar, back button, loading indicator and an error panel with a retry button. start()
 * launches the activity. onCreate inflates the layout, wires the views in initViews, then reads
 * the URL in loadUrlFromIntent and loads it only when the network is available. The web view
 * reports back through the WebCallback methods, which switch between the page and the error panel
 * and copy the page title into the title bar. Back presses step through the web view's history
 * before the activity finishes.
 */
package com.dortefen.loginsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.utils.NetworkUtils2;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.loginsdk.webview.LoginWebView;
import com.dortefen.loginsdk.webview.LoginWebViewClient;

public class CommonWebActivity extends Activity implements LoginWebViewClient.WebCallback {
    private static final String logTag = "CommonWebActivity";

    public static final String URL_EXTRA = "CommonWebActivity_URL";

    protected LoginWebView webView;  // 加载网页的webView
    protected TextView titleView;   // 标题
    protected ImageButton titleLeftButton; // 返回按钮
    protected RequestLoadingView loadingView;  // 请求提示进度
    private RelativeLayout errorView;  // 加载失败界面 （断网或者访问url失败时）
    Button retryButton;   // 重新加载的按钮
    private String url;



    /**
     * Does nothing when the context is null or the URL is empty; FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context launch it, and a failed launch is only logged.
     */
    public static void start(Context context, String url) {
        LOGGER.d(logTag, "startActivity: url" + url);

        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, CommonWebActivity.class);
            intent.putExtra(URL_EXTRA, url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LOGGER.d(logTag, "startActivity:", e);
            }
        }
    }

    /**
     * Runs on the main thread because it touches views, and skips the work once the activity is
     * finishing; when offline it shows the error panel instead of loading.
     */
    private void loadUrlWhenOnline(final String url) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (NetworkUtils2.isNetworkAvailable()) {
                    webView.loadUrl(url);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void initViews() {
        titleLeftButton = (ImageButton) findViewById(R.id.title_left_btn);
        titleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });

        loadingView = (RequestLoadingView) findViewById(R.id.loginsdk_request_loading);
        loadingView.setOnButClickListener(null);

        webView = (LoginWebView) findViewById(R.id.loginsdk_webview);
        // The loading indicator must be found before this call so the web view receives a real
        // view.
        webView.setRequestLoadingView(loadingView);

        titleView = (TextView) findViewById(R.id.title);
        errorView= (RelativeLayout) findViewById(R.id.loginsdk_weberror);
        retryButton = (Button) findViewById(R.id.loginsdk_wb_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the URL saved by loadUrlFromIntent, so a retry reloads the page
                // originally requested.
                loadUrlWhenOnline(url);
            }
        });

        webView.requestFocus();
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        // Registers this activity so the web view's page events reach dispatchError and
        // dispatchFinish.
        webView.setWebCallback(this);
    }

    private void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Returns false after going back one page in history, and true only when there was no history
     * and finish() was called.
     */
    private boolean goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        } else {
            finish();

            return true;
        }
    }

    @Override
    public void dispatchError() {
        // Only the offline case is handled here; the panel is left unchanged for other errors
        // until dispatchFinish runs.
        if (isFinishing()) {
            return ;
        }

        if (!NetworkUtils2.isNetworkAvailable()) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dispatchFinish(boolean error) {
        if (isFinishing()) {
            return ;
        }

        // On an error or no network, the error panel replaces the page; otherwise the page is
        // shown again, which also restores the layout after a successful retry.
        if (error || !NetworkUtils2.isNetworkAvailable()) {
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }

            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
        } else {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }

            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        String title = null;
        if (webView != null) {
            title = webView.getTitle();
        }

        // An empty or missing title keeps whatever title is already shown.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results for request code 10010 are passed to the web view as a URI, or as null when no
        // data came back.
        if (requestCode == 10010 && webView != null) {
            webView.handleResultUri(data == null ? null : data.getData());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When this is true, finish() has already been called, and the default back handling runs
        // as well.
        if (goBackOrFinish() ) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_activity_common_web);

        initViews();

        loadUrlFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is detached from its parent before destroy() and then nulled, and the
        // callbacks' null checks depend on that.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * A missing intent or an empty URL extra closes the activity at once, because there is nothing
     * to show.
     */
    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra(URL_EXTRA);
            if (!TextUtils.isEmpty(url)) {
                // Saved for the retry button.
                this.url = url;
                loadUrlWhenOnline(url);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
