/*
 * Declares the reset-password presenter and view pair; the view reports progress and the outcome
 * back to the user.
 */
package com.dortefen.mobile.plugin.login.mvp.contract;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;

public interface ResetPasswordContract {

    /**
     * An abstract class rather than an interface, so implementations extend it instead of
     * implementing it.
     */
    abstract class Presenter implements BasePresenter {

        public abstract void resetPassword(String oaName, String phone, String password, String recode);
    }

    interface View extends BaseView<Presenter> {
        void showLoading();

        void showToast(String msg);

        String getString(int resId);

        void success();

        void hideLoading();
    }
}
