/*
 * Hosts the login screen as a view and presenter pair. onCreate builds LoginView on the inflated
 * layout, ties a LoginSaasPresenter to it in both directions, then starts the presenter with init.
 * onDestroy tears down the presenter before the view.
 */
package com.dortefen.mobile.plugin.login.activity;

import android.os.Bundle;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.plugin.login.R;
import com.dortefen.mobile.plugin.login.mvp.contract.LoginContract;
import com.dortefen.mobile.plugin.login.mvp.presenter.LoginSaasPresenter;
import com.dortefen.mobile.plugin.login.mvp.view.LoginView;

/**
 * The login screen (/mis/loginv1): LoginView on this layout, driven by LoginSaasPresenter.
 */
public class LoginActivity extends BaseActivity {

    private LoginView loginView;
    private LoginContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginView = new LoginView(this);
        presenter = new LoginSaasPresenter(loginView);
        loginView.setPresenter(presenter);
        // init runs only after setPresenter, so anything it pushes to the view finds the presenter
        // already set.
        presenter.init(this);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        loginView.onDestroy();
        super.onDestroy();
    }
}
