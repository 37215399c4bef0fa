/*
 * Hosts the forgot-password screen. onCreate inflates the layout, builds the view on this activity
 * and gives it a presenter that holds the same view. onDestroy lets the view release its resources
 * before the activity ends.
 */
package com.dortefen.mobile.plugin.login.activity;

import android.os.Bundle;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.plugin.login.R;
import com.dortefen.mobile.plugin.login.mvp.presenter.ForgetPasswordPresenter;
import com.dortefen.mobile.plugin.login.mvp.view.ForgetPasswordView;

/**
 * Forgot password (/mis/login/forgetpassword): ForgetPasswordView driven by ForgetPasswordPresenter.
 */
public class ForgetPasswordActivity extends BaseActivity {

    private ForgetPasswordView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // The view is given the activity after setContentView, so the layout already exists when
        // it is built.
        view = new ForgetPasswordView(this);
        view.setPresenter(new ForgetPasswordPresenter(view));
    }

    @Override
    protected void onDestroy() {
        view.onDestory();
        super.onDestroy();
    }
}
