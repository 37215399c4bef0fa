/*
 * Adapts the NetEase captcha SDK to the shared captcha dialog. startVerify builds a
 * CaptchaConfiguration whose listener reports each SDK callback as a JSON event through sendEvent,
 * then initializes the SDK singleton and starts validation. A non-empty validate token goes to
 * dialog.checkCaptcha, a close resets the dialog, and an error resets the view with code and
 * description. The captcha field is kept until destroy, which showSuccess also calls, so the
 * instance is released once a result has been shown.
 */
package com.dortefen.xxzl.vcode.vendor;

import android.text.TextUtils;

import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.dortefen.xxzl.vcode.CaptchaDialog;
import com.dortefen.xxzl.vcode.view.CaptchaHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class NeteaseHandler extends CaptchaHandler {
    private CaptchaListener listener;
    Captcha captcha;

    public NeteaseHandler(CaptchaDialog view) {
        super(view);
    }

    /**
     * Any tag other than "en" or "zh-TW", including "zh-CN" itself, maps to simplified Chinese.
     */
    private CaptchaConfiguration.LangType toLangType(String lang) {
        switch (lang) {
            case "zh-CN":
                return CaptchaConfiguration.LangType.LANG_ZH_CN;
            case "en":
                return CaptchaConfiguration.LangType.LANG_EN;
            case "zh-TW":
                return CaptchaConfiguration.LangType.LANG_ZH_TW;
            default:
                return CaptchaConfiguration.LangType.LANG_ZH_CN;
        }
    }

    @Override
    public void onFinish(boolean success, String failReason) {

    }

    /**
     * The field is cleared after destroying, so a second call, for example destroy after
     * showSuccess, does nothing.
     */
    @Override
    public void destroy() {
        if (captcha != null) {
            captcha.destroy();
            captcha = null;
        }
    }

    /**
     * Ignores both arguments and only releases the SDK instance; no success or failure UI is shown
     * from here.
     */
    @Override
    public void showSuccess(boolean success, String successText) {
        destroy();
    }

    @Override
    public void startVerify(JSONObject options, String lang) {
        listener = new CaptchaListener() {
            @Override
            public void onReady() {
                sendEvent("onReady", new JSONObject());
            }

            // The full data object is always sent as onVerify, but checkCaptcha runs only when
            // validate is non-empty; with a null or empty token the dialog is not asked to check
            // anything.
            @Override
            public void onValidate(String result, String validate, String message) {
                JSONObject data = new JSONObject();
                try {
                    data.put("validate", validate);
                    data.put("result", result);
                    data.put("msg", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        JSONObject errorData = new JSONObject();
                        errorData.put("exception", e.getMessage());
                        sendEvent("onVerify", errorData);
                    } catch (JSONException t) {
                        t.printStackTrace();
                    }
                }
                sendEvent("onVerify", data);
                if (!TextUtils.isEmpty(validate)) {
                    dialog.checkCaptcha(data.toString());
                }
            }

            @Override
            public void onClose(Captcha.CloseType type) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("closetype", type);
                    sendEvent("onClose", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A close returns the dialog to its initial state rather than dismissing it.
                dialog.reset();
            }

            @Override
            public void onError(int code, String message) {
                try {
                    JSONObject errorData = new JSONObject();
                    errorData.put("code", code);
                    errorData.put("msg", message);
                    sendEvent("onError", errorData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog gets its own errorCode and description object, separate from the raw
                // onError event sent above.
                JSONObject data = new JSONObject();
                try {
                    data.put("errorCode", code);
                    data.put("description", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        JSONObject errorData = new JSONObject();
                        errorData.put("exception", e.getMessage());
                        sendEvent("onError", errorData);
                    } catch (JSONException t) {
                        t.printStackTrace();
                    }
                }
                dialog.resetView(data.toString());
            }
        };

        try {
            // The captcha ID comes from options and defaults to an empty string. The SDK close
            // button is hidden, the loading text follows the dialog's language, and the SDK's
            // default fallback is off. The context comes from the project's own Captcha class,
            // written out in full because the imported Captcha is the SDK's. Any failure here
            // becomes an onVendorInit event.
            CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                    .captchaId(options.optString("captchaId"))
                    .listener(listener)
                    .languageType(toLangType(lang))
                    .hideCloseButton(true)
                    .loadingText(LocalizedText.get(LocalizedText.LOADING_TEXT, dialog.getLanguage()))
                    .protocol("https")
                    .useDefaultFallback(false)
                    .build(com.dortefen.xxzl.vcode.Captcha.getContext());
            // init on the SDK singleton returns the instance kept in the captcha field, and
            // validate then starts the challenge.
            captcha = Captcha.getInstance().init(configuration);
            captcha.validate();
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                JSONObject data = new JSONObject();
                data.put("exception", t.getMessage());
                sendEvent("onVendorInit", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public int getLevel() {
        return 311;
    }
}
