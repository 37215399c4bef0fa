/*
 * Extends IJobManager with a constructor and an enqueueJob that both do nothing, so requests
 * passed here are not scheduled.
 */
package com.dortefen.mis.schedule.job.impl.workmanager;

import android.content.Context;

import com.dortefen.mis.schedule.job.IJobManager;
import com.dortefen.mis.schedule.job.JobRequest;

public class WorkManagerApi extends IJobManager {

    public WorkManagerApi(Context context) {

    }

    @Override
    public void enqueueJob(Context context, JobRequest request) {
    }
}
