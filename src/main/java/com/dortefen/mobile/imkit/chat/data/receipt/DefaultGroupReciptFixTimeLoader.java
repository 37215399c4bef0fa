/*
 * Polls the server for a group's member position info on a Handler and feeds each result to the
 * GroupMemberReciptLoaderManager. checkStart or start posts this Runnable. run then reports the
 * database copy once and calls requestFromNet, which asks IMClient.groupAdapter for data newer
 * than the held version. Each callback calls start again to post the next run. The delay comes
 * from the held info's intervals, picked by the manager's slow setting, and the very first post
 * has no delay. stop pauses the chain and bumps a generation counter so that replies still in
 * flight don't repost; cancel ends the chain, since nothing shown clears its flag.
 */
package com.dortefen.mobile.imkit.chat.data.receipt;

import android.os.Handler;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.GroupMemberPositionInfo;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.message.WrappedGroupMemberPositionInfo;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;

public class DefaultGroupReciptFixTimeLoader implements IGroupReciptFixTimeLoader {

    private GroupMemberReciptLoaderManager loaderManager;

    private String targetId;
    private int chatType;
    private Handler handler;
    //request_id_member_info
    private static final String requestIdMemberInfo = "request_id_member_info";
    /**
     * Starts out paused, so the first checkStart is what begins polling.
     */
    private volatile boolean paused = true;
    private volatile boolean canceled = false;
    /**
     * Each callback compares this with the value it captured when its request was sent; stop
     * increments it so replies to earlier requests do not reschedule.
     */
    private volatile int chainGeneration = 0;
    private WrappedGroupMemberPositionInfo positionInfo;

    /**
     * Ensures the database copy goes to the manager only on the first run that finds one.
     */
    private volatile boolean initialLoadDone = false;

    /**
     * Only the first start in this loader's life posts with no delay; later starts, including a
     * checkStart after stop, wait a full period.
     */
    private boolean firstStartDone = false;

    private boolean userSlow = false;

    private static final boolean debugEnabled = true;

    private static final String defaultVersion = "";

    private static final String logTag = DefaultGroupReciptFixTimeLoader.class.getSimpleName();

    public DefaultGroupReciptFixTimeLoader(GroupMemberReciptLoaderManager loaderManager, String targetId, int chatType,
                                           Handler handler) {
        this.loaderManager = loaderManager;
        this.targetId = targetId;
        this.chatType = chatType;
        this.handler = handler;
    }

    /**
     * 上报请求事件
     *
     * @param currentUserId
     * @param appVersionCode
     * @param targetId
     * @param reportInfo
     */
    private void reportRequestEvent(String currentUserId, int appVersionCode, String targetId, Map reportInfo) {
        // Nothing is reported when the server sent no extra fields.
        if (reportInfo == null || reportInfo.size() <= 0) {
            return;
        }

        Properties properties = new Properties();
        properties.put("user_id", currentUserId);

        properties.put("app_version", appVersionCode);

        properties.put("target_id", targetId);

        // Server fields are copied after the three fixed keys, so a server field with the same
        // name replaces that key's value.
        Set<Map.Entry<String, Object>> entrySet = reportInfo.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            properties.put(entry.getKey(), entry.getValue());
        }

        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_group_recipt_request", properties);
    }

    /**
     * 存入数据库
     *
     * @param positionInfo
     */
    private void saveToDb(WrappedGroupMemberPositionInfo positionInfo) {
        AbstractDao memberPositionInfoDao = DaoManager.getDaoSession(BaseApplication.getAppContext())
                .getGroupMemberPositionInfoDao();
        // insertOrReplace keeps one row per primary key, so a save overwrites the earlier row with
        // the same key.
        if (memberPositionInfoDao != null) {
            GroupMemberPositionInfo dbPositionInfo = WrappedGroupMemberPositionInfo.to(positionInfo);
            if (dbPositionInfo != null) {
                String logMessage = "savaToDb, model:" + dbPositionInfo.toString();
                memberPositionInfoDao.insertOrReplace(dbPositionInfo);
            }
        }
    }

    /**
     * 从数据库中加载
     */
    private WrappedGroupMemberPositionInfo loadFromDb() {
        AbstractDao memberPositionInfoDao = DaoManager.getDaoSession(BaseApplication.getAppContext())
                .getGroupMemberPositionInfoDao();
        if (memberPositionInfoDao != null) {
            // The row is looked up with the group's targetId as its key.
            GroupMemberPositionInfo positionInfo = (GroupMemberPositionInfo) memberPositionInfoDao.load(targetId);
            if (positionInfo != null) {
                Logger.d(logTag + ", startLoadPositionInfoFromDb, not null");
                return WrappedGroupMemberPositionInfo.from(positionInfo);
            } else {
                Logger.d(logTag + ", startLoadPositionInfoFromDb, null");
            }
        }
        return null;
    }

    /**
     * 从网络中加载
     */
    private void requestFromNet() {
        // Sends the held version, or defaultVersion when nothing is held yet.
        String currentVersion = positionInfo == null ? defaultVersion : positionInfo.getVersion();
        // Captured so the callback can tell whether stop ran while this request was in flight.
        final int generation = chainGeneration;
        IMClient.groupAdapter.getGroupMemberPositionInfo(requestIdMemberInfo, targetId, chatType, currentVersion, new
                IRequestCallBack() {
                    @Override
                    public void onFail(String requestID, String errorMsg, String errorCode, HashMap serverExt) {
                        IMLogger.logGroupPositionInfo(positionInfo, "startRequestReadStatusInfo, fromNet , onFail:" +
                                errorMsg);
                        // After cancel, a reply touches no state and does not reschedule.
                        if (canceled) {
                            Logger.d("cancel", "startRequestReadStatusInfo, onFail");
                            return;
                        }
                        if (generation != chainGeneration) {
                            return;
                        }
                        // A failed request goes on polling at the usual period; no backoff is
                        // applied.
                        start();
                    }

                    @Override
                    public void onSuccess(String requestID, Object result, HashMap serverExt) {
                        if (canceled) {
                            Logger.d("cancel", "startRequestReadStatusInfo, onSuccess");
                            return;
                        }
                        if (result != null) {
                            WrappedGroupMemberPositionInfo mRemoteInfo = (WrappedGroupMemberPositionInfo) result;
                            String currentUserId = UserHelper.getInstance().getCurrentUserId();
                            reportRequestEvent(currentUserId,
                                    AppUtils.getAppVersionCode(BaseApplication.getAppContext()), targetId, serverExt);
                            //网络结果处理
                            String version = mRemoteInfo.getVersion();
                            // Writes to the database only when the version changed, but still
                            // replaces the held info and notifies the manager for every non-null
                            // result.
                            if (!TextUtils.equals(version, currentVersion)) {
                                saveToDb(mRemoteInfo);
                            }
                            positionInfo = mRemoteInfo;
                            IMLogger.logGroupPositionInfo(positionInfo, "startRequestReadStatusInfo, fromNet , " +
                                    "onSuccess:");
                            loaderManager.onMemberPositionInfoLoadSuccess(mRemoteInfo);
                        }
                        // The generation check only stops rescheduling; a reply that arrives after
                        // stop has already updated positionInfo and the manager above.
                        if (generation != chainGeneration) {
                            return;
                        }
                        start();
                    }
                });
    }

    @Override
    public void cancel() {
        canceled = true;
        // Removes every pending callback and message on the handler, not only this Runnable.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public WrappedGroupMemberPositionInfo checkAndLoadMemberPositionInfo() {
        // Reads the database only while nothing is held; after that the in-memory copy is
        // returned.
        if (positionInfo == null) {
            positionInfo = loadFromDb();
        }
        return positionInfo;
    }

    @Override
    public void checkStart() {
        Logger.d(logTag + ", checkStart, isPause:" + paused);
        if (paused) {
            paused = false;
            start();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void run() {
        Logger.d(logTag + ", run, targetId:" + targetId + ", mIsCancel:" + canceled + ", isPause:" +
                paused);
        // A run that was already posted exits here if stop or cancel came first.
        if (canceled || paused || TextUtils.isEmpty(targetId)) {
            return;
        }
        // 先从DB加载一次
        WrappedGroupMemberPositionInfo dbPositionInfo = checkAndLoadMemberPositionInfo();
        if (dbPositionInfo != null) {
            if (!initialLoadDone) {
                IMLogger.logGroupPositionInfo(positionInfo, "startRequestReadStatusInfo, init fromDb , onSuccess:");
                loaderManager.onMemberPositionInfoLoadSuccess(dbPositionInfo);
                initialLoadDone = true;
            }
        }
        // Every run sends a request, and the next run is posted only from its callback, so each
        // generation has at most one request in flight.
        requestFromNet();
    }

    @Override
    public void start() {
        // Read again on every start, so a change in the manager's slow setting applies to the next
        // delay.
        userSlow = loaderManager.refreshRequestIntervalConfig();
        Logger.d(logTag + ", start, targetId:" + targetId + ", userSlow:" + userSlow);
        // Example: with held info of interval1 5 and interval2 30, a normal user waits 5000 ms and
        // a slow one 30000 ms; with no info held the delay is 3 s.
        int period = 3;
        if (positionInfo != null) {
            if (userSlow) {
                period = positionInfo.getInterval2();
            } else {
                period = positionInfo.getInterval1();
            }
        }
        if (!firstStartDone) {
            period = 0;
            firstStartDone = true;
        }
        Logger.d(logTag + ", start, targetId:" + targetId + ", period:" + period);
        if (handler != null) {
            // Posts this loader itself, so the delayed call lands in run.
            handler.postDelayed(this, period * 1000);
        }
    }

    @Override
    public void stop() {
        // Sets a flag, drops an already posted run, and keeps an in-flight callback from rescheduling.
        paused = true;
        // stop leaves positionInfo, initialLoadDone and canceled as they are, so a later
        // checkStart resumes with the held data.
        chainGeneration++;
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        Logger.d(logTag + ", stop");
    }
}
