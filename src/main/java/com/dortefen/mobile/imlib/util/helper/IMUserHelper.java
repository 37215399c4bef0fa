/*
 * Main entry for user data: looks users up in the shared IMUserCacheHelper first, then falls back
 * to the Contact table through greenDAO and writes any database hit back into the cache. Writes
 * and deletes update the cache first, then queue an asynchronous greenDAO operation. That
 * operation's listener reports to an optional callback under the tag the caller passed. The class
 * also holds the current user for isCurrentUser. Results reach IRequestUICallBack or
 * IRequestTaskCallBack through the notify helpers, which do nothing when the callback is null.
 */
package com.dortefen.mobile.imlib.util.helper;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.request.DUserInfo;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.Contact;
import com.dortefen.mobile.base.dbcenter.db.dao.ContactDao;
import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.UserConvertTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

public class IMUserHelper {

    /**
     * Set only through setCurrentUser. Until then it is null, and every isCurrentUser call returns
     * false.
     */
    private IMUser currentUser;

    private static IMUserHelper instance;

    private IMUserHelper() {

    }

    public static IMUserHelper getInstance() {
        if (instance == null) {
            synchronized (IMUserHelper.class) {
                if (instance == null) {
                    instance = new IMUserHelper();
                }
            }
        }
        return instance;
    }

    private void reserved(String tag) {
    }

    private void notifyTaskFail(String tag, IRequestTaskCallBack callBack) {
        if (callBack != null) {
            callBack.onFail(tag, null, null, null);
        }
    }

    private void notifyTaskSuccess(String tag, Object object, IRequestTaskCallBack callBack) {
        if (callBack != null) {
            callBack.onUIThreadSuccess(tag, object, null);
        }
    }

    /**
     * These helpers call the callback on whatever thread calls them. The session listener chosen,
     * setListenerMainThread or setListener, decides which thread that is.
     */
    final void notifyUiFail(String tag, IRequestUICallBack callBack) {
        if (callBack != null) {
            callBack.onFail(tag, null, null, null);
        }
    }

    final void notifyUiSuccess(String tag, Object object, IRequestUICallBack callBack) {
        if (callBack != null) {
            callBack.onUIThreadSuccess(tag, object, null);
        }
    }

    /**
     * Returns null unless both userTag and realName are present. userTag becomes the id and
     * realName the username, which meets the cache's need for a non-empty id and name.
     */
    private IMUser convertUserInfo(DUserInfo dUserInfo) {
        IMUser imUser = null;
        if (dUserInfo != null && !TextUtils.isEmpty(dUserInfo.userTag) && !TextUtils.isEmpty(dUserInfo.realName)) {
            imUser = new IMUser();
            imUser.id = dUserInfo.userTag;
            imUser.oaname = dUserInfo.oaName;
            imUser.username = dUserInfo.realName;
            imUser.portraituri = dUserInfo.portraitURL;
            imUser.addressBook = dUserInfo.frequentContact;
        }
        return imUser;
    }

    @Deprecated
    @Nullable
    public IMUser getCurrentUser() {
        return currentUser;
    }

    @Deprecated
    public void setCurrentUser(IMUser currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Synchronous lookup: the cache first, then a blocking Contact query on the calling thread.
     */
    public IMUser getIMUser(String id) {
        if (id == null) {
            return null;
        }

        IMUser imUser = IMUserCacheHelper.getInstance().get(id);
        if (imUser == null) {
            // unique() returns null when no row matches and throws a greenDAO DaoException when
            // more than one row does.
            Contact contact = DaoManager.getDaoSession(BaseApplication.getAppContext()).getContactDao().queryBuilder()
                    .where(ContactDao.Properties.ContactID.eq(id)).unique();
            imUser = UserConvertTool.toIMUser(contact);
            // put ignores null, so a user missing from the database is not cached and is queried
            // again on the next call.
            put(imUser);
        }
        return imUser;
    }

    public void getIMUserByAsync(final String tag, String id, final IRequestUICallBack callBack) {
        if (id == null) {
            notifyUiFail(tag, callBack);
            return;
        }
        // A cache hit is reported at once, synchronously, with no database access.
        IMUser imUser = IMUserCacheHelper.getInstance().get(id);
        if (imUser == null) {
            DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
            AsyncSession session = daoSession.startAsyncSession();
            if (callBack != null) {
                // setListenerMainThread delivers the completion on the Android main thread. This
                // override converts the first matching Contact, caches it and reports it. It calls
                // onFail on an error, an empty list or a null conversion.
                session.setListenerMainThread(new MyAsyncOperationListener(tag, callBack) {
                    @Override
                    public void onAsyncOperationCompleted(AsyncOperation operation) {
                        boolean success = false;
                        if (operation.isCompletedSucessfully()) {
                            List<Contact> contact = (List<Contact>) operation.getResult();
                            if (contact != null && contact.size() > 0) {
                                IMUser imUser = UserConvertTool.toIMUser(contact.get(0));
                                put(imUser);
                                if (imUser != null) {
                                    success = true;
                                    notifyUiSuccess(tag, imUser, callBack);
                                }
                            }
                        }

                        if (!success) {
                            notifyUiFail(tag, callBack);
                        }
                    }
                });
            }
            // Queued only after the listener is set, so the completion cannot be missed.
            session.queryList(daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.ContactID.eq(id)).build());
        } else {
            notifyUiSuccess(tag, imUser, callBack);
        }
    }

    /**
     * Queries the database even when the user is already cached, then refreshes the cache with
     * whatever it found.
     */
    public IMUser getIMUserFromDb(String id) {
        if (id == null) {
            return null;
        }

        Contact contact = DaoManager.getDaoSession(BaseApplication.getAppContext()).getContactDao().queryBuilder()
                .where(ContactDao.Properties.ContactID.eq(id)).unique();
        IMUser imUser = UserConvertTool.toIMUser(contact);
        put(imUser);

        return imUser;
    }

    public boolean isCurrentUser(IMUser imUser) {
        boolean result = false;
        if (imUser != null) {
            result = isCurrentUser(imUser.id);
        }
        return result;
    }

    public boolean isCurrentUser(String id) {
        // Compares ids only, so a different IMUser object with the same id counts as current. An
        // empty id never matches.
        return currentUser != null && !TextUtils.isEmpty(id) && currentUser.id.equals(id);
    }

    /**
     * Null entries are skipped, but the list itself must not be null.
     */
    public void log(List<IMUser> imUsers) {
        for (IMUser imUser : imUsers) {
            if (imUser != null) {
                Log4Utils.d("IMUserHelper PUTS", imUser.id + "  " + imUser.username + " " + imUser.portraituri);
            }
        }
    }

    public void log(IMUser imUser) {
        Log4Utils.d("IMUserHelper PUT", imUser.id + "  " + imUser.username + " " + imUser.portraituri);
    }

    /**
     * Needs only a non-empty id, while the cache also needs a username. Example: IMUser{id "u1",
     * username ""} makes this return true, but the cache rejects the user and nothing is stored.
     */
    public boolean put(IMUser user) {
        if (user == null || TextUtils.isEmpty(user.id)) {
            return false;
        }
        IMUserCacheHelper.getInstance().put(user);

        log(user);
        return true;
    }

    /**
     * Unlike the single-user put, this logs nothing and checks no entries; the cache skips invalid
     * users itself.
     */
    public boolean put(List<IMUser> users) {
        if (users == null || users.size() < 1) {
            return false;
        }
        IMUserCacheHelper.getInstance().put(users);
        return true;
    }

    public void remove(String id) {
        IMUserCacheHelper.getInstance().remove(id);

    }

    public void putInDB(IMUser user) {
        putInDB("", user, null);
    }

    public void putInDB(List<IMUser> users) {
        putInDB("", users, null);
    }

    /**
     * Calls back once at once with the cached subset. If any id was missing from the cache, it
     * calls back a second time with the users loaded from the database.
     */
    public void getIMUserByAsync(final String tag, final List<String> ids, final IRequestTaskCallBack callback) {
        if (ids != null && ids.size() >= 1) {
            List<IMUser> users = IMUserCacheHelper.getInstance().get(ids);
            notifyTaskSuccess(tag, users, callback);
            // Example: ids [a, b, c] with only a and b cached. The first callback gets [a, b]. The
            // sizes are 2 and 3, so all three ids are queried, and the second callback gets every
            // user found. If all ids are cached, only the first callback happens.
            if (users != null && users.size() != ids.size()) {//需要增加查询了,因为个别数据不存在内存中
                ContactDao contactDao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getContactDao();
                // greenDAO's runInTx runs the Runnable on the calling thread inside one
                // transaction, so this branch blocks the caller until every id has been queried.
                contactDao.getSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        List<Contact> contacts = new ArrayList<>();

                        // Every id is queried again, including ids already cached; unique() throws
                        // if an id matches more than one row.
                        for (String id : ids) {
                            Contact contact = contactDao.queryBuilder()
                                    .where(ContactDao.Properties.ContactID.eq(id)).unique();
                            if (contact != null) {
                                contacts.add(contact);
                            }
                        }
                        List<IMUser> imUsers = UserConvertTool.toIMUsers(contacts);
                        put(imUsers);

                        if (imUsers != null && imUsers.size() > 0) {
                            notifyTaskSuccess(tag, imUsers, callback);
                        } else {
                            notifyTaskFail(tag, callback);
                        }
                    }
                });
            }
        } else {
            notifyTaskFail(tag, callback);
        }
    }

    /**
     * Shared listener that passes the raw operation result to notifyUiSuccess, or calls
     * notifyUiFail on error. It is a non-static inner class so it can reach those helpers.
     */
    class MyAsyncOperationListener implements AsyncOperationListener {
        private String tag;
        private IRequestUICallBack callBack;

        public MyAsyncOperationListener(String tag, IRequestUICallBack callBack) {
            this.tag = tag;
            this.callBack = callBack;
        }

        @Override
        public void onAsyncOperationCompleted(AsyncOperation operation) {
            if (operation.isCompletedSucessfully()) {
                notifyUiSuccess(tag, operation.getResult(), callBack);
            } else {
                notifyUiFail(tag, callBack);
            }
        }
    }

    /**
     * Writes the cache first, then the database. If put rejects the user, nothing is written and
     * the callback fails. Here the completion is delivered on the main thread.
     */
    public void putInDB(String tag, IMUser user, IRequestUICallBack callBack) {
        boolean result = put(user);
        if (result) {
            Contact contact = UserConvertTool.toContact(user);
            if (contact != null) {
                AsyncSession session = DaoManager.getDaoSession(BaseApplication.getAppContext()).startAsyncSession();
                if (callBack != null) {
                    session.setListenerMainThread(new MyAsyncOperationListener(tag, callBack));
                }
                session.insertOrReplace(contact);
            } else {
                notifyUiFail(tag, callBack);
            }
        } else {
            notifyUiFail(tag, callBack);
        }
    }

    public void putInDB(String tag, List<IMUser> users, IRequestUICallBack callBack) {
        // put returns true for any non-empty list, so database rows are written even for users the
        // cache rejected.
        boolean result = put(users);
        if (result) {
            log(users);
            // 放新联系人数据表
            List<Contact> contacts = UserConvertTool.toContacts(users);
            if (contacts != null && contacts.size() > 0) {
                AsyncSession session = DaoManager.getDaoSession(BaseApplication.getAppContext()).startAsyncSession();
                if (callBack != null) {
                    // Uses setListener, not setListenerMainThread, so the batch completion arrives
                    // on greenDAO's worker thread, unlike the single-user putInDB.
                    session.setListener(new MyAsyncOperationListener(tag, callBack));
                }
                session.insertOrReplaceInTx(Contact.class, contacts);
            } else {
                notifyUiFail(tag, callBack);
            }
        } else {
            notifyUiFail(tag, callBack);
        }
    }

    public void removeFromDB(String id) {
        removeFromDB("", id, null);
    }

    public void removeFromDB(IMUser user) {
        if (user != null && !TextUtils.isEmpty(user.id)) {
            removeFromDB("", user.id, null);
        }
    }

    public void removeFromDB(List<IMUser> users) {
        removeFromDB("", users, null);
    }

    public void removeFromDB(String tag, String id, IRequestUICallBack callBack) {
        if (TextUtils.isEmpty(id)) {
            // An empty id means there is nothing to delete, and it is reported as success with a
            // null result.
            notifyUiSuccess(tag, null, callBack);
        } else {
            // getIMUser may load the user from the database into the cache, so the cache removal
            // must come after it. If the user is found in neither place, no delete is queued.
            IMUser user = getIMUser(id);
            if (user != null) {
                IMUserCacheHelper.getInstance().remove(id);
                // DB
                AsyncSession session = DaoManager.getDaoSession(BaseApplication.getAppContext()).startAsyncSession();
                if (callBack != null) {
                    session.setListener(new MyAsyncOperationListener(tag, callBack));
                }
                // The row is rebuilt from the IMUser, and greenDAO's delete(entity) removes the
                // row by that Contact's key.
                session.delete(UserConvertTool.toContact(user));
            }
        }
    }

    public void removeFromDB(String tag, List<IMUser> users, IRequestUICallBack callBack) {
        if (users == null || users.size() < 1) {
            // An empty list is also reported as success. A non-empty list whose conversion gives
            // no Contacts is reported as a failure, after its cache entries are already removed.
            notifyUiSuccess(tag, null, callBack);
        } else {
            IMUserCacheHelper.getInstance().remove(users);
            List<Contact> contacts = UserConvertTool.toContacts(users);
            if (contacts != null && contacts.size() > 0) {
                AsyncSession session = DaoManager.getDaoSession(BaseApplication.getAppContext()).startAsyncSession();
                if (callBack != null) {
                    session.setListener(new MyAsyncOperationListener(tag, callBack));
                }
                // All deletions run in one transaction, with a single completion on the worker
                // thread.
                session.deleteInTx(Contact.class, contacts);
            } else {
                notifyUiFail(tag, callBack);
            }
        }
    }

}
