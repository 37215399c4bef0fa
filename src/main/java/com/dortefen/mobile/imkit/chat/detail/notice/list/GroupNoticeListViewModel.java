/*
 * Holds the group-notice history screen's data as LiveData the screen observes: the loaded list, a
 * load error, a delete success message and a delete error. Both requests go to
 * IMClient.groupAdapter for whatever conversation ConManager holds as current when the call is
 * made. Their callbacks write the outcome into the matching LiveData. initIntent must run before
 * isMaster, which reads the owner id stored from the intent.
 */
package com.dortefen.mobile.imkit.chat.detail.notice.list;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.imlib.model.group.detail.NoticeListHistory;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The notice history of the open group chat: loads it, deletes a notice, and tells whether the
 * reader owns the group (the route's "groupMaster" extra is the owner's id).
 */
public class GroupNoticeListViewModel extends ViewModel {

    /**
     * Each request fills only its own LiveData, so the screen tells load and delete outcomes apart
     * by which one changes.
     */
    private final MutableLiveData<List<NoticeListHistory>> listMutableLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> delMsgSuccessLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> delMsgLiveData = new MutableLiveData<>();
    private String groupMaster;

    public void initIntent(Intent intent) {
        // A null intent or a missing extra leaves no owner, and isMaster then returns false.
        groupMaster = intent == null ? null : intent.getStringExtra("groupMaster");
    }

    public boolean isMaster() {
        return groupMaster != null && IMUserHelper.getInstance().isCurrentUser(groupMaster);
    }

    @SuppressWarnings("unchecked")
    public void requestNoticeListData() {
        IMClient.groupAdapter.getHistoryNotice("getHistoryNotice", "groupNoticeList",
                ConManager.getInstance().getCurrentConversation(), new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String requestID, Object result, HashMap extra) {
                        // setValue is LiveData's main-thread setter; it is used here because these
                        // are the callback's UI-thread methods.
                        listMutableLiveData.setValue((List<NoticeListHistory>) result);
                    }

                    @Override
                    public void onUIThreadFail(String requestID, String errorCode, String errorMsg, HashMap extra) {
                        // Only the server's message is kept; the error code is dropped.
                        errorLiveData.setValue(errorMsg);
                    }
                });
    }

    public void requestDelNotice(String noticeId) {
        IMClient.groupAdapter.deleteHistoryNotice("deleteHistoryNotice", "groupNoticeList",
                ConManager.getInstance().getCurrentConversation(), noticeId, new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String requestID, Object result, HashMap extra) {
                        // Success posts a fixed localized message rather than the server's result,
                        // so the same text arrives on every successful delete.
                        delMsgSuccessLiveData.setValue(BaseApplication.getAppContext().getString(R.string.imkit_notice_deleted));
                    }

                    @Override
                    public void onUIThreadFail(String requestID, String errorCode, String errorMsg, HashMap extra) {
                        // Delete failures go to their own LiveData, kept apart from load errors in
                        // errorLiveData.
                        delMsgLiveData.setValue(errorMsg);
                    }
                });
    }

    /**
     * The getters hand out the mutable LiveData itself.
     */
    public MutableLiveData<List<NoticeListHistory>> getListMutableLiveData() {
        return listMutableLiveData;
    }

    public MutableLiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<String> getDelMsgSuccessLiveData() {
        return delMsgSuccessLiveData;
    }

    public MutableLiveData<String> getDelMsgLiveData() {
        return delMsgLiveData;
    }
}
