/*
 * Publishes group notices for the editor and, on success, also sends the notice as a chat message.
 * setArgs reads the group from the Bundle, onStart pushes its notice to the view, and
 * publishNotice stores the text in pendingNotice before starting the request under requestTag.
 * requestCallback matches that tag, reports the outcome, then either sends pendingNotice through a
 * lazily built SendMessageHelper or, for empty text, asks the view to pop back.
 */
package com.dortefen.mobile.imkit.chat.detail.notice.edit;

import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.support.mvp.BaseView;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMClient;

import java.util.HashMap;

public class NoticeEditPresenter implements NoticeEditContract.NoticeEditPresenter {

    /**
     * Transaction id for the publish request; callbacks with any other id are ignored.
     */
    private static final String requestTag = "request_publish_id";

    private NoticeEditContract.NoticeEditView view;
    private DGroup group;
    private SendMessageHelper messageHelper;
    private String pendingNotice;
    private boolean showHistoryButton = false;

    private final IRequestUICallBack requestCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String transId, Object data, HashMap map) {
            if (TextUtils.equals(requestTag, transId)) {
                view.onPublishComplete(true);
                // A non-empty notice is also posted to the group; an empty one means the notice
                // was cleared, so the page closes instead.
                if (!TextUtils.isEmpty(pendingNotice)) {
                    sendNotice();
                } else {
                    view.popBackPage();
                }
            }
        }

        @Override
        public void onUIThreadFail(String transId, String errMsg, String code, HashMap map) {
            if (TextUtils.equals(requestTag, transId)) {
                view.onPublishComplete(false);
            }
        }
    };

    /**
     * 准备消息发送类
     */
    private void prepareMessageHelper() {
        // Built once and reused for later sends.
        if (messageHelper == null) {
            if (group == null) return;
            IConversation conversation = ConManager.getInstance().findConversationById(group.getId());
            messageHelper = new SendMessageHelper(conversation, null);
            // Attaches a synthetic at-user with id "allPeople" to the helper used for notice
            // messages.
            IMUser atUser = new IMUser();
            atUser.username = "@所有人";
            atUser.id = "allPeople";
            messageHelper.setAtUser(atUser);
        }
    }

    /**
     * 发送群公告
     */
    private void sendNotice() {
        prepareMessageHelper();
        messageHelper.sendGroupNoticeMessage(pendingNotice);
    }

    @Override
    public void attach(BaseView baseView) {
        view = (NoticeEditContract.NoticeEditView) baseView;
    }

    @Override
    public String getGroupMaster() {
        // Returns "" when there is no group or no owner id.
        if (group != null && group.ownerId != null) {
            return group.ownerId;
        }
        return "";
    }

    @Override
    public boolean getIsShowHistoryButton() {
        return showHistoryButton;
    }

    @Override
    public void onStart() {
        if (group != null && group.groupNotice != null) {
            view.showNoticeView(group.groupNotice.notice);
        }
    }

    @Override
    public void publishNotice(String noticeText) {
        // Saved before the request so the success callback can send the same text.
        pendingNotice = noticeText;
        // The notice is created against the current conversation from ConManager, not one looked
        // up from group.
        IMClient.groupAdapter.createGroupNotice(requestTag, "publish", ConManager.getInstance().getCurrentConversation(), noticeText, requestCallback);
    }

    @Override
    public void setArgs(Bundle args) {
        group = args.getParcelable("DGroup");
        // The flag stays false when the group already has a notice.
        if (group.groupNotice == null) {
            this.showHistoryButton = true;
        }
    }

    @Override
    public void detach() {

    }
}
