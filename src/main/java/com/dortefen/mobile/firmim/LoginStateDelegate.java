/*
 * Sets up and tears down per-user state when the login status changes. On login it reads the
 * current user and, only if one exists, refreshes remote config and ties analytics, storage
 * directories, push binding and logging to that user's id. On logout it clears notifications,
 * caches, conversations, search history, push bindings, shortcuts, open activities, cookies and
 * dialog state. Two PathManager classes from different packages are handled in both directions,
 * each initialised with the user id on login and cleared on logout.
 */
package com.dortefen.mobile.firmim;

import com.orhanobut.logger.Logger;
import com.dortefen.androidcomponent.core.ProcessAnnotation;
import com.dortefen.androidcomponent.login.UserStatusDelegate;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.app.cache.PathManager;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.firmim.common.CongratulationDialogManager;
import com.dortefen.mobile.firmim.logic.home.home.utils.ShortcutUtil;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.logic.sync.user.SyncUserManager;
import com.dortefen.mobile.imkit.message.notification.IMNotificationCenter;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.util.helper.SearchHistoryHelper;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.plugin.login.request.SSOLoginHelper;
import com.dortefen.mobile.plugin.weblib.utils.utils;
import com.dortefen.mobile.pushlib.MisWuBaPush;

@ProcessAnnotation(processName = "com.dortefen.mismobile")
public class LoginStateDelegate implements UserStatusDelegate {

    private static String TAG = LoginStateDelegate.class.getName();

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onLogin(){
        // Null when no user is signed in, in which case onLogin does nothing at all.
        DContact loginUser = UserManager.getInstance().getCurrentUser();
        if (null != loginUser) {

            // Config is fetched again for each login, using the key list in
            // MyApplication.fetchAppConfig.
            MyApplication.fetchAppConfig();

            //设置统计用户信息
            AnalysisCenter.onUserSignIn(loginUser.id, loginUser.oaname);
            PathManager.getInstance().initUserDirs(BaseApplication.getAppContext(), loginUser.id);
            // A second PathManager from another package; both need the user id to create per-user
            // directories.
            com.dortefen.mobile.imlib.file.PathManager.getInstance().initUserDirs(BaseApplication.getAppContext(), loginUser.id);
            AnalysisCenter.setCustomUserId(BaseApplication.getAppContext(), loginUser.id);

            //推送信息
            MisWuBaPush.getInstance().binderUser(loginUser.id);
            MisWuBaPush.getInstance().binderAlias(loginUser.oaname);

            Logger.d(TAG, "onLogin, push bindAlias:" + loginUser.name);
            MisLog.bindUserId(loginUser.id);
        }
    }

    @Override
    public void onLogout() {
        IMNotificationCenter.getInstance().clearNotification();
        PathManager.getInstance().clearUserCache();
        com.dortefen.mobile.imlib.file.PathManager.getInstance().clearUserCache();

        Logger.d(TAG, "onLogout ");

        AnalysisCenter.onUserSignOff();
        ConManager.getInstance().clearConversations();
        MyEventBus.getInstance().clearConList();

        //清除搜索历史
        SearchHistoryHelper.getInstance().clear();
        //解绑推送账号
        MisWuBaPush.getInstance().binderUser("");
        // Empty strings undo the two bindings made in onLogin.
        MisWuBaPush.getInstance().binderAlias("");

        // Removes every shortcut created for the signed-out user.
        ShortcutUtil.INSTANCE.removeAll(BaseApplication.getAppContext());

        AppManager.getInstance().finishAllActivity();
        AppManager.getInstance().finishAllActivity();
        SSOLoginHelper.clearCookie();

        CongratulationDialogManager.getInstance().clear();

        SyncUserManager.Logout();
        Log4Utils.d("onLogout","user onLogout");
        // Web cookies are cleared here in addition to the SSO cookie cleared above.
        utils.clearCookies(BaseApplication.getAppContext());
    }
}
