/*
 * Chrome client for a BridgeWebView hosted in an Activity. It shows HTML5 fullscreen video by
 * placing the custom view over the window's decor view, switches to landscape while it is shown
 * and to portrait when it is hidden. Page permission requests are granted or denied through a
 * dialog. Progress and title events go to the shared DefaultConfig when one is set, otherwise to
 * the bridge base class. If the web view's context is not an Activity, mContext stays null and the
 * permission and fullscreen callbacks return early.
 */
package com.dortefen.mobile.plugin.weblib.webview.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebChromeClient;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebView;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.plugin.weblib.utils.LogUtil;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.configcache.ConfigCache;

public class MisWebChromeClient extends BridgeWebChromeClient {
    /**
     * Null when the web view's context is not an Activity, because the constructor catches the
     * failed cast.
     */
    private Activity mContext;

    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public MisWebChromeClient(BridgeWebView webView) {
        super(webView);
        try {
            mContext = (Activity) webView.getContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasConfig() {
        return ConfigCache.getInstance().getConfig() != null;
    }

    private DefaultConfig getConfig() {
        return ConfigCache.getInstance().getConfig();
    }

    /**
     * Black fullscreen holder whose onTouchEvent returns true, so touches it receives are consumed
     * and not handled further.
     */
    static class FullscreenHolder extends FrameLayout {

        @SuppressLint("NewApi")
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }

    }

    @Override
    public View getVideoLoadingProgressView() {
        // An empty match-parent frame, so no loading indicator is drawn while the video buffers.
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }



    @Override
    @RequiresApi(value = Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(final PermissionRequest request) {
        // No dialog can be shown without a live activity, so the request is denied at once.
        if (mContext == null || mContext.isFinishing()) {
            request.deny();
            return;
        }
        // The message lists the page origin followed by each requested resource, separated by
        // commas.
        String message = request.getOrigin() + " 请求使用：" + TextUtils.join(", ", request.getResources());
        // OK grants exactly the requested resources; Cancel or a back-press cancel denies them, so
        // each way out of the dialog answers the request.
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.grant(request.getResources());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        request.deny();
                    }
                })
                .show();
    }

    @Override
    public void onHideCustomView() {
        if (mContext == null) {
            return;
        }
        hideCustomView();
        // Portrait is set after hiding no matter what orientation the activity had before
        // fullscreen.
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        MisLog.d("weblib", "onProgressChanged:" + newProgress);
        // With a config set, progress goes only to the config and the base class is not called.
        if(hasConfig()){
            getConfig().onProgressChanged(view, newProgress);
        }else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtil.d("weblib", "onReceivedTitle:" + title);
        // 标题处理
        if(hasConfig()){
            getConfig().onReceivedTitle(view, title);
        }else{
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onShowCustomView(View view, final CustomViewCallback callback) {
        if (mContext == null) {
            return;
        }

        showCustomView(view, callback);
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void hideCustomView() {
        // No-op when nothing is showing, so customViewCallback is never used while it is null.
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) mContext.getWindow().getDecorView();

        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // WebView is told the view is gone only after the container is removed and the fields are
        // reset, so a later onShowCustomView finds customView null and can proceed.
        customViewCallback.onCustomViewHidden();
        //  Show the webview
        mWebView.setVisibility(View.VISIBLE);
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        View decorView = mContext.getWindow().getDecorView();
        FrameLayout decor = (FrameLayout) mContext.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(mContext);
        // The video view fills the black holder and the holder fills the decor view, covering the
        // web view.
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);

        customView = view;

        setStatusBarVisibility(false);
        // hideCustomView calls this callback later, and a non-null customView marks fullscreen as
        // active.
        customViewCallback = callback;
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with the FLAG_FULLSCREEN mask sets that flag to hide the status bar and clears
        // it (value 0) to show it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mContext.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
