/*
 * Queues the two sticker lookups, one sticker group by id and the list of all groups, through a
 * lazily created shared instance. Each method wraps its request object in a MyRequestRunnable
 * under the caller's tag and gives it to the inherited execute, with no URL or body parameter
 * lists of its own.
 */
package com.dortefen.mobile.imkit.sdkcore.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.sdkcore.request.sticker.StickerGroup;
import com.dortefen.mobile.imkit.sdkcore.request.sticker.StickerGroups;
import com.dortefen.mobile.lib.net.MyRequestRunnable;

public class StickerCenter extends BaseRequestCenter {
    private static StickerCenter instance = null;

    private StickerCenter() {
    }

    public static StickerCenter getInstance() {
        if (instance == null) {
            synchronized (StickerCenter.class) {
                if (instance == null) {
                    instance = new StickerCenter();
                }
            }
        }
        return instance;
    }

    /**
     * groupId is not added as a parameter; it reaches the request only through the StickerGroup
     * constructor, and both list slots of the runnable are null.
     */
    public void getStickerGroup(final String reqId, String reqTag, final String groupId, final IRequestUICallBack callback) {
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, null, null, callback) {
            @Override
            public void run() {
                new StickerGroup(callback,groupId).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void getStickerGroups(final String reqId, String reqTag, final IRequestUICallBack callback){
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, null, null, callback) {
            @Override
            public void run() {
                new StickerGroups(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }
}
