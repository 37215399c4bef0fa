/*
 * Maintains the GroupMember rows of a group in greenDAO, converting between IMUser and GroupMember
 * with UserConvertTool. Reading members runs synchronously on the calling thread. Replacing,
 * adding and removing members each run inside one AsyncSession transaction, which first loads the
 * group's current rows and then decides what to insert or delete. Completion is reported to an
 * optional IRequestUICallBack through MyAsyncOperationListener, and the short overloads forward
 * with no callback.
 */
package com.dortefen.mobile.imlib.util.helper;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.GroupMember;
import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;
import com.dortefen.mobile.base.dbcenter.db.dao.GroupMemberDao;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.UserConvertTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.QueryBuilder;

public class IMGroupMemberHelper {

    private static IMGroupMemberHelper instance;

    private IMGroupMemberHelper() {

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

    public static IMGroupMemberHelper getInstance() {
        if (instance == null) {
            synchronized (IMGroupMemberHelper.class) {
                if (instance == null) {
                    instance = new IMGroupMemberHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 添加Member
     *
     * @param groupId
     * @param user
     */
    public void addMember(String groupId, IMUser user) {
        // Forwards with an empty tag and no callback, so the outcome is not reported.
        addMember("", groupId, user, null);
    }

    /**
     * 获取群成员，noLimit为false时只取前20个
     *
     * @param groupId
     * @param noLimit
     * @return
     */
    public List<IMUser> getMember(String groupId, boolean noLimit) {
        // An empty group ID and a group with no rows both return null, never an empty list.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
        GroupMemberDao groupMemberDao = daoSession.getGroupMemberDao();
        QueryBuilder<GroupMember> queryBuilder =  groupMemberDao.queryBuilder().where(GroupMemberDao.Properties.GroupID.eq(groupId));
        // Without noLimit at most 20 rows are read; the query sets no order, so the database
        // decides which 20 they are.
        if (!noLimit) {
            queryBuilder.limit(20);
        }
        List<GroupMember> groupMembers = queryBuilder.list();
        if (groupMembers != null && groupMembers.size() > 0) {
            List<IMUser> users = new ArrayList<>();
            for (GroupMember groupMember : groupMembers) {
                users.add(UserConvertTool.toIMUser(groupMember.getContact()));
            }
            return users;
        }
        return null;
    }

    /**
     * 用users替换群的全部成员
     *
     * @param groupId
     * @param users
     */
    public void put(String groupId, List<IMUser> users) {
        // Replaces every member of the group; see the four-argument put.
        put(null, groupId, users, null);
    }

    /**
     * 删除群成员
     *
     * @param groupId
     * @param users
     */
    public void removeMember(String groupId, List<IMUser> users) {
        removeMember(null, groupId, users, null);
    }

    /**
     * 添加群成员，存在过的就不理会
     *
     * @param groupId
     * @param users
     */
    public void addMember(String groupId, List<IMUser> users) {
        addMember("", groupId, users, null);
    }

    public void put(String tag, String groupId, List<IMUser> users, IRequestUICallBack back) {
        // An empty group ID or user list fails at once instead of clearing the group.
        if (TextUtils.isEmpty(groupId) || users == null || users.size() <= 0) {
            notifyFail(tag, back);
            return;
        }
        // The users are converted before anything is queued; if conversion yields no members, the
        // call fails without touching the table.
        final List<GroupMember> members = UserConvertTool.toGroupMember(groupId, users);
        if (members == null || members.size() <= 0) {
            notifyFail(tag, back);
            return;
        }
        final DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
        AsyncSession asyncSession = daoSession.startAsyncSession();
        if (back != null) {
            asyncSession.setListener(new MyAsyncOperationListener(tag, back));
        }
        // Delete and insert run in one transaction, so a failed insert keeps the old member list
        // instead of leaving the group empty.
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                GroupMemberDao groupMemberDao = daoSession.getGroupMemberDao();
                List<GroupMember> groupMembers = groupMemberDao.queryBuilder().where(GroupMemberDao.Properties.GroupID.eq(groupId)).list();
                if (groupMembers != null && groupMembers.size() > 0) {
                    groupMemberDao.deleteInTx(groupMembers);
                }
                // All existing rows were removed above, so the group ends up with exactly the
                // converted members.
                groupMemberDao.insertInTx(members);
            }
        });
    }

    /**
     * 批量删除群成员
     *
     * @param tag
     * @param groupId
     * @param users
     * @param back
     */
    public void removeMember(String tag, final String groupId, List<IMUser> users, IRequestUICallBack back) {
        if (TextUtils.isEmpty(groupId) || users == null || users.size() <= 0) {
            notifyFail(tag, back);
            return;
        }
        final List<GroupMember> members = UserConvertTool.toGroupMember(groupId, users);
        if (members == null || members.size() <= 0) {
            notifyFail(tag, back);
            return;
        }
        final DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
        AsyncSession asyncSession = daoSession.startAsyncSession();
        if (back != null) {
            asyncSession.setListener(new MyAsyncOperationListener(tag, back));
        }
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                GroupMemberDao groupMemberDao = daoSession.getGroupMemberDao();
                // The current rows are read inside the transaction, so the comparison sees the
                // table as it is when the job runs, not when it was queued.
                List<GroupMember> groupMembers = groupMemberDao.queryBuilder().where(GroupMemberDao.Properties.GroupID.eq(groupId)).list();
                if (groupMembers != null && groupMembers.size() > 0) {
                    // Existing rows are indexed by contact ID so each requested user is matched
                    // with one lookup. If two rows share a contact ID, only the last one read is
                    // in the map, and only that row is deleted.
                    Map<String, GroupMember> map = new HashMap<>();
                    List<GroupMember> deleteMembers = new ArrayList<>();
                    for (GroupMember member : groupMembers) {
                        map.put(member.getContactID(), member);
                    }
                    // Example: the group holds A, B and C and users are B and D. B is found and
                    // deleted, D is not in the group and is ignored, and the call still reports
                    // success.
                    for (GroupMember member : members) {
                        GroupMember existGroupMember = map.get(member.getContactID());
                        if (existGroupMember != null) {
                            deleteMembers.add(existGroupMember);
                        }
                    }
                    if (deleteMembers.size() > 0) {
                        groupMemberDao.deleteInTx(deleteMembers);
                    }
                }
            }
        });
    }

    /**
     * 添加群成员
     *
     * @param tag
     * @param groupId
     * @param user
     * @param back
     */
    public void addMember(String tag, final String groupId, IMUser user, IRequestUICallBack back) {
        // The only early failure here is a null result from the conversion; the list overload also
        // rejects an empty group ID.
        final GroupMember groupMember = UserConvertTool.toGroupMember(groupId, user);
        if (groupMember == null) {
            notifyFail(tag, back);
            return;
        }
        final String contactId = groupMember.getContactID();
        final DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
        AsyncSession asyncSession = daoSession.startAsyncSession();
        if (back != null) {
            asyncSession.setListener(new MyAsyncOperationListener(tag, back));
        }
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                GroupMemberDao groupMemberDao = daoSession.getGroupMemberDao();
                // The check and the insert share one transaction, so a member already present is
                // left as it is. unique() throws if the table holds this contact twice in the
                // group, which fails the operation.
                GroupMember groupM = groupMemberDao.queryBuilder().where(GroupMemberDao.Properties.GroupID.eq(groupId), GroupMemberDao.Properties.ContactID.eq(contactId)).unique();
                if (groupM == null) {
                    groupMemberDao.insert(groupMember);
                }
            }
        });
    }

    /**
     * 批量添加群成员
     *
     * @param tag
     * @param groupId
     * @param users
     * @param back
     */
    public void addMember(String tag, final String groupId, List<IMUser> users, IRequestUICallBack back) {
        if (TextUtils.isEmpty(groupId) || users == null || users.size() <= 0) {
            notifyFail(tag, back);
            return;
        }
        final List<GroupMember> members = UserConvertTool.toGroupMember(groupId, users);
        if (members == null || members.size() <= 0) {
            notifyFail(tag, back);
            return;
        }
        final DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
        AsyncSession asyncSession = daoSession.startAsyncSession();
        if (back != null) {
            asyncSession.setListener(new MyAsyncOperationListener(tag, back));
        }
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                GroupMemberDao groupMemberDao = daoSession.getGroupMemberDao();
                List<GroupMember> groupMembers = groupMemberDao.queryBuilder().where(GroupMemberDao.Properties.GroupID.eq(groupId)).list();
                // Collects members whose contact ID is not yet in the group; when the group has no
                // rows, all converted members are taken.
                List<GroupMember> markToSave = new ArrayList<>();
                if (groupMembers != null && groupMembers.size() > 0) {
                    Map<String, GroupMember> map = new HashMap<>();
                    for (GroupMember member : groupMembers) {
                        map.put(member.getContactID(), member);
                    }
                    // Example: the group holds A and B and users are B and C, so only C is
                    // inserted. Users repeated within the list are not compared with each other,
                    // so each copy that is not in the table is inserted.
                    for (GroupMember member : members) {
                        if (map.get(member.getContactID()) == null) {
                            markToSave.add(member);
                        }
                    }
                } else {
                    markToSave.addAll(members);
                }
                // When every user is already a member the list is empty, so nothing is inserted
                // and the callback still reports success.
                groupMemberDao.insertInTx(markToSave);
            }
        });
    }

    /**
     * Maps an operation's completion to success with its result or to failure; it is attached only
     * when a callback is given.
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
