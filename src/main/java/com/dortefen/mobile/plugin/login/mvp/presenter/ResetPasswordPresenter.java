/*
 * Resets a password: resetPassword puts the session id, account name and new password into JSON,
 * RSA-encrypts it with the given public key, signs it and sends it, and mCallback passes the
 * server result back to the view. Loading is shown at the start and hidden on the
 * encryption-failure path and in both callbacks.
 */
package com.dortefen.mobile.plugin.login.mvp.presenter;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.util.Md5;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SHA;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.login.mvp.contract.ResetPasswordContract;
import com.dortefen.mobile.plugin.login.request.UserRequestsCenter;
import com.dortefen.moblie.rsa.RSA;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordPresenter extends ResetPasswordContract.Presenter {

    private static final String TAG = ResetPasswordPresenter.class.getSimpleName();
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    private ResetPasswordContract.View mView;

    public ResetPasswordPresenter(ResetPasswordContract.View view) {
        mView = view;
    }

    @Override
    public void resetPassword(String userOaName, String pwd, String sessionId, String puKey) {
        mView.showLoading();
        int randInt = NONCE_RANDOM.nextInt(10000);
        String nonce = "" + randInt;
        String timestamp = String.valueOf(System.currentTimeMillis());
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        JSONObject object = new JSONObject();
        try {
            object.put("sessionId", sessionId);
            object.put("userOaName", userOaName);
            // newPwd and confirmPwd get the same value, so the confirmation always matches.
            object.put("newPwd", pwd);
            object.put("confirmPwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sign = "";
        // If encryption, hashing or signing fails, a toast is shown and no request is sent. The
        // sign is an MD5 over timestamp, nonce, encrypted data, key hash, timestamp and nonce
        // again; for example, timestamp "100", nonce "7", data "D" and hash "H" hash the string
        // "1007DH1007".
        try {
            String enData = RSA.encode(object.toString(), puKey);
            String puKeyWithSha1 = SHA.digest(puKey);
            paramsArrayList.addString("data", enData);
            paramsArrayList.addString("puKeyWithSha1", SHA.digest(puKey));
            sign = getSign(timestamp, nonce, enData, puKeyWithSha1, timestamp, nonce);
        } catch (Exception e) {
            e.printStackTrace();
            mView.hideLoading();
            mView.showToast("安全加密失败");
            return;
        }
        UserRequestsCenter.getInstance().editPassword("resetPassword", TAG, nonce, timestamp, sign, paramsArrayList, mCallback);
    }

    /**
     * Joins the parts in order with no separator, then MD5-hashes them.
     */
    private String getSign(String... param) {
        StringBuffer sb = new StringBuffer();
        for (String p : param) {
            sb.append(p);
        }
        return Md5.encoderByMd5(sb.toString());
    }

    private final IRequestUICallBack mCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String requestTag, String errorCode, String errorMsg, HashMap injection) {
            mView.hideLoading();
            mView.showToast(errorMsg);
        }

        @Override
        public void onUIThreadSuccess(String requestTag, Object response, HashMap injection) {
            mView.hideLoading();
            // Only the "resetPassword" tag counts as success; any other tag only hides loading.
            if (TextUtils.equals(requestTag, "resetPassword")) {
                mView.success();
            }
        }
    };
}
