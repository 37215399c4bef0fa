/*
 * Rebuilds the dialog into a retry state on the content view's thread. It removes and releases any
 * captcha view, shows an empty error area with the retry button wired to a RetryListener built
 * from this runnable, and shows the dialog again.
 */
package com.dortefen.xxzl.vcode;

import android.view.View;

class ResetRunnable implements Runnable {
    final CaptchaDialog dialog;
    final String text;

    ResetRunnable(CaptchaDialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void run() {
        // Same teardown as showError, so the retry state never overlaps a live captcha view.
        if (dialog.captchaView != null) {
            dialog.contentView.removeView(dialog.captchaView);
            dialog.captchaView.release();
            dialog.captchaView = null;
        }
        dialog.errorText.setVisibility(View.VISIBLE);
        dialog.errorInfoText.setVisibility(View.VISIBLE);
        dialog.errorInfoText.setText("");
        dialog.showLoading(false);
        dialog.retryButton.setOnClickListener(new RetryListener(this));
        dialog.retryButton.setVisibility(View.VISIBLE);
        dialog.show();
    }
}
