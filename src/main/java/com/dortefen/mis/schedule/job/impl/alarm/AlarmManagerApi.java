/*
 * Schedules exact wake-up alarms for a JobRequest, one per TimePeriod, each broadcasting the job
 * id to AlarmReceiver. scheduleAlarms returns early when the periods include the no-remind value.
 * Otherwise it subtracts each period's minutes from the start time and sets an alarm only if that
 * moment is still ahead. The AlarmManager is fetched on first use and cached on the instance.
 */
package com.dortefen.mis.schedule.job.impl.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.mis.schedule.job.IJobManager;
import com.dortefen.mis.schedule.job.JobRequest;
import com.dortefen.mis.schedule.job.remind.RemindEnum;
import com.dortefen.mis.schedule.model.TimePeriod;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AlarmManagerApi extends IJobManager {
    private AlarmManager alarmManager;

    /**
     * Shared by all instances; each PendingIntent takes the current value as its request code and
     * then lowers it, giving 0, -1, -2 and so on, so codes differ across calls.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger(0);

    public AlarmManagerApi(Context context) {
    }


    private void scheduleAlarms(Context context, JobRequest addJobRequest) {

        // Needs a non-null interval list; the match relies on TimePeriod's equals against a period
        // built from NO_REMIND.
        if(hasNoRemind(addJobRequest)){
            return;
        }else{
            if (alarmManager == null) {
                alarmManager = getAlarmManager(context);
            }

            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            alarmIntent.setAction(AlarmReceiver.ACTION_SCHEDULE_ALARM);
            alarmIntent.putExtra(AlarmReceiver.EXTRA_JOB_ID, addJobRequest.getJobId());
            // The data URI makes intents for different job ids unequal under intent matching.
            alarmIntent.setData(Uri.fromParts("alarmjob", String.valueOf(addJobRequest.getJobId()), null));

            List<TimePeriod> timerPeriods = addJobRequest.getInterval();
            for (TimePeriod timePeriod : timerPeriods) {
                // A negative period value moves the trigger past the start: REMIND_DAY_9AM, which
                // is -540, gives start plus 32,400,000 ms.
                long triggerTime = computeTriggerTime(addJobRequest.getStartAtMillis(), timePeriod);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCounter.getAndDecrement(), alarmIntent, PendingIntent.FLAG_ONE_SHOT);
                // Times already past are skipped, so no alarm is set for them.
                if (triggerTime > System.currentTimeMillis()) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                }
            }
        }
    }

    // the period value is in minutes before the start time (RemindEnum's times)
    private long computeTriggerTime(long startAtMillis, TimePeriod timePeriod) {
        // Example: start 36,000,000 ms with value 5 gives 36,000,000 - 300,000 = 35,700,000 ms.
        return startAtMillis - (long) timePeriod.value * 60 * 1000;
    }

    private boolean hasNoRemind(JobRequest request){
        return request.getInterval().contains(new TimePeriod(new RemindEnum(RemindEnum.NO_REMIND)));
    }

    private void cancelJob(Context context, JobRequest addJobRequest) {

    }


    public static AlarmManager getAlarmManager(Context context) {
        return ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }


    @Override
    public void enqueueJob(Context context, JobRequest addJobRequest) {
        scheduleAlarms(context, addJobRequest);
    }


}
