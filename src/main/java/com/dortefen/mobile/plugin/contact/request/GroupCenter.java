/*
 * Lazily created singleton with one call, addVdoGroupMember. It wraps an AddVdoGroupMember request
 * in a MyRequestRunnable2 and passes it to BaseRequestCenter.execute under the caller's tag.
 */
package com.dortefen.mobile.plugin.contact.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.lib.net.MyRequestRunnable2;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.base.IGroupRequest;
import com.dortefen.mobile.plugin.contact.request.group.AddVdoGroupMember;

public class GroupCenter extends BaseRequestCenter implements IGroupRequest {
    private static GroupCenter mInstance = null;

    private GroupCenter() {
    }

    public static GroupCenter getInstance() {
        // The outer null check avoids locking after creation. The inner check keeps two threads
        // that both saw null from creating two instances.
        if (null == mInstance) {
            synchronized (GroupCenter.class) {
                if (null == mInstance) {
                    mInstance = new GroupCenter();
                }
            }
        }
        return mInstance;
    }
    @Override
    public void addVdoGroupMember(String funcName, String tag,  ParamsArrayList bodyparams,
                                  IAbstractMainThreadCallback callback) {
        // Takes no URL parameters: the runnable gets null for them and only the caller's body
        // list.
        MyRequestRunnable2 runnable = new MyRequestRunnable2(funcName, tag, null, bodyparams, callback) {
            @Override
            public void run() {
                AddVdoGroupMember request = new AddVdoGroupMember(callback);
                request.execute(funcName, tag, urlParams, bodyParams);
            }
        };
        super.execute(tag, runnable);
    }
}
