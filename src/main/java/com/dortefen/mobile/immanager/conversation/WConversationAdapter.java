/*
 * Implements IConversationAdapter by forwarding calls to a WConversation held in a field, and to
 * the ConversationCenter singleton for info and configuration requests. Most per-conversation
 * methods first call prepareConversation, which rejects a conversation that is null or has a null
 * target id. It also writes a default target source into the conversation when none is set, and
 * then the target id and source are forwarded. List queries fix which talk types to include and
 * pass Integer.MAX_VALUE as the limit. clearMessagesUnreadSync goes through the interface's static
 * helper, which calls back into clearMessagesUnreadStatus here.
 */
package com.dortefen.mobile.immanager.conversation;

import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.conversation.ConversationCenter;
import com.dortefen.mobile.imlib.conversation.ConversationInterface;
import com.dortefen.mobile.imlib.conversation.WConversation;
import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.sync.WrappedSyncEntity;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.mobile.immanager.sync.MessageSyncCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.wchat.lib.talk.TalkType;

import java.util.ArrayList;
import java.util.List;

public class WConversationAdapter implements IConversationAdapter {

    /**
     * Passed as the limit to every list query, so the list size is bounded only by
     * Integer.MAX_VALUE.
     */
    private final static int maxValue = Integer.MAX_VALUE;
    /**
     * Each adapter instance owns its own WConversation, so listeners added through one adapter are
     * registered on that instance only.
     */
    private final ConversationInterface conversationInterface = new WConversation();

    @Override
    public void sendReadReceiptMessage(IConversation conversation, long timestamp) {
        // Throws IllegalArgumentException before anything is sent if the conversation or its
        // target id is null.
        prepareConversation(conversation);
        conversationInterface.sendReadReceiptMessage(conversation.getTargetId(), conversation.getTargetSource(), timestamp);
    }

    @Override
    public void clearConversationChangeListener() {
        conversationInterface.clearConversationChangeListener();
    }

    @Override
    public void addConversationChangeListener(ConversationInterface.ConversationChangeListener conversationChangeListener) {
        conversationInterface.addConversationChangeListener(conversationChangeListener);
    }

    @Override
    public void removeConversationChangeListener(ConversationInterface.ConversationChangeListener conversationChangeListener) {
        conversationInterface.removeConversationChangeListener(conversationChangeListener);
    }

    @Override
    public void getConversation(String targetId, int conversationType, int targetSource, String requestKey, IMCallback<IConversation> callback) {
        // Only the id, type and request key reach the backend; the targetSource argument is not
        // used.
        conversationInterface.getConversation(targetId, conversationType, requestKey, callback);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getConversationList(String callbackTag, IMCallback<List<IConversation>> callback) {
        // Five talk types are requested: system, single, public account, add-friend and group.
        int[] types = {TalkType.TALKTYPE_SYSTEM.getValue(), TalkType.TALKTYPE_SINGLE_TALK.getValue(),
                TalkType.TALKTYPE_PUBLIC_ACCOUNT.getValue(), TalkType.TALKTYPE_ADD_FRIEND.getValue(),
                TalkType.TALKTYPE_GROUP_TALK.getValue()};
        conversationInterface.getConversationList(types, maxValue, callbackTag, callback);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getMutualConversationList(String callbackTag, IMCallback<List<IConversation>> callback) {
        // Only single and group talks, so system, public account and add-friend entries are left
        // out.
        int[] types = {TalkType.TALKTYPE_SINGLE_TALK.getValue(), TalkType.TALKTYPE_GROUP_TALK.getValue()};
        conversationInterface.getConversationList(types, maxValue, callbackTag, callback);
    }

    @Override
    public void getConversationInfo(ParamsArrayList params, IAbstractMainThreadCallback back, String userId, String tag) {
        // The arguments are passed to ConversationCenter in a different order from how this method
        // receives them, with null in the third slot.
        ConversationCenter.getInstance().getConversationInfo(userId, tag, null, params, back);
    }

    @Override
    public void getConversationConfigure(String groupId, IConversation conversation, IAbstractMainThreadCallback callback) {
        // With a null conversation the method returns silently and the callback is never invoked.
        if (conversation != null) {
            String targetId = conversation.getTargetId();
            int targetSource = conversation.getTargetSource();
            ParamsArrayList params = new ParamsArrayList();
            params.addString("targetId", targetId);
            // The source is sent as a decimal string, for example 10031597 becomes "10031597".
            // prepareConversation is not called here, so an unset source goes out as "0".
            params.addString("targetSource", targetSource + "");
            // groupId is used for both of the first two arguments.
            ConversationCenter.getInstance().getConversationConfigure(groupId, groupId, null, params, callback);
        }
    }

    @Override
    public void clearMessagesUnreadStatus(IConversation conversation, IMCallback<Boolean> callback) {
        prepareConversation(conversation);
        conversationInterface.clearMessagesUnreadStatus(conversation.getTargetId(), conversation.getTargetSource(), callback);
    }

    @Override
    public void clearMessagesUnreadStatusOtherIm(IConversation conversation, IMCallback<Boolean> callback) {

    }

    @Override
    public void clearMessagesUnreadSync(IConversation conversation, IMCallback callback) {
        // Success of the underlying clear is not reported to callback; only errors reach it.
        IConversationAdapter.clearMessagesUnreadSyncHelper(this, conversation, callback);
    }

    @Override
    public void clearMessage(IConversation conversation, String callbackTag, IMCallback<Boolean> callback) {
        prepareConversation(conversation);
        // Only the target id is forwarded; the target source that prepareConversation may have
        // filled in is not used here.
        conversationInterface.clearMessage(conversation.getTargetId(), callbackTag, callback);
    }

    @Override
    public void setDraft(IConversation conversation, String draft, String callbackTag, IMCallback<String> callback) {
        prepareConversation(conversation);
        // The conversation type is mapped to the WChat type and sent as its int value, alongside
        // the id and source.
        conversationInterface.setDraftAsync(conversation.getTargetId(),
                conversation.getTargetSource(),
                ModelTranslator.ConversationType.translateToWChat(conversation.getConversationType()).getValue(),
                draft, callbackTag, callback);
    }

    @Override
    public void setReadReceiptListener(ConversationInterface.ReadReceiptListener readReceiptListener) {
    }

    @Override
    public void deleteConversation(IConversation conversation, String callbackTag, IMCallback<Boolean> callback) {
        prepareConversation(conversation);
        conversationInterface.deleteConversation(conversation.getTargetId(), conversation.getTargetSource(), callbackTag, callback);
    }

    @Override
    public void deleteConversationList(List<IConversation> conversations, String callbackTag, IMCallback<Boolean> callback) {
        // A null or empty list returns at once and the callback is never invoked.
        if (conversations == null || conversations.size() == 0) {
            return;
        }
        List<IPair> deleteTalkList = new ArrayList<>(conversations.size());
        // Each conversation becomes an IPair of id and source. prepareConversation is skipped, so
        // sources of 0 are sent unchanged and a null element throws NullPointerException.
        for (int i = 0; i < conversations.size(); i ++) {
            IConversation conversation = conversations.get(i);
            deleteTalkList.add(new IPair(conversation.getTargetId(), conversation.getTargetSource()));
        }
        conversationInterface.deleteTalksAsync(deleteTalkList, callbackTag, callback);
    }

    @Override
    public void syncAnotherSdkConversation(WrappedSyncEntity wrappedSyncEntity, MessageSyncCenter.OnSendSynEntityListener onSendSynEntityListener) {
    }

    @Override
    public void syncConversationReadStatus(IConversation conversation, long deliveryTime) {
        // Runs without prepareConversation, so a null conversation throws NullPointerException and
        // an unset source is sent as 0.
        conversationInterface.syncConversationReadStatus(conversation.getTargetId(), conversation.getTargetSource(), deliveryTime);
    }

    @Override
    public void setTopConversation(IConversation conversation, boolean isTop, String callbackTag, IMCallback<Boolean> callback) {
        prepareConversation(conversation);
        conversationInterface.setTopConversation(conversation.getTargetId(), conversation.getTargetSource(), isTop, callbackTag, callback);
    }

    @Override
    public void setMuteConversation(IConversation conversation, boolean isMute, String callbackTag, IMCallback<Boolean> callback) {
        prepareConversation(conversation);
        conversationInterface.setMuteConversation(conversation.getTargetId(), conversation.getTargetSource(), isMute, callbackTag, callback);
    }

    /**
     * Validates the conversation and fills in a default target source. It changes the caller's
     * object, so the new source stays on it after the call.
     */
    private void prepareConversation(IConversation conversation) {
        if (conversation == null || conversation.getTargetId() == null) {
            throw new IllegalArgumentException("the conversation is null or missing necessary parameters!");
        }
        // Fill in a default target source when none is set, depending on the conversation type
        if (conversation.getTargetSource() == 0) {
            // For example, a private conversation with source 0 is given 10031597, while a group
            // or any other type with source 0 is given 60031597. A non-zero source is left
            // unchanged.
            if (conversation.getConversationType() == IConversationType.PRIVATE) {
                conversation.setTargetSource(10031597);
            } else {
                conversation.setTargetSource(60031597);
            }
        }
    }
}
