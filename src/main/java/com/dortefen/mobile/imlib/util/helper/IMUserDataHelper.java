/*
 * Writes users to the ContactData table through greenDAO asynchronous sessions and reports the
 * outcome to an optional callback. Each putInDB converts IMUser to ContactData with
 * UserConvertTool and starts a fresh AsyncSession. It attaches a listener only when a callback is
 * given, then queues an insert-or-replace. The listener maps the operation's success or failure to
 * onSuccess or onFail. The short overloads pass an empty key and no callback, so they report
 * nothing. The in-memory user cache is not touched here.
 */
package com.dortefen.mobile.imlib.util.helper;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.ContactData;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.UserConvertTool;

import java.util.List;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

public class IMUserDataHelper {
    private static IMUserDataHelper instance;

    private IMUserDataHelper() {

    }

    public static IMUserDataHelper getInstance() {
        if (instance == null) {
            synchronized (IMUserDataHelper.class) {
                if (instance == null) {
                    instance = new IMUserDataHelper();
                }
            }
        }
        return instance;
    }

    private void notifyFail(String key, IRequestUICallBack callBack) {
        if (callBack != null) {
            callBack.onFail(key, null, null, null);
        }
    }

    private void notifySuccess(String key, Object o, IRequestUICallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess(key, o, null);
        }
    }

    public void putInDB(IMUser user) {
        putInDB("", user, null);
    }

    public void putInDB(List<IMUser> users) {
        putInDB("", users, null);
    }

    public void putInDB(String key, IMUser user, IRequestUICallBack callBack) {
        // Fails synchronously, before any session is started, when the user or its id is missing.
        if (user == null || TextUtils.isEmpty(user.id)) {
            notifyFail(key, callBack);
        } else {
            ContactData contactData = UserConvertTool.toContactData(user);
            if (contactData != null) {
                // The listener must be set before the operation is queued so that the completion
                // is not missed.
                AsyncSession session = DaoManager.getDaoSession(BaseApplication.getAppContext()).startAsyncSession();
                if (callBack != null) {
                    session.setListener(new MyAsyncOperationListener(key, callBack));
                }
                // insertOrReplace replaces a row whose key matches, so saving the same user again
                // updates it instead of adding a duplicate.
                session.insertOrReplace(contactData);
            } else {
                notifyFail(key, callBack);
            }
        }
    }

    public void putInDB(String key, List<IMUser> users, IRequestUICallBack callBack) {
        if (users == null || users.size() <= 0) {
            notifyFail(key, callBack);
        } else {
            // 放新联系人数据表
            List<ContactData> contactDatas = UserConvertTool.toContactData(users);
            // A null or empty conversion result is reported as a failure, and no session is
            // started.
            if (contactDatas != null && contactDatas.size() > 0) {
                AsyncSession session = DaoManager.getDaoSession(BaseApplication.getAppContext()).startAsyncSession();
                if (callBack != null) {
                    session.setListener(new MyAsyncOperationListener(key, callBack));
                }
                // All rows go in one transaction, so the listener gets a single completion for the
                // whole list.
                session.insertOrReplaceInTx(ContactData.class, contactDatas);
            } else {
                notifyFail(key, callBack);
            }
        }
    }

    /**
     * A new listener is built for each call with its own key and callback. It is registered with
     * setListener, not setListenerMainThread, so it runs on greenDAO's worker thread.
     */
    private class MyAsyncOperationListener implements AsyncOperationListener {
        private String tag;
        private IRequestUICallBack callBack;

        public MyAsyncOperationListener(String tag, IRequestUICallBack callBack) {
            this.tag = tag;
            this.callBack = callBack;
        }

        @Override
        public void onAsyncOperationCompleted(AsyncOperation operation) {
            if (operation.isCompletedSucessfully()) {
                notifySuccess(tag, operation.getResult(), callBack);
            } else {
                notifyFail(tag, callBack);
            }
        }
    }

}
