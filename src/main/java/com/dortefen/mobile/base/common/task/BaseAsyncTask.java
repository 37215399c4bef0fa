/*
 * Wraps a MyRunnable in an AsyncTask, keeping the runnable's state in step with the AsyncTask
 * lifecycle. Each stage's ordinal is reported to an IActionCallBack with the task itself as the
 * tag. The order is CREATE in the constructor, PREPARE in onPreExecute and RUNNING on the worker
 * thread, then COMPLETE from onPostExecute or CANCEL from onCancelled.
 */
package com.dortefen.mobile.base.common.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortefen.mobile.base.common.callback.IActionCallBack;

import java.util.HashMap;

/**
 * 异步任务的状态封装,我们将Task状态回调和启动器回调
 */
public class BaseAsyncTask extends AsyncTask {
    /**
     * Task标签，用来标志Task
     */
    protected String mTag;

    /**
     * Task内容
     */
    protected MyRunnable mRun;

    /**
     * Task内的回调
     */
    private IActionCallBack mCallBack;

    public BaseAsyncTask(String startTAG, MyRunnable mRun, IActionCallBack callBack) {
        super();
        this.mTag = startTAG;
        this.mRun = mRun;
        this.mCallBack = callBack;
        // mRun must be non-null, since it is dereferenced here.
        mRun.setState(AsyncTaskState.CREATE);
        // The report is made during construction, so the callback sees a task whose fields are set
        // but which has not started.
        reportAction(AsyncTaskState.CREATE.ordinal(), this, null);
    }

    /**
     * 比较前缀
     *
     * @param startTAG
     * @return true 标签以该前缀开头，false 不是
     */
    public boolean compareByStartTag(String startTAG) {
        if (TextUtils.isEmpty(mTag)) return false;
        // Reached only for a non-empty tag, where a null startTAG would make startsWith throw.
        return mTag.startsWith(startTAG);
    }

    /**
     * 对比标记
     *
     * @param wholeTAG
     * @return True相同，false不同
     */
    public boolean compareWholeTag(String wholeTAG) {
        if (TextUtils.isEmpty(wholeTAG)) return false;
        return wholeTAG.equals(mTag);
    }

    @Override
    protected Object doInBackground(Object... params) {
        reportAction(AsyncTaskState.RUNNING.ordinal(), this, null);
        mRun.setState(AsyncTaskState.RUNNING);
        try {
            mRun.start();
        } catch (Exception e) {
            mRun.setState(AsyncTaskState.ERROR);
        }
        return null;
    }

    public MyRunnable getRunnable() {
        return mRun;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mRun.setState(AsyncTaskState.CANCEL);
        mRun.onCancelled();
        reportAction(AsyncTaskState.CANCEL.ordinal(), this, null);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // An ERROR set in doInBackground is kept and any other state becomes COMPLETE, while the
        // COMPLETE report is sent either way.
        if (mRun.getState() != AsyncTaskState.ERROR)
            mRun.setState(AsyncTaskState.COMPLETE);
        reportAction(AsyncTaskState.COMPLETE.ordinal(), this, null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mRun.setState(AsyncTaskState.PREPARE);
        reportAction(AsyncTaskState.PREPARE.ordinal(), this, null);
    }

    protected void reportAction(int type, Object resultCode, HashMap params) {
        if (mCallBack != null)
            mCallBack.onActionCallBack(type, resultCode, params);
    }
}
