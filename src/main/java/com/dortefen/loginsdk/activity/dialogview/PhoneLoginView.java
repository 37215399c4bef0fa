/*
 * Builds the phone-number login form inside the login dialog and runs it. A tap on the send button
 * checks the number, passes through withProtocol, turns loading on and asks
 * PhoneCodeSenderPresenter for a code. The presenter's answer comes back to the UIAction
 * registered in onCreateView. That action clears loading, then either opens VerifyCodeActivity
 * with the values the server sent or shows a toast. A link hands control back to the dialog so it
 * can switch to account login, and release detaches the presenter.
 */
package com.dortefen.loginsdk.activity.dialogview;

import android.app.Activity;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.VerifyCodeActivity;
import com.dortefen.loginsdk.config.AppConfig2;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.ToastUtils2;

/**
 * Phone login in the dialog: a verify code is sent and VerifyCodeActivity takes it.
 */
public class PhoneLoginView extends BaseLoginView {

    /**
     * Created in onCreateView, so it stays null if the view was never built; release checks for
     * that.
     */
    private PhoneCodeSenderPresenter codeSender;
    private EditText phone;

    public PhoneLoginView(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView() {
        LinearLayout layout = column();
        phone = input(layout, activity.getString(R.string.loginsdk_phone_hint), InputType.TYPE_CLASS_PHONE);
        codeSender = new PhoneCodeSenderPresenter(activity);
        // Registered before the send button exists, so no click can send a request before the
        // answer listener is in place.
        codeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> data) {
                // Loading is turned off before either branch runs, whether the send succeeded or
                // failed.
                loading(false);
                if (data.first && data.second != null) {
                    VerifyMsgBean bean = data.second;
                    VerifyCodeActivity.start(activity, phone.getText().toString().trim(), bean.getSmsCodeType(), bean.getTokenCode(),
                            bean.getLabel(), bean.getCountdownTime(), true, bean.getSmsCodeLength(), null);
                } else {
                    // A failure that carries a bean shows the server's own message; a failure with
                    // no bean falls back to the network error text.
                    ToastUtils2.show(data.second != null ? data.second.getMsg() : activity.getString(R.string.network_login_unuseable));
                }
            }
        });
        button(layout, AppConfig2.getString("MobileCodeLoginBtn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = phone.getText().toString().trim();
                // matches must cover the whole trimmed string: 11 digits starting with 1. For
                // example "13800000000" passes, while "1380000000" (10 digits) and "23800000000"
                // fail, show a toast and stop here.
                if (!mobile.matches("1\\d{10}")) {
                    ToastUtils2.show(R.string.loginsdk_phone_invalid);
                    return;
                }
                withProtocol(new Runnable() {
                    @Override
                    public void run() {
                        // Loading is turned on only inside the Runnable, so it shows only if
                        // withProtocol actually runs the request.
                        loading(true);
                        codeSender.requestPhoneCode(mobile, "0");
                    }
                });
            }
        });
        link(layout, "账号密码登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIDialogLoginAction is inherited from BaseLoginView.
                mIDialogLoginAction.switchAccountLogin();
            }
        });
        return layout;
    }

    @Override
    public void release() {
        if (codeSender != null) {
            codeSender.detach();
        }
    }
}
