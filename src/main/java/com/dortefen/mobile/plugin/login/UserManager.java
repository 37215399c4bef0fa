/*
 * Keeps the signed-in user as a DContact cached in memory and persisted through SpHelper.
 * setCurrentUser writes the user's fields to storage and signals onLogin to the "login"
 * UserStateService. getCurrentUser rebuilds the user from storage whenever the cache is empty.
 * logout signals onLogout, drops the cache and blanks the stored keys. Login status comes from the
 * stored "token" value, while getToken returns a separate in-memory field set through setToken.
 */
package com.dortefen.mobile.plugin.login;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.androidcomponent.core.ComponentContext;
import com.dortefen.androidcomponent.login.UserStateService;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.middle.mis.base.route.IRouter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.im.IConnectImService;
import com.dortefen.mobile.router_base.login.ILogoutService;

import java.util.HashMap;

public class UserManager implements ILogoutService {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static UserManager mInstance;

    /**
     * Null when the router finds nothing for the IM start route.
     */
    private IConnectImService mIConnectImService;

    private DContact currentUser;
    private String token;

    public void callListenersResetUser() {
        if (mIConnectImService != null) {
            // Passes the cached user as is, possibly null, without reloading it from storage.
            mIConnectImService.onShouldRefreshUserToDb(currentUser);
        }
    }

    private UserManager() {
        IRouter imRouter = Router.build("/mis/im/startIm");

        if (imRouter != null) {
            mIConnectImService = (IConnectImService) imRouter.navigation(BaseApplication.getAppContext());
        }
    }

    public static UserManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (mInstance == null) {
            synchronized (UserManager.class) {
                if (mInstance == null) {
                    mInstance = new UserManager();
                }
            }
        }

        return mInstance;
    }

    public DContact getCurrentUser() {
        // Example: after logout the cache is null, so this reloads from the blanked storage and
        // gets an id of "". The empty id is not null, so later calls reuse that user until
        // setCurrentUser replaces it.
        if (currentUser == null || currentUser.id == null) {
            initUser();
        }
        return currentUser;
    }

    private void initUser() {
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        String oaName = spHelper.getString("userTag", "");
        int source = spHelper.getInt("user_source");
        String name = spHelper.getString("userName", "");
        String userName = spHelper.getString("oaName", "");
        String sex = spHelper.getString("sex", "");
        String fullname = spHelper.getString("depart", "");
        String portraituri = spHelper.getString("headImg", "");
        // dutyType defaults to "1" when nothing is stored.
        String dutyType = spHelper.getString("dutyType", "1");
        currentUser = new DContact();
        currentUser.id = oaName;
        currentUser.source = source;
        currentUser.username = name;
        currentUser.oaname = userName;
        currentUser.gender = sex;
        currentUser.departfullname = fullname;
        currentUser.portraituri = portraituri;
        currentUser.dutyType = dutyType;

    }

    private void callListeners(DContact userInfo, boolean isLogin) {
        UserStateService userStateService = (UserStateService) ComponentContext.getService("login");
        if (userStateService != null) {
            if (isLogin) {
                userStateService.onLogin();
            } else {
                userStateService.onLogout();
            }
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCurrentUser(DContact currentUser) {
        // A null user is ignored, leaving both the cache and storage unchanged.
        if (currentUser == null) return;
        this.currentUser = currentUser;
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        HashMap<String, Object> map = new HashMap<>();
        map.put("userTag", currentUser.id);
        map.put("userID", currentUser.id);
        map.put("userName", currentUser.name);
        map.put("realName", currentUser.name);
        // Stores username, or oaname when username is empty.
        map.put("oaName", TextUtils.isEmpty(currentUser.username) ? currentUser.oaname : currentUser.username);
        map.put("sex", currentUser.gender);
        map.put("depart", currentUser.departfullname);
        // Writing headImg only when it is non-empty keeps a previously stored picture.
        if (!TextUtils.isEmpty(currentUser.portraituri)) {
            map.put("headImg", currentUser.portraituri);
        }
        try {
            spHelper.put(map, true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //设置用户就设置用户类型
        String dutyType = spHelper.getString("dutyType", "1");
        currentUser.dutyType = dutyType;
        callListeners(currentUser, true);
    }

    public boolean isUserLogin() {
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        // Any non-empty stored token counts as logged in; logout blanks it.
        return !TextUtils.isEmpty(spHelper.getString("token"));
    }

    @Override
    public void logout(Context context) {
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        try {
            //清除缓存
            callListeners(currentUser, false);
            currentUser = null;
            HashMap<String, Object> map = new HashMap<>();
            map.put("sec", "");
            map.put("token", "");
            map.put("wchat_token", "");
            map.put("userTag", "");
            map.put("userID", "");
            map.put("user_source", "");
            map.put("userName", "");
            map.put("oaName", "");
            map.put("realName", "");
            map.put("sex", "");
            map.put("depart", "");
            map.put("headImg", "");
            spHelper.put(map, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isSelf(String userId) {

        // A null id never matches. Otherwise the comparison may reload the user from storage
        // through getCurrentUser.
        if (userId == null) return false;
        return TextUtils.equals(userId, getCurrentUser().id);

    }

    @Override
    public void init() {

    }
}
