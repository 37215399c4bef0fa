/*
 * Hands tasks to the shared scheduler and reports whether the hand-off succeeded, turning any
 * thrown error into a debug log line and a false result.
 */
package com.igexin.push.extension.distribution.gws.schedule;

import com.igexin.base.api.GTSchedulerManager;
import com.igexin.base.scheduler.BaseTask;
import com.igexin.push.extension.distribution.gws.util.Logger2;

public final class ScheduleQueueManager {
    private static final String TAG = "ScheduleQueueManager";

    private static ScheduleQueueManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Returns true once submit returns without throwing; false means submit threw, and the error
     * text is logged under TAG.
     */
    public static boolean submitTask(BaseTask task) {
        try {
            GTSchedulerManager.getInstance().submit(task);
            return true;
        } catch (Throwable e) {
            Logger2.debug(TAG, e.toString());
            return false;
        }
    }
    
    public final static class Holder {
        private Holder() {
        }

        /**
         * Built when Holder is first initialised, so the instance exists only after the first
         * getInstance call.
         */
        private static final ScheduleQueueManager INSTANCE = new ScheduleQueueManager();

        public static ScheduleQueueManager getInstance() {
            return INSTANCE;
        }
    }
}
