/*
 * Runs the forgot-password verification-code flow, where each request needs a server public key
 * and session id. getVerifyCode and validateVerifiCode check input, store oaName, phone and code
 * in fields, and either send at once or, with no key cached yet, fetch one first and note the
 * pending request in request (0 send code, 1 validate). The shared mCallback dispatches on
 * interface name: the key reply caches puKey and sessionId and replays the pending request.
 * Payloads are JSON, RSA-encrypted under puKey, sent with the key's SHA digest and signed with MD5
 * over timestamp, nonce and payload.
 */
package com.dortefen.mobile.plugin.login.mvp.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.util.Md5;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SHA;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.login.R;
import com.dortefen.mobile.plugin.login.mvp.contract.ForgetPasswordContract;
import com.dortefen.mobile.plugin.login.request.UserRequestsCenter;
import com.dortefen.moblie.rsa.RSA;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordPresenter extends ForgetPasswordContract.Presenter  {

    /**
     * Passed as the tag on each of the three UserRequestsCenter calls.
     */
    private final String TAG = ForgetPasswordPresenter.class.getSimpleName();

    /**
     * Source of the 0–9999 number used as salt or nonce in each signed request.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private ForgetPasswordContract.View mView;


    /**
     * puKey and sessionId are cached from the key reply and reused by later calls; oaName, phone
     * and code hold the inputs of a request that is replayed once the key arrives.
     */
    private String puKey, sessionId, oaName, phone, code;

    /**
     * Request the key reply should replay: -1 none yet, 0 send code, 1 validate.
     */
    private int request = -1;

    public ForgetPasswordPresenter(ForgetPasswordContract.View view) {
        mView = view;
    }

    @Override
    public void getVerifyCode(String oaName, String phone) {

        // Checks stop at the first failure and show its hint, so at most one message appears per
        // call.
        if (checkEmpty(oaName, mView.getString(R.string.verify_code_oa_hint))) {
            return;
        }

        if (checkEmpty(phone, mView.getString(R.string.verify_code_phone_hint))) {
            return;
        }

        // The phone must be 11 digits starting with 1; see checkPhone.
        if (! checkPhone(phone)) {
            mView.showToast("请输入正确的手机号");
            return;
        }

        mView.showLoading();

        // Stored before branching because the key reply replays the request from these fields, not
        // from the arguments.
        this.oaName = oaName;
        this.phone = phone;

        // No cached key: fetch one and mark sending the code as pending; the flag is read only
        // when the key reply reaches mCallback.
        if (TextUtils.isEmpty(puKey)) {
            getSessionId();
            request = 0;
        }else {
            sendVerifyCode(oaName, phone);
        }
    }

    @Override
    public void validateVerifiCode(String oaName, String phone, String code) {

        if (checkEmpty(oaName, mView.getString(R.string.verify_code_oa_hint))) {
            return;
        }

        if (checkEmpty(phone, mView.getString(R.string.verify_code_phone_hint))) {
            return;
        }

        if (! checkPhone(phone)) {
            mView.showToast("请输入正确的手机号");
            return;
        }

        // The code is checked last, after the same oaName and phone checks as getVerifyCode.
        if (checkEmpty(code, mView.getString(R.string.login_verify_hint))) {
            return;
        }

        mView.showLoading();

        this.oaName = oaName;
        this.phone = phone;
        this.code = code;

        // Same lazy-key pattern as getVerifyCode, marking validation as pending.
        if (TextUtils.isEmpty(puKey)) {
            getSessionId();
            request = 1;
        }else {
            sendValidateVerifiCode(oaName, phone, code);
        }
    }

    /**
     * Returns true when the caller should stop, after showing hint; null and "" both count as
     * empty.
     */
    private boolean checkEmpty(@Nullable String str, @NonNull String hint) {
        if (TextUtils.isEmpty(str)) {
            mView.showToast(hint);
            return true;
        }

        return false;
    }

    private boolean checkPhone(String phone) {
        // Requires exactly 11 digits with a leading 1: "12345678901" passes, while the 10-digit
        // "1234567890" fails.
        String regex = "^[1]\\d{10}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * 取盐值
     */
    private void getSessionId() {
        mView.showLoading();
        // The salt is a random 0–9999 as text, and the sign is the MD5 of time+salt+time+salt; for
        // example, time "1000" and salt "42" sign "100042100042".
        final String salt = "" + RANDOM.nextInt(10000);
        final String time = String.valueOf(System.currentTimeMillis());
        String sign = getSign(
                time, salt, time, salt
        );
        UserRequestsCenter.getInstance().getSessionId("getSessionId", TAG, salt, time, sign, mCallback);
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode(String oaName, String phone) {
        int i = RANDOM.nextInt(10000);
        String nonce = "" + i;
        String timestamp = String.valueOf(System.currentTimeMillis());

        String sign = "";
        ParamsArrayList params = new ParamsArrayList();

        // Payload holds the sessionId from the key reply plus the inputs; a JSONException is only
        // logged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("userOaName", oaName);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // The payload is RSA-encrypted with puKey, the key is sent as its SHA digest, and the
            // sign covers timestamp, nonce, ciphertext, digest, timestamp and nonce in that order.
            String p = RSA.encode(jsonObject.toString(), puKey);
            String key = SHA.digest(puKey);

            params.addString("data", p);
            params.addString("puKeyWithSha1", key);

            sign = getSign(timestamp, nonce, p, key, timestamp, nonce);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UserRequestsCenter.getInstance().getVerifyCodeByForgetPassword("getVerifyCode", TAG, nonce, timestamp, sign,
                params, mCallback);
    }

    /**
     * 验证验证码
     */
    private void sendValidateVerifiCode(String oaName, String phone, String recode) {
        int i = RANDOM.nextInt(10000);
        String nonce = "" + i;
        String timestamp = String.valueOf(System.currentTimeMillis());

        String sign = "";

        ParamsArrayList params = new ParamsArrayList();


        // Same payload as sendVerifyCode plus the entered code under "code".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("code", recode);
            jsonObject.put("userOaName", oaName);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //数据RSA加密
        try {
            String p = RSA.encode(jsonObject.toString(), puKey);
            String key = SHA.digest(puKey);

            params.addString("data", p);
            params.addString("puKeyWithSha1", key);

            sign = getSign(timestamp, nonce, p, key, timestamp, nonce);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UserRequestsCenter.getInstance().validateVerifiCode("validateVerifiCode", TAG, nonce, timestamp, sign, params,
                mCallback);
    }


    /**
     * Concatenates the parts in argument order with no separator before hashing, so ("1","2") and
     * ("12") give the same sign.
     */
    private String getSign(String... val) {
        StringBuffer buffer = new StringBuffer();
        for (String str : val) {
            buffer.append(str);
        }

        return Md5.encoderByMd5(buffer.toString());
    }

    /**
     * Shared by all three requests; interfaceName is the first argument passed to
     * UserRequestsCenter and selects the branch below.
     */
    private final IRequestUICallBack mCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String interfaceName, String url, String errMsg, HashMap hashMap) {
            // Hides loading and shows the error message; puKey and request are left as they were,
            // so a failed key fetch is retried on the next call.
            if (mView != null) {
                mView.hideLoading();
                mView.showToast(errMsg);
            }
        }

        @Override
        public void onUIThreadSuccess(String interfaceName, Object o, HashMap inData) {
            // With no view, every reply is ignored, including a key reply, so nothing pending is
            // replayed.
            if (mView == null) {
                return;
            }
            mView.hideLoading();

            // Key reply: cache puKey and sessionId, then replay the pending request from the
            // stored fields.
            if (TextUtils.equals(interfaceName, "getSessionId")) {
                // A null map caches nothing and replays nothing.
                if (inData != null) {
                    puKey = (String) inData.get("puKey");
                    sessionId = (String) inData.get("sessionId");

                    if (request == 0) {
                        sendVerifyCode(oaName, phone );
                    }else if (request == 1) {
                        sendValidateVerifiCode(oaName, phone, code);
                    }
                }
            }else if (TextUtils.equals(interfaceName, "getVerifyCode")) {
                // The countdown and message appear only when inData is present; a non-null o is
                // cast to String and filled in as the code.
                if (inData != null) {
                    String msg = (String) inData.get("msg");
                    mView.startCountDown();
                    mView.showToast(msg);
                    if (o != null) {
                        mView.fillMsgCode((String) o);
                    }
                }
            }else if (TextUtils.equals(interfaceName, "validateVerifiCode")) {
                // Passes the cached key and session id on, whatever o and inData hold.
                mView.goNext(puKey, sessionId);
            }
        }
    };
}
