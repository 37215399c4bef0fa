/*
 * Checks a phone number, asks the presenter to send a verify code and, on success, stores the
 * token code and opens VerifyCodeActivity with the number and the server's code settings. A tap on
 * the code button shows the loading state before the request. The sent-code action clears that
 * state when the answer arrives. The presenter is attached in onCreate and detached in onDestroy.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.data.LocalStorage;
import com.dortefen.loginsdk.data.LoginCache;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.NetworkUtils2;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * Phone login: the user enters a phone number, the passport server sends a verify code, and
 * VerifyCodeActivity takes the code. The page closes when the login flow ends with success.
 */
public class PhoneDynamicLoginActivity extends UserLoginBaseActivity implements IPageAction, View.OnClickListener {

    private EditText phoneInput;
    private RequestLoadingView loadingView;
    private PhoneCodeSenderPresenter codeSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_activity_phone_dynamic_login);
        // The request may be null. The close button logic below treats null as the default, and
        // null is passed on unchanged to VerifyCodeActivity.
        mRequest = LoginDispatcher.parseRequest(getIntent());
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        // The close button shows unless the request turns it off: with no request, or no
        // KEY_CLOSE_BUTTON entry, it is visible. INVISIBLE keeps its space in the title bar.
        boolean closeEnabled = mRequest == null || mRequest.getParams().getBoolean(Request.KEY_CLOSE_BUTTON, true);
        findViewById(R.id.title_left_btn).setVisibility(closeEnabled ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.title_right_btn).setVisibility(View.GONE);
        phoneInput = findViewById(R.id.loginsdk_phone_input);
        // Prefills the field with the number kept by LocalStorage.
        phoneInput.setText(LocalStorage.getMobile());
        findViewById(R.id.loginsdk_get_code_button).setOnClickListener(this);
        loadingView = findViewById(R.id.request_loading);

        // The presenter is created with this activity and attached to it. The action added below
        // is how its answer reaches the page.
        codeSender = new PhoneCodeSenderPresenter(this);
        codeSender.attach(this);
        codeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> data) {
                // Loading ends before the finishing check, so the indicator is reset on every
                // answer, even while the page is going away.
                onLoadFinished();
                if (isFinishing()) {
                    return;
                }
                // Success needs both a true flag and a bean. A failure shows the server's message,
                // or a generic network message when no bean came back.
                if (data.first && data.second != null) {
                    VerifyMsgBean bean = data.second;
                    // The token code is stored under this page's name before VerifyCodeActivity is
                    // started.
                    LoginCache.getInstance().saveTokenCode("PhoneDynamicLoginActivity", bean.getTokenCode());
                    // getMobile reads the field again when the answer arrives, so edits made while
                    // waiting change the number that is passed on.
                    VerifyCodeActivity.start(PhoneDynamicLoginActivity.this, getMobile(), bean.getSmsCodeType(), bean.getTokenCode(),
                            bean.getLabel(), bean.getCountdownTime(), true, bean.getSmsCodeLength(), mRequest);
                } else {
                    ToastUtils2.show(data.second != null ? data.second.getMsg() : getString(R.string.network_login_unuseable));
                }
            }
        });
    }

    private String getMobile() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            finish();
        } else if (v.getId() == R.id.loginsdk_get_code_button) {
            String mobile = getMobile();
            // The number must be exactly 11 digits starting with 1. For example, 13800000000
            // passes, while 23800000000 fails, as does any length other than 11.
            if (TextUtils.isEmpty(mobile) || !mobile.matches("1\\d{10}")) {
                ToastUtils2.show(R.string.loginsdk_phone_invalid);
                return;
            }
            // Checked after the format, so an invalid number is reported first even when offline.
            if (!NetworkUtils2.isNetworkAvailable()) {
                ToastUtils2.show(R.string.net_unavailable_exception_msg);
                return;
            }
            onLoading();
            codeSender.requestPhoneCode(mobile, "0");
        }
    }

    @Override
    public void onLoading() {
        loadingView.stateToLoading();
    }

    @Override
    public void onLoadFinished() {
        loadingView.stateToNormal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attach call in onCreate.
        codeSender.detach();
    }
}
