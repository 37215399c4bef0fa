/*
 * Single shared entry point for the search module's network calls. Each public method wraps a new
 * request object in a MyRequestRunnable and passes it to BaseRequestCenter.execute under a name.
 * The runnable carries a request id made from the call name plus the current millisecond time, the
 * log tag, the optional parameter lists and the UI callback. Its run method creates the request
 * and calls execute with those values. Results reach the caller through the callback it passed in.
 */
package com.dortefen.mobile.search.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.search.dataprovider.SearchDbRequestParams;

public class SearchRequestCenter extends BaseRequestCenter {

    private static final String LOG_TAG = "SearchRequestCenter";
    private static SearchRequestCenter instance = null;
    private SearchRequestCenter(){

    }
    /**
     * The outer null test skips locking once an instance exists. The second test inside the lock
     * keeps two threads that both saw null from each creating an instance.
     */
    public static SearchRequestCenter getInstance() {
        if (instance == null) {
            synchronized (SearchRequestCenter.class) {
                if (instance == null) {
                    instance = new SearchRequestCenter();
                }
            }
        }

        return instance;
    }

    public void requestGetLabel(IRequestUICallBack callback, ParamsArrayList bodyParams) {
        // Only this call passes body params to its runnable, and run forwards them to
        // GetLabelRequest. The other calls pass null for both parameter lists.
        execute("getTabs", new MyRequestRunnable("getLabel" + System.currentTimeMillis(), LOG_TAG, bodyParams, null, callback) {
            @Override
            public void run() {
                // A new request object is made on every run, so no request state is shared between
                // calls.
                new GetLabelRequest(callback).execute(requestID, tag, urlParams,bodyParams);
            }
        });
    }

    /**
     * 请求Tab列表
     */
    public void requestGetTabs(IRequestUICallBack callback) {
        execute("getTabs", new MyRequestRunnable("getTabs" + System.currentTimeMillis(), LOG_TAG, null, null, callback) {
            @Override
            public void run() {
                new GetTabRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * 请求推荐数据
     */
    public void requestRecommend(IRequestUICallBack callback){
        execute("requestRecommend", new MyRequestRunnable("requestRecommend" + System.currentTimeMillis(), LOG_TAG, null, null, callback) {
            @Override
            public void run() {
                new RecommendRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void requestContact(SearchDbRequestParams params, IRequestUICallBack callBack) {

    }
}
