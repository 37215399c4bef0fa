/*
 * Declares the conversation operations an IM backend adapter must offer: listener registration,
 * fetching single conversations and lists, clearing unread state, drafts, deletion, pinning and
 * muting. Most results come back through IMCallback with a caller-chosen tag. The static helper
 * lets an implementation build clearMessagesUnreadSync on top of its own
 * clearMessagesUnreadStatus, so those two methods are linked.
 */
package com.dortefen.mobile.immanager.conversation;

import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.conversation.ConversationInterface;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.sync.WrappedSyncEntity;
import com.dortefen.mobile.immanager.sync.MessageSyncCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.List;

/**
 * 会话适配器
 */

public interface IConversationAdapter {
    void sendReadReceiptMessage(IConversation conversation, long timestamp);

    void clearConversationChangeListener();

    void addConversationChangeListener(ConversationInterface.ConversationChangeListener conversationChangeListener);

    void removeConversationChangeListener(ConversationInterface.ConversationChangeListener conversationChangeListener);

    /**
     * Implementations may read these arguments under other names; WConversationAdapter treats the
     * third int as a target source and does not forward it.
     */
    void getConversation(String userId, int conversationType, int limit, String callbackTag, IMCallback<IConversation> callback);

    void getConversationList(String userId, IMCallback<List<IConversation>> callback);

    void getMutualConversationList(String userId, IMCallback<List<IConversation>> callback);

    void getConversationInfo(ParamsArrayList params, IAbstractMainThreadCallback back, String tag, String userId);

    void getConversationConfigure(String tagSub, IConversation conversation, IAbstractMainThreadCallback callback);

    void clearMessagesUnreadStatus(IConversation conversation, IMCallback<Boolean> callback);

    void clearMessagesUnreadStatusOtherIm(IConversation conversation, IMCallback<Boolean> callback);

    /**
     * WConversationAdapter implements this by delegating to clearMessagesUnreadSyncHelper below.
     */
    void clearMessagesUnreadSync(IConversation conversation, IMCallback<Boolean> callback);

    /**
     * Runs clearMessagesUnreadStatus on the given adapter. The success branch is empty, so the
     * caller's callback hears only about failures. The callback is passed raw, which lets callers
     * of any IMCallback type use it.
     */
    static void clearMessagesUnreadSyncHelper(final IConversationAdapter adapter, final IConversation conversation, final IMCallback callback) {
        adapter.clearMessagesUnreadStatus(conversation, new IMCallback() {
            @Override
            public void onSuccess(String callbackTag, Object result) {

            }

            @Override
            public void onError(String callbackTag, Object errorTag, int errorCode, String errorMsg) {
                // A null callback is allowed; the error is then dropped.
                if (callback != null) {
                    // Replaces the inner tags with the fixed callback tag
                    // "clearMessagesUnreadSync" and errorTag false, keeping only the code and
                    // message.
                    callback.onError("clearMessagesUnreadSync", false, errorCode, errorMsg);
                }
            }

        });
    }

    void clearMessage(IConversation conversation, String callbackTag, IMCallback<Boolean> callback);

    void setDraft(IConversation conversation, String draft, String callbackTag, IMCallback<String> callback);

    void setReadReceiptListener(ConversationInterface.ReadReceiptListener readReceiptListener);

    void deleteConversation(IConversation curConversation, String callbackTag, IMCallback<Boolean> callback);

    void deleteConversationList(List<IConversation> curConversations, String callbackTag, IMCallback<Boolean> callback);

    void syncAnotherSdkConversation(WrappedSyncEntity wrappedSyncEntity, MessageSyncCenter.OnSendSynEntityListener onSendSynEntityListener);

    void syncConversationReadStatus(IConversation conversation, long deliveryTime);

    void setTopConversation(IConversation conversation, boolean isTop, String callbackTag, IMCallback<Boolean> callback);

    void setMuteConversation(IConversation conversation, boolean isMute, String callbackTag, IMCallback<Boolean> callback);
}
