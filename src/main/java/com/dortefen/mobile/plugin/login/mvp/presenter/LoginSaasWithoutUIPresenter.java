/*
 * Runs a SaaS login with no input screen. init asks for a server public key, and each success in
 * mCallback starts the next step: the signed login request, then a user-info request, then an
 * optional IM connection before the view moves to the main screen. All network results come back
 * through mCallback, which branches on the request tag, so the steps always run in that order, and
 * a failed key, login or user-info request ends in view.loginFail. The publicKey field links the
 * key callback to login, so login can only run after the key has arrived. IM results come back
 * through the IConnectCallBack methods, which use the main-thread handler to hide the loading
 * indicator.
 */
package com.dortefen.mobile.plugin.login.mvp.presenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.PhoneLoginPresenter;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.app.bean.DUserInfoV2;
import com.dortefen.mobile.base.app.request.DUserInfo;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.SHA;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.middle.mis.base.route.IRouter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.plugin.login.mvp.contract.LoginContract;
import com.dortefen.mobile.plugin.login.request.UserRequestsCenter;
import com.dortefen.mobile.plugin.login.saas.SaaSLoginManager;
import com.dortefen.mobile.base.app.util.Md5;
import com.dortefen.mobile.router_base.im.IConnectCallBack;
import com.dortefen.mobile.router_base.im.IConnectImService;
import com.dortefen.moblie.rsa.RSA;

import java.security.SecureRandom;
import java.util.HashMap;

public class LoginSaasWithoutUIPresenter implements LoginContract.SaaSPresenter, IConnectCallBack {
    private static final String REQUEST_GROUP_TAG_LOGIN = "GROUP_LOGIN";
    private static final String REQUEST_GROUP_TAG_VERIFYCODE = "GROUP_VERIFY";
    private static final String TAG = LoginSaasWithoutUIPresenter.class.getSimpleName();
    private static final boolean isDebug = false;
    /**
     * Produces the login nonce. nextInt(10000) gives a value from 0 to 9999, sent as a plain
     * decimal string such as "37".
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Request tags that mCallback uses to tell responses apart. The public-key tag is matched by
     * prefix and the others by exact equality.
     */
    private static final String GET_PUB_KEY = "GET_PUB_KEY";
    private static final String LOGIN = "login";
    private static final String GET_USER_INFO = "GET_USER_INFO";
    private static final String GET_MAGIC_LIFE = "GET_MAGIC_LIFE";

    private LoginContract.SaaSView view;
    private final UserRequestsCenter mCenter = UserRequestsCenter.getInstance();
    /**
     * Set only by the public-key success callback, and read by login for hashing, key exchange and
     * storage.
     */
    private String publicKey;
    private PhoneLoginPresenter mPhoneLoginPresenter;
    private PhoneCodeSenderPresenter mCodeSenderPresenter;
    /**
     * Any message sent here hides the loading indicator on the main thread. The IM callbacks send
     * one before posting their own runnable, and the main queue runs them in order, so the
     * indicator is gone before navigation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.hideLoading();
        }
    };

    private IConnectImService mIConnectImService;


    /**
     * Looks up the IM connect service through the router. If the route or the service is missing,
     * the field stays null and a successful login goes straight to the main screen without
     * connecting to IM.
     */
    public LoginSaasWithoutUIPresenter(LoginContract.SaaSView view) {
        this.view = view;
        IRouter router = Router.build("/mis/im/startIm");
        if(null != router){
            mIConnectImService = (IConnectImService)router.navigation(BaseApplication.getAppContext());
        }
    }


    /**
     * Starts the chain; the key response then triggers login() from mCallback.
     */
    @Override
    public void init() {
        getPubKey(GET_PUB_KEY, TAG);
    }

    private void getMagicLife(){
        UserRequestsCenter.getInstance().welfare(GET_MAGIC_LIFE, TAG, mCallback);
    }

    /**
     * Loading shown here is hidden again by any failure callback, by an empty userTag after login,
     * or by the IM error and token callbacks.
     */
    private void getPubKey(String tag, String which) {
        view.showLoading();
        mCenter.getPuKey(tag, which, null, null, mCallback);
    }

    /**
     * Builds the encrypted login request from the stored "sec" value, which is RSA-encrypted with
     * the server public key for key exchange and also serves as the AES key for the SaaS cookie
     * ticket. Needs publicKey to be set first.
     */
    private void login() {

        String sec = SpHelper.getInstance(BaseApplication.getAppContext()).getString("sec", "");

        ParamsArrayList paramsArrayList = new ParamsArrayList();

        String nonce = NONCE_RANDOM.nextInt(10000)+"";
        String timestamp = String.valueOf(System.currentTimeMillis());


        String crmsaasAuthTicket = SaaSLoginManager.getSaasCookie();

        String puKeyWithSha1;
        String enUserKey;
        String enAuthTicket;
        String sign;
        // Any failure in hashing, encryption or signing stops here before a request is sent, and
        // the flow ends in loginFail. The sign is taken over nonce, key hash, encrypted key and
        // timestamp, in that order.
        try {
            puKeyWithSha1 = SHA.digest(publicKey);
            enUserKey = RSA.encode(sec, publicKey);
            enAuthTicket = AES.encrypt(crmsaasAuthTicket, sec);
            paramsArrayList.addString("puKeyWithSha1", puKeyWithSha1);
            paramsArrayList.addString("enUserKey", enUserKey);
            paramsArrayList.addString("enAuthTicket", enAuthTicket);

            /**
             * 1、从上文 获取public_key 中获取public_key，nonce，timestamp
             * 2、通过sec_key对session_id加密值
             * 3、public_key sec_key sha1 值
             * 4、public_key rsa(sec_key) 秘钥交换加密值
             */
            sign = getSign(nonce, puKeyWithSha1, enUserKey, timestamp);
        } catch (Exception e) {
            view.hideLoading();
            view.showToast("安全加密失败");
            view.loginFail();
            return;
        }

        paramsArrayList.addString("clientType", "mobile");


        // Stores the key used for this login before the request goes out.
        SpHelper.getInstance().put("pub_key", publicKey, true);
        // Nonce, timestamp and sign are passed as separate arguments, not in the form list. The
        // reply comes back under the LOGIN tag.
        UserRequestsCenter.getInstance().loginSaaS(LOGIN, REQUEST_GROUP_TAG_LOGIN, crmsaasAuthTicket, nonce, timestamp, sign, null, paramsArrayList, mCallback);
    }

    /**
     * Joins the parts in argument order with no separator and MD5-hashes the result. For example,
     * "42", "ab", "cd", "100" hash the string "42abcd100", so changing the argument order changes
     * the signature.
     */
    private String getSign(String... param) {
        StringBuffer sb = new StringBuffer();
        for (String p : param) {
            sb.append(p);
        }
        return Md5.encoderByMd5(sb.toString());
    }

    /**
     * Releases the phone login and code sender presenters, skipping any that are null.
     */
    @Override
    public void onDestroy() {
        if (mPhoneLoginPresenter != null) {
            mPhoneLoginPresenter.detach();
            mPhoneLoginPresenter.onExit();
        }
        if (mCodeSenderPresenter != null) {
            mCodeSenderPresenter.detach();
        }
    }

    /**
     * An empty or null tag sends nothing, so no further callback follows.
     */
    private void getUserInfo(String userTag){
        if(TextUtils.isEmpty(userTag)){
            return;
        }
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("personid", userTag);

        UserRequestsCenter.getInstance().getUserInfo(GET_USER_INFO, REQUEST_GROUP_TAG_LOGIN, null, paramsArrayList, mCallback);
    }

    /**
     * Dispatches the result of every request this presenter makes on the UI thread, branching on
     * the request tag.
     */
    private final IRequestUICallBack mCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String requestTag, String errorCode, String errorMsg, HashMap injection) {
            view.hideLoading();

            String key_request_group = null;
            if(null != injection){
                key_request_group = (String) injection.get("key_request_group");
            }

            if (GET_USER_INFO.equals(requestTag)) {
                view.showToast(requestTag + ":" + errorMsg);
                view.loginFail();
            } else if (GET_MAGIC_LIFE.equals(requestTag)) {
                SpHelper.getInstance().put("magic_life_permission", "2", true);
                SpHelper.getInstance().put("magic_life_url", "", true);
            } else if (requestTag.startsWith(GET_PUB_KEY)) {
                view.showToast(requestTag + ":" + errorMsg);
                view.loginFail();
            } else if (LOGIN.equals(requestTag)) {
                view.showToast(requestTag + ":" + errorMsg);
                view.loginFail();
            }
        }

        @Override
        public void onUIThreadSuccess(String requestTag, Object response, HashMap injection) {

            String key_request_group = null;
            if(null != injection){
                key_request_group = (String) injection.get("key_request_group");
            }

            // The response is the key string. Storing the login-version marker and then calling
            // login continues the chain.
            if (requestTag.startsWith(GET_PUB_KEY)) { //获取公约，并登录
                publicKey = (String)response;
                saveLoginVersion();
                login();
            } else if (GET_USER_INFO.equals(requestTag)) {  // 登录成功
                // Sets the contact as current and saves its worker id before the IM step, so both
                // are stored whether or not IM connects.
                DContact contact = (DContact) response;
                UserManager.getInstance().setCurrentUser(contact);
                saveWorkId(contact);

                // With an IM service, navigation waits for onConnectSuccess or onConnectError. The
                // stored tokens and the contact id are passed as connection arguments.
                if(null != mIConnectImService){
                    String token = SpHelper.getInstance().getString("token");
                    String wchat_token = SpHelper.getInstance().getString("wchat_token");
                    Bundle args = new Bundle();
                    args.putString("wchat_token", wchat_token);
                    args.putString("token", token);
                    args.putString("userID", contact.id);
                    mIConnectImService.onConnectToIm(LoginSaasWithoutUIPresenter.this, args);
                }else{
                    view.gotoMain();
                }
            } else if (GET_MAGIC_LIFE.equals(requestTag)) {
                // The permission value is always written; the URL is kept only when hasPermission
                // is exactly "1" and is emptied otherwise.
                HashMap<String, String> userTask = (HashMap<String, String>) response;
                String hasPermission = userTask.get("hasPermission");
                SpHelper.getInstance().put("magic_life_permission", hasPermission, true);

                if (TextUtils.equals(hasPermission, "1")) {
                    // has permission
                    String magicLifeUrl = userTask.get("url");
                    SpHelper.getInstance().put("magic_life_url", magicLifeUrl, true);
                } else {
                    // no permission
                    SpHelper.getInstance().put("magic_life_url", "", true);
                }
            } else if (LOGIN.equals(requestTag)) {
                // The login result arrives in the injection map under "userInfo", not in response.
                DUserInfo info = ((DUserInfoV2) injection.get("userInfo")).getUserInfo();

                saveUserName(info.userName);

                // An empty userTag leaves no person id to query, so the flow ends as a failure.
                if (TextUtils.isEmpty(info.userTag)) {
                    view.hideLoading();
                    view.showToast("登陆失败，请重试");
                    view.loginFail();
                    return;
                }

                if(null != mIConnectImService){
                    mIConnectImService.onShouldResetImUser();
                }

                getUserInfo(info.userTag);
            }
        }
    };

    /**
     * Hides loading through the handler, then on the main thread sends the view to the main screen
     * anyway and shows the error code.
     */
    @Override
    public void onConnectError(int errorcode) {
        handler.sendEmptyMessage(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(view != null) {
                    view.gotoMain();
                }
                view.showToast("连接IM服务器失败 " + errorcode);
            }
        });
    }

    /**
     * Saves the current contact's id as "userID" and opens the main screen; if no current user is
     * set, nothing happens.
     */
    @Override
    public void onConnectSuccess() {
        DContact contact = UserManager.getInstance().getCurrentUser();
        if (contact != null) {
            SpHelper.getInstance().put("userID", contact.id, false);
            if(view != null) {
                view.gotoMain();
            }
        }
    }

    /**
     * Hides loading, then on the main thread reports login failure with an expired-token message.
     */
    @Override
    public void onTokenIncorrect() {
        handler.sendEmptyMessage(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(view != null) {
                    view.loginFail();
                }
                view.showToast("Token已过期，请重试");
            }
        });
    }

    private void saveLoginVersion() {
        SpHelper.getInstance(BaseApplication.getAppContext()).put("login_version", "6", true);
    }

    /**
     * Writes through SharedPreferences with apply, so the write is asynchronous. Any exception,
     * including one from a null contact, is caught and only printed.
     */
    private void saveWorkId(DContact contact) {
        try {
            SharedPreferences sp = SpHelper.getInstance(BaseApplication.getAppContext()).getSP();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userWorkId", contact.workerid);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A blank name is not stored, so any earlier login name is kept.
     */
    private void saveUserName(@NonNull String userName) {
        if (!TextUtils.isEmpty(userName)) {
            SpHelper.getInstance(BaseApplication.getAppContext()).put("loginName", userName, false);
        }

    }
}
