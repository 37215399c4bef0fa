/*
 * Drives a password-recovery screen inside the given activity. It looks up the account, phone and
 * code fields and fills the account from the saved login name. It then passes the code request and
 * the code check to the presenter set through setPresenter. One text watcher and one focus
 * listener keep the next button's selected state and the three clear icons in step with the field
 * contents. When the presenter calls goNext, the account plus the returned key and session id go
 * to the reset-password route, the countdown stops and the code field is emptied. setPresenter
 * must run before any tap on the code or next controls, since onClick calls the presenter
 * directly.
 */
package com.dortefen.mobile.plugin.login.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.R;
import com.dortefen.mobile.plugin.login.mvp.contract.ForgetPasswordContract;
import com.dortefen.mobile.plugin.view.dialog.LoginLoadingDialog;

public class ForgetPasswordView implements ForgetPasswordContract.View, View.OnClickListener {

    private Activity mActivity;

    private Toolbar mToolBar;
    private EditText mOANameEdit;
    private ImageView mIvClearOAName;
    private EditText mPhoneEdit;
    private ImageView mIvClearPhone;
    private EditText mVerifyEdit;
    private ImageView mIvClearVerify;
    private TextView mVerifyGet;
    private Button mNext;

    private LoginLoadingDialog mLoginLoadingDialog;
    /**
     * Null until the first startCountDown, then reused; goNext and onDestory check for null before
     * touching it.
     */
    private CountDownTimer mCountDownTimer;
    private ForgetPasswordContract.Presenter mPresenter;

    /**
     * The activity's content view must already hold every looked-up id, because initView calls
     * methods on the found views straight away.
     */
    public ForgetPasswordView(Activity activity){
        mActivity = activity;
        initView();
        setListener();
    }

    private void initView(){
        mToolBar = mActivity.findViewById(R.id.toolbar);
        mOANameEdit = mActivity.findViewById(R.id.et_oaname);
        mIvClearOAName = mActivity.findViewById(R.id.iv_oaname_clear);
        mPhoneEdit = mActivity.findViewById(R.id.et_phone_number);
        mIvClearPhone = mActivity.findViewById(R.id.iv_phone_number_clear);
        mVerifyEdit = mActivity.findViewById(R.id.et_verify);
        mIvClearVerify = mActivity.findViewById(R.id.iv_verify_clear);
        mVerifyGet = mActivity.findViewById(R.id.tv_verify);
        mNext = mActivity.findViewById(R.id.bt_next);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mToolBar.setTitle(getString(R.string.update_password));
        // Reads the saved login name with an empty default, so the selection below puts the cursor
        // at the end of the text, or at 0 when nothing was saved.
        String oaName = SpHelper.getInstance(mActivity).getString("loginName", "");
        mOANameEdit.setText(oaName);
        mOANameEdit.setSelection(oaName.length());
    }

    private void setListener() {
        mIvClearOAName.setOnClickListener(this);
        mIvClearPhone.setOnClickListener(this);
        mIvClearVerify.setOnClickListener(this);
        mVerifyGet.setOnClickListener(this);
        mNext.setOnClickListener(this);
        // Casts the view to EditText, which holds because it is attached only to the three edit
        // fields.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                int id = view.getId();
                EditText editText = (EditText)view;
                String content = editText.getText().toString().trim();
                if (id == R.id.et_oaname){
                    // A clear icon shows only while its field has focus and non-blank trimmed
                    // text; a field holding just spaces keeps it hidden on focus change.
                    mIvClearOAName.setVisibility(b && !TextUtils.isEmpty(content)?View.VISIBLE:View.GONE);
                } else if (id == R.id.et_phone_number){
                    mIvClearPhone.setVisibility(b && !TextUtils.isEmpty(content)?View.VISIBLE:View.GONE);
                } else if (id == R.id.et_verify){
                    mIvClearVerify.setVisibility(b && !TextUtils.isEmpty(content)?View.VISIBLE:View.GONE);
                }
            }
        };
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs after an edit in any of the three fields and recomputes every state from all
            // three fields, not just the one that changed.
            @Override
            public void afterTextChanged(Editable editable) {
                String oaName = mOANameEdit.getText().toString();
                String phone = mPhoneEdit.getText().toString();
                String verify = mVerifyEdit.getText().toString();
                // Example: account "abc", phone "138", code "" gives false, so next is deselected.
                // The button's enabled state is never changed, so taps on it still reach onClick.
                if (isNextButtonEnable(oaName, phone, verify)){
                    mNext.setSelected(true);
                }else {
                    mNext.setSelected(false);
                }
                mIvClearOAName.setVisibility(mOANameEdit.isFocused() && !TextUtils.isEmpty(oaName) ? View.VISIBLE: View.GONE);
                mIvClearPhone.setVisibility(mPhoneEdit.isFocused() && !TextUtils.isEmpty(phone) ? View.VISIBLE:View.GONE);
                mIvClearVerify.setVisibility(mVerifyEdit.isFocused() && !TextUtils.isEmpty(verify) ? View.VISIBLE:View.GONE);
            }
        };
        mOANameEdit.addTextChangedListener(watcher);
        mPhoneEdit.addTextChangedListener(watcher);
        mVerifyEdit.addTextChangedListener(watcher);
        mOANameEdit.setOnFocusChangeListener(focusChangeListener);
        mPhoneEdit.setOnFocusChangeListener(focusChangeListener);
        mVerifyEdit.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Returns false at the first null or empty argument and true when none is, including when no
     * arguments are passed. Values are not trimmed, so " " counts as filled.
     */
    private boolean isNextButtonEnable(String... params) {
        for (String param : params) {
            if (TextUtils.isEmpty(param)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_oaname_clear){
            // Setting empty text fires the shared watcher, which deselects next and hides this
            // clear icon.
            mOANameEdit.setText("");
        } else if (id == R.id.iv_phone_number_clear){
            mPhoneEdit.setText("");
        } else if (id == R.id.iv_verify_clear){
            mVerifyEdit.setText("");
        } else if (id == R.id.tv_verify){
            // 获取验证码
            mPresenter.getVerifyCode(mOANameEdit.getText().toString().trim(), mPhoneEdit.getText().toString().trim());
        } else if (id == R.id.bt_next){
            // Sends the trimmed account, phone and code; the presenter receives them even when
            // some are empty.
            mPresenter.validateVerifiCode(mOANameEdit.getText().toString().trim()
                    , mPhoneEdit.getText().toString().trim(), mVerifyEdit.getText().toString().trim());
        }
    }

    /**
     * Reads the account from its field at the moment of routing. The timer is stopped only if it
     * was ever created.
     */
    @Override
    public void goNext(String puKey, String sessionId) {
        Bundle bundle = new Bundle();
        bundle.putString("oa_name", mOANameEdit.getText().toString().trim());
        bundle.putString("puKey", puKey);
        bundle.putString("sessionId", sessionId);
        Router.build("/mis/login/resetpassword")
                .with(bundle).go(mActivity);
        if (mCountDownTimer != null){
            mCountDownTimer.stop();
        }
        // Emptying the code fires the watcher, so next becomes deselected again.
        mVerifyEdit.setText("");
    }

    @Override
    public String getString(int ResID) {
        return mActivity.getString(ResID);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void fillMsgCode(String msgCode) {
        // 如果是debug环境,直接填充验证码
        if ("debug".equals(AppConstant.BuildType)) {
            mVerifyEdit.setText(msgCode);
        }
    }

    @Override
    public void showLoading() {
        // Does nothing while the activity is finishing. The dialog is built once as non-cancelable
        // and then reused, and any exception from show is printed rather than thrown.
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
        // While the activity is finishing, a showing dialog is left as it is.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mLoginLoadingDialog != null && mLoginLoadingDialog.isShowing()) {
                mLoginLoadingDialog.dismiss();
            }
        }
    }

    @Override
    public void setPresenter(ForgetPasswordContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void startCountDown() {
        // The timer is built once for 60 seconds and drives mVerifyGet's text through the format
        // string. Later calls reuse it and call start again. Its onFinish restores the resend
        // text, colour and enabled state.
        if (mCountDownTimer == null){
            mCountDownTimer = new CountDownTimer(mActivity, mVerifyGet, "%ss重发", 60);
            mCountDownTimer.setCountdownListener(new CountDownTimer.CountdownListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    mVerifyGet.setText("重新发送");
                    mVerifyGet.setEnabled(true);
                    mVerifyGet.setTextColor(mActivity.getResources().getColorStateList(R.color.text_color_verify_regain));
                }

                @Override
                public void onUpdate(int seconds) {

                }
            });
        }
        mCountDownTimer.start();
    }

    @Override
    public void onDestory(){
        // Releases only the timer; the loading dialog is not touched here.
        if (mCountDownTimer != null){
            mCountDownTimer.onDestroy();
        }
    }
}
