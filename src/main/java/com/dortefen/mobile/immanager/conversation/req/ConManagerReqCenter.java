/*
 * A lazily created singleton that sends requests to read and update the pinned conversation list.
 * Each method hands the inherited execute a MyRequestRunnable2 keyed by tag. The runnable's run
 * builds the matching request with the runnable's callback, then starts it with the runnable's
 * request ID and tag and the given parameters.
 */
package com.dortefen.mobile.immanager.conversation.req;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable2;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * 置顶
 */

public class ConManagerReqCenter extends BaseRequestCenter{
    private ConManagerReqCenter() {
    }

    /**
     * volatile makes the double-checked locking in getInstance work: other threads see either null
     * or a fully built instance.
     */
    private volatile static ConManagerReqCenter instance = null;

    public static ConManagerReqCenter getInstance() {
        if (instance == null) {
            synchronized (ConManagerReqCenter.class) {
                if (instance == null) {
                    instance = new ConManagerReqCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 获取置顶会话列表
     */

    public void getConTopList(String tagSub,
                        String tag,
                        final ParamsArrayList urlParams,
                        final ParamsArrayList bodyParams,
                        IRequestCallBack back) {
        execute(tag, new MyRequestRunnable2(tagSub, tag,urlParams, bodyParams, back) {

            @Override
            public void run() {
                // this.callback and this.requestID come from the runnable, which was built from
                // back and tagSub.
                ConTopListGetRequest request = new ConTopListGetRequest(this.callback);
                request.execute(this.requestID, this.tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * 设置置顶或取消置顶
     */
    public void setConTopList(String tagSub,
                              String tag,
                              final ParamsArrayList urlParams,
                              final ParamsArrayList bodyParams,
                              IRequestCallBack back) {
        // The runnable gets null as its url params, but run passes the captured urlParams to the
        // request, so the caller's url params still reach it.
        execute(tag, new MyRequestRunnable2(tagSub, tag, null, bodyParams, back) {

            @Override
            public void run() {
                ConTopListSetRequest request = new ConTopListSetRequest(this.callback);
                request.execute(this.requestID, this.tag, urlParams, bodyParams);
            }
        });
    }
}
