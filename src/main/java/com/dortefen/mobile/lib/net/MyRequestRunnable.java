package com.dortefen.mobile.lib.net;

import com.dortefen.mobile.base.common.callback.IRequestCallBack;

/**
 * A queued request task, as MyRequestRunnable2: its id, tag, url and body values and callback.
 */
public abstract class MyRequestRunnable extends MyRequestRunnable2 {

    public MyRequestRunnable(String id, String class_name, ParamsArrayList url_params, ParamsArrayList body_params, IRequestCallBack cb) {
        super(id, class_name, url_params, body_params, cb);
    }
}
