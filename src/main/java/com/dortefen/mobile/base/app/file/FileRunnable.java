/*
 * Base for runnables that carry one FileModel. The constructor rejects a missing model or an empty
 * id. setState pushes each state change into the model and then, if a listener was attached with
 * setIActionCallBack, reports the state's int code to it.
 */
package com.dortefen.mobile.base.app.file;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.callback.IActionCallBack;
import com.dortefen.mobile.base.common.task.MyRunnable;

public abstract class FileRunnable extends MyRunnable {

    private String mID;
    protected String mRequestID;
    protected FileModel mModel;
    protected IActionCallBack mActionCallBack;

    /**
     * The initial Waiting state set here reaches only the model, because no action callback can be
     * attached before construction finishes.
     */
    public FileRunnable(String tag, FileModel model) throws Exception {
        super(tag);
        if (model == null || TextUtils.isEmpty(model.getId())) {
            throw new Exception("model could not be null!");
        } else {
            mID = model.getId();
            mModel = model;
        }
        setState(FileTaskState.Waiting);
    }

    @Override
    public abstract void onPause();


    public FileModel getFileModel() {
        return mModel;
    }

    /**
     * Reads the id from the model when one is present and otherwise falls back to the value cached
     * at construction.
     */
    public String getID() {
        if (mModel != null) {
            mID = mModel.getId();
        }
        return mID;
    }


    public String getRequestID() {
        return mRequestID;
    }

    public String getTag() {
        return tag;
    }

    public FileRunnable setIActionCallBack(IActionCallBack callBack) {
        mActionCallBack = callBack;
        return this;
    }

    public void setRequestID(String requestID) {
        this.mRequestID = requestID;
    }

    public void setState(FileTaskState state) {
        if (mModel != null) {
            mModel.setState(state);
        }
        if (mActionCallBack != null) {
            mActionCallBack.onActionCallBack(state.value(), null, null);
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
