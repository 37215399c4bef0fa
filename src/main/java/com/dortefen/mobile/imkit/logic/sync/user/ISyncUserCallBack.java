/*
 * Base callback for one user-profile request, tied into the map of waiting callbacks kept by
 * SyncUserManager. An IMUser result goes to SyncUserManager.updateCallBacks, which calls onSuccess
 * on every callback queued for that user id. A failure removes the queue for the id recorded by
 * accept and passes errorMsg to the one-argument onUIThreadFail.
 */
package com.dortefen.mobile.imkit.logic.sync.user;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.HashMap;

public abstract class ISyncUserCallBack extends IRequestTaskCallBack {
    private static final String TAG = "SyncUser";
    /**
     * Null until accept sets it; with a null or empty id, clearCallBacks only logs and removes
     * nothing.
     */
    private String userId;

    @Override
    public void onUIThreadFail(String requestId, String errorCode, String errorMsg, HashMap extra) {

        SyncUserManager.getInstance().clearCallBacks(userId);
        Log4Utils.d(TAG, "onUIThreadFail-->" + userId);
        Logger.e("personInfo", requestId + "  errorCode:" + errorCode + "  errorMsg:" + errorMsg + "  userId" + errorCode + userId);
        onUIThreadFail(errorMsg);
    }

    @Override
    public void onUIThreadSuccess(String requestId, Object objResult, HashMap others) {
        // Other result types are ignored, so no callback fires and the user's queue entry stays in
        // place.
        if (objResult instanceof IMUser) {
            IMUser user = (IMUser) objResult;
            Log4Utils.d(TAG, user.id + " onUIThreadSuccess-->" + user.username);
            SyncUserManager.getInstance().updateCallBacks(user);

        }
    }

    public abstract void onSuccess(IMUser user);

    public abstract void onUIThreadFail(String requestId);


    public ISyncUserCallBack accept(IMessage message) {
        if (message.getMessageBody() != null && message.getMessageBody().getImUser() != null)
            userId = message.getMessageBody().getImUser().id;
        return this;
    }
}
