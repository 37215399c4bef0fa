/*
 * Base view for one captcha level inside a CaptchaDialog: subclasses implement the abstract steps,
 * and the public wrappers route the dialog's calls to them. It is a FrameLayout built on the
 * dialog's context. Each event it reports carries the dialog's app id and response id and this
 * handler's level.
 */
package com.dortefen.xxzl.vcode.view;

import android.widget.FrameLayout;

import com.dortefen.xxzl.vcode.CaptchaDialog;
import com.dortefen.xxzl.vcode.vendor.Reporter;

import org.json.JSONObject;

/**
 * One captcha of a level inside the dialog: it shows the captcha, sends what the user did through
 * dialog.checkCaptcha, and shows the verdict.
 */
public abstract class CaptchaHandler extends FrameLayout {

    /**
     * Supplies the context at construction and the ids for each reported event.
     */
    protected final CaptchaDialog dialog;

    protected CaptchaHandler(CaptchaDialog dialog) {
        super(dialog.getContext());
        this.dialog = dialog;
    }

    public abstract int getLevel();

    public abstract void startVerify(JSONObject options, String lang);

    public abstract void showSuccess(boolean success, String successText);

    public abstract void onFinish(boolean success, String failReason);

    public abstract void reset();

    public abstract void destroy();

    public void loadData(JSONObject data, String lang) {
        // A null payload becomes an empty JSON object, so startVerify never gets null through this
        // path.
        startVerify(data == null ? new JSONObject() : data, lang);
    }

    public void refresh() {
        reset();
    }

    public void release() {
        destroy();
    }

    public void onVerifySuccess(boolean success, String message) {
        // The success flag is passed through unchanged, so showSuccess can also be called with
        // false.
        showSuccess(success, message);
    }

    public void onVerifyFailed(boolean success, String message) {
        onFinish(success, message);
    }

    /**
     * Public entry point for outside callers; subclasses can override sendEvent to change where
     * events go.
     */
    public void dispatchEvent(String event, JSONObject args) {
        sendEvent(event, args);
    }

    protected void sendEvent(String event, JSONObject args) {
        Reporter.report(dialog.getAppId(), dialog.getResponseId(), getLevel(), event, args);
    }
}
