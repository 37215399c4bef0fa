/*
 * Packs a score bean's appId, appName, score and comment into body parameters and queues a
 * runnable through the base center's execute, keyed by tag. When run, the runnable creates a fresh
 * ScoreRequest with the same UI callback and passes it the parameters held by the runnable.
 */
package com.dortefen.mobile.plugin.weblib.http.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.weblib.bean.H5AppScoreBean;

public class ScoreRequestCenter extends BaseRequestCenter {

    public void startScore(String requestID, String tag, H5AppScoreBean scoreBean,
                         IRequestUICallBack uiCallBack) {
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("appId",scoreBean.getAppId());
        paramsArrayList.addString("appName",scoreBean.getAppName());
        // The numeric score is sent as its decimal string, so a score of 4 becomes "4".
        paramsArrayList.addString("score",scoreBean.getScore()+"");
        paramsArrayList.addString("comment",scoreBean.getComment());

        // URL parameters are passed as null, so only the body carries data.
        execute(tag, new MyRequestRunnable(requestID, tag, null, paramsArrayList, uiCallBack) {
            @Override
            public void run() {
                new ScoreRequest(uiCallBack).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }


}
