/*
 * Runs a captcha flow inside a dialog. onStart calls requestCaptcha unless a success is already
 * recorded. The server's info is decrypted through a RequestBuilder call, and the decrypted level
 * picks the CaptchaHandler view that switchView builds. checkCaptcha and submitCode send the
 * user's answer back, and handleResponse then shows success and dismisses, retries, or shows an
 * error. isLoading, level, responseId, ntpEnabled and resultCode are shared between these
 * callbacks, so a check uses the responseId and level stored by the last response. On stop the
 * listener receives resultCode, responseId and successToken.
 */
package com.dortefen.xxzl.vcode;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.xxzl.vcode.model.Response;
import com.dortefen.xxzl.vcode.net.RequestError;
import com.dortefen.xxzl.vcode.net.RequestExecutor;
import com.dortefen.xxzl.vcode.net.ResponseCallback;
import com.dortefen.xxzl.vcode.util.CaptchaViewFactory;
import com.dortefen.xxzl.vcode.util.WebSetup;
import com.dortefen.xxzl.vcode.vendor.CaptchaRequest;
import com.dortefen.xxzl.vcode.vendor.CheckRequest;
import com.dortefen.xxzl.vcode.vendor.Reporter;
import com.dortefen.xxzl.vcode.vendor.RequestBuilder;
import com.dortefen.xxzl.vcode.vendor.Texts;
import com.dortefen.xxzl.vcode.view.CaptchaHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that owns the captcha view, the spinner, the error area and the request state. Several
 * fields are package-visible so that ResetRunnable can tear down and rebuild the view.
 */
public class CaptchaDialog extends Dialog {

    /**
     * Set by showLoading. requestCaptcha and checkCaptcha return at once while it is true, so a
     * second call is dropped until showLoading(false) runs.
     */
    private boolean isLoading = false;

    /**
     * Current verification view. switchView creates it for a level; showError, showErrorDialog,
     * switchView and ResetRunnable release it and set it to null.
     */
    CaptchaHandler captchaView;

    private CaptchaListener listener;

    private ImageView closeButton;

    ViewGroup contentView;

    private View loadingView;

    TextView errorText;

    TextView errorInfoText;

    Button retryButton;

    private String language;

    /**
     * Starts at -1 (no result). handleResponse sets -2 after a failed check and 1 after a success,
     * and onStart skips a new request once it is 1.
     */
    private int resultCode = -1;

    /**
     * responseId from the last requestCaptcha or submitCode response. It is sent with checks and
     * reports and handed to the listener.
     */
    private String responseId = "";

    /**
     * Overwritten by every check response that has a body, failed ones included, and handed to the
     * listener in onStop.
     */
    private String successToken = "";

    private TextView successText;

    private TextView titleText;

    private String appId;

    /**
     * True when the last response's ntp field equals "1". It picks the decrypt branch and is
     * passed to CheckRequest and to submitCode's CaptchaRequest.
     */
    private boolean ntpEnabled = false;

    /**
     * Level from the last decrypted data, or -1 before any. It is used in reports and sent with
     * submitCode's decrypt.
     */
    private int level = -1;

    /**
     * requestFeature must run before setContentView, because Android rejects window features
     * requested after content is added.
     */
    public CaptchaDialog(Context context, String language) {
        super(context);
        this.language = language;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.slide_code);
        initViews();
    }


    /**
     * A null body counts as a failure with errorCode 0 and the error's message. On failure,
     * errorcode 310 ends in showErrorDialog with no retry. Any other code waits 1500 ms and
     * requests a new captcha when ischange is true, or waits 500 ms and refreshes the same view.
     * On success the dialog shows its success text and dismisses after 500 ms.
     */
    private void handleResponse(RequestError error, JSONObject responseObj) {
        int errorCode;
        String message;
        boolean success;
        boolean reload;
        if (responseObj == null) {
            success = false;
            reload = false;
            errorCode = 0;
            message = error.message;
        } else {
            JSONObject data = responseObj.optJSONObject("data");
            errorCode = data.optInt("errorcode");
            // optInt yields 0 for a missing status, so a data object without status is treated as
            // a success.
            success = data.optInt("status") == 0;
            successToken = data.optString("successToken");
            reload = data.optBoolean("ischange");
            message = responseObj.optString("message");
        }
        if (!success) {
            captchaView.onVerifyFailed(false, message);
            resultCode = -2;
            if (errorCode != 310) {
                // Copied to a final local because the anonymous Runnable can only capture
                // effectively final values, and reload is assigned in two branches.
                final boolean finalReload = reload;
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        if (finalReload) {
                            requestCaptcha();
                        } else {
                            captchaView.refresh();
                        }
                    }
                }, reload ? 1500 : 500);
            } else {
                showErrorDialog(message);
            }
        } else {
            showLoading(false);
            contentView.setVisibility(View.VISIBLE);
            captchaView.setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.txt_success).setVisibility(View.VISIBLE);
            resultCode = 1;
            captchaView.onVerifySuccess(true, message);
            // A level 312 view runs with the dialog hidden (showNoticeView calls hide), so the
            // dialog is not shown again just for the success text.
            if (captchaView.getLevel() != 312) {
                show();
            }
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 500);

        }
    }

    /**
     * isLoading changes at once. The visibility change is posted to contentView's queue, so it
     * runs on that view's thread after any view work already queued there.
     */
    final void showLoading(final boolean show) {
        isLoading = show;
        contentView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (show) {
                        loadingView.setVisibility(View.VISIBLE);
                        // bringToFront keeps the spinner above a captcha view that switchView adds
                        // to the same container later.
                        loadingView.bringToFront();
                    } else {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }


    /**
     * Reuses or builds the view for the data's level, loads the whole decrypted object into it,
     * then hides the spinner. The dialog stays visible for these in-dialog levels.
     */
    private void handleVerify(JSONObject data, String userKey) {
        switchView(data.optInt("level"));
        captchaView.loadData(data, language);
        showLoading(false);
    }

    /**
     * Shows the message and drops the current view. Unlike showErrorDialog, it leaves the retry
     * button and the dialog's shown state unchanged.
     */
    private void showError(String msg) {
        errorText.setVisibility(View.VISIBLE);
        errorInfoText.setVisibility(View.VISIBLE);
        errorInfoText.setText(msg);
        if (captchaView != null) {
            contentView.removeView(captchaView);
            captchaView.release();
            captchaView = null;
        }
        showLoading(false);
    }

    /**
     * WebSetup.init runs before any lookup. Every label comes from Texts in the constructor's
     * language. The close button reports clickclosebtn with the current appId, responseId and
     * level before dismissing, which leads to onStop.
     */
    private void initViews() {
        WebSetup.init(getContext());
        setCanceledOnTouchOutside(false);
        contentView = (ViewGroup) findViewById(R.id.content_view);
        loadingView = findViewById(R.id.loading);
        errorText = (TextView) findViewById(R.id.txt_error);
        errorInfoText = (TextView) findViewById(R.id.txt_error_info);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reporter.report(appId, responseId, level, "clickclosebtn", null);
                dismiss();
            }
        });
        titleText = (TextView) findViewById(R.id.txt_title);
        retryButton = (Button) findViewById(R.id.btn_retry);
        successText = (TextView) findViewById(R.id.txt_success);
        retryButton.setText(Texts.get(Texts.RETRY, language));
        titleText.setText(Texts.get(Texts.TITLE, language));
        errorText.setText(Texts.get(Texts.ERROR, language));
        successText.setText(Texts.get(Texts.SUCCESS, language));
    }

    /**
     * Terminal error path, used for check errorcode 310. The retry button is hidden, the view is
     * released, and show() brings the dialog back even after a 311 or 312 flow hid it.
     */
    private void showErrorDialog(String data) {
        showLoading(false);
        errorInfoText.setText(data);
        errorInfoText.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        if (captchaView != null) {
            contentView.removeView(captchaView);
            captchaView.release();
            captchaView = null;
        }
        show();
    }

    /**
     * Requests a captcha and sends the fixed list of levels. The response must have code 0 and
     * data.status 0; info is then decrypted and the decrypted level is dispatched. Levels 310,
     * 320, 330 and 340 stay in the dialog, 311 and 312 hide it, and any other level shows its tip.
     */
    public void requestCaptcha() {
        if (isLoading) {
            return;
        }
        showLoading(true);
        RequestExecutor.execute(new CaptchaRequest(appId, false, false)
                .setLanguage(language)
                .setParams(new RequestBuilder()
                        .setAppId(appId)
                        .setData("310,320,330,340,311,312")
                        .buildParams(true)), new ResponseCallback() {
            @Override
            public void onResponse(Response response, RequestError error, JSONObject responseObj) {
                JSONObject args = new JSONObject();
                if (responseObj == null) {
                    showError(error.message);
                    try {
                        args.put("err", error.code);
                        args.put("errMsg", error.message);
                        // This report carries -1 for responseId and level rather than the stored
                        // fields.
                        Reporter.report(appId, "-1", -1, "get_request_error", args);
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                        try {
                            args.put("exception", e1.getMessage());
                            Reporter.report(appId, "-1", -1, "get_request_error", args);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                    return;
                }


                if (responseObj.optInt("code") != 0) {
                    showError(responseObj.optString("message"));
                    return;
                }
                JSONObject data = responseObj.optJSONObject("data");
                if (data.optInt("status") != 0) {
                    showError(data.optString("tip"));
                    return;
                }
                String decryptStr;
                // Stored for this decrypt and for the next checkCaptcha and submitCode.
                ntpEnabled = data.optString("ntp").equals("1");
                responseId = data.optString("responseId");
                String userKey = "YOUR_DECRYPT_KEY";
                // With ntp on and ntpStatus 0, info is read as a JSON object and decrypted with
                // userKey through execute(false). Otherwise info is read as a string and sent
                // without a key through execute(true).
                if (ntpEnabled && data.optInt("ntpStatus") == 0) {
                    decryptStr = new RequestBuilder().setAction("get_decrypt")
                            .setResponseId(responseId)
                            .setData(data.optJSONObject("info").toString())
                            .setKey(userKey).setAppId(appId)
                            .execute(false);
                } else {
                    decryptStr = new RequestBuilder().setAction("get_decrypt")
                            .setResponseId(responseId)
                            .setData(data.optString("info"))
                            .setAppId(appId)
                            .execute(true);
                }
                // A null or empty decrypt result becomes the localized data error before any parse
                // is tried.
                if (TextUtils.isEmpty(decryptStr)) {
                    showError(Texts.get(Texts.DATA_ERROR, language));
                    return;
                }
                JSONObject capData;
                try {
                    capData = new JSONObject(decryptStr);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    showError(Texts.get(Texts.DATA_ERROR, language));
                    return;
                }
                // Stored in the field so the close button report, later reports and submitCode's
                // decrypt all use it.
                level = capData.optInt("level");

                // Example: decrypted level 311 goes to showPopupView, which hides the dialog; 330
                // goes to showResult and stays inside it.
                switch (level) {
                    case 310:
                    case 320:
                    case 330:
                    case 340:
                        showResult(capData, userKey);
                        break;
                    case 311:
                        showPopupView(capData, userKey);
                        break;
                    case 312:
                        showNoticeView(capData, userKey);
                        break;
                    default:
                        showError(capData.optString("tip"));
                }

            }
        });
    }

    /**
     * Loads only the conf sub-object, while showResult passes the whole data. The dialog is
     * hidden, and switchView does not add a 312 view to contentView.
     */
    void showNoticeView(JSONObject data, String userKey) {
        switchView(data.optInt("level"));
        hide();
        showLoading(false);
        captchaView.loadData(data.optJSONObject("conf"), language);
    }

    void showResult(JSONObject data, String userKey) {
        handleVerify(data, userKey);
    }

    /**
     * Runs each time the dialog is shown, so showing it again requests a new captcha unless the
     * last check succeeded. isLoading drops the call if a request is already running.
     */
    @Override
    public void onStart() {
        if (resultCode != 1) {
            requestCaptcha();
        }
    }

    /**
     * Dialog calls this on dismiss. Example: closing before any check reports -1, closing after a
     * failed check reports -2, and the success path reports 1.
     */
    @Override
    public void onStop() {
        if (listener != null) {
            listener.onFinish(resultCode, responseId, successToken);
        }
        if (captchaView != null) {
            captchaView.release();
        }
    }

    public void reset() {

    }

    /**
     * Same steps as showNoticeView, reached for level 311.
     */
    void showPopupView(JSONObject data, String userKey) {
        switchView(data.optInt("level"));
        hide();
        showLoading(false);
        captchaView.loadData(data.optJSONObject("conf"), language);
    }

    /**
     * Listener that onStop calls with the final result.
     */
    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /**
     * This call is not gated by isLoading and never shows the spinner. The decrypt sends the level
     * from the previous response, and a JSON parse failure shows the data error.
     */
    public void submitCode(String code) {
        // Uses the same code and status checks as requestCaptcha, but a non-zero code shows the
        // response's msg field where requestCaptcha reads message.
        RequestExecutor.execute(new CaptchaRequest(appId, true, ntpEnabled).setCode(code)
                , new ResponseCallback() {
                    @Override
                    public void onResponse(Response response, RequestError error, JSONObject responseObj) {
                        if (responseObj == null) {
                            showError(error.message);
                            return;
                        }

                        if (responseObj.optInt("code") != 0) {
                            showError(responseObj.optString("msg"));
                            return;
                        }
                        JSONObject data = responseObj.optJSONObject("data");
                        if (data.optInt("status") != 0) {
                            showError(data.optString("tip"));
                            return;
                        }
                        String decryptStr;
                        // Refreshed from this response, so the next checkCaptcha sends the new ntp
                        // state and responseId.
                        ntpEnabled = data.optString("ntp").equals("1");
                        String userKey = "YOUR_DECRYPT_KEY";
                        responseId = data.optString("responseId");
                        if (ntpEnabled && data.optInt("ntpStatus") == 0) {
                            decryptStr = new RequestBuilder().setAction("get_decrypt")
                                    .setResponseId(responseId)
                                    .setLevel(level)
                                    .setData(data.optJSONObject("info").toString())
                                    .setKey(userKey).setAppId(appId)
                                    .execute(false);
                        } else {
                            decryptStr = new RequestBuilder().setAction("get_decrypt")
                                    .setResponseId(responseId)
                                    .setLevel(level)
                                    .setData(data.optString("info"))
                                    .setAppId(appId)
                                    .execute(true);
                        }

                        JSONObject captchaData;

                        try {
                            captchaData = new JSONObject(decryptStr);
                            // Updated before the dispatch so that reports and the next submitCode
                            // see the new level.
                            level = captchaData.optInt("level");

                            switch (level) {
                                case 310:
                                case 320:
                                case 330:
                                case 340:
                                    showResult(captchaData, userKey);
                                    break;
                                case 311:
                                    showPopupView(captchaData, "YOUR_SECONDARY_KEY");
                                    break;
                                case 312:
                                    showNoticeView(captchaData, "YOUR_SECONDARY_KEY");
                                    break;
                                default:
                                    showError(captchaData.optString("tip"));
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            showError(Texts.get(Texts.DATA_ERROR, language));
                            return;
                        }


                    }
                });
    }

    /**
     * Posted so that ResetRunnable runs on contentView's thread. userKey becomes its text.
     */
    public void resetView(String userKey) {
        contentView.post(new ResetRunnable(this, userKey));
    }

    /**
     * Returns this for chaining. Requests and reports read the field when they are built, so a
     * later change only affects later calls.
     */
    public CaptchaDialog setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Sends the answer with the stored responseId and ntpEnabled. Each response first goes to the
     * view as an event, then to handleResponse. handleResponse clears the spinner set here on
     * success, in its delayed retry, or through showErrorDialog for 310.
     */
    public void checkCaptcha(String checkData) {
        if (isLoading) {
            return;
        }
        showLoading(true);
        RequestExecutor.execute(new CheckRequest(appId, ntpEnabled)
                .setLanguage(language)
                .setResponseId(responseId)
                .setData(checkData), new ResponseCallback() {

            @Override
            public void onResponse(Response response, RequestError error, JSONObject responseObj) {
                // Event dispatch is skipped when no view exists, but handleResponse still runs
                // below.
                if (captchaView != null) {
                    JSONObject args = new JSONObject();
                    if (responseObj != null) {
                        try {
                            args.put("response", responseObj);
                            captchaView.dispatchEvent("callback", args);
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                            try {
                                args.put("exception", e1.getMessage());
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            captchaView.dispatchEvent("callback", args);
                        }
                    } else {
                        try {
                            args.put("err", error.code);
                            args.put("errMsg", error.message);
                            captchaView.dispatchEvent("check_request_errors", args);
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                            try {
                                args.put("exception", e1.getMessage());
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            // This fallback also sends a callback event, not check_request_errors.
                            captchaView.dispatchEvent("callback", args);
                        }
                    }
                }
                if (responseObj != null) {
                    handleResponse(error, responseObj);
                } else {
                    handleResponse(error, null);
                }
            }
        });
    }

    public String getAppId() {
        return appId;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Keeps the current view when its level already matches. Otherwise it releases that view and
     * asks CaptchaViewFactory for one of the new level. Example: current 320, new 330 means the
     * 320 view is removed and released, and a 330 view is added. The error texts and retry button
     * are hidden in every case.
     */
    private void switchView(int level) {
        if (this.captchaView != null && captchaView.getLevel() != level) {
            // levels 311 and 312 are not added to the content view
            if (captchaView.getLevel() != 311 && captchaView.getLevel() != 312) {
                contentView.removeView(captchaView);
            }
            captchaView.release();
            captchaView = null;
        }
        if (this.captchaView == null) {
            captchaView = CaptchaViewFactory.create(this, level);
            if (captchaView.getLevel() != 311 && captchaView.getLevel() != 312) {
                contentView.addView(captchaView);
            }
        }
        errorText.setVisibility(View.GONE);
        errorInfoText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }


}
