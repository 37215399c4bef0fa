package com.dortefen.xxzl.vcode;

import android.view.View;

/**
 * The retry button of the error view fetches a new captcha.
 */
class RetryListener implements View.OnClickListener {

    private final ResetRunnable reset;

    RetryListener(ResetRunnable reset) {
        this.reset = reset;
    }

    @Override
    public void onClick(View v) {
        reset.dialog.requestCaptcha();
    }
}
