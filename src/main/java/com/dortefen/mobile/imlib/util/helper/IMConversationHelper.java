/*
 * Reads, caches and stores Conversation records, combining the in-memory IMConversationCacheHelper
 * with the greenDAO database. Reads check the cache first, fall back to a database query and put
 * what they find back into the cache. Writes and deletes update the cache at once and then queue
 * the database change on an AsyncSession. Results reach the caller through IRequestUICallBack, via
 * notifySuccess and notifyFail, either directly or from MyAsyncOperationListener when the queued
 * operation completes. The cache is only used on API level HONEYCOMB and above; below it, every
 * read goes to the database.
 */
package com.dortefen.mobile.imlib.util.helper;

import android.os.Build;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.Conversation;
import com.dortefen.mobile.base.dbcenter.db.dao.ConversationDao;
import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

public class IMConversationHelper {
    private static IMConversationHelper instance;

    private IMConversationHelper() {

    }

    /**
     * Both notify helpers do nothing for a null callback, so every public method accepts a null
     * back; a failure carries only the tag.
     */
    final void notifyFail(String tag, IRequestUICallBack back) {
        if (back != null) {
            back.onFail(tag, null, null, null);
        }
    }

    final void notifySuccess(String tag, Object o, IRequestUICallBack back) {
        if (back != null) {
            back.onSuccess(tag, o, null);
        }
    }

    public static IMConversationHelper getInstance() {
        if (instance == null) {
            synchronized (IMConversationHelper.class) {
                if (instance == null) {
                    instance = new IMConversationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 从缓存和数据库中获取ID对应的单个Conversation，同步获取
     *
     * @param id ConversationID
     * @return Conversation
     */
    public Conversation getConversation(String id) {
        // A null id returns null, but an id with no matching row returns a new empty Conversation,
        // as the last line shows.
        if (id == null) {
            return null;
        }
        Conversation conversation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            conversation = IMConversationCacheHelper.getInstance().get(id);
        }
        if (conversation == null) {
            DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
            ConversationDao userDao = daoSession.getConversationDao();
            // This query runs synchronously on the calling thread; greenDAO's unique() returns
            // null when no row matches and throws if several do.
            conversation = userDao.queryBuilder().where(ConversationDao.Properties.ID.eq(id)).unique();

            //将conversation放到缓存内
            put(conversation);
        }
        return conversation == null ? new Conversation() : conversation;
    }

    /**
     * 从缓存和数据库中获取ID对应的单个Conversation，异步获取
     *
     * @param tag
     * @param conversationId ConversationID
     * @param back
     */
    public void getConversationByAsync(final String tag, final String conversationId, final IRequestUICallBack back) {
        if (conversationId == null) {
            notifyFail(tag, back);
            return;
        }
        // On a cache hit the callback fires synchronously on the caller's thread; on a miss it
        // fires from the AsyncSession when the query completes.
        Conversation conversation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            conversation = IMConversationCacheHelper.getInstance().get(conversationId);
        }
        //conversation 不为null，直接走成功的逻辑
        if (conversation == null) {
            DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
            AsyncSession asyncSession = daoSession.startAsyncSession();
            // The listener is installed only when there is a callback, and the cache put happens
            // inside it. With a null back the query still runs, but its result is not cached.
            if (back != null) {
                asyncSession.setListener(new MyAsyncOperationListener(tag, back) {
                    @Override
                    public void onAsyncOperationCompleted(AsyncOperation operation) {
                        if (operation.isCompletedSucessfully()) {
                            List<Conversation> results = (List<Conversation>) operation.getResult();
                            if (results != null && results.size() > 0) {
                                // Only the first row is used; put runs before the null check
                                // because put ignores null itself.
                                Conversation conversation = results.get(0);
                                //每次读完都要将conversation存到缓存中
                                put(conversation);
                                if (conversation != null) {
                                    notifySuccess(tag, conversation, back);
                                    return;
                                }
                            }
                        }

                        // Reached when the query fails, returns no rows or returns a null first
                        // row.
                        notifyFail(tag, back);
                    }
                });
            }
            asyncSession.queryList(daoSession.getConversationDao().queryBuilder().where(ConversationDao.Properties.ID.eq(conversationId)).build());
        } else {    //从缓存中读到，直接走回调
            notifySuccess(tag, conversation, back);
        }
    }




    /**
     * 将conversation放入conversation缓存中
     *
     * @param conversation IMConversation
     * @return 是否成功
     */
    public boolean put(Conversation conversation) {
        // Returns true for any conversation with an ID, even when the cache is skipped below
        // HONEYCOMB or the cache helper rejects it for an empty user ID. So true means the ID is
        // valid, not that the entry is cached.
        if (conversation == null || TextUtils.isEmpty(conversation.getID())) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMConversationCacheHelper.getInstance().put(conversation);
        }
        return true;
    }

    /**
     * 将conversation放入缓存并异步存入数据库
     *
     * @param conversation IMConversation
     */
    public void putInDB(Conversation conversation) {
        putInDB("", conversation, null);
    }

    /**
     * 删除缓存
     *
     * @param conversationID
     */
    public void remove(String conversationID) {
        // Touches only the cache; removeFromDB also deletes the stored row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMConversationCacheHelper.getInstance().remove(conversationID);
        }
    }

    /**
     * 从缓存和数据库中删除conversation
     *
     * @param conversationID
     */
    public void removeFromDB(String conversationID) {
        removeFromDB("", conversationID, null);
    }


    /**
     * 将conversations放入缓存并异步存入数据库
     *
     * @param conversations List<IMConversation>
     */
    public void putInDB(List<Conversation> conversations) {
        putInDB("", conversations, null);
    }

    /**
     * 从缓存和数据库中删除conversation
     * @param conversation
     */
    public void removeFromDB(Conversation conversation) {
        // A null conversation or empty ID is ignored silently, since there is no callback to
        // notify.
        if (conversation == null || TextUtils.isEmpty(conversation.getID())) {
            return;
        }
        removeFromDB("", conversation.getID(), null);
    }

    /**
     * 将conversation放入缓存并异步存入数据库
     *
     * @param tag
     * @param conversation IMConversation
     * @param back
     */
    public void putInDB(String tag, Conversation conversation, final IRequestUICallBack back) {
        // The cache is updated before the database write is queued, so a failed insert still
        // leaves the new value in the cache.
        if (put(conversation) && conversation != null) {
            DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
            AsyncSession asyncSession = daoSession.startAsyncSession();
            if (back != null) {
                asyncSession.setListener(new MyAsyncOperationListener(tag, back));
            }
            // insertOrReplace overwrites an existing row with the same key; the listener, if set,
            // gets the outcome when the write finishes.
            asyncSession.insertOrReplace(conversation);
        } else {
            notifyFail(tag, back);
        }

    }

    /**
     * 将conversations的数据存到缓存中
     *
     * @param conversations List<Conversation>
     * @return 是否成功
     */
    public boolean put(List<Conversation> conversations) {
        // As with put(Conversation), true only means the list was non-empty; the cache helper may
        // still reject some entries.
        if (conversations == null || conversations.size() < 1) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMConversationCacheHelper.getInstance().put(conversations);
        }
        return true;
    }


    /**
     * 从缓存和数据库中删除conversations
     *
     * @param conversations List<Conversation>
     */
    public void removeFromDB(List<Conversation> conversations) {
        removeFromDB("", conversations, null);
    }



    /**
     * 从数据库中删除,异步操作
     *
     * @param tag
     * @param conversationID
     * @param back
     */
    public void removeFromDB(String tag, String conversationID, final IRequestUICallBack back) {
        // An empty ID is reported as success with a null result, not as failure, unlike the put
        // methods.
        if (TextUtils.isEmpty(conversationID)) {
            notifySuccess(tag, null, back);
            return;
        }
        //从缓存删除
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMConversationCacheHelper.getInstance().remove(conversationID);
        }

        DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
        AsyncSession asyncSession = daoSession.startAsyncSession();
        if (back != null) {
            asyncSession.setListener(new MyAsyncOperationListener(tag, back));
        }
        asyncSession.deleteByKey(conversationID);
    }


    /**
     * 将conversations放入缓存并异步存入数据库
     *
     * @param tag
     * @param conversations List<Conversation>
     * @param back
     */
    public void putInDB(String tag, List<Conversation> conversations, final IRequestUICallBack back) {
        // The whole list goes to the database in one transaction, including entries the cache
        // helper refused, so the cache and the table can differ for those entries.
        if (put(conversations) && conversations != null && conversations.size() > 0) {
            DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
            AsyncSession asyncSession = daoSession.startAsyncSession();
            if (back != null) {
                asyncSession.setListener(new MyAsyncOperationListener(tag, back));
            }
            asyncSession.insertOrReplaceInTx(Conversation.class, conversations);
        } else {
            notifyFail(tag, back);
        }
    }

    /**
     * 先回调缓存中ID对应的Conversation，缓存不全时再查询数据库并回调
     *
     * @param tag
     * @param conversationIDs 要获取的conversation的ID列表
     * @param back            回调
     */
    public void getConversationByAsync(final String tag, final List<String> conversationIDs, final IRequestUICallBack back) {
        if (conversationIDs == null || conversationIDs.size() < 1) {
            notifyFail(tag, back);
            return;
        }
        // Example with ids [a,b,c] where a and c are cached: back first gets success with [a,c].
        // Because 2 differs from 3, the database is then queried and back gets a second success
        // with every conversation found there. Callers must therefore expect up to two callbacks.
        List<Conversation> conversations = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            conversations = IMConversationCacheHelper.getInstance().get(conversationIDs);
        }
        // Success is reported even when the cache found nothing or was skipped, in which case the
        // list is empty or null.
        notifySuccess(tag, conversations, back);


        if (conversations == null || conversations.size() != conversationIDs.size()) {
            DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
            final ConversationDao conversationDao = daoSession.getConversationDao();
            // runInTx runs the Runnable synchronously on this thread inside one transaction, so
            // the second callback also fires before this method returns.
            conversationDao.getSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    List<Conversation> conversations = new ArrayList<>();
                    for (String conversationID : conversationIDs) {
                        // Each ID is queried separately. Results keep the order of
                        // conversationIDs, and IDs with no row are skipped.
                        Conversation conversation = conversationDao.queryBuilder().where(ConversationDao.Properties.ID.eq(conversationID)).unique();
                        if (conversation != null) {
                            conversations.add(conversation);
                        }
                    }
                    put(conversations);
                    if (conversations.size() > 0) {
                        notifySuccess(tag, conversations, back);
                    } else {
                        // This failure can come after the earlier success from the cache step.
                        notifyFail(tag, back);
                    }
                }
            });
        }
    }

    /**
     * 从缓存和数据库中删除conversations
     *
     * @param tag
     * @param conversations List<IMConversation>
     * @param back
     */
    public void removeFromDB(String tag, List<Conversation> conversations, final IRequestUICallBack back) {
        if (conversations == null || conversations.size() < 1) {
            // An empty list is reported as success with a null result.
            notifySuccess(tag, null, back);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMConversationCacheHelper.getInstance().remove(conversations);
        }
        if (conversations != null && conversations.size() > 0) {
            DaoSession daoSession = DaoManager.getDaoSession(BaseApplication.getAppContext());
            AsyncSession asyncSession = daoSession.startAsyncSession();
            if (back != null) {
                asyncSession.setListener(new MyAsyncOperationListener(tag, back));
            }
            // deleteInTx removes all the given entities in one transaction.
            asyncSession.deleteInTx(Conversation.class, conversations);
        } else {
            notifyFail(tag, back);
        }
    }

    /**
     * Passes an async operation's outcome to the callback: success with the operation's result, or
     * failure. As an inner class it can call this helper's notify methods, and
     * getConversationByAsync subclasses it to handle query results.
     */
    class MyAsyncOperationListener implements AsyncOperationListener {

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
