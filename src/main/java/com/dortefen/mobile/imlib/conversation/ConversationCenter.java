/*
 * Singleton entry point that queues three conversation network requests: fetching conversation
 * configuration, fetching conversation info and saving conversation info. Each public method wraps
 * its request in a MyRequestRunnable2 and hands it to the inherited execute under the caller's
 * tag. When the runnable runs, it builds the request object with the caller's callback. It then
 * executes that request with the runnable's requestID plus the URL and body parameters.
 */
package com.dortefen.mobile.imlib.conversation;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.imlib.conversation.request.GetConversationConfigure;
import com.dortefen.mobile.imlib.conversation.request.GetConversationInfo;
import com.dortefen.mobile.imlib.conversation.request.SetConversationInfo;
import com.dortefen.mobile.lib.net.MyRequestRunnable2;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public class ConversationCenter extends BaseRequestCenter {
    /**
     * volatile ensures that a thread reading this field under the double-checked locking in
     * getInstance sees a fully constructed instance.
     */
    private static volatile ConversationCenter mInstance = null;

    private ConversationCenter() {
    }

    public static ConversationCenter getInstance() {
        // The unlocked check lets later calls skip the lock. The second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (ConversationCenter.class) {
                if (mInstance == null) {
                    mInstance = new ConversationCenter();
                }
            }
        }
        return mInstance;
    }

    public void getConversationConfigure(final String requestIDTop, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                                         final IAbstractMainThreadCallback callback) {
        // The runnable is given the body parameters and a null third argument. urlParams reach the
        // request only through the captured final parameter inside run.
        this.execute(tag, new MyRequestRunnable2(requestIDTop, tag, null, bodyParams, callback) {
            @Override
            public void run() {


                new GetConversationConfigure(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }


    public void getConversationInfo(final String requestIDTop, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                                    final IAbstractMainThreadCallback callback) {
        this.execute(tag, new MyRequestRunnable2(requestIDTop, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                // this.requestID is the runnable's own field, so the ID used is the one
                // MyRequestRunnable2 holds at run time rather than requestIDTop directly.
                new GetConversationInfo(callback).execute(this.requestID, tag, urlParams, bodyParams);
            }
        });
    }


    public void setConversationInfo(final String requestIDTop, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                                    final IRequestCallBack callback) {
        // Unlike the two getters, this method takes a plain IRequestCallBack, which is passed both
        // to the runnable and to SetConversationInfo.
        this.execute(tag, new MyRequestRunnable2(requestIDTop, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new SetConversationInfo(callback).execute(this.requestID, tag, urlParams, bodyParams);
            }
        });
    }
}
