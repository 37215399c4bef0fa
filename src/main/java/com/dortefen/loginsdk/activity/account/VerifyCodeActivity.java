/*
 * Screen where the user types an SMS or voice verification code (type 3 is voice) for a phone
 * number and is logged in as soon as the code is complete. start passes the number, type, token,
 * countdown, code length and request as Intent extras. onCreate builds the presenters, then runs
 * initView, loadIntentData and bindPresenters in that order. A code of exactly smsCodeLength
 * characters triggers submitLogin through PhoneLoginPresenter. Presenter results come back through
 * UIAction callbacks that drive the loading view, the resend button and the countdown. On SMS
 * pages a countdown tick can reveal a voice-code entry. A successful voice request there opens a
 * second instance of this screen, and the static finishCallback lets that instance close the
 * first.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.tracker.ActionLogBuilder;
import com.dortefen.loginsdk.data.LocalStorage;
import com.dortefen.loginsdk.data.LoginCache;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.internal.LoginEventRegistry;
import com.dortefen.loginsdk.internal.LoginEventCallback;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.PhoneLoginPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.login.VoiceCountingLayoutInflater;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.DeviceUtils;
import com.dortefen.loginsdk.utils.FollowKeyboardProtocolController;
import com.dortefen.loginsdk.utils.NetworkUtils2;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.loginsdk.views.ProxyRegisterDialog;
import com.dortefen.loginsdk.views.widget.CodeInputView;
import com.dortefen.loginsdk.views.widget.VerifyCodeEditText;

/**
 * 验证码页面
 */

public class VerifyCodeActivity extends UserLoginBaseActivity implements View.OnClickListener, IPageAction {
    private String mobile;
    private TextView mobileText;
    private TextView tipText;
    private VerifyCodeEditText codeInput;
    private TextView getCodeButton;
    private String tokenCode; //短信验证码标识
    /**
     * Seconds from the extras (default 10); used only to work out when the voice entry appears.
     * The timer itself always runs for countDownMillis.
     */
    private int countDownTime;
    private int verifyCodeType; //短信验证码类型
    private int smsCodeLength;
    private TimerPresenter timerPresenter;
    private PhoneLoginPresenter phoneLoginPresenter;
    private PhoneCodeSenderPresenter smsCodeSender;
    private PhoneCodeSenderPresenter voiceCodeSender;
    private FollowKeyboardProtocolController followKeyboardController;
    private LinearLayout voiceLayout;
    private RequestLoadingView loadingView;
    /**
     * True while a countdown runs; updateButtonState disables the resend button while it is set,
     * and the final tick clears it.
     */
    private boolean codeSent;
    /**
     * Static, so it outlives the page that sets it: an SMS page stores it before opening a voice
     * page, which calls it when its proxy-register dialog is cancelled.
     */
    private static FinishCallback finishCallback;

    static final int REQUEST_CODE = 101;

    /**
     * Both constants mean 60 s: the seconds form feeds the voice-entry threshold, the millisecond
     * form the timer.
     */
    private final long countDownSeconds = 60;
    private final long countDownMillis = 60000;
    private boolean showVoiceVerify;

    public interface FinishCallback {
        void onFinish();
    }

    /**
     * 更新按钮状态
     */
    private void updateButtonState() {
        // Disabled while a code is pending, so the user can't request another before the countdown
        // ends.
        if (codeSent) {
            getCodeButton.setEnabled(false);
            getCodeButton.setClickable(false);
        } else {
            getCodeButton.setEnabled(true);
            getCodeButton.setClickable(true);
        }
    }

    private VoiceCountingLayoutInflater voiceCountingInflater = new VoiceCountingLayoutInflater();
    private String logTag = "VerifyCodeActivity";

    /**
     * Registered in onCreate and removed in onDestroy; any successful login event closes this
     * page, and web-page or activity returns reset the loading view.
     */
    private LoginEventCallback loginListener = new LoginEventCallback() {
        @Override
        public void onLoginFinished(boolean success, String msg, PassportCommonBean passportCommonBean) {
            // Guards against finishing a page that is already closing or destroyed.
            if (success && !isFinishing() && !isDestroyed()) {
                finish();
            }
        }

        @Override
        public void onWebPageClose(boolean success, String msg, PassportCommonBean passportCommonBean) {
            super.onWebPageClose(success, msg, passportCommonBean);
            loadingStateToNormal();
        }

        @Override
        public void onJumpActivityBack(boolean success, String msg, PassportCommonBean passportCommonBean) {
            super.onJumpActivityBack(success, msg, passportCommonBean);
            loadingStateToNormal();
        }
    };

    /**
     * 跳转到具体的短信验证码页面
     * @param mobile  电话号码
     * @param type    短信验证码类型
     * @param tokenCodeValue  短信标识
     * */
    public static void start(Context context, String mobile, int type, String tokenCodeValue, String label, int countDownTime, boolean isShowVerify, int smsCodeLength, Request request) {
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("verifyCodeType", type);
        intent.putExtra("tokencode", tokenCodeValue);
        intent.putExtra("countDownTime", countDownTime);
        intent.putExtra("verifyCodeLabel", label);
        intent.putExtra("isShowVoiceVerify", isShowVerify);
        intent.putExtra("smscodelength", smsCodeLength);
        intent.putExtra("request", request);
        // Needed because start is also called with the application context, and starting an
        // activity from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void logAction(String action) {
        // Reports under the fixed code 10241 with page phoneCode; used for the proxy-register
        // dialog events.
        ActionLogBuilder.create(10241L)
                .addParam("page", "phoneCode")
                .addParam("action", action)
                .report();
    }

    /**
     * 记录相关操作行为
     */
    private void logEvent(long actionCode) {
        // Reports the given action code tagged with the current mobile number.
        ActionLogBuilder.create(actionCode)
                .setMobile(this.mobile)
                .report();
    }

    /**
     * 初始化视图
     * */
    private void initView() {
        tipText = findViewById(R.id.verifyCodeTip);
        mobileText = findViewById(R.id.mobileTxt);
        getCodeButton = findViewById(R.id.getVerifyCode);
        getCodeButton.setOnClickListener(this);

        codeInput = findViewById(R.id.verifyInput);
        
        voiceLayout = findViewById(R.id.voiceVerifyLayout);
        TextView voiceTip = findViewById(R.id.voiceVerifyTip);
        TextView voiceButton = findViewById(R.id.getVoiceVerify);
        voiceButton.setOnClickListener(this);

        Button loginButton = findViewById(R.id.login_login_button);
        // Hidden, since login starts automatically from onCodeInput; its click handling stays in
        // onClick.
        loginButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(this);

        loadingView = findViewById(R.id.request_loading);
        loadingView.setOnButClickListener(null);

        // Every code change goes to onCodeInput; per-character text changes are ignored.
        codeInput.setVerifyCodeChangeListener(new CodeInputView.OnCodeChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onCodeChanged(CharSequence s) {
                onCodeInput(s.toString());
            }
        });
        // Runs before loadIntentData sets smsCodeLength; a null value fails both checks, so
        // nothing is submitted.
        onCodeInput(null);
    }

    private void submitLogin(String mobile, String code, String tokencode) {
        loadingView.stateToLoading(getString(R.string.login_wait_alert));
        // The type goes as a string, for example 1 becomes "1".
        phoneLoginPresenter.loginWithPhone(mobile, code, tokencode, verifyCodeType + "");
    }

    /**
     * 加载intent数据
     * */
    private void loadIntentData() {
        Intent data = getIntent();
        tokenCode = data.getStringExtra("tokencode");
        mobile = data.getStringExtra("mobile");
        verifyCodeType = data.getIntExtra("verifyCodeType", 0);
        // Defaults when an extra is absent: countdown 10 s, code length 6.
        countDownTime = data.getIntExtra("countDownTime", 10);
        String verifyLabel = data.getStringExtra("verifyCodeLabel");
        showVoiceVerify = data.getBooleanExtra("isShowVoiceVerify", false);
        smsCodeLength = data.getIntExtra("smscodelength", 6);
        mobileText.setText(StringUtils2.formatWithSeparator(mobile, " ", 3, 7));

        String typeNote;
        // Hidden until the countdown reaches the threshold computed in bindPresenters.
        voiceLayout.setVisibility(View.INVISIBLE);
        if (verifyCodeType == 3) {
            typeNote = "语音";
            logEvent(10113L); // 展示语音验证码页面
            // Both branches size the input to smsCodeLength; they differ only in label and logged
            // event.
            codeInput.setBoxCount(smsCodeLength);
        } else {
            typeNote = "短信";
            logEvent(10108L); // 短信
            codeInput.setBoxCount(smsCodeLength);
        }
        tipText.setText(String.format("输入%s验证码", typeNote));
        // The code was already sent before this page opened, so the countdown starts at once and
        // the resend button starts disabled.
        timerPresenter.startCounting(countDownMillis);
        codeSent = true;
        updateButtonState();
    }

    /**
     * 根据输入状态，做相应的处理
     * */
    private void onCodeInput(String codeValue) {
        // Submission needs a non-empty value exactly smsCodeLength long. With the default 6, the
        // sixth digit submits, while five digits do nothing.
        boolean voiceOk = verifyCodeType == 3 && (!TextUtils.isEmpty(codeValue) && codeValue.length() == smsCodeLength);
        boolean smsOk = !TextUtils.isEmpty(codeValue) && codeValue.length() == smsCodeLength;
        if (voiceOk || smsOk) {
            // Offline input is not submitted; only a toast is shown.
            if (!NetworkUtils2.isNetworkAvailable()) {
                ToastUtils2.show(R.string.net_unavailable_exception_msg);
                return;
            }
            logEvent(verifyCodeType == 3 ? 10114L : 10109L);
            DeviceUtils.hideSoftInputFromWindow(this);
            // Reads the code back from the widget rather than using codeValue.
            String verifyCode = codeInput.getTextString();
            submitLogin(mobile, verifyCode, tokenCode);
        }
    }

    /**
     * 初始化标题栏页面
     * */
    private void initTitleBar() {
        ImageButton titleCancelBtn = findViewById(R.id.title_left_btn);
        titleCancelBtn.setVisibility(View.VISIBLE);
        titleCancelBtn.setOnClickListener(this);

        findViewById(R.id.title_left_btn).setOnClickListener(this);

        TextView titleText = findViewById(R.id.title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("");

        Button registerButton = findViewById(R.id.title_right_btn);
        registerButton.setText(R.string.register_text);
        // The register button keeps its space but is never shown on this page.
        registerButton.setVisibility(View.INVISIBLE);
    }

    /**
     * presenter绑定及展示行为
     * */
    private void bindPresenters() {
        smsCodeSender.attach(this);
        smsCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> data) {
                // Drops results that arrive after the page began closing.
                if (isFinishing()) return;
                onLoadFinished();
                if (data.first && data.second != null) {
                    final VerifyMsgBean tokenBean = data.second;
                    // The new token replaces the old one, so the next submitLogin uses the token
                    // of the latest send; it is also saved in LoginCache under logTag.
                    tokenCode = tokenBean.getTokenCode();
                    LoginCache.getInstance().saveTokenCode(logTag, tokenCode);
                    timerPresenter.startCounting(countDownMillis);
                    codeSent = true;
                    updateButtonState();
                    ToastUtils2.show(data.second.getMsg());
                } else {
                    // Falls back to a generic network message when the response carries no bean.
                    ToastUtils2.show(data.second != null ? data.second.getMsg() : getString(R.string.network_login_unuseable));
                }
            }
        });

        timerPresenter.attach(this);
        timerPresenter.addTimerCountDownAction(new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer data) {
                // 短信 & 语音验证码需要显示语音入口
                long displayVoiceTimeInterval = 0;
                // Threshold tick for showing the voice entry. With countDownTime 0 it is 59; with
                // 20 it is 60-20-1 = 39; with 60 or more it stays 0. Voice pages, or pages where
                // showVoiceVerify is false, also keep 0.
                if (verifyCodeType != 3 && showVoiceVerify) {
                    if (countDownTime <= 0) {  // 未下发时间时，默认倒计时59过后展示
                        displayVoiceTimeInterval = countDownSeconds - 1;
                    } else if (countDownTime < countDownSeconds) { // 下发的时间小于60s时
                        displayVoiceTimeInterval = countDownSeconds - countDownTime - 1;
                    }
                }

                // A tick of 0 ends the countdown: the button turns into a retry button and is
                // enabled again.
                if (data == 0) {
                    codeSent = false;
                    getCodeButton.setText(R.string.sms_request_retry);
                    updateButtonState();
                } else {
                    String countingText = getResources().getString(R.string.sms_request_counting, data);
                    getCodeButton.setText(countingText);
                }

                // 展示语音验证码
                if (verifyCodeType == 1 && showVoiceVerify && data == displayVoiceTimeInterval) {
                    showVoiceVerifyButton();
                }
            }
        });

        phoneLoginPresenter.addLoginResponseAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> data) {
                // The loading view is reset first so every outcome leaves it idle.
                onLoadFinished();
                if (data.first) {
                    // 登录成功，存手机号
                    LocalStorage.saveMobile(mobile);
                    if (!isFinishing())
                        finish();
                } else {
                    PassportCommonBean passportData = data.second;
                    // A proxy-register response opens a dialog instead of showing an error toast.
                    if (passportData != null && passportData.isProxyRegister()) {
                        logAction("show");
                        ProxyRegisterDialog h5Dialog = new ProxyRegisterDialog(VerifyCodeActivity.this, data.second.getRegToken(), new ProxyRegisterDialog.Callback() {
                            @Override
                            public void confirm() {
                                logAction("confirm");
                                // Confirm only shows the loading state; loginListener's
                                // web-page-close and jump-back callbacks return it to normal.
                                onLoading();
                            }

                            @Override
                            public void cancel() {
                                logAction("cancel");
                                // Cancel closes this page and any earlier page registered in
                                // finishCallback, then clears it so it runs once.
                                finish();
                                if (finishCallback != null) {
                                    finishCallback.onFinish();
                                    finishCallback = null;
                                }
                            }
                        });
                        h5Dialog.show();
                    } else {
                        // The code is cleared so the user can type a new one after a failed login.
                        codeInput.clearCode();
                        if (data.second != null) {
                            ToastUtils2.show(data.second.getMsg());
                        } else {
                            ToastUtils2.show(R.string.login_check_fail);
                        }
                    }
                }
            }
        });

        voiceCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> data) {
                onLoadFinished();
                if (isFinishing()) return;
                if (data.first && data.second != null) {
                    final VerifyMsgBean tokenBean = data.second;
                    tokenCode = tokenBean.getTokenCode();
                    LoginCache.getInstance().saveTokenCode(logTag, tokenCode);
                    // On a voice page the countdown simply restarts here. On an SMS page a new
                    // voice page is opened with the returned token, type, countdown and length,
                    // with the voice entry disabled. finishCallback is left set so that page can
                    // close this one.
                    if (verifyCodeType == 3) {
                        timerPresenter.startCounting(countDownMillis);
                        codeSent = true;
                        updateButtonState();
                        ToastUtils2.show(data.second.getMsg());
                    } else {
                        finishCallback = new FinishCallback() {
                            @Override
                            public void onFinish() {
                                finish();
                            }
                        };
                        // Started with the application context, which is why start adds
                        // FLAG_ACTIVITY_NEW_TASK; mRequest was set in onCreate.
                        VerifyCodeActivity.start(getApplicationContext(), mobile, tokenBean.getSmsCodeType(), tokenBean.getTokenCode(), tokenBean.getLabel(), tokenBean.getCountdownTime(),  false, tokenBean.getSmsCodeLength(), mRequest);
                    }
                } else {
                    ToastUtils2.show(data.second != null ? data.second.getMsg() : getString(R.string.network_login_unuseable));
                }
            }
        });
    }

    /**
     * 进行短信验证码获取
     * */
    private void requestSmsCode() {
        // Only the SMS request shows the loading state; the voice handler still resets it when
        // done.
        onLoading();
        smsCodeSender.requestPhoneCode(mobile,"0");
    }

    /**
     * 语音码获取请求
     * */
    private void requestVoiceCode() {
        voiceCodeSender.requestPhoneCode(mobile,"0");
    }

    /**
     * 展示语音验证码展示
     * */
    private void showVoiceVerifyButton() {
        voiceLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE results are only logged.
        if (requestCode == REQUEST_CODE) {
            LOGGER.d(logTag, "");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs 10116 on voice pages and 10112 on SMS pages, the same codes as the title back
        // button.
        logEvent(verifyCodeType == 3 ? 10116L : 10112L);
    }

    @Override
    public void onClick(View v) {
        // Each network-bound click first checks connectivity and shows a toast when offline.
        if (v.getId() == R.id.getVoiceVerify) {
            if (!NetworkUtils2.isNetworkAvailable()) {
                ToastUtils2.show(R.string.net_unavailable_exception_msg);
                return;
            }
            logEvent(10110L);
            requestVoiceCode();
        } else if (v.getId() == R.id.getVerifyCode) {
            if (!NetworkUtils2.isNetworkAvailable()) {
                ToastUtils2.show(R.string.net_unavailable_exception_msg);
                return;
            }
            // On a voice page the resend button requests another voice code instead of an SMS.
            if (verifyCodeType == 3) {
                logEvent(10115L);
                requestVoiceCode();
            } else {
                logEvent(10111L);
                requestSmsCode();
            }
        } else if (v.getId() == R.id.login_login_button) {
            if (!NetworkUtils2.isNetworkAvailable()) {
                ToastUtils2.show(R.string.net_unavailable_exception_msg);
                return;
            }
            logEvent(verifyCodeType == 3 ? 10114L : 10109L);
            String verifyCode = codeInput.getTextString();
            submitLogin(mobile, verifyCode, tokenCode);
        } else if (v.getId() == R.id.title_left_btn) {
            logEvent(verifyCodeType == 3 ? 10116L : 10112L);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_activity_verify_code);
        // Paired with unregister in onDestroy so the listener does not outlive the page.
        LoginEventRegistry.register(loginListener);
        timerPresenter = new TimerPresenter();
        phoneLoginPresenter = new PhoneLoginPresenter(this);
        phoneLoginPresenter.attach(this);
        // Unlike the voice sender, this one is attached in bindPresenters.
        smsCodeSender = new PhoneCodeSenderPresenter(this);

        voiceCodeSender = new PhoneCodeSenderPresenter(this);
        voiceCodeSender.attach(this);
        // Switches this sender to voice codes; the SMS sender keeps its default.
        voiceCodeSender.changeToVoiceType(); // 使用语音码

        // Must be set before bindPresenters, whose voice handler forwards mRequest to the next
        // page.
        mRequest = LoginDispatcher.parseRequest(getIntent());
        // initView must run before loadIntentData, which writes into the views it finds;
        // bindPresenters comes last.
        initTitleBar();
        initView();
        loadIntentData();
        bindPresenters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginEventRegistry.unregister(loginListener);
        // Only non-voice pages clear the static callback; dropping it releases the anonymous
        // instance that references the page which created it.
        if (verifyCodeType != 3) {
            if (finishCallback != null) {
                finishCallback = null;
            }
        }
        // Each resource is released only if it was created, and each presenter is detached so its
        // callbacks stop reaching this page.
        if (mDismissTimer != null) {
            mDismissTimer.cancel();
        }
        if (phoneLoginPresenter != null) {
            phoneLoginPresenter.detach();
        }
        if (smsCodeSender != null) {
            smsCodeSender.detach();
        }
        if (voiceCountingInflater != null) {
            voiceCountingInflater.detach();
        }
        if (voiceCodeSender != null) {
            voiceCodeSender.detach();
        }
        if (timerPresenter != null) {
            timerPresenter.detach();
        }
        if (followKeyboardController != null) {
            followKeyboardController.release();
        }
    }

    @Override
    public void onLoadFinished() {
        if (loadingView != null) {
            loadingView.stateToNormal();
        }
    }

    @Override
    public void onLoading() {
        if (loadingView != null) {
            loadingView.stateToLoading();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the page resets any loading state and hides the keyboard.
        onLoadFinished();
        DeviceUtils.hideSoftInputFromWindow(this);
    }

}
