/*
 * Acts as the view side of the launch flow. SplashPresenter is started in onCreate and calls back
 * into showPrivacyAuthDialog, toGuide, showAD, startCountDown, toMain or toLogin. These either
 * paint onto the one ImageView or leave for another screen. The privacy dialog and the guide both
 * restart the presenter when done, so start runs again after their stored flag changes. A
 * main-thread Handler carries the ad countdown. Its pending callbacks are cleared when the ad is
 * tapped and in onDestroy, so the presenter is not moved on twice or after the activity is gone.
 */
package com.dortefen.mobile.plugin.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dortefen.androidcomponent.core.ComponentContext;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.LoginManager;
import com.dortefen.mobile.plugin.login.R;
import com.dortefen.mobile.plugin.login.mvp.contract.LoginConstants;
import com.dortefen.mobile.plugin.login.mvp.contract.SplashContract;
import com.dortefen.mobile.plugin.login.mvp.presenter.SplashPresenter;
import com.dortefen.mobile.plugin.login.widget.PrivacyAuthDialog;

import java.util.List;

/**
 * The launcher: SplashPresenter decides between the privacy consent, the guide, the ad and then
 * the main screen (a token is saved) or the login screen.
 */
public class SplashActivity extends BaseActivity implements SplashContract.View {

    /**
     * Bound to the main looper, so the delayed toNextActivity runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashContract.Presenter presenter;
    private ImageView image;
    /**
     * Index of the next guide picture. It only grows, so each tap shows the next picture until the
     * list runs out.
     */
    private int guideIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        image = findViewById(R.id.iv_splash);
        presenter = new SplashPresenter(this);
        presenter.start();
    }

    @Override
    public void showPrivacyAuthDialog() {
        new PrivacyAuthDialog.Builder(this).setOnClickListener((dialog, which) -> {
            dialog.dismiss();
            // Positive saves consent, runs the delayed component init and starts the presenter
            // over. Any other button finishes this activity.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                SpHelper.getInstance().put("privacy_auth", true, true);
                ComponentContext.onDelayInit(getApplication());
                presenter.start();
            } else {
                finish();
            }
        }).create().show();
    }

    @Override
    public void toGuide() {
        List<Integer> guides = LoginManager.getInstance().getGuideList();
        // A null list, or one already shown through, ends the guide. With 3 pictures, the fourth
        // call sees guideIndex 3, stores false under guide_version plus the version code, and
        // restarts the presenter.
        if (guides == null || guideIndex >= guides.size()) {
            SpHelper.getInstance().put("guide_version" + AppUtils.getAppVersionCode(this), false, true);
            presenter.start();
            return;
        }
        image.setImageResource(guides.get(guideIndex++));
        // Each tap calls toGuide again, which shows the next picture or ends the guide.
        image.setOnClickListener(v -> toGuide());
    }

    @Override
    public void showAD(String pictureUrl) {
        Glide.with(this).load(pictureUrl).into(image);
        image.setOnClickListener(v -> {
            // Drops the pending countdown, so tapping the ad does not also fire toNextActivity
            // later.
            handler.removeCallbacksAndMessages(null);
            presenter.toNextActivityWithAD();
        });
    }

    @Override
    public void startCountDown() {
        // Waits the configured ad time, used as milliseconds by postDelayed, or 1000 ms when no
        // login config is loaded.
        long time = LoginManager.getInstance().getLoginConfig() != null
                ? LoginManager.getInstance().getLoginConfig().advTime : 1000L;
        handler.postDelayed(() -> presenter.toNextActivity(), time);
    }

    @Override
    public void toMain(@Nullable String url) {
        // toMain opens the main screen and finishes. gotoMainPage alone leaves this activity in
        // place.
        gotoMainPage(url);
        finish();
    }

    @Override
    public void gotoMainPage(String url) {
        LoginManager manager = LoginManager.getInstance();
        // The H5 url rides along on each of the three paths: an explicit main class, a non-empty
        // main route, or the /mis/main route.
        if (manager.getMainClass() != null) {
            startActivity(new Intent(this, manager.getMainClass()).putExtra(LoginConstants.EXTRA_SPLASH_H5_URL, url));
        } else if (!TextUtils.isEmpty(manager.getMainRouter())) {
            Router.build(manager.getMainRouter()).with(LoginConstants.EXTRA_SPLASH_H5_URL, url).go(this);
        } else {
            Router.build("/mis/main").with(LoginConstants.EXTRA_SPLASH_H5_URL, url).go(this);
        }
    }

    @Override
    public void toLogin() {
        startActivity(new Intent(this, LoginManager.getInstance().getLoginClass()));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the pending countdown so it never calls the presenter after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
