/*
 * Carries a job id, a start time in milliseconds and a list of TimePeriod offsets, filled in
 * through the nested Builder and read through getters.
 */
package com.dortefen.mis.schedule.job;

import com.dortefen.mis.schedule.model.TimePeriod;

import java.util.List;

public class JobRequest {
    protected String jobId;

    protected long startAtMillis;

    protected List<TimePeriod> interval;

    public List<TimePeriod> getInterval() {
        return interval;
    }

    public String getJobId() {
        return jobId;
    }

    public long getStartAtMillis() {
        return startAtMillis;
    }

    public static class Builder {

        /**
         * Each Builder wraps one request, and build returns that same instance, so setters called
         * after build still change it; unset fields stay null or 0.
         */
        private JobRequest request = new JobRequest();

        public Builder jobId(String jobId) {
            request.jobId = jobId;
            return this;
        }

        public Builder intervals(List<TimePeriod> time) {
            request.interval = time;
            return this;
        }

        public Builder startAtMillis(long startAtMillis) {
            request.startAtMillis = startAtMillis;
            return this;
        }


        public JobRequest build() {
            return request;
        }
    }
}
