/*
 * Shows a loading state on creation, then after three seconds shows the launching intent's "key"
 * string extra as a toast and closes the activity.
 */
package com.dortefen.loginsdk.auth.receiver;

import android.os.Bundle;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseActivity;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

public class AuthReceiverLoginActivity extends LoginBaseActivity {

    private RequestLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_activity_receiver_auth_login);
        // initView must run before startAuthLogin, because startAuthLogin uses loadingView
        // straight away.
        initView();
        startAuthLogin();
    }

    private void startAuthLogin() {
        loadingView.stateToLoading("登录中...");
        // Read once here; the delayed runnable captures this final copy.
        final String value = getIntent().getStringExtra("key");
        // 3秒后处理传入的key并关闭页面
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.showToast(value);
                finish();
            }
        }, 3000);
    }

    private void initView() {
        loadingView = findViewById(R.id.request_loading);
    }
}
