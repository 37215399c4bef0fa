/*
 * Reads and writes Group rows through greenDAO. A lookup by group ID runs synchronously, while
 * saves and deletes are queued on an AsyncSession and report their outcome to an optional
 * IRequestUICallBack through MyAsyncOperationListener. Deleting a group also deletes its
 * GroupMember rows in the same transaction. The short overloads forward to the versions that take
 * a tag and callback, passing no callback.
 */
package com.dortefen.mobile.imlib.util.helper;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.Group;
import com.dortefen.mobile.base.dbcenter.db.bean.GroupMember;
import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;
import com.dortefen.mobile.base.dbcenter.db.dao.GroupDao;
import com.dortefen.mobile.base.dbcenter.db.dao.GroupMemberDao;

import java.util.List;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

public class IMGroupHelper {

    private static IMGroupHelper instance;

    private IMGroupHelper() {

    }

    /**
     * Both notify helpers skip a null callback; a failure passes only the tag.
     */
    private void notifyFail(String tag, IRequestUICallBack back) {
        if (back != null) {
            back.onFail(tag, null, null, null);
        }
    }

    private void notifySuccess(String tag, Object o, IRequestUICallBack back) {
        if (back != null) {
            back.onSuccess(tag, o, null);
        }
    }

    public static IMGroupHelper getInstance() {
        if (instance == null) {
            synchronized (IMGroupHelper.class) {
                if (instance == null) {
                    instance = new IMGroupHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 单获取Group
     *
     * @param groupId
     * @return Group
     */
    @Nullable
    public Group getGroupById(String groupId) {
        Group group = null;
        DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
        GroupDao groupDao = daoSession.getGroupDao();
        // Uses list() and takes the first row instead of calling unique(), so several rows with
        // the same group ID do not throw; null is returned when no row matches.
        List<Group> groups = groupDao.queryBuilder().where(GroupDao.Properties.GroupID.eq(groupId)).list();
        if (groups != null && groups.size() != 0) {
            group = groups.get(0);
        }
        return group;
    }

    /**
     * 存储单个Group
     *
     * @param group
     */
    public void putInDB(Group group) {
        putInDB("", group, null);
    }

    /**
     * 删除单个Group
     *
     * @param groupId
     */
    public void removeGroup(String groupId) {
        // Passes a null tag and no callback, so the outcome is not reported.
        removeGroup(null, groupId, null);
    }

    /**
     * 存储group的数据
     *
     * @param groups
     */
    public void putInDB(List<Group> groups) {
        putInDB("", groups, null);
    }


    /**
     * 删除一个群
     *
     * @param tag
     * @param groupId
     * @param back
     */
    public void removeGroup(String tag, final String groupId, IRequestUICallBack back) {
        if (TextUtils.isEmpty(groupId)) {
            notifyFail(tag, back);
            return;
        }
        final DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
        AsyncSession asyncSession = daoSession.startAsyncSession();
        if (back != null) {
            asyncSession.setListener(new MyAsyncOperationListener(tag, back));
        }
        // Members are deleted first, then the group, all in one transaction; if any step throws,
        // nothing is deleted and the listener reports failure.
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                GroupMemberDao groupMemberDao = daoSession.getGroupMemberDao();
                List<GroupMember> groupMembers = groupMemberDao.queryBuilder().where(GroupMemberDao.Properties.GroupID.eq(groupId)).list();
                if (groupMembers != null && groupMembers.size() > 0) {
                    groupMemberDao.deleteInTx(groupMembers);
                }

                GroupDao groupDao = daoSession.getGroupDao();
                // unique() throws when more than one group has this ID, which fails the whole
                // transaction.
                Group group = groupDao.queryBuilder().where(GroupDao.Properties.GroupID.eq(groupId)).unique();
                if (group != null) {
                    groupDao.delete(group);
                }
            }
        });
    }


    /**
     * 存储一个group
     *
     * @param group
     */
    public void putInDB(String tag, Group group, IRequestUICallBack back) {
        // A group without an ID is rejected before the write is queued.
        if (group == null || TextUtils.isEmpty(group.getGroupID())) {
            notifyFail(tag, back);
            return;
        }


        final DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
        AsyncSession asyncSession = daoSession.startAsyncSession();
        if (back != null) {
            asyncSession.setListener(new MyAsyncOperationListener(tag, back));
        }
        // insertOrReplace overwrites any existing row with the same key, so this call both creates
        // and updates.
        asyncSession.insertOrReplace(group);
    }

    /**
     * 存储List<Group> 的数据
     *
     * @param groups
     */
    public void putInDB(String tag, List<Group> groups, IRequestUICallBack back) {
        // Only an empty list is rejected; unlike the single-group putInDB, the groups inside it
        // are not checked for IDs.
        if (groups == null || groups.size() <= 0) {
            notifyFail(tag, back);
            return;
        }

        final DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
        AsyncSession asyncSession = daoSession.startAsyncSession();
        if (back != null) {
            asyncSession.setListener(new MyAsyncOperationListener(tag, back));
        }
        // Every group is written in one transaction, so one failing row fails them all.
        asyncSession.insertOrReplaceInTx(Group.class, groups);
    }


    /**
     * Turns an async operation's completion into a success with its result or into a failure; it
     * is attached only when a callback exists.
     */
    private class MyAsyncOperationListener implements AsyncOperationListener {

        private String tag;
        private IRequestUICallBack callback;

        public MyAsyncOperationListener(String tag, IRequestUICallBack callback) {
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void onAsyncOperationCompleted(AsyncOperation asyncOperation) {
            if (asyncOperation.isCompletedSucessfully()) {
                notifySuccess(tag, asyncOperation.getResult(), callback);
            } else {
                notifyFail(tag, callback);
            }
        }
    }
}
