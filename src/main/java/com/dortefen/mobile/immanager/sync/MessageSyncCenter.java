/*
 * Keeps pending sync entities and pushes them to the chat adapters one at a time, retrying
 * failures until they expire. addMessage can store an entity through MessageSyncDatabase on the IO
 * executor, then hands it to MessageSyncDispatcher, which calls back into dispatchByType. Type 3
 * entities go out through sendDirectional, whose SyncMessageListener either removes the entity
 * from dispatcher and database or asks the dispatcher to retry. checkLastSync reloads stored rows,
 * and syncBatch rebuilds them and feeds them back through addMessage without saving again.
 */
package com.dortefen.mobile.immanager.sync;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.dbcenter.db.bean.ImSyncEntity;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.request.RedPackDirectMsgReqDate;
import com.dortefen.mobile.imlib.model.sync.WrappedSyncEntity;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.imlib.util.SyncMessageAnalysisUtil;
import com.dortefen.mobile.immanager.IChatAdapterGetter;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.net.MyRequestRunnable;

import java.util.ArrayList;
import java.util.List;

public class MessageSyncCenter extends BaseRequestCenter {

    /**
     * volatile so the double-checked locking in getInstance never gives another thread a partly
     * built instance.
     */
    private static volatile MessageSyncCenter instance;
    private static final String TAG = "syncMessage";
    private static boolean debug = BaseApplication.getInstance().isCanDebug;

    /**
     * Used twice: syncBatch drops stored rows older than this, and SyncMessageListener.onError
     * stops retrying once an entity's sent time is this far behind.
     */
    static final long EXPIRE_MILLIS = 10 * 60 * 60 * 1000L; // 过期时间为 10 小时

    /**
     * Given this center so that each dispatch it starts comes back to dispatchByType.
     */
    private MessageSyncDispatcher dispatcher = new MessageSyncDispatcher(this);
    private MessageSyncDatabase database = new MessageSyncDatabase();

    private MessageSyncCenter() {

    }

    /**
     * The first null check avoids locking once the instance exists; the second, under the class
     * lock, stops two threads that both saw null from creating two centers.
     */
    public static MessageSyncCenter getInstance() {

        if (instance == null) {

            synchronized (MessageSyncCenter.class) {

                if (instance == null) {
                    instance = new MessageSyncCenter();
                }
            }

        }

        return instance;

    }


    /**
     * Send outcome callbacks; SyncMessageListener is the implementation here, and its onSave does
     * nothing.
     */
    public interface OnSendSynEntityListener {
        void onError(WrappedSyncEntity entity, int errorCode, String errorMsg);

        void onSave(WrappedSyncEntity entity);

        void onSend(WrappedSyncEntity entity);
    }

    /**
     * 加入同步队列
     * @param msg               要同步的消息
     * @param saveLocal         是否直接保存到本地
     */
    public void addMessage(final WrappedSyncEntity msg, final boolean saveLocal) {
        Logger.d(TAG, "addMessage, id " + msg.getId());
        // The database write and the dispatch that enqueue may start run on the IO executor, off
        // the caller's thread. Saving comes before enqueue, so the row exists before a send can
        // finish and delete it.
        ExecutorUtil.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (saveLocal) {
                    database.saveEntity(msg);
                }
                dispatcher.enqueue(msg);
                AnalysisCenter.onEvent(BaseApplication.getAppContext(), "sync_message_start");
            }
        });

    }

    /**
     * loadUnsynced reads all rows synchronously on the calling thread and calls back only when at
     * least one row exists.
     */
    public void checkLastSync() {
        database.loadUnsynced(new MessageSyncDatabase.OnMessageCallback() {
            @Override
            public void onMessages(List<ImSyncEntity> messages) {
                if (debug) Logger.d(TAG, "开始批量同步消息");

                if (messages != null && debug) {
                    Logger.d(TAG, "同步消息 " + messages.size() + "条");

                }
                // Null or empty lists never reach syncBatch.
                if (messages != null && messages.size() > 0) {
                    syncBatch(messages);
                }
            }
        });
    }

    // 1: 普通消息, 2: 会话, 3: 定向消息
    void dispatchByType(WrappedSyncEntity msg) {

        // Types 1 and 2 go to the deprecated handlers, type 3 is sent through sendDirectional, and
        // any other type is not dispatched.
        if (msg.getEntityType() == 1) {

            handleLegacyMessage(msg);
        } else if (msg.getEntityType() == 2) {

            handleLegacyConversation(msg);
        } else if (msg.getEntityType() == 3) {

            sendDirectional(msg);
        }
    }

    @Deprecated
    void handleLegacyMessage(WrappedSyncEntity msg) {
    }

    @Deprecated
    void handleLegacyConversation(WrappedSyncEntity msg) {
    }


    /**
     * Filters out expired rows, then, inside a runnable on the request executor, rebuilds each
     * remaining row into a WrappedSyncEntity and queues it again.
     */
    void syncBatch(List<ImSyncEntity> msgList) {
        if (msgList != null && msgList.size() > 0) {
            if (msgList == null || msgList.size() <= 0) return;

            List<ImSyncEntity> outOfDates = new ArrayList<>();
            for (ImSyncEntity entity : msgList) {
                // With EXPIRE_MILLIS at 36,000,000 ms, a row inserted 11 hours ago (39,600,000 ms)
                // is dropped and one inserted 9 hours ago is kept. Expired rows leave only this
                // list; their database rows are not deleted here.
                if (System.currentTimeMillis() - entity.getInsertTime() > EXPIRE_MILLIS) {
                    outOfDates.add(entity);
                }
            }

            // removeAll changes the passed list in place, which from checkLastSync is the list
            // loadUnsynced returned.
            if (outOfDates.size() > 0) msgList.removeAll(outOfDates);

            // Final reference so the anonymous runnable can capture the filtered list.
            final List<ImSyncEntity> entities = msgList;

            // Decoding happens inside the runnable given to the inherited execute under the tag
            // "sync batch"; every MyRequestRunnable constructor argument is null.
            execute("sync batch", new MyRequestRunnable(null, null, null, null, null) {
                @Override
                public void run() {
                    Gson gson = GSonHelper.getGSon();
                    for (ImSyncEntity entity : entities) {
                        Object target = null;
                        String content = entity.getContent();
                        boolean canRetry = true;
                        // The content type picks the class Gson decodes into; only type 1 takes
                        // canRetry from the decoded message, other types keep true, and a type
                        // outside 1 to 3 leaves target null.
                        if (entity.getContentType() == 1) {
                            IMessage m = gson.fromJson(content, IMessage.class);
                            canRetry = m.isCanRetry();
                            target = m;
                        } else if (entity.getContentType() == 2) {
                            IConversation c = gson.fromJson(content, IConversation.class);


                            target = c;
                        } else if (entity.getContentType() == 3) {
                            // The conversation's IShouldUpate is an interface Gson cannot build, so
                            // the one IConversation's constructor sets is kept.
                            target = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
                                @Override
                                public boolean shouldSkipField(FieldAttributes f) {
                                    return f.getDeclaredClass() == IConversation.IShouldUpate.class;
                                }

                                @Override
                                public boolean shouldSkipClass(Class<?> clazz) {
                                    return false;
                                }
                            }).create().fromJson(content, RedPackDirectMsgReqDate.class);
                        }
                        // Type, operator, id, way and the stored insert time (which saveEntity
                        // took from getSentTime) are passed back, so the rebuilt entity keeps its
                        // first send time for later expiry checks.
                        WrappedSyncEntity msg = new WrappedSyncEntity(entity.getContentType(), entity.getOperatorType(), target, entity.getMessageId(), entity.getInsertTime(), entity.getEntityWay(), canRetry);
                        // false because the row is already stored and needs no second write.
                        addMessage(msg, false);
                    }
                }
            });
        }
    }


    /**
     * The chat adapter is chosen by way: 1 and 2 each select the adapter with the same number, and
     * any other way throws a RuntimeException to the caller of dispatchByType.
     */
    void sendDirectional(final WrappedSyncEntity msg) {
        // The listener keeps this msg, so removal and retry act on the dispatched entity rather
        // than on the one a callback is handed.
        SyncMessageListener messageListener = new SyncMessageListener(msg);
        IChatAdapterGetter adapterGetter = IMClient.getInstance().getIChatAdapterGetter();
        if (msg.getWay() == 2) {
            adapterGetter.getChapterAdapter(2).sendDirectionalMessage(msg, messageListener);
        } else if (msg.getWay() == 1) {
            adapterGetter.getChapterAdapter(1).sendDirectionalMessage(msg, messageListener);
        } else {
            throw new RuntimeException("illegal message way");
        }
    }

    /**
     * Ties one dispatched entity to its send result: removal, deletion and retry use the stored
     * entity, while analytics and the retry flag read the callback's argument.
     */
    public class SyncMessageListener implements OnSendSynEntityListener {

        private WrappedSyncEntity entity;

        SyncMessageListener(WrappedSyncEntity msg) {
            this.entity = msg;
        }

        @Override
        public void onSave(WrappedSyncEntity msg) {

        }

        @Override
        public void onSend(WrappedSyncEntity msg) {
            // Removing from the dispatcher lets it start the next queued entity; deleting the row
            // keeps checkLastSync from sending it again.
            dispatcher.removeEntity(entity);
            database.deleteEntity(entity);
            Object o = msg.getTarget();
            if (msg.getEntityType() == 1) {
                IMessage m = (IMessage) o;
                // Only type 1 records success, with the time from the entity's sent time to now.
                SyncMessageAnalysisUtil.messageySyncSuccess(BaseApplication.getAppContext(), msg.getWay(), System.currentTimeMillis() - msg.getSentTime(), msg.getId());
            }
        }

        @Override
        public void onError(WrappedSyncEntity msg, int errCode, String errMsg) {
            // Gives up when the stored entity was sent more than EXPIRE_MILLIS ago or the reported
            // entity cannot be retried; for example, a failure 11 hours after sending is dropped
            // even when a retry is allowed.
            if (System.currentTimeMillis() - entity.getSentTime() > EXPIRE_MILLIS || !msg.isCanRetry()) {
                if (debug) {
                    Logger.d(TAG, "SyncMessageListener, onerror, errorCode:" + errCode + ", errorMessage:" + errMsg +
                            ", canretry:" + msg.isCanRetry() +
                            ", message id:" + msg.getId() + ", now remove");
                }
                // Handled like a success: the queue moves on and the row is deleted, and for type
                // 1 a discard is recorded.
                dispatcher.removeEntity(entity);
                database.deleteEntity(entity);
                Object o = msg.getTarget();

                if (msg.getEntityType() == 1) {
                    IMessage m = (IMessage) o;
                    SyncMessageAnalysisUtil.messageSyncDiscard(BaseApplication.getAppContext(), msg.getWay(), System.currentTimeMillis(), "主动丢弃", msg.getId());
                }
            } else {
                if (debug) {
                    Logger.d(TAG, "SyncMessageListener, onerror, errorCode:" + errCode + ", errorMessage:" + errMsg +
                            ", canretry:" + msg.isCanRetry() +
                            ", message id:" + msg.getId() + ", errorCode:" + errCode + ", now retry");
                }
                // A retry keeps the row stored and the dispatcher busy; the dispatcher sets the
                // delay and decides when to stop.
                dispatcher.scheduleRetry(entity);
                Object o = msg.getTarget();
                if (msg.getEntityType() == 1) {
                    IMessage m = (IMessage) o;
                    // The error code is passed to analytics as a string.
                    SyncMessageAnalysisUtil.messageSyncSendFailed(BaseApplication.getAppContext(), msg.getWay(), System.currentTimeMillis(), errCode + "", msg.getId());
                }
            }
        }
    }
}
