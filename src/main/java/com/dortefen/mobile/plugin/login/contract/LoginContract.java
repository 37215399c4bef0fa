/*
 * Declares a login view and presenter pair: the presenter takes account, password and verification
 * input, or an Activity for authLogin, and drives the view's toast, loading and gotoMain
 * callbacks.
 */
package com.dortefen.mobile.plugin.login.contract;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;

public interface LoginContract {
    interface View extends BaseView<Presenter> {
        void showToast(String msg);

        void showLoading();

        void hideLoading();

        void gotoMain();
    }

    interface Presenter extends BasePresenter {
        void login(@NonNull String account, @NonNull String pass, @NonNull String verify);

        void authLogin(Activity activity);
    }
}
