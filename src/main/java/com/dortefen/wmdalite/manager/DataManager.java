/*
 * Keeps one DataManager per application context, each with its own EventDatabase and a single
 * background HandlerThread. The public save and schedule methods only wrap their argument in a
 * Message with a numeric what code and queue it, so callers never touch the database. The worker
 * thread inserts events, error events, network stats and app-usage rows, and on a send request
 * packs the stored rows into one JSON report for HttpUploader. The database object is the lock for
 * each read and write, and LiteUtil.retryLimit with the MultiInstanceSync key send_data_point
 * serve as busy flags that are set before an upload and cleared in onSendFinished.
 */
package com.dortefen.wmdalite.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dortefen.wmdalite.LiteUtil;
import com.dortefen.wmdalite.database.EventDatabase;
import com.dortefen.wmdalite.datastruct.DataStructManager;
import com.dortefen.wmdalite.datastruct.bean.FullHeader;
import com.dortefen.wmdalite.datastruct.bean.LastDataInfo;
import com.dortefen.wmdalite.datastruct.bean.UpdateAppUsedInfo;
import com.dortefen.wmdalite.logic.BusinessLogic;
import com.dortefen.wmdalite.logic.MultiInstanceSync;
import com.dortefen.wmdalite.network.HttpUploader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DataManager {

    /**
     * 保证每个Context对应的DataManager和Database都是同一个
     */
    private static final HashMap<Context, DataManager> instances = new HashMap<>();
    /**
     * Shared with the worker thread; each access in this class holds a lock on this same object.
     */
    final EventDatabase database;
    final Context mContext;
    final MessageQueue worker;

    DataManager(Context mContext) {
        this.mContext = mContext;
        database = new EventDatabase(mContext);
        worker = new MessageQueue();
    }

    public static DataManager getInstance(Context context) {
        synchronized (instances) {
            // Mapping by application context lets CrashHandler and MdaManager, which both call
            // this, share one database and one worker; the context must be non-null.
            context = context.getApplicationContext();
            DataManager dataManager;
            if (!instances.containsKey(context)) {
                dataManager = new DataManager(context);
                instances.put(context, dataManager);
            } else {
                dataManager = instances.get(context);
            }
            return dataManager;
        }

    }

    /**
     * Message codes read by WorkerHandler: 1 event, 2 send, 3 network stat, 4 app usage, 5 error
     * event, 7 send finished.
     */
    public void saveNetStat(FullHeader.NetStat netStat) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = netStat;
        worker.enqueue(msg);
    }

    public void saveEvent(String event) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = event;
        worker.enqueue(msg);
    }

    /**
     * Unlike saveEvent, code 5 only inserts the row and never calls sendData, so an error event
     * waits for a later send.
     */
    public void saveErrorEvent(String event) {
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = event;
        worker.enqueue(msg);
    }

    public int getPendingCount() {
        if (database == null) {
            return 0;
        }
        // Counting under the database lock keeps the count from overlapping a worker-thread insert
        // or delete.
        synchronized (database) {
            return database.getDataCount();
        }
    }

    public void scheduleSend(long delay) {
        Message msg = Message.obtain();
        msg.what = 2;
        // A positive delay goes through enqueueDelayed, which drops the request when a code 2
        // message is already pending, so two calls to scheduleSend(5000) before the first fires
        // queue one send; a zero or negative delay always queues.
        if (delay > 0) {
            worker.enqueueDelayed(msg, delay);
        } else {
            worker.enqueue(msg);
        }
    }

    public void saveAppUsedInfo(UpdateAppUsedInfo mAppUsedInfo) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = mAppUsedInfo;
        worker.enqueue(msg);
    }

    class MessageQueue {

        private final Object lock = new Object();
        private Handler mHandler;

        public MessageQueue() {
            // The thread is started before its Looper is read, and WorkerHandler runs every queued
            // message one at a time on this single thread.
            HandlerThread thread = new HandlerThread("com.dortefen.wmdalite.manager.HandleMessage.Worker", 1);
            thread.start();
            mHandler = new WorkerHandler(thread.getLooper());
        }

        /**
         * 投放一条消息到工作线程
         */
        public void enqueue(Message msg) {
            synchronized (lock) {
                //防止出现MessageQueue没有初始化的情况
                if (mHandler == null) {
                    LiteUtil.logDebug("HandleMessage", "cannot send msg");
                } else {
                    mHandler.sendMessage(msg);
                }
            }
        }

        /**
         * 在一段时间之后投放消息
         */
        public void enqueueDelayed(Message msg, long delay) {
            synchronized (lock) {
                //防止出现MessageQueue没有初始化的情况
                if (mHandler == null) {
                    LiteUtil.logDebug("HandleMessage", "cannot send msg");
                } else if (!mHandler.hasMessages(msg.what)) {
                    mHandler.sendMessageDelayed(msg, delay);
                }
            }
        }

        /**
         * 在工作线程上处理保存和发送消息
         */
        class WorkerHandler extends Handler {

            public WorkerHandler(Looper looper) {
                super(looper);
            }

            public void sendData() {
                //未经过授权api
                String sessionId = DataStructManager.getInstance(mContext).getSessionId();
                // Without a session id nothing is sent, and the stored rows stay in the database.
                if (TextUtils.isEmpty(sessionId)) {
                    return;
                }
                //判断当前是否已经有数据被发送
                if (MultiInstanceSync.getInstance(mContext).isAccessed("send_data_point", 300L)) {
                    LiteUtil.logDebug("HandleMessage", "other instance is send data");
                    return;
                }
                // The cross-instance key is set before the retryLimit check below and is cleared
                // only by onSendFinished.
                MultiInstanceSync.getInstance(mContext).setAccessed("send_data_point", true);
                //同步的进程正忙，防止已经存在一个进程正在执行发送或者保存的操作
                LiteUtil.logDebug("HandleMessage", "send data:" + LiteUtil.retryLimit);

                // A value of 0 lets this send go ahead; it is set to 1 inside the same lock that
                // reads the three tables and is reset to 0 in onSendFinished.
                if (LiteUtil.retryLimit == 0) {
                    ArrayList<String> event;
                    ArrayList<FullHeader.NetStat> netStat;
                    FullHeader.AppUsedInfo appUsedInfo;
                    //发送的时候事件，网络状态，时长的三个 DB 都要访问，需要进行同步。
                    synchronized (database) {
                        //置busy标志
                        LiteUtil.retryLimit = 1;
                        event = database.queryEvents();
                        netStat = database.queryNetStats();
                        appUsedInfo = database.queryAppUsedInfo();
                    }
                    ArrayList<String> deleteId = new ArrayList<>();
                    String maxId = null;

                    if (event != null) {
                        int eventNum = event.size();
                        // The last element returned by queryEvents is taken as the highest row id
                        // and removed from the list; for [a, b, "42"] the report carries a and b,
                        // and LastDataInfo keeps "42".
                        maxId = event.get(eventNum - 1);
                        event.remove(maxId);
                    }
                    LastDataInfo lastDataInfo = new LastDataInfo(maxId, appUsedInfo.getPv());
                    JSONObject jsonObject = DataStructManager.getInstance(mContext).getReportInfo(appUsedInfo.getOtimes(), appUsedInfo.getUsed(), appUsedInfo.getPv(), netStat, event);
                    LiteUtil.logDebug("HandleMessage", "sendEventsData:" + jsonObject.toString());
                    // The LastDataInfo built above goes to UploadCallback with this handler; it
                    // holds the event id and the pv that onSendFinished uses for its cleanup.
                    HttpUploader.upload(mContext, LiteUtil.reportUrl, new UploadCallback(this, lastDataInfo), jsonObject, "Authorization", DataStructManager.getInstance(mContext).getSessionName());
                }
            }

            public void onSendFinished(final LastDataInfo lastDataInfo) {
                //清理数据库
                try {
                    synchronized (database) {
                        // A null LastDataInfo skips every delete but still clears both busy flags
                        // below, so a later send can start.
                        if (lastDataInfo != null) {
                            if (!TextUtils.isEmpty(lastDataInfo.eventLastID)) {
                                // The event delete runs only for a non-empty id; app usage is then
                                // cleared by the saved pv, and the netstate table is emptied.
                                database.deleteUpTo("t_event", lastDataInfo.eventLastID);
                            }
                            database.clearAppUsed(lastDataInfo.appLastPv);
                            database.clearTable("t_netstate");
                        }
                        //清理Busy标志位
                        LiteUtil.retryLimit = 0;
                        MultiInstanceSync.getInstance(mContext).setAccessed("send_data_point", false);

                    }
                } catch (Exception e) {
                    // Even when cleanup throws, both busy flags are reset so that sending does not
                    // stay blocked.
                    synchronized (database) {
                        LiteUtil.retryLimit = 0;
                        MultiInstanceSync.getInstance(mContext).setAccessed("send_data_point", false);
                        LiteUtil.logMessage("HandleMessage", "sendDataFinished exception: " + e.toString());
                    }
                }
            }

            @Override
            public void handleMessage(Message msg) {
                try {
                    // Each case casts msg.obj to the type its sender stored; a mismatched obj
                    // throws ClassCastException, which the catch below logs.
                    switch (msg.what) {
                        case 1:
                            String event = (String) msg.obj;
                            //需要进行同步操作，防止此时有多个进程同时执行该操作可能发送错误
                            synchronized (database) {
                                if (database.insertEvent(event) <= 0) {
                                    LiteUtil.logDebug("HandleMessage", "insert event to database failed");
                                }
                            }
                            LiteUtil.logDebug("HandleMessage", "current event num:" + database.getRowCount("t_event"));
                            LiteUtil.logDebug("HandleMessage", "is Time For Send Event:" + BusinessLogic.getInstance(mContext).isTimeForSendEvent());
                            // Only ordinary events, code 1, can start a send right away, and only
                            // when BusinessLogic reports that it is time.
                            if (BusinessLogic.getInstance(mContext).isTimeForSendEvent()) {
                                sendData();
                            }
                            break;
                        case 5:
                            String errorEvent = (String) msg.obj;
                            //需要进行同步操作，防止此时有多个进程同时执行该操作可能发送错误
                            synchronized (database) {
                                if (database.insertEvent(errorEvent) <= 0) {
                                    LiteUtil.logDebug("HandleMessage", "insert error event to database failed");
                                }
                            }
                            break;
                        case 2:
                            sendData();
                            break;
                        case 4:
                            UpdateAppUsedInfo appUsedInfo = (UpdateAppUsedInfo) msg.obj;
                            synchronized (database) {
                                if (database.updateAppUsedInfo(appUsedInfo) <= 0) {
                                    LiteUtil.logDebug("HandleMessage", "insert or update appused to database failed");
                                }
                            }
                            break;
                        case 3:
                            FullHeader.NetStat netStat = (FullHeader.NetStat) msg.obj;
                            synchronized (database) {
                                if (database.insertNetStat(netStat) <= 0) {
                                    LiteUtil.logDebug("HandleMessage", "insert or update netInfo to database failed");
                                }
                            }
                            break;
                        case 7:
                            // Code 7 carries the LastDataInfo of a finished upload and runs the
                            // cleanup on this worker thread.
                            LastDataInfo lastDataInfo = (LastDataInfo) msg.obj;
                            onSendFinished(lastDataInfo);
                            break;
                    }

                } catch (Exception e) {
                    // Exceptions and OutOfMemoryError are caught and logged, so one bad message
                    // does not end the worker thread or block later messages.
                    LiteUtil.logMessage("HandleMessage", "Worker throw an unhandle exception" + e.toString());
                } catch (OutOfMemoryError e) {
                    LiteUtil.logMessage("HandleMessage", "Worker throw an unhandle OutOfMemoryError" + e.toString());
                }
            }
        }
    }
}
