/*
 * After protocol consent, the button runs the system biometric prompt. On success, the users
 * stored for scene 1 are loaded and the first one logs in by its uid, with DialogLogin handling
 * the answer. A device that cannot do biometrics is sent to the phone login, as is a tap on the
 * link. The cancellation signal of the latest prompt lets release stop it.
 */
package com.dortefen.loginsdk.activity.dialogview;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.loginsdk.biometric.BiometricPresenter;
import com.dortefen.loginsdk.config.AppConfig2;
import com.dortefen.loginsdk.data.BiometricUserStore;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.network.HttpRequester2;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.utils.ToastUtils2;

import java.util.List;

/**
 * Biometric login for the user who turned it on (scene 1): the system prompt checks the
 * fingerprint or face, then that user logs in.
 */
public class BiometricLoginView extends BaseLoginView {

    /**
     * The scene passed to the store query; only users stored under this scene are found.
     */
    static final int LOGIN_SCENE = 1;

    private CancellationSignal cancellation;

    public BiometricLoginView(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView() {
        LinearLayout layout = column();
        button(layout, AppConfig2.getString("FingerLoginBtn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withProtocol(new Runnable() {
                    @Override
                    public void run() {
                        authenticate();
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

    private void authenticate() {
        // Checked before any prompt is built. An unsupported device shows a message and the dialog
        // switches to phone login.
        if (!BiometricPresenter.INSTANCE.isCanDoBiometric()) {
            ToastUtils2.showToast("设备不支持生物识别");
            mIDialogLoginAction.switchPhoneLogin();
            return;
        }
        // Each prompt gets a new signal, so release cancels only the latest prompt.
        cancellation = new CancellationSignal();
        // The framework BiometricPrompt and getMainExecutor need Android 9 (API 28) or later.
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(AppConfig2.getString("FingerLoginBtn"))
                .setNegativeButton("取消", activity.getMainExecutor(), (dialog, which) -> { })
                .build();
        // Callbacks run on the main thread through the activity's main executor.
        prompt.authenticate(cancellation, activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                loginStoredUser();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Errors only show the system's text. Loading has not started yet at this point,
                // so nothing needs resetting.
                ToastUtils2.showToast(String.valueOf(errString));
            }
        });
    }

    private void loginStoredUser() {
        loading(true);
        // The store answers through a callback, and the result is moved to the main thread before
        // any view or toast is touched.
        BiometricUserStore.getInstance().queryAll(LOGIN_SCENE, new ICallback<List<UserBiometricBean>>() {
            @Override
            public void call(final List<UserBiometricBean> users) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result ends loading and asks the user to turn on
                        // biometric login first.
                        if (users == null || users.isEmpty()) {
                            loading(false);
                            ToastUtils2.showToast("请先开启生物识别登录");
                            return;
                        }
                        // Only the first stored user logs in; for example, with two users stored,
                        // the second is never used. 44 is the operate code reported with the
                        // result.
                        HttpRequester2.soterLogin(users.get(0).getUid(), new DialogLogin(BiometricLoginView.this, 44)).execute();
                    }
                });
            }
        });
    }

    @Override
    public void release() {
        if (cancellation != null) {
            cancellation.cancel();
        }
    }
}
