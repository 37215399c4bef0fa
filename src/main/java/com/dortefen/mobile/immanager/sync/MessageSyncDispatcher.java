/*
 * Runs sync entities one at a time: enqueue starts one immediately when none is in flight,
 * removeEntity starts the next after a send ends, and scheduleRetry reposts a failed entity after
 * an exponential delay. The busy flag marks an entity in flight and stays set while a retry waits,
 * so new entries only queue meanwhile. Dispatch itself is MessageSyncCenter.dispatchByType, called
 * on whichever thread triggers it.
 */
package com.dortefen.mobile.immanager.sync;

import android.os.Handler;
import android.os.Message;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imlib.model.sync.WrappedSyncEntity;

import java.util.concurrent.LinkedBlockingQueue;

class MessageSyncDispatcher {

    private static final boolean debug = BaseApplication.getInstance().isCanDebug;

    private static final int MSG_DISPATCH = 1;

    private final MessageSyncCenter center;
    private final LinkedBlockingQueue<WrappedSyncEntity> queue = new LinkedBlockingQueue<>();
    /**
     * The last entity that failed; together with retryCount it tracks how many times in a row that
     * same id has failed.
     */
    private WrappedSyncEntity current;
    private int retryCount;
    private volatile boolean busy;

    /**
     * Built with only a Callback, so it uses the Looper of the thread that constructs the
     * dispatcher, and delayed retries run on that thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_DISPATCH) run((WrappedSyncEntity) msg.obj);
            return true;
        }
    });

    MessageSyncDispatcher(MessageSyncCenter center) {
        this.center = center;
    }

    /**
     * A null entity means the queue was empty, so nothing is sent and busy keeps its value.
     */
    private void run(WrappedSyncEntity entity) {
        if (entity != null) {
            busy = true;
            center.dispatchByType(entity);
        }
        if (debug) Logger.d("messageQueue", "execute  " + queue.size());

    }

    /**
     * The head is dispatched at once only when nothing is in flight; otherwise it waits for
     * removeEntity to start it.
     */
    synchronized void enqueue(WrappedSyncEntity entity) {
        queue.offer(entity);
        // Right after offer the queue is never empty; when idle, the head is taken, which need not
        // be the entry just added.
        if (!busy && queue.size() > 0) {
            WrappedSyncEntity e = queue.poll();
            run(e);
        }
        if (debug) Logger.d("messageQueue", "enqueue  " + queue.size());
    }

    synchronized void removeEntity(WrappedSyncEntity entity) {
        // The finished entity is dropped if still queued; then the next head runs if busy,
        // otherwise busy clears and the next enqueue starts work.
        queue.remove(entity);
        if (queue.size() > 0 && busy) {
            WrappedSyncEntity e = queue.poll();
            run(e);
        }
        else busy = false;

        if (debug) Logger.d("messageQueue", "remove  " + queue.size());
    }


    void scheduleRetry(WrappedSyncEntity msg) {
        if (debug) Logger.d("messageQueue", "retryTimes  " + retryCount);
        // For one id, failures post retries after 2, 4, 8 and 16 seconds as retryCount goes from 1
        // to 4; the fifth failure finds 4, resets the state and calls removeEntity, which leaves
        // the stored row in place.
        if (retryCount == 4 && current != null && msg.getId() == current.getId()) {
            current = null;
            retryCount = 0;
            removeEntity(msg);
            return;
        }
        if (current != null && msg.getId() == current.getId()) {
            retryCount++;
        } else {
            // A different id restarts the count at 1, giving a 2-second delay.
            retryCount = 1;
        }
        // The delayed MSG_DISPATCH carries this msg and runs it when it fires.
        current = msg;

        // 指数退避: 2^retryCount 秒后重试
        handler.sendMessageDelayed(handler.obtainMessage(MSG_DISPATCH, msg), (1 << retryCount) * 1000);
    }

    public void start() {
    }
}
