/*
 * Hosts the reset-password screen. onCreate inflates the layout, creates ResetPasswordView on this
 * activity and gives it a ResetPasswordPresenter bound to the same view.
 */
package com.dortefen.mobile.plugin.login.activity;

import android.os.Bundle;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.plugin.login.R;
import com.dortefen.mobile.plugin.login.mvp.presenter.ResetPasswordPresenter;
import com.dortefen.mobile.plugin.login.mvp.view.ResetPasswordView;

/**
 * Reset password (/mis/login/resetpassword, opened by ForgetPasswordView with oa_name, puKey and
 * sessionId): ResetPasswordView driven by ResetPasswordPresenter.
 */
public class ResetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // The activity keeps no field for the view or the presenter, and it has no onDestroy of
        // its own.
        ResetPasswordView view = new ResetPasswordView(this);
        view.setPresenter(new ResetPasswordPresenter(view));
    }
}
