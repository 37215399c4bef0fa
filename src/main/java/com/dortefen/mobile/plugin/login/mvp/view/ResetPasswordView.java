/*
 * Drives the reset-password screen inside an existing Activity: the constructor binds the layout's
 * widgets, then wires listeners that keep the finish button's selected state and the two clear
 * icons in step with the text and focus of the two password fields. Pressing finish compares the
 * trimmed entries and either shows the mismatch hint, shows a length toast, or hands the name, the
 * new password and the sessionId and puKey intent extras to the presenter. The presenter, which
 * must be set through setPresenter before finish is pressed, reports back through showLoading,
 * hideLoading, showToast and success. success waits two seconds, then stores the name and returns
 * to LoginActivity.
 */
package com.dortefen.mobile.plugin.login.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.login.R;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.login.mvp.contract.ResetPasswordContract;
import com.dortefen.mobile.plugin.login.util.ResetPasswordSuccessToast;
import com.dortefen.mobile.plugin.view.dialog.LoginLoadingDialog;

public class ResetPasswordView implements ResetPasswordContract.View,View.OnClickListener {

    private static final String TAG = ResetPasswordView.class.getSimpleName();

    private Activity mActivity;

    private Toolbar mToolBar;
    private TextView mTvOaName;
    private EditText mEtPassword;
    private ImageView mIvPasswordClear;
    private CheckBox mCbPassword;
    private EditText mEtPasswordAgain;
    private ImageView mIvPasswordAgainClear;
    private CheckBox mCbPasswordAgain;
    private TextView mPasswordDisaccord;//两次密码不一致提示
    private Button mBtnFinish;

    private ResetPasswordContract.Presenter mPresenter;

    private LoginLoadingDialog mLoginLoadingDialog;
    private String oaName;

    /**
     * Delayed message 1, posted only by success(), saves the account name under "loginName" and
     * reopens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. Messages with any other code are
     * consumed and ignored.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SpHelper.getInstance(BaseApplication.getAppContext()).put("loginName",oaName,true);
                mActivity.startActivity(intent);
            }
            return true;
        }
    });

    public ResetPasswordView(Activity activity) {
        mActivity = activity;

        // initView must run before setListener, because the listeners are attached to the widget
        // fields that initView fills.
        initView();

        setListener();
    }

    /**
     * Returns 1 when the two strings differ, whatever their length, 2 when they match but have
     * fewer than 8 characters, and 0 otherwise. For example "abc12345"/"abc12345" gives 0,
     * "abc"/"abc" gives 2, and "abc12345"/"abc1234" gives 1. The mismatch check runs first, so the
     * length is only measured on equal strings.
     */
    private int checkPassword(String ss1, String ss) {
        if (!TextUtils.equals(ss1,ss)){
            return 1;
        }else if (ss.length()< 8){//密码至少8个字符
            return  2;
        }
        return 0;
    }

    private void initView() {
        mToolBar = mActivity.findViewById(R.id.toolbar);
        mTvOaName = mActivity.findViewById(R.id.tv_oaname);
        mEtPassword = mActivity.findViewById(R.id.et_password);
        mIvPasswordClear = mActivity.findViewById(R.id.iv_password_clear);
        mCbPassword = mActivity.findViewById(R.id.cb_hide);
        mEtPasswordAgain = mActivity.findViewById(R.id.et_password_again);
        mIvPasswordAgainClear = mActivity.findViewById(R.id.iv_password_clear_again);
        mCbPasswordAgain = mActivity.findViewById(R.id.cb_hide_again);
        mPasswordDisaccord = mActivity.findViewById(R.id.tv_password_disaccord);
        mBtnFinish = mActivity.findViewById(R.id.btn_finish);

        // The name comes from the launching intent's "oa_name" extra. The same value is later sent
        // to the presenter and saved as "loginName".
        oaName = mActivity.getIntent().getStringExtra("oa_name");
        mTvOaName.setText(oaName);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mToolBar.setTitle(getString(R.string.reset_password));

    }

    /**
     * Both fields must be non-empty after trimming, so input made only of spaces counts as empty.
     */
    private boolean isFinishButtonEnable(String password,String passwordAgain){
        if (TextUtils.isEmpty(password)||
                TextUtils.isEmpty(passwordAgain)){
            return false;
        }else {
          return true;
        }
    }

    private void setListener() {

        mIvPasswordClear.setOnClickListener(this);

        mIvPasswordAgainClear.setOnClickListener(this);

        mBtnFinish.setOnClickListener(this);

        mCbPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method moves the cursor, so the caret position is
                // saved here and restored afterwards so it stays where the user left it.
                int index = mEtPassword.getSelectionEnd();
                if (isChecked) {
                    //显示为普通文本
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    //密码显示为点
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
                mEtPassword.setSelection(index);
            }
        });

        mCbPasswordAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int index = mEtPasswordAgain.getSelectionEnd();
                if (isChecked) {
                    //显示为普通文本
                    mEtPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //密码显示为点
                    mEtPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtPasswordAgain.setSelection(index);
            }
        });

        // One watcher is shared by both fields, so it reads both fields on every edit rather than
        // relying on the Editable it is given.
        TextWatcher textWatcher =new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = mEtPassword.getText().toString().trim();
                String passwordAgain = mEtPasswordAgain.getText().toString().trim();
                if (isFinishButtonEnable(password,passwordAgain)){
                    // Only the selected (visual) state changes here. The click handler does not
                    // read it and runs its own checks instead.
                    mBtnFinish.setSelected(true);
                }else {
                    mBtnFinish.setSelected(false);
                }

                // A clear icon shows only for the focused, non-empty field, so typing in one field
                // never reveals the other field's icon.
                if (mEtPassword.isFocused() && !TextUtils.isEmpty(password)) {
                    mIvPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    mIvPasswordClear.setVisibility(View.GONE);
                }

                if (mEtPasswordAgain.isFocused() && !TextUtils.isEmpty(passwordAgain)) {
                    mIvPasswordAgainClear.setVisibility(View.VISIBLE);
                } else {
                    mIvPasswordAgainClear.setVisibility(View.GONE);
                }

            }
        };
        mEtPassword.addTextChangedListener(textWatcher);
        mEtPasswordAgain.addTextChangedListener(textWatcher);

        // The text watcher does not fire when focus moves, so this listener hides a field's clear
        // icon when the field loses focus and shows it again on return if the field has text. It
        // tells the fields apart by view id.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String ss = ((EditText) v).getText().toString().trim();
                if (v.getId() == R.id.et_password) {
                    mIvPasswordClear.setVisibility(hasFocus && !TextUtils.isEmpty(ss) ? View.VISIBLE : View.GONE);
                } else if (v.getId() == R.id.et_password_again) {
                    mIvPasswordAgainClear.setVisibility(hasFocus && !TextUtils.isEmpty(ss) ? View.VISIBLE : View.GONE);
                }
            }
        };
        mEtPassword.setOnFocusChangeListener(onFocusChangeListener);
        mEtPasswordAgain.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    public String getString(int id) {
        return mActivity.getString(id);
    }

    @Override
    public void hideLoading() {
        // The dialog is not touched once the activity is gone or finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mLoginLoadingDialog != null && mLoginLoadingDialog.isShowing()) {
            mLoginLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_password_clear) {
            mEtPassword.setText("");

        }else if (id == R.id.iv_password_clear_again) {
            mEtPasswordAgain.setText("");
        }else if (id == R.id.btn_finish) {
            // ss is the first field and ss1 the confirmation field. Both are trimmed, so "
            // abcdefgh  " counts as 8 characters.
            String ss = mEtPassword.getText().toString().trim();
            String ss1 = mEtPasswordAgain.getText().toString().trim();
            if (checkPassword(ss,ss1) == 1){
                mPasswordDisaccord.setVisibility(View.VISIBLE);//两次密码不一样
            }else if (checkPassword(ss,ss1) == 2){
                //密码不足8个字符
                Toast.makeText(mActivity,"设置失败。需同时包含大小写字母和数字，且至少8个字符", Toast.LENGTH_SHORT).show();

            }else {//接口调用，重置password
                // Once both checks pass, any earlier mismatch hint is hidden. INVISIBLE keeps its
                // space in the layout.
                mPasswordDisaccord.setVisibility(View.INVISIBLE);//两次密码一样
                String sessionId = mActivity.getIntent().getStringExtra("sessionId");
                String puKey = mActivity.getIntent().getStringExtra("puKey");
                // The trimmed password is read again from the field. sessionId and puKey come
                // unchanged from the launching intent's extras.
                mPresenter.resetPassword(oaName, mEtPassword.getText().toString().trim(), sessionId, puKey);
            }
        }
    }

    @Override
    public void showLoading() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The dialog is built lazily on first use and reused afterwards. It is not cancelable, so
        // only hideLoading dismisses it.
        if (mLoginLoadingDialog == null) {
            mLoginLoadingDialog = new LoginLoadingDialog.Builder(mActivity).setCancelable(false).create();
        }
        if (!mLoginLoadingDialog.isShowing()) {
            try {
                // Errors thrown by show are caught and printed, so a failed dialog never stops the
                // request flow.
                mLoginLoadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showToast(String msg) {
        // Uses the application context, so the toast does not depend on the screen's Activity.
        Toast.makeText(BaseApplication.getAppContext(),msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void success() {
        ResetPasswordSuccessToast.show(mActivity);
        // Disabling the button blocks another reset request during the two-second delay before
        // navigation.
        mBtnFinish.setEnabled(false);
        mBtnFinish.setBackgroundResource(R.drawable.background_login_submit_normal);
        handler.sendEmptyMessageDelayed(1,2000);
    }

    @Override
    public void setPresenter(ResetPasswordContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
