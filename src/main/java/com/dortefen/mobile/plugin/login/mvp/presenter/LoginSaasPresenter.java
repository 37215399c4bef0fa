/*
 * Drives an SMS verification-code login and the follow-up steps that complete a session. A code is
 * requested first, and its callback stores the token code and code type that startLogin later
 * passes to the phone login call. A successful phone login starts a chain: a public-key request,
 * then a second login whose payload is encrypted with RSA and AES, then a user-info fetch keyed by
 * the returned user tag, and finally a welfare request and an IM connection whose success opens
 * the main screen. Every UserRequestsCenter reply funnels through the single mCallback object,
 * which routes by request tag, and the IM service reports back through the IConnectCallBack
 * methods. init must run before sendVerifyCode or startLogin, since it creates the two SDK
 * presenters they use.
 */
package com.dortefen.mobile.plugin.login.mvp.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.PhoneLoginPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.app.bean.DUserInfoV2;
import com.dortefen.mobile.base.app.request.DUserInfo;
import com.dortefen.mobile.base.app.util.DeviceUtil;
import com.dortefen.mobile.base.app.util.MisToast;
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
import com.dortefen.mobile.plugin.login.util.PackageUtils;
import com.dortefen.mobile.plugin.login.util.UUID;
import com.dortefen.mobile.router_base.im.IConnectCallBack;
import com.dortefen.mobile.router_base.im.IConnectImService;
import com.dortefen.moblie.rsa.RSA;

import java.util.HashMap;

public class LoginSaasPresenter implements LoginContract.Presenter, IConnectCallBack {

    private final static String TAG = "LoginSaasPresenter";

    private final static boolean isDebug = false;

    /**
     * Request tags passed to UserRequestsCenter and matched in mCallback to tell which request a
     * reply belongs to; the public-key tag is matched by prefix rather than by equality.
     */
    private final static String GET_PUB_KEY = "GET_PUB_KEY";
    private final static String GET_USER_INFO = "GET_USER_INFO";
    private final static String GET_MAGIC_LIFE = "GET_MAGIC_LIFE";

    private final static String LOGIN = "login";

    /**
     * The public-key request is sent in the verify-code group, while the second login and the
     * user-info request use the login group.
     */
    private final static String REQUEST_GROUP_TAG_VERIFYCODE = "GROUP_VERIFY";
    private final static String REQUEST_GROUP_TAG_LOGIN = "GROUP_LOGIN";

    private final UserRequestsCenter mCenter; // 保存所有的登录相关接口
    private LoginContract.View view; // 视图
    private String publicKey; // 传输的公钥
    private String mLoginToken; // 登录Token
    private String mTokenCode; // 服务端返回的token code
    private int smsCodeType; // 服务端下发的smsCodeType
    private PhoneLoginPresenter mPhoneLoginPresenter; // 登录执行者
    private PhoneCodeSenderPresenter mCodeSenderPresenter; // 发送者身份验证码执行者
    private String userName; // 用户名
    private IConnectImService mIConnectImService;

    public LoginSaasPresenter(LoginContract.View view) {
        mCenter = UserRequestsCenter.getInstance();
        this.view = view;

        // The IM service is looked up once; if the route yields nothing, mIConnectImService stays
        // null and the flow skips the IM connection, going straight to the main screen after user
        // info loads.
        IRouter router = Router.build("/mis/im/startIm");
        if (router != null) {
            mIConnectImService = (IConnectImService) router.navigation(BaseApplication.getAppContext());
        }
    }

    @Override
    public void init(Activity ctx) {
        // 回填上次登录的用户名
        String loginName = SpHelper.getInstance(BaseApplication.getAppContext()).getString("loginName", "");
        view.initUserNameInput(loginName);
        // Seeding userName from the saved name (empty string by default) gives the later login
        // step a name even before sendVerifyCode or startLogin sets it.
        userName = loginName;


        mCodeSenderPresenter = new PhoneCodeSenderPresenter(ctx);
        mCodeSenderPresenter.attach(ctx);
        mPhoneLoginPresenter = new PhoneLoginPresenter(ctx);

        // 把发送登录验证码的结果都写在此函数内。
        mCodeSenderPresenter.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> obj) {
                // On success the token code and code type are kept for startLogin, which must send
                // them with the code the user types; a failure leaves any previous values in
                // place.
                if (obj.first && obj.second != null) {
                    mTokenCode = obj.second.getTokenCode();
                    smsCodeType = obj.second.getSmsCodeType();
                    view.startCountDown();
                } else {
                    MisToast.show(obj.second != null ? obj.second.getMsg() : "网络连接失败，请重试");
                }
            }
        });
        // 把验证码登陆的结果都写在此函数内。
        mPhoneLoginPresenter.addLoginResponseAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> obj) {
                // Loading is hidden on every outcome; the indicator is shown again by getPubKey
                // when the chain continues.
                view.hideLoading();
                if (obj.first && obj.second != null) {
                    saveLoginVersion();
                    if (mIConnectImService != null) {
                        mIConnectImService.onShouldResetImUser();
                    }
                    // Success here only finishes the SMS step; the reply to this public-key
                    // request in mCallback stores the key and runs the encrypted login.
                    getPubKey(GET_PUB_KEY, REQUEST_GROUP_TAG_VERIFYCODE);
                } else {
                    MisToast.show(obj.second != null ? obj.second.getMsg() : "网络连接失败，请重试");
                }

            }
        });
    }

    @Override
    public void startLogin(@NonNull String userName, @NonNull String code) {
        view.showLoading();
        // checkInput shows its own toast, so this branch only needs to undo the loading indicator.
        if (!checkInput(userName, code)) {
            view.hideLoading();
            return;
        }

        this.userName = userName;
        SpHelper.getInstance(BaseApplication.getAppContext()).put("loginName", userName, false);

        // smsCodeType is sent as a string; if no code was requested in this session it still holds
        // the int default, giving "0", and mTokenCode is null.
        mPhoneLoginPresenter.loginWithPhone(userName, code, mTokenCode, smsCodeType + "");
    }

    private void getPubKey(String requestTag, String REQUEST_GROUP_TAG) {
        view.showLoading();
        // The reply comes back to mCallback under requestTag, which must start with GET_PUB_KEY
        // for it to be routed to login.
        mCenter.getPuKey(requestTag, REQUEST_GROUP_TAG, null, null, mCallback);
    }

    private void getUserInfo(String personId) {
        // An empty tag from the login reply ends the chain here without a request or a toast.
        if (TextUtils.isEmpty(personId)){
            return;
        }
        ParamsArrayList params = new ParamsArrayList();
        params.addString("personid", personId);
        UserRequestsCenter.getInstance().getUserInfo(GET_USER_INFO, REQUEST_GROUP_TAG_LOGIN, null, params, mCallback);
    }

    private void getMagicLife() {
        // The welfare result only updates stored preferences; navigation does not wait for it.
        UserRequestsCenter.getInstance().welfare(GET_MAGIC_LIFE, TAG, mCallback);
    }

    private void login(@NonNull String username, @NonNull String pwd) {
        // userKey is the symmetric key: it AES-encrypts the login JSON and the saved password, and
        // is itself RSA-encrypted with the fetched public key and sent as enUserKey.
        String userKey = SpHelper.getInstance(BaseApplication.getAppContext()).getString("sec", "");
        // st is a random integer string from 0 to 9999; for example Math.random() returning
        // 0.12345 gives 1234.
        String st = "" + (int) (Math.random() * 10000);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String clientType = "mobile";
        ParamsArrayList params = new ParamsArrayList();
        try {
            String appKey = PackageUtils.getDunAppId(BaseApplication.getAppContext());
            String appSecret = PackageUtils.getDunAppSecret(BaseApplication.getAppContext());
            String appXxzlsid = DeviceUtil.getXxzlSid(BaseApplication.getAppContext());
            String appUuid = DeviceUtil.getTegDeviceId(BaseApplication.getAppContext());
            String androidPackageName = BaseApplication.getAppContext().getPackageName();
            String androidSignature = PackageUtils.getSign(BaseApplication.getAppContext(), androidPackageName);
            String dunUuid = UUID.getUUID(BaseApplication.getAppContext());
            // The SHA digest of the public key is sent alongside the encrypted values, so
            // publicKey must already be set by the public-key reply.
            String puKeyWithSha1 = SHA.digest(publicKey);
            String enUserKey = RSA.encode(userKey, publicKey);

            JsonObject loginJson = new JsonObject();
            loginJson.addProperty("oaname", username);
            loginJson.addProperty("pwd", pwd);
            loginJson.addProperty("appKey", appKey);
            loginJson.addProperty("appSecret", appSecret);
            loginJson.addProperty("appUuid", appUuid);
            loginJson.addProperty("appXxzlsid", appXxzlsid);
            loginJson.addProperty("androidPackageName", androidPackageName);
            loginJson.addProperty("androidSignature", androidSignature);
            loginJson.addProperty("dunUuid", dunUuid);
            String encrptLoginJson = AES.encrypt(loginJson.toString(), userKey);

            params.addString("loginJson", encrptLoginJson);
            params.addString("puKeyWithSha1", puKeyWithSha1);
            params.addString("enUserKey", enUserKey);
        } catch (Exception exception) {
            view.hideLoading();
            view.showToast("安全加密失败");
            return;
        }
        params.addString("clientType", clientType);
        SpHelper.getInstance().put("pub_key", publicKey, true);
        // 将密码通过AES加密保存起来
        SpHelper.getInstance().put("encodePassword", AES.encrypt(pwd, userKey), true);
        // The reply arrives in mCallback with tag LOGIN and carries the user info in outSideInfo
        // under "userInfo".
        UserRequestsCenter.getInstance().loginV3(LOGIN, REQUEST_GROUP_TAG_LOGIN, st, timestamp, "", null, params, mCallback);
    }

    /**
     * Bound to the main looper, so messages and posted runnables run on the UI thread whatever
     * thread calls it; every message, whatever its what value, only hides the loading indicator.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.hideLoading();
        }
    };

    @Override
    public void onConnectSuccess() {
        // Navigation happens only when a current user is set, which the user-info reply does
        // before connecting; the id is stored under userID before the main screen opens.
        DContact dContact = UserManager.getInstance().getCurrentUser();
        if (dContact != null) {
            SpHelper.getInstance().put("userID", dContact.id, false);
            if (view != null) {
                view.gotoMain();
            }
        }
    }

    @Override
    public void onTokenIncorrect() {
        // The message and the toast runnable share one queue, so loading is hidden before the
        // toast appears.
        handler.sendEmptyMessage(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showToast("Token已过期，请重试");
                }
            }
        });
    }

    @Override
    public void onConnectError(final int errorCode) {
        // Same ordering as onTokenIncorrect; errorCode is appended to the text, so code 5 shows
        // the message followed by " 5".
        handler.sendEmptyMessage(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showToast("连接IM服务器失败 " + errorCode);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // The null checks cover onDestroy running without init; only the login presenter also gets
        // onExit after detaching.
        if (mPhoneLoginPresenter != null) {
            mPhoneLoginPresenter.detach();
            mPhoneLoginPresenter.onExit();
        }
        if (mCodeSenderPresenter != null) {
            mCodeSenderPresenter.detach();
        }
    }

    /**
     * 检测登录按钮是否可点击
     * @param username 用户名
     * @param token Token
     * @return boolean
     */
    @Override
    public boolean isLoginButtonEnable(@NonNull String username, @NonNull String token) {
        // True only when both fields are non-empty; null or "" in either gives false.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }

    @Override
    public void sendVerifyCode(String username) {
        // An empty name shows a toast and sends nothing.
        if (!checkEmpty(username, "请输入用户名")) {
            return;
        }
        this.userName = username;
        // The result arrives in the SMS-sent action registered in init, so init must have run
        // first because the sender is created there.
        mCodeSenderPresenter.requestPhoneCode(username, "5");
    }

    /**
     * 所有登录入参都是通过此方法进行校验
     */
    private boolean checkInput(@NonNull String userName, @NonNull String pwd) {
        // 保存用户名，方便下次登录前使用
        saveUserName(userName);
        // The name is saved before validation, so a non-empty name is remembered even when the
        // code is missing; the username is checked first, so with both empty only the username
        // toast appears.
        if (!checkEmpty(userName, "请输入用户名")) {
            return false;
        }
        if (!checkEmpty(pwd, "请输入验证码")) {
            return false;
        }
        return true;
    }

    /**
     * @param userName  username
     */
    private void saveUserName(@NonNull String userName) {
        if (!TextUtils.isEmpty(userName)) {
            this.userName = userName;
            SpHelper.getInstance(BaseApplication.getAppContext()).put("loginName", userName, false);
        }
    }

    /**
     * 校验参数是否符合规则
     * @param content   输入框内容
     * @param errorToast    错误toast提示
     * @return bool
     */
    private boolean checkEmpty(@Nullable String content, @NonNull String errorToast) {
        // TextUtils.isEmpty treats null and "" alike, so either shows the toast and fails the
        // check.
        if (TextUtils.isEmpty(content)) {
            view.showToast(errorToast);
            return false;
        }
        return true;
    }

    /**
     *  保存当前登录版本
     */
    private void saveLoginVersion() {
        // Called both after the phone login succeeds and after the public key arrives, each time
        // writing the same value "5".
        SpHelper.getInstance(BaseApplication.getAppContext()).put("login_version", "5", true);
    }


    /**
     * 请求接口回调
     */
    private final IRequestUICallBack mCallback =  new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String cbTag, String code, String errorMsg, HashMap outSideInfo) {
            // Every failed request hides loading; a failed second login matches none of the
            // branches below, so it shows no toast.
            view.hideLoading();
            String REQUEST_GROUP_TAG = null;
            if(outSideInfo != null) {
                REQUEST_GROUP_TAG = (String) outSideInfo.get("key_request_group");
            }
            if (GET_USER_INFO.equals(cbTag)) {
                view.showToast(errorMsg);
            } else if (GET_MAGIC_LIFE.equals(cbTag)) {
                // A failed welfare request resets the stored permission to "2" and clears the url,
                // so values from an earlier session do not linger.
                SpHelper.getInstance().put("magic_life_permission", "2", true);
                SpHelper.getInstance().put("magic_life_url", "", true);
            } else if (cbTag.startsWith(GET_PUB_KEY)) {
                view.showToast(errorMsg);
            }
        }

        @Override
        public void onUIThreadSuccess(String cbTag, Object cbData, HashMap outSideInfo) {
            String REQUEST_GROUP_TAG = null;
            if (outSideInfo != null) {
                REQUEST_GROUP_TAG = (String) outSideInfo.get("key_request_group");
            }
            if (cbTag.startsWith(GET_PUB_KEY)) {
                // login reads publicKey from the field, so this assignment must come before the
                // call.
                publicKey=(String) cbData;
                saveLoginVersion();
                login(userName, mLoginToken);
            } else if (GET_USER_INFO.equals(cbTag)) {
                DContact sourceUserInfoBean = (DContact) cbData;
                // The current user is set before connecting so that onConnectSuccess finds it and
                // can navigate.
                UserManager.getInstance().setCurrentUser(sourceUserInfoBean);
                saveWorkId(sourceUserInfoBean);
                getMagicLife();
                // 登陆成功，通知IM服务，连接socket
                if (mIConnectImService != null) {
                    // Both tokens are read from preferences and passed with the user id; the IM
                    // service reports back to this presenter through its IConnectCallBack methods.
                    String token = SpHelper.getInstance().getString("token");
                    String wchatToken = SpHelper.getInstance().getString("wchat_token");
                    Bundle bundle = new Bundle();
                    bundle.putString("wchat_token", wchatToken);
                    bundle.putString("token", token);
                    bundle.putString("userID", sourceUserInfoBean.id);
                    mIConnectImService.onConnectToIm(LoginSaasPresenter.this, bundle);

                } else {
                    // IM服务不可用时直接进入首页
                    view.gotoMain();
                }
            } else if (GET_MAGIC_LIFE.equals(cbTag)) {
                HashMap magicMap = (HashMap) cbData;
                // Only "1" keeps a url; any other value, including null, stores an empty url.
                String hasPermission = (String) magicMap.get("hasPermission");
                SpHelper.getInstance().put("magic_life_permission", hasPermission, true);
                if (TextUtils.equals(hasPermission, "1")) {
                    String magicLifeUrl = (String) magicMap.get("url");
                    SpHelper.getInstance().put("magic_life_url", magicLifeUrl, true);
                } else {
                    SpHelper.getInstance().put("magic_life_url", "", true);
                }
            } else if (LOGIN.equals(cbTag)) {
                // The signed-in user's tag is the person id whose info completes the login.
                DUserInfo info = ((DUserInfoV2) outSideInfo.get("userInfo")).getUserInfo();
                // getUserInfo returns early if the tag is empty.
                getUserInfo(info.userTag);
            }
        }
    };

    private void saveWorkId(DContact contact) {
        try {
            // Written through the raw editor with apply, which does not block; any exception is
            // printed and swallowed so the login chain continues.
            SharedPreferences.Editor editor = SpHelper.getInstance(BaseApplication.getAppContext()).getSP().edit();
            editor.putString("userWorkId", contact.workerid);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 }
