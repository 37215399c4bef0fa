/*
 * Hands out one shared job manager, created as an AlarmManagerApi on the first getInstance call.
 * Synchronization keeps concurrent first calls to a single instance, and later calls ignore their
 * Context.
 */
package com.dortefen.mis.schedule.job;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortefen.mis.schedule.job.impl.alarm.AlarmManagerApi;

public abstract class IJobManager {

    private static IJobManager instance;

    @NonNull
    public static synchronized IJobManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmManagerApi(context);
            return instance;
        }

        return instance;
    }

    public abstract void enqueueJob(Context context, JobRequest request);
}
