/*
 * Builds a column with an account field, a password field, a login button and a link to the phone
 * login. The login button checks both fields and waits for protocol consent if it is needed. It
 * then sends the name and the RSA-encrypted password, and DialogLogin ends the loading state and
 * handles the answer.
 */
package com.dortefen.loginsdk.activity.dialogview;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortefen.loginsdk.config.AppConfig2;
import com.dortefen.loginsdk.network.HttpRequester2;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.uc.RsaCryptService;

/**
 * Account and password login; the password leaves the device RSA-encrypted.
 */
public class AccountLoginView extends BaseLoginView {

    private EditText account;
    private EditText password;

    public AccountLoginView(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView() {
        LinearLayout layout = column();
        account = input(layout, "手机号/用户名", InputType.TYPE_CLASS_TEXT);
        password = input(layout, AppConfig2.getString("pwdInput"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        button(layout, AppConfig2.getString("UserNameLoginBtn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account name is trimmed but the password is not, so spaces in the password
                // are kept.
                final String name = account.getText().toString().trim();
                final String pwd = password.getText().toString();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                    ToastUtils2.showToast("请输入账号和密码");
                    return;
                }
                withProtocol(new Runnable() {
                    @Override
                    public void run() {
                        // Loading starts only once the Runnable runs, so a refused protocol leaves
                        // the view idle.
                        loading(true);
                        // The password is encrypted before the request is built. The DialogLogin
                        // gets 35 as the operate code it reports with the result.
                        HttpRequester2.passwordLogin(name, RsaCryptService.doEncrypt(pwd), new DialogLogin(AccountLoginView.this, 35)).execute();
                    }
                });
            }
        });
        link(layout, "验证码登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIDialogLoginAction.switchPhoneLogin();
            }
        });
        return layout;
    }
}
