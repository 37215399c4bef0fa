/*
 * Abstract task that stores a request id, URL and body parameters and a callback for subclasses.
 * cancel() first cancels any call RequestManager holds under requestID, so RequestManager reports
 * no result for it, and then runs the parent cancel.
 */
package com.dortefen.mobile.lib.net;

import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.task.MyRunnable;

public abstract class MyRequestRunnable2 extends MyRunnable {
    protected String requestID;
    protected ParamsArrayList urlParams;
    protected ParamsArrayList bodyParams;
    protected IRequestCallBack callback;

    public MyRequestRunnable2(String id, String class_name, ParamsArrayList url_params, ParamsArrayList body_params, IRequestCallBack cb){
        super(class_name);
        requestID = id;
        urlParams = url_params;
        bodyParams = body_params;
        callback = cb;
    }
    @Override
    public void onCancelled() {
    }

    @Override
    public boolean cancel() {
        RequestManager.getInstance().cancel(this.requestID);
        return super.cancel();
    }
}
