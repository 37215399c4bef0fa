/*
 * Connects the signed-in user to the IM server when the host asks and relays the outcome through
 * IConnectCallBack. On success it refreshes the SDK config, stores the user id under "userID" in
 * SpHelper and calls loginRTC before reporting success. On failure only the error code is passed
 * on. It also starts the push service when the splash activity is current, clears the IM user on
 * reset and writes a contact into the user DB.
 */
package com.dortefen.mobile.imkit.router;

import android.app.Activity;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.connection.WRTCConnectionManager;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.plugin.login.activity.SplashActivity;
import com.dortefen.mobile.pushlib.MisWuBaPush;
import com.dortefen.mobile.router_base.im.IConnectCallBack;
import com.dortefen.mobile.router_base.im.IConnectImService;

@Route(path = "/mis/im/startIm")
public class ImConnectService implements IConnectImService {

    /**
     * This value is read once when the class loads, so later changes to the debug flag do not
     * affect logging here.
     */
    private final static boolean isDebug = BaseApplication.getInstance().isCanDebug;
    private static final String TAG = ImConnectService.class.getCanonicalName();

    @Override
    public void init() {
        //TODO 暂时没有需要在初始化时完成的接口
    }

    /**
     * 用作主端与本模块的通信使用
     */
    @Override
    public void onConnectToIm(final IConnectCallBack callBack, Bundle bundle) {
        if (isDebug) Logger.d(TAG, "onConnectToIm");
        final IMUser userInfo = UserHelper.getInstance().getCurrentUser();
        // The token passed to connect is read from the bundle key "wchat_token".
        String wchatName = bundle.getString("wchat_token");
        IMClient.connectionAdapter.connect(userInfo, wchatName, new IMUICallback<Boolean>() {
            @Override
            public void onUIError(String requestTag, Boolean callbackResult, int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onConnectError(errorCode);
                }
            }

            @Override
            public void onUISuccess(String requestTag, Boolean callbackResult) {
                IMClient.getInstance().checkAndUpdateSdkConfig();

                //存储用户信息
                SpHelper.getInstance().put("userID", userInfo.id, false);
                // the chat's audio and video calls go through WRTC as the signed-in user
                WRTCConnectionManager.Companion.getInstance().loginRTC(BaseApplication.getAppContext(), AppConstant.RongYunConfig.appKey, userInfo.id, userInfo.source);

                // Success is reported only after the user id has been saved and loginRTC has been
                // called.
                if (callBack != null) {
                    callBack.onConnectSuccess();
                }
            }
        });
    }

    @Override
    public void onLoginSplashStart() {
        if (isDebug) Logger.d(TAG, "onLoginSplashStart");
        Activity activity = AppManager.getInstance().getCurrentActivity();
        // Push is connected only when the current activity is a SplashActivity; otherwise the call
        // does nothing.
        if (activity instanceof SplashActivity) {
            MisWuBaPush.getInstance().connectService(activity);
        }
    }

    @Override
    public void onShouldResetImUser() {
        UserHelper.getInstance().onClearUserInfo();
    }

    @Override
    public void onShouldRefreshUserToDb(DContact contact) {
        if (isDebug) Logger.d(TAG, "onShouldRefreshUserToDb");
        if (contact != null) {
            // A null contact is ignored. Otherwise the contact is converted with UserHelper.from
            // and stored through IMUserHelper.putInDB.
            IMUser imUser = UserHelper.from(contact);
            IMUserHelper.getInstance().putInDB(imUser);
        }
    }
}
