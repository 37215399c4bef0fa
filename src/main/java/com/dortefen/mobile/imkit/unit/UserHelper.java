/*
 * Holds the signed-in IM user for the app as a lazily created singleton, kept in step with shared
 * preferences, the local user table and IMUserHelper. Login flows call onLoginChanged or
 * setCurrentUser, which replace the cached IMUser and copy it onward; getCurrentUser rebuilds it
 * from preferences when the cache is empty. Logout ends the IM session, clears search history,
 * user caches and the stored login keys. Requests for the user's card and detail take the id
 * straight from preferences, not from the cached user.
 */
package com.dortefen.mobile.imkit.unit;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.User;
import com.dortefen.mobile.base.dbcenter.db.dao.UserDao;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.file.PathManager;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.UserConvertTool;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.SearchHistoryHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;
import com.dortefen.mobile.plugin.login.UserManager;

import java.util.HashMap;

/**
 * 用户帮助类<br>
 * 工具类<br>
 * 获取用户信息<br>
 */
public class UserHelper {

    /**
     * Created once by getInstance with double-checked locking; the field is not volatile.
     */
    private static UserHelper instance;
    /**
     * Null before login, after logout or session release; getCurrentUser refills it from
     * preferences on demand.
     */
    private IMUser currentUser;

    private UserHelper() {
    }

    /**
     * 从cache中加载当前用户信息
     */
    private void loadCurrentUserFromPrefs() {
        // Rebuilds the user only from the keys that setCurrentUser writes, plus dutyType, which is
        // read with a default of "1". Missing string keys become "", so after logout the rebuilt
        // user has id "" rather than null.
        SpHelper mSpHelper = SpHelper.getInstance(BaseApplication.getAppContext());

        String id = mSpHelper.getString("userTag", "");
        int source = mSpHelper.getInt("user_source");
        int userSource = mSpHelper.getInt("user_source");
        String username = mSpHelper.getString("userName", "");
        String oaname = mSpHelper.getString("oaName", "");
        String sex = mSpHelper.getString("sex", "");
        String depart = mSpHelper.getString("depart", "");
        String headImg = mSpHelper.getString("headImg", "");
        String dutyType = mSpHelper.getString("dutyType", "1");
        currentUser = new IMUser();
        currentUser.id = id;
        // Both locals come from the same "user_source" key, so the result is that stored value.
        currentUser.source = source != 0 ? source : userSource;
        currentUser.username = username;
        currentUser.oaname = oaname;
        currentUser.sexual = sex;
        currentUser.departFullname = depart;
        currentUser.portraituri = headImg;
        currentUser.dutyType = dutyType;
        // Pushes the rebuilt user to IMUserHelper so both helpers hold the same object.
        IMUserHelper.getInstance().setCurrentUser(currentUser);
    }

    /**
     * Used when login state changes to logged out; unlike logout it leaves preferences, caches and
     * search history untouched.
     */
    private void releaseImSession() {
        try {
            currentUser = null;
            IMClient.chatAdapter.finishAudioCall();
            IMClient.connectionAdapter.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the contact has no id or no name; onUserLogin treats a null as "do
     * nothing". oaname takes username when that is non-empty, otherwise oaname.
     */
    public static IMUser from(DContact source) {
        if (TextUtils.isEmpty(source.id) || TextUtils.isEmpty(source.name)) return null;
        IMUser result = new IMUser(source.name);
        result.id = source.id;
        result.source = source.source;
        result.sexual = source.gender;
        result.portraituri = source.portraituri;
        result.oaname = !TextUtils.isEmpty(source.username)?source.username:source.oaname;
        result.mobile = source.cellphone;
        result.dutyId = source.duty_id;
        result.dutyName = source.dutyname;
        result.departId = source.departid;
        result.departFullname = source.departfullname;
        result.chat = source.chat;
        result.userStatus = source.userStatus;
        result.position = source.position;
        result.onBoardDays = source.onBoardDays;
        result.thisYear = source.thisYear;
        result.exchange = source.exchange;
        result.needMagicPoint = source.needMagicPoint;
        result.magicPoint = source.magicPoint;
        result.needVouchers = source.needVouchers;
        result.vouchers = source.vouchers;
        result.workerid = source.workerid;
        result.onBoardTime = source.onBoardTime;
        result.dutyType = source.dutyType;
        return result;
    }

    public static UserHelper getInstance() {
        if (instance == null) {
            synchronized (UserHelper.class) {
                if (instance == null) {
                    instance = new UserHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A user whose id is null also triggers a reload. After a reload with no stored id, id is ""
     * and not null, so later calls return the cached object without reading preferences again.
     */
    public IMUser getCurrentUser() {
        if (currentUser == null || currentUser.id == null) {
            loadCurrentUserFromPrefs();
        }
        return currentUser;
    }

    /**
     * Never loads from preferences, so it returns "" until something has set or loaded the current
     * user.
     */
    public String getCurrentUserId() {
        if (currentUser == null) {
            return "";
        }
        return currentUser.id;
    }

    /**
     * Reads the id from preferences each time and silently makes no request, and so never calls
     * the callback, when no id is stored.
     */
    public void getUserCard(String bizCode, String dataVersion, IRequestUICallBack mApiCallBack) {
        SpHelper mSpHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        String userId = mSpHelper.getString("userTag", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        ParamsArrayList arrayList = new ParamsArrayList();
        arrayList.addString("personid", userId);

        SDKManager.getInstance().getUserRequest().getCardInfo(bizCode, dataVersion, arrayList, mApiCallBack);
    }

    /**
     * Same early return as getUserCard when no id is stored; the id is sent as "personid".
     */
    public void getUserDetail(String bizCode, String dataVersion, IRequestUICallBack mApiCallBack) {
        SpHelper mSpHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        String userId = mSpHelper.getString("userTag", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("personid", userId);
        SDKManager.getInstance().getContactRequest().userDetail(bizCode, dataVersion, null, paramsArrayList, mApiCallBack);
    }


    /**
     * Goes through getCurrentUser, so it may load the user from preferences first.
     */
    public boolean isSelf(String userId) {
        if (userId == null) {
            return false;
        }
        return TextUtils.equals(userId, getCurrentUser().id);
    }

    /**
     * 登出
     */
    public void logout() {
        SpHelper mSpHelper = SpHelper.getInstance(BaseApplication.getAppContext());

        // The IM session steps have their own try, so an exception there does not skip the later
        // ones, including clearing prefs.
        try {
            currentUser = null;
            try {
                IMClient.chatAdapter.finishAudioCall();
                IMClient.connectionAdapter.logout();
            } catch (Exception e) {
                e.printStackTrace();
            }

            SearchHistoryHelper.getInstance().clear();

            PathManager.getInstance().clearUserCache();
            com.dortefen.mobile.base.app.cache.PathManager.getInstance().clearUserCache();

            // Only these keys are blanked; others such as "user_source" and "dutyType" keep their
            // values.
            HashMap<String, Object> clear = new HashMap<String, Object>();
            clear.put("sec", "");
            clear.put("token", "");
            clear.put("userTag", "");
            clear.put("userID", "");
            clear.put("userName", "");
            clear.put("oaName", "");
            clear.put("realName", "");
            clear.put("sex", "");
            clear.put("depart", "");
            clear.put("headImg", "");
            clear.put("wchat_token", "");
            mSpHelper.put(clear, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClearUserInfo() {
    }

    /**
     * For a login the contact goes through from, so a contact without id or name leaves the
     * current user unchanged.
     */
    public void onLoginChanged(DContact user, boolean isLogined) {
        if (isLogined) {
            onUserLogin(UserHelper.from(user));
        } else {
            releaseImSession();
        }
    }

    /**
     * Unlike setCurrentUser this does not write preferences, so a later reload from preferences
     * gives the previously stored user.
     */
    public void onUserLogin(IMUser currentUser) {
        if (currentUser == null) return;
        this.currentUser = currentUser;
        IMUserHelper.getInstance().setCurrentUser(this.currentUser);

        final User dbUser = UserConvertTool.toDBUser(currentUser);
        final UserDao userDao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getUserDao();

        // The insert runs on a greenDAO async session, so it may finish after this method returns.
        userDao.getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                userDao.insertOrReplace(dbUser);
            }
        });
        if (UserManager.getInstance().getCurrentUser() != null) {
            String manager = UserManager.getInstance().getCurrentUser().manager;
            if (!TextUtils.isEmpty(manager)) {
                IMUser managerUser = IMUserHelper.getInstance().getIMUser(manager);
                // Fetches the manager's details when the cached IMUser is missing or lacks a name,
                // id or portrait; personInfo is given no callback.
                if (managerUser == null || TextUtils.isEmpty(managerUser.username) || TextUtils.isEmpty(managerUser.id) || TextUtils.isEmpty(managerUser.portraituri)) {
                    ContactCenter.getInstance().personInfo("", "", manager, true, null);
                }
            }
        }
    }

    public void setCurrentUser(IMUser imUser) {
        if (imUser == null) return;
        this.currentUser = imUser;
        SpHelper mSpHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userTag", imUser.id);
        map.put("userID", imUser.id);
        map.put("user_source", imUser.source);
        map.put("userName", imUser.username);
        map.put("realName", imUser.username);
        map.put("oaName", imUser.oaname);
        map.put("sex", imUser.sexual);
        map.put("depart", imUser.departFullname);
        // An empty portrait leaves any earlier "headImg" value in place instead of clearing it.
        if (!TextUtils.isEmpty(imUser.portraituri)) {
            map.put("headImg", imUser.portraituri);
        }
        try {
            mSpHelper.put(map, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // dutyType is not part of the map above, so it is read back from preferences with a
        // default of "1".
        this.currentUser.dutyType = mSpHelper.getString("dutyType", "1");
        final User dbUser = UserConvertTool.toDBUser(imUser);
        final UserDao userDao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getUserDao();

        userDao.getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                userDao.insertOrReplace(dbUser);
            }
        });
        // Runs after the preferences write and after the database insert is queued.
        IMUserHelper.getInstance().setCurrentUser(this.currentUser);
    }
}
