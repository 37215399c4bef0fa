/*
 * Declares the contract between the private red-packet screen and its presenter: Presenter lists
 * the inputs the screen forwards, and RedPacketView lists the UI changes the presenter may
 * request.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.send.single;

import android.content.Context;

import com.dortefen.mobile.base.app.support.base.BaseMvpPresenter;
import com.dortefen.mobile.base.app.support.base.BaseMvpView;

public interface RedPacketPrivateContract {

    abstract class Presenter extends BaseMvpPresenter<RedPacketView> {
        public abstract void bindWeChat(String authCode);

        public abstract void bindWeChat(Context context);

        public abstract void inputMoney(Context context, String money);

        /**
         * Package-private, unlike the others, so only code in this package, such as the screen
         * calling it from onResume, can start polling.
         */
        abstract void loopPayResult();

        public abstract void sendPacket(String buttonText, String des);

        public abstract void validatePassword(String password);
    }

    interface RedPacketView extends BaseMvpView {

        void backward();

        void bindWeChat();

        void dismissDialog();

        void moneyException(boolean b);

        void moneyBtnEnable(boolean b, String text);

        void onBindResult(boolean isSuccess);

        void onSendRpFailed(String message);

        void sendClikable(boolean b);

        void showLimitDes(String limit);

        void showPayResult(boolean result, String message);

        void showVerifyDialog();
    }
}
