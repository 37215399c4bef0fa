package com.dortefen.mobile.plugin.login.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.LoginManager;
import com.dortefen.mobile.plugin.login.R;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.login.mvp.contract.LoginContract;
import com.dortefen.mobile.plugin.login.saas.SaaSLoginManager;
import com.dortefen.mobile.plugin.view.dialog.LoginLoadingDialog;

/**
 * Receives clicks through RxView.Action1 instead of View.OnClickListener. Long clicks are handled
 * only on the icon.
 */
public class LoginView implements LoginContract.View, View.OnLongClickListener,
        RxView.Action1<View> {

    private static final String TAG = LoginView.class.getSimpleName();
    private static final boolean isDebug = false;

    private EditText mUsernameEdit;
    private ImageView mIvClearUserName;
    private EditText mVerifyEdit;
    private ImageView mIvClearVerify;
    private TextView mVerifyGet;
    private Button mLoginBtn;
    private TextView mForgetPassword;

    private BaseActivity mActivity;

    private LoginContract.Presenter presenter;

    private CountDownTimer countDownTimer;

    private LoginLoadingDialog mLoginLoadingDialog;

    private String userName;
    private String password;
    private String verifyCode;

    /**
     * Accepts a LoginActivity but keeps it as a BaseActivity. The presenter arrives later through
     * setPresenter.
     */
    public LoginView(LoginActivity activity) {
        mActivity = activity;
        initView();
    }

    private void initView() {
        ImageView icon = mActivity.findViewById(R.id.iv_icon);
        mUsernameEdit = mActivity.findViewById(R.id.et_username);
        mIvClearUserName = mActivity.findViewById(R.id.iv_username_clear);
        mVerifyEdit = mActivity.findViewById(R.id.et_verify);
        mIvClearVerify = mActivity.findViewById(R.id.iv_verify_clear);
        mVerifyGet = mActivity.findViewById(R.id.tv_verify);
        mLoginBtn = mActivity.findViewById(R.id.bt_login);
        // Login starts deselected and is selected only when the watcher finds both fields
        // acceptable.
        mLoginBtn.setSelected(false);

        mForgetPassword = (TextView) mActivity.findViewById(R.id.tv_forget_password);
        RxView.setOnClickListeners(this, mForgetPassword);
        RxView.setOnClickListeners(this, mLoginBtn);



        // A long press on the icon switches the environment host. It returns true, so the long
        // press is consumed.
        icon.setOnLongClickListener(this);
        icon.setActivated(false);


        RxView.setOnClickListeners(this, mVerifyGet);

        TextWatcher watcher = new TextWatcher() {

            /**
             * This method is called to notify you that, somewhere within
             * <code>s</code>, the text has been changed.
             * It is legitimate to make further changes to <code>s</code> from
             * this callback, but be careful not to get yourself into an infinite
             * loop, because any changes you make will cause this method to be
             * called again recursively.
             * (You are not told where the change took place because other
             * afterTextChanged() methods may already have made other changes
             * and invalidated the offsets.  But if you need to know here,
             * you can use {@link Spannable#setSpan} in {@link #onTextChanged}
             * to mark your place and then look up from here where the span
             * ended up.
             *
             * @param s
             */
            @Override
            public void afterTextChanged(Editable s) {
                // The watcher calls the presenter, so setPresenter must run before any text
                // change, including initUserNameInput. Values are trimmed, so input that is only
                // spaces is passed on as empty.
                String userName = mUsernameEdit.getText().toString().trim();
                String verifyCode = mVerifyEdit.getText().toString().trim();

                if (presenter.isLoginButtonEnable(userName, verifyCode)) {
                    mLoginBtn.setSelected(true);
                } else {
                    mLoginBtn.setSelected(false);
                }

                boolean oanameFocuse = mUsernameEdit.isFocused();
                mIvClearUserName.setVisibility(oanameFocuse && !TextUtils.isEmpty(userName)
                        ? View.VISIBLE : View.GONE);

                boolean verifyFocuse = mVerifyEdit.isFocused();
                mIvClearVerify.setVisibility(verifyFocuse && !TextUtils.isEmpty(verifyCode)
                        ? View.VISIBLE : View.GONE);
            }

            /**
             * This method is called to notify you that, within <code>s</code>,
             * the <code>count</code> characters beginning at <code>start</code>
             * have just replaced old text that had length <code>before</code>.
             * It is an error to attempt to make changes to <code>s</code> from
             * this callback.
             *
             * @param s
             * @param start
             * @param before
             * @param count
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /**
             * This method is called to notify you that, within <code>s</code>,
             * the <code>count</code> characters beginning at <code>start</code>
             * are about to be replaced by new text with length <code>after</code>.
             * It is an error to attempt to make changes to <code>s</code> from
             * this callback.
             *
             * @param s
             * @param start
             * @param count
             * @param after
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        };

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This cast holds because the listener is attached only to the username and verify
                // EditTexts.
                EditText editText = (EditText) v;
                String text = editText.getText().toString().trim();
                if (v.getId() == R.id.et_username) {
                    mIvClearUserName.setVisibility(hasFocus && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
                } else if (v.getId() == R.id.et_verify) {
                    mIvClearVerify.setVisibility(hasFocus && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
                }
            }
        };

        mUsernameEdit.addTextChangedListener(watcher);
        mVerifyEdit.addTextChangedListener(watcher);
        mUsernameEdit.setOnFocusChangeListener(focusChangeListener);
        mVerifyEdit.setOnFocusChangeListener(focusChangeListener);

        RxView.setOnClickListenersDurationShort(this, mIvClearUserName);
        RxView.setOnClickListenersDurationShort(this, mIvClearVerify);
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initUserNameInput(String username) {
        mUsernameEdit.setText(username);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_login) {
            prepareLogin();
        } else if (view.getId() == R.id.tv_verify) {
            // Only the trimmed username is sent when requesting a code.
            presenter.sendVerifyCode(mUsernameEdit.getText().toString().trim());
        } else if (view.getId() == R.id.iv_username_clear) {
            // Empty text fires the watcher, which deselects Login and hides this icon.
            mUsernameEdit.setText("");
        } else if (view.getId() == R.id.iv_verify_clear) {
            mVerifyEdit.setText("");
        } else if (view.getId() == R.id.tv_forget_password) {
            //跳转到忘记密码
            SaaSLoginManager.toRetrievePwd(mActivity);
        }
    }

    @Override
    public void startCountDown() {
        // The timer is built once and reused by later calls. When it finishes, setVerifyResend
        // makes the code view clickable again.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(mActivity, mVerifyGet, "%ss重发",
                    60);
            countDownTimer.setCountdownListener(new CountDownTimer.CountdownListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onUpdate(int seconds) {

                }

                @Override
                public void onFinish() {
                    setVerifyResend();
                }
            });
        }

        countDownTimer.start();
    }

    private void setVerifyResend() {
        mVerifyGet.setText("重新发送");
        mVerifyGet.setEnabled(true);
        mVerifyGet.setTextColor(mActivity.getResources().getColorStateList(R.color.text_color_verify_regain));
    }

    @Override
    public void showVerifyCodeFailed(String transId, String message) {
        showToast(message);
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.onDestroy();
        }
        if (mLoginLoadingDialog != null && mLoginLoadingDialog.isShowing()) {
            mLoginLoadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mLoginLoadingDialog == null) {
                mLoginLoadingDialog = new LoginLoadingDialog.Builder(mActivity)
                        .setCancelable(false).create();
            }
            if (!mLoginLoadingDialog.isShowing()) {
                try {
                    mLoginLoadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void hideLoading() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // The login button is re-enabled only while the activity is not finishing.
            mLoginBtn.setEnabled(true);
            if (mLoginLoadingDialog != null && mLoginLoadingDialog.isShowing()) {
                mLoginLoadingDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        AppEnvironmentSetting.getCurrentEnvironment();
        AppEnvironmentSetting.changeMisHost();
        return true;
    }

    @Override
    public void gotoMainPage() {
        hideLoading();
        LoginManager loginManager = LoginManager.getInstance();
        Class mainClass = loginManager.getMainClass();
        String mainRouter = loginManager.getMainRouter();
        Activity topActivity = AppManager.getInstance().getCurrentActivity();
        if (topActivity == null) {
            return;
        }
        if (mainClass != null) {
            topActivity.startActivity(new Intent(topActivity,
                    LoginManager.getInstance().getMainClass()));
        } else if (mainRouter != null) {
            Router.build(mainRouter).go(topActivity);
        } else {
            throw new IllegalStateException("MainActivity is not configed");
        }
    }

    @Override
    public void gotoMain() {
        // The main page is started before this activity finishes. If gotoMainPage throws or
        // returns early, finish is skipped only in the throwing case.
        hideLoading();
        gotoMainPage();
        mActivity.finish();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The trimmed values go to the presenter even when Login is not selected, so the presenter
     * decides whether they are acceptable.
     */
    private void prepareLogin() {
        String userName = mUsernameEdit.getText().toString().trim();
        String verifyCode = mVerifyEdit.getText().toString().trim();
        presenter.startLogin(userName, verifyCode);
    }
}
