/*
 * Contract pairing the group red-packet screen with its presenter. The view interface lists what
 * the presenter can ask the screen to do, such as button state, field colors, labels, dialogs and
 * toasts, while the abstract Presenter holds what the screen passes on: input edits, send,
 * password check, WeChat binding and pay-result polling.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.send.group;

import android.content.Context;

import com.dortefen.mobile.base.app.support.base.BaseMvpPresenter;
import com.dortefen.mobile.base.app.support.base.BaseMvpView;

public interface RedPacketGroupContract {

    interface RedPacketView extends BaseMvpView {

        void bindWeChat();

        void showVerifyDialog();

        void dismissDialog();

        /**
         * Controls clickability, separate from moneyBtnEnable, which sets the enabled state of the
         * same send button.
         */
        void sendClikable(boolean isSend);

        void backward();

        void showBtnMoney(String money);

        void showMaxNumsView(int maxNum);

        void moneyBtnEnable(boolean isEnable);

        void moneyException(boolean isException);

        void numsException(boolean isException);

        void onSendRpFailed(String msg);

        void showLimitDes(String des);

        void setNumLength(int length);

        void showPayResult(boolean success, String msg);

        void onBindResult(boolean success);

    }

    public abstract class Presenter extends BaseMvpPresenter<RedPacketView> {

        public abstract void inputMoney(Context context, String money);

        public abstract void inputNums(Context context, String nums);

        /**
         * money is the send button's label text, not the raw amount field.
         */
        public abstract void sendPacket(String money, String greeting, String nums);

        /**
         * The methods without public are package-private, so only classes in this package, such as
         * the activity, call or implement them.
         */
        abstract void validatePassword(String password);

        /**
         * The Context overload is the one the activity's bindWeChat calls; the other takes a code
         * string.
         */
        abstract void bindWeChat(Context context);

        abstract void bindWeChat(String code);

        abstract void loopPayResult();
    }
}
