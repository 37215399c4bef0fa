/*
 * Shows a splash layout while LoginSaasWithoutUIPresenter carries out the sign-in, acting as that
 * presenter's SaaSView. The presenter calls showLoading, hideLoading and showToast for feedback.
 * It ends with gotoMain or loginFail, and each of those starts the next screen and finishes this
 * one.
 */
package com.dortefen.mobile.plugin.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.LoginManager;
import com.dortefen.mobile.plugin.login.R;
import com.dortefen.mobile.plugin.login.mvp.contract.LoginContract;
import com.dortefen.mobile.plugin.login.mvp.presenter.LoginSaasWithoutUIPresenter;
import com.dortefen.mobile.plugin.login.saas.SaaSLoginManager;
import com.dortefen.mobile.plugin.view.dialog.LoginLoadingDialog;

/**
 * Opened after loginsdk's sign-in: LoginSaasWithoutUIPresenter trades the SaaS ticket for the
 * app's own login, then the main screen opens; a failure goes back to loginsdk's login.
 */
public class MisSaasLoginActivity extends BaseActivity implements LoginContract.SaaSView {

    private LoginContract.SaaSPresenter presenter;
    private LoginLoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        presenter = new LoginSaasWithoutUIPresenter(this);
        presenter.init();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // Built lazily and then kept, so repeated showLoading calls reuse one dialog instead of
        // stacking new ones.
        if (loading == null) {
            loading = new LoginLoadingDialog.Builder(this).create();
        }
        loading.show();
    }

    @Override
    public void hideLoading() {
        // hideLoading can come before any showLoading, for example from onDestroy, so a dialog
        // that was never built is skipped.
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public void gotoMain() {
        LoginManager manager = LoginManager.getInstance();
        // A main activity class set on LoginManager wins over a route. An empty route string falls
        // back to /mis/main.
        if (manager.getMainClass() != null) {
            startActivity(new Intent(this, manager.getMainClass()));
        } else {
            Router.build(manager.getMainRouter().isEmpty() ? "/mis/main" : manager.getMainRouter()).go(this);
        }
        finish();
    }

    @Override
    public void loginFail() {
        SaaSLoginManager.toLogin(this);
        finish();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity goes, so it stays attached to no destroyed
        // window. The presenter is released before the super call.
        hideLoading();
        presenter.onDestroy();
        super.onDestroy();
    }
}
