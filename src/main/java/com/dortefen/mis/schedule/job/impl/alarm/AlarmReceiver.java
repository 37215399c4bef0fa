/*
 * Handles alarm broadcasts by reading the job id extra and loading the matching schedule through
 * ScheduleDaoImp. When a schedule comes back, it routes a RemindPush built from it to the schedule
 * helper screen. The intent's action is not checked. An intent without a non-empty job id extra
 * does nothing, and a failed load is ignored.
 */
package com.dortefen.mis.schedule.job.impl.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.model.RemindPush;
import com.dortefen.mis.schedule.model.dao.Schedule;
import com.dortefen.mis.schedule.model.dao.ScheduleDaoImp;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.Router;

import java.util.HashMap;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmReceiver.class.getSimpleName();

    public static final String ACTION_SCHEDULE_ALARM = "mis.intent.action.ACTION_SCHEDULE_ALART";

    public static final String EXTRA_JOB_ID = "ext_job_id";


    private void pushScheduleRemind(final Context context, final String scheduleID) {
        new ScheduleDaoImp().loadScheduleById("processMsg", scheduleID, new IRequestCallBack() {
            @Override
            public void onSuccess(String url, Object data, HashMap respDisposeMsg) {
                // A null result is treated as no schedule, and nothing is shown.
                Schedule schedule = (Schedule) data;
                if (schedule != null) {
                    RemindPush vo = new RemindPush(schedule);
                    // Every push from this receiver is marked calendarType 0 before routing.
                    vo.calendarType = 0;
                    Router.build("mis://schedule/helper")
                            .with(AppConstants.KEY_SCHEDULE_REMIND, vo)
                            .go(context);
                }
            }

            @Override
            public void onFail(String url, String errorcode, String errorInfo, HashMap respDisposeMsg) {

            }
        });

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra(EXTRA_JOB_ID);

        // TextUtils.isEmpty covers both a missing extra and an empty string.
        if(!TextUtils.isEmpty(action)){
            pushScheduleRemind(context,action);
        }
    }
}
