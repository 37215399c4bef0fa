/*
 * Adapts the Geetest 3 SDK to the shared captcha dialog. startVerify builds a GT3ConfigBean from
 * the caller's options and language, attaches a listener, then creates and starts GT3GeetestUtils.
 * The listener turns each SDK callback into a named JSON event through sendEvent and drives the
 * dialog: a result goes to checkCaptcha as challenge, seccode and validate, and a failure goes to
 * resetView as an error payload. The config and utils fields are filled by startVerify. destroy
 * checks utils for null, but showSuccess uses it directly, so showSuccess must come after
 * startVerify.
 */
package com.dortefen.xxzl.vcode.vendor;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.dortefen.xxzl.vcode.Captcha;
import com.dortefen.xxzl.vcode.CaptchaDialog;
import com.dortefen.xxzl.vcode.view.CaptchaHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class Geetest3Handler extends CaptchaHandler {
    private GT3ConfigBean config;
    private GT3GeetestUtils utils;

    public Geetest3Handler(CaptchaDialog view) {
        super(view);
    }

    /**
     * Maps the numeric "srvnode" option to a service region; 1 and any unmapped value, for example
     * 0 or 5, fall through to the China node.
     */
    private GT3ServiceNode toServiceNode(int srvnode) {
        switch (srvnode) {
            case 2:
                return GT3ServiceNode.NODE_NORTH_AMERICA;
            case 3:
                return GT3ServiceNode.NODE_NORTH_GOOGLE;
            case 4:
                return GT3ServiceNode.NODE_IPV6;
            case 1:
            default:
                return GT3ServiceNode.NODE_CHINA;
        }
    }

    /**
     * Passes "en" and "zh-CN" through unchanged, lowercases "zh-TW" to "zh-tw", and yields null
     * for any other tag, which is then stored on the config as is.
     */
    private String toLangCode(String lang) {
        switch (lang) {
            case "en":
                return "en";
            case "zh-CN":
                return "zh-CN";
            case "zh-TW":
                return "zh-tw";
            default:
                return null;
        }
    }

    /**
     * Releases the SDK utilities only if startVerify got far enough to create them; called before
     * that, it does nothing.
     */
    @Override
    public void destroy() {
        if (utils != null) utils.destory();
    }

    @Override
    public void onFinish(boolean success, String failReason) {

    }

    /**
     * Lets the SDK show its own success or failure dialog; this needs the utils object created by
     * a prior startVerify.
     */
    @Override
    public void showSuccess(boolean success, String successText) {
        if (success) {
            utils.showSuccessDialog();
        } else {
            utils.showFailedDialog();
        }
    }

    @Override
    public void startVerify(JSONObject options, String lang) {
        // A fresh config per call, so settings from an earlier verification do not carry over.
        config = new GT3ConfigBean();
        config.setPattern(1);
        config.setLang(toLangCode(lang));
        // A missing "srvnode" defaults to 1, which selects the China node.
        config.setGt3ServiceNode(toServiceNode(options.optInt("srvnode", 1)));
        config.setListener(new GT3Listener() {
            // Reports readiness, passing the SDK's string argument under the key "duration".
            @Override
            public void onDialogReady(String height) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("duration", height);
                    sendEvent("onReady", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * @param closeType 关闭类型
             */
            @Override
            public void onClosed(int closeType) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("closetype", closeType);
                    sendEvent("onClose", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The close is reported first, then the hosting dialog is dismissed.
                dialog.dismiss();
            }

            /**
             * 验证结果回调
             * @param result 验证结果
             */
            @Override
            public void onDialogResult(String result) {
                // The raw result string is forwarded first, so listeners receive it even if
                // parsing below fails.
                try {
                    JSONObject dialogResultData = new JSONObject();
                    dialogResultData.put("result", result);
                    sendEvent("onVerify", dialogResultData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Created outside the try so it still reaches checkCaptcha after a parse failure,
                // then holding only the fields put before the error, possibly none; optString puts
                // an empty string for any absent geetest_ key.
                JSONObject verifyData = new JSONObject();
                try {
                    JSONObject data = new JSONObject(result);
                    verifyData.put("challenge", data.optString("geetest_challenge"));
                    verifyData.put("seccode", data.optString("geetest_seccode"));
                    verifyData.put("validate", data.optString("geetest_validate"));
                } catch (Throwable t) {
                    // A second onVerify event carries the raw result plus the exception message,
                    // marking the unparsed case.
                    t.printStackTrace();
                    try {
                        JSONObject errorData = new JSONObject();
                        errorData.put("result", result);
                        errorData.put("exception", t.getMessage());
                        sendEvent("onVerify", errorData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reached on both the parsed and the failed path, so the dialog is always asked to
                // check whatever verifyData holds.
                dialog.checkCaptcha(verifyData.toString());
            }

            @Override
            public void onStatistics(String result) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("statistics", result);
                    sendEvent("onStatistic", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 验证成功回调
             * @param result 验证成功数据
             */
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("result", result);
                    sendEvent("onSuccess", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 验证失败回调
             * @param errorBean 失败回调的错误对象
             */
            @Override
            public void onFailed(GT3ErrorBean errorBean) {
                JSONObject failedData = new JSONObject();
                try {
                    // Relies on the bean's text being the word GT3ErrorBean followed by a JSON
                    // object; removing the first occurrence leaves parseable JSON, and anything
                    // else sends control to the catch below.
                    JSONObject errorBeanData = new JSONObject(errorBean.toString().replaceFirst("GT3ErrorBean", ""));
                    failedData.put("errorCode", errorBeanData.optString("errorCode"));
                    failedData.put("description", errorBeanData.optString("errorDesc"));
                    // level is this handler's fixed getLevel value, 312.
                    failedData.put("level", getLevel());
                    // The whole parsed bean goes along under "extend", so fields beyond code and
                    // description also reach the dialog.
                    failedData.put("extend", errorBeanData);
                    try {
                        JSONObject data = new JSONObject();
                        data.put("errorBean", errorBean.toString());
                        sendEvent("onError", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    // On this path failedData stays empty, so resetView receives "{}" while the
                    // onError event carries the exception message.
                    e.printStackTrace();
                    try {
                        JSONObject data = new JSONObject();
                        data.put("errorBean", errorBean.toString());
                        data.put("exception", e.getMessage());
                        sendEvent("onError", data);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                dialog.resetView(failedData.toString());
            }

            @Override
            public void onButtonClick() {
            }

            @Override
            public void onReceiveCaptchaCode(int code) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("code", code);
                    sendEvent("onReceiveCode", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The config is completed before init receives it, and the flow is started and the
        // challenge requested only after init; any Throwable from these steps, including rejected
        // options, is reported as onVendorInit instead of propagating.
        try {
            config.setApi1Json(options);
            utils = new GT3GeetestUtils(Captcha.getContext());
            utils.init(config);
            // 开启验证流程
            utils.startCustomFlow();
            utils.getGeetest();
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                JSONObject data = new JSONObject();
                data.put("exception", t.getMessage());
                sendEvent("onVendorInit", data);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void reset() {
    }

    /**
     * Sent as "level" in the failure payload that onFailed builds.
     */
    @Override
    public int getLevel() {
        return 312;
    }
}
