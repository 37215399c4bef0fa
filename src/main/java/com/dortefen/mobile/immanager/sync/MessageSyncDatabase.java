/*
 * Stores sync entities in the ImSyncEntity table, keyed by the message id as a string, with the
 * target serialized to JSON by Gson. MessageSyncCenter saves before queueing, reloads all rows in
 * checkLastSync and deletes a row once its entity is sent or given up.
 */
package com.dortefen.mobile.immanager.sync;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.ImSyncEntity;
import com.dortefen.mobile.base.dbcenter.db.dao.ImSyncEntityDao;
import com.dortefen.mobile.imlib.model.sync.WrappedSyncEntity;
import com.dortefen.mobile.imlib.util.SyncMessageAnalysisUtil;

import java.util.ArrayList;
import java.util.List;

class MessageSyncDatabase {

    private static final boolean debug = BaseApplication.getInstance().isCanDebug;
    private static final String TAG = MessageSyncDatabase.class.getSimpleName();
    /**
     * Taken once, in the constructor, from the DaoSession for the application context.
     */
    private final ImSyncEntityDao dao;

    MessageSyncDatabase() {
        dao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getImSyncEntityDao();
    }

    interface OnMessageCallback {
        void onMessages(List<ImSyncEntity> entities);
    }

    void saveEntity(final WrappedSyncEntity msg) {
        String content = GSonHelper.getGSon().toJson(msg.getTarget());
        String msgId = String.valueOf(msg.getId());
        // An existing row with the same id wins: the new content is discarded, so saving one id
        // twice keeps the first copy.
        ImSyncEntity saved = dao.load(msgId);
        if (saved != null) {
            return;

        }
        ImSyncEntity entity = new ImSyncEntity();
        entity.setContentType(msg.getEntityType());
        entity.setMessageId(msgId);
        // The sent time becomes the insert time that syncBatch compares against EXPIRE_MILLIS.
        entity.setInsertTime(msg.getSentTime());
        entity.setContent(content);
        entity.setOperatorType(msg.getOperatorType());
        entity.setEntityWay(msg.getWay());

        try {
            if (debug) Logger.d(TAG, ", add message:" + msgId);
            dao.insertInTx(entity);
        } catch (Exception e) {
            SyncMessageAnalysisUtil.messageSyncSaveFailed(BaseApplication.getAppContext(), msg.getWay(), System.currentTimeMillis(), e.getMessage(), msg.getId());
        }


    }

    /**
     * Loads every row with no filter; with no rows it returns without calling back, and otherwise
     * the callback, if given, runs on the calling thread.
     */
    void loadUnsynced(OnMessageCallback callback) {
        List<ImSyncEntity> entities = dao.loadAll();
        if (entities == null || entities.size() == 0) return;
        if (debug) Logger.d("getUnSyncMessages", "共有" + entities.size() + "条需要同步");
        if (callback != null) {
            callback.onMessages(entities);
        }

    }

    void deleteEntity(WrappedSyncEntity entity) {
        // Only the message id is filled in; the delete relies on it to find the row.
        ImSyncEntity dataBean = new ImSyncEntity();
        dataBean.setMessageId(String.valueOf(entity.getId()));

        dao.deleteInTx(dataBean);
    }

    /**
     * Same as deleteEntity for a whole list in one transaction; an empty list builds an empty
     * batch.
     */
    void deleteEntities(List<WrappedSyncEntity> entities) {
        List<ImSyncEntity> mergedEntities = new ArrayList<>(entities.size());
        for (WrappedSyncEntity entity : entities) {
            ImSyncEntity dataBean = new ImSyncEntity();
            dataBean.setMessageId(String.valueOf(entity.getId()));
            mergedEntities.add(dataBean);
        }

        dao.deleteInTx(mergedEntities);
    }
}
