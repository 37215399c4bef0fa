/*
 * Passes a quick-login result back to the manager: it subtracts the task's start time to get
 * elapsed milliseconds, then hands the task's bean and callback to handleFetchPhoneInfoResult.
 */
package com.dortefen.loginsdk.internal.gateway;

import android.os.Bundle;

import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;

class PhoneInfoCallback implements IanusV2CallBack {

    final FetchPhoneTask task;
    final long startTime;

    PhoneInfoCallback(FetchPhoneTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onResult(int resultCode, String msg, String data, Bundle bundle) {
        task.manager.handleFetchPhoneInfoResult(System.currentTimeMillis() - startTime, task.bean, resultCode, msg, data, bundle, task.callback);
    }
}
