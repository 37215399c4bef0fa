/*
 * Defines the password-recovery pair: an abstract presenter that requests and validates a phone
 * verification code for an oaName and phone, and a view that shows loading and messages, fills in
 * the code, starts a countdown and moves on with a key and session id.
 */
package com.dortefen.mobile.plugin.login.mvp.contract;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;

public interface ForgetPasswordContract {

    abstract class Presenter implements BasePresenter {

        public abstract void getVerifyCode(String oaName, String phone);

        public abstract void validateVerifiCode(String oaName, String phone, String code);
    }

    interface View extends BaseView<Presenter> {

        void showLoading();

        void showToast(String msg);

        void fillMsgCode(String msgCode);

        String getString(int resId);

        void goNext(String puKey, String sessionId);

        void startCountDown();

        void hideLoading();

        void onDestory();
    }
}
