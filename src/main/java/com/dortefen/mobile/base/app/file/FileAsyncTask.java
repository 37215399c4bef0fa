/*
 * Wraps a FileRunnable in an AsyncTask and turns its lifecycle into AsyncTaskState ordinals sent
 * to one IActionCallBack, the download manager in FileDownloadManager. Construction reports CREATE
 * and registers the task as the runnable's listener. onPreExecute then reports PREPARE, and
 * doInBackground reports RUNNING and runs the runnable. onPostExecute reports ERROR only when
 * start threw. An Error or Success action coming back from the runnable is forwarded as COMPLETE,
 * while cancelling and pausing report CANCEL and PAUSE.
 */
package com.dortefen.mobile.base.app.file;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortefen.mobile.base.common.callback.IActionCallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskState;
import com.dortefen.mobile.base.common.task.MyRunnable;

import java.util.HashMap;

public class FileAsyncTask extends AsyncTask implements IActionCallBack {

    protected FileRunnable mRun = null;
    protected String mTag;
    private IActionCallBack mCallBack;

    public FileAsyncTask(String tag, FileRunnable run, IActionCallBack callBack) {
        mTag = tag;
        mRun = run;
        mCallBack = callBack;
        mRun.setState(AsyncTaskState.CREATE);

        // 第一次创建，首先进行回调设置
        reportAction(AsyncTaskState.CREATE.ordinal(), this, null);
        mRun.setIActionCallBack(this);
    }

    public boolean compareByStartTag(String tag) {
        // True when mTag begins with tag; an empty tag matches any non-empty mTag, and an empty
        // mTag matches nothing. With mTag "chat_12_a", tag "chat_12" gives true.
        if (!TextUtils.isEmpty(mTag) && mTag.startsWith(tag))
            return true;
        else
            return false;
    }

    public boolean compareWholeTag(String tag) {
        // Exact match only; an empty or null tag never matches.
        if (!TextUtils.isEmpty(tag) && tag.equals(mTag))
            return true;
        else
            return false;
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        reportAction(AsyncTaskState.RUNNING.ordinal(), this, null);
        mRun.setState(AsyncTaskState.RUNNING);
        try {
            // An exception from start marks the runnable ERROR, which onPostExecute turns into an
            // ERROR report; the result is always null.
            mRun.start();
        } catch (Exception e) {
            mRun.setState(AsyncTaskState.ERROR);
        }

        return null;
    }

    public String getID() {
        if (mRun != null) {
            return mRun.getID();
        } else {
            return null;
        }
    }

    public FileRunnable getRunnable() {
        return mRun;
    }

    @Override
    public void onActionCallBack(final int actionID, Object source, HashMap map) {
        // Both outcomes reach the callback as COMPLETE, so the manager frees the running slot
        // either way.
        if (actionID == FileTaskState.Error.value()
                || actionID == FileTaskState.Success.value()) {
            reportAction(AsyncTaskState.COMPLETE.ordinal(), this, null);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        MyRunnable run = mRun;
        run.setState(AsyncTaskState.CANCEL);
        mRun.onCancelled();
        // CANCEL makes the manager drop the task from its map and start the next waiting one.
        reportAction(AsyncTaskState.CANCEL.ordinal(), this, null);
    }

    public void onPause() {
        if (mRun != null) {
            mRun.onPause();
        }
        // PAUSE is reported even when there is no runnable.
        reportAction(AsyncTaskState.PAUSE.ordinal(), this, null);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // AsyncTask calls onCancelled rather than this method after a cancel, so this only sees
        // tasks that ran to the end.
        if (mRun.getState() == AsyncTaskState.ERROR) {
            reportAction(AsyncTaskState.ERROR.ordinal(), this, null);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MyRunnable run = mRun;
        run.setState(AsyncTaskState.PREPARE);
        reportAction(AsyncTaskState.PREPARE.ordinal(), this, null);
    }

    protected void reportAction(int actionId, Object source, HashMap map) {
        if (mCallBack != null) {
            mCallBack.onActionCallBack(actionId, source, map);
        }
    }


    public void setTag(String tag) {
        mTag = tag;
        if (mRun != null) {
            // Keeps the runnable's tag in step with the task's.
            mRun.setTag(tag);
        }
    }

}
