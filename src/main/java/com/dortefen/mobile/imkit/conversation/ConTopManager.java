/*
 * Keeps one shared copy of the server's pinned-conversation list and changes a conversation's pin
 * state. getTopListFromIpi replaces that copy with the server's answer and passes the result on to
 * the caller on the main thread. changeTopCon pins or unpins a conversation in one of two ways:
 * for the function accounts' folded conversation it writes a local preference, and for any other
 * conversation it goes through the IM SDK. Both ways end in applied, which updates the
 * conversation's flag and the local copy, re-sorts ConManager's list and posts a top-conversation
 * event.
 */
package com.dortefen.mobile.imkit.conversation;

import android.app.Activity;

import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.IMConstant;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationUtil;
import com.dortefen.mobile.imlib.model.conversation.top.ConListTopItem;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.conversation.req.ConManagerReqCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The pinned conversations: the list the server keeps (shown over the conversation list) and
 * pinning or unpinning one. The function accounts' folded conversation is pinned locally only.
 */
public class ConTopManager {

    public interface TopConCallBack {
        /**
         * Called only when the SDK rejects the change; the conversation's flag and the local list
         * are then left as they were.
         */
        void onTopFail();

        void onTopSuccess();
    }

    private static volatile ConTopManager instance;

    /** Set by the conversation list once the server's list has come. */
    public boolean topListLoaded;

    /**
     * Guarded by this instance's monitor: each read and write of it happens in a synchronized
     * method or in a block synchronized on this object.
     */
    private final List<ConListTopItem> topList = new ArrayList<>();

    public static ConTopManager getInstance() {
        if (instance == null) {
            synchronized (ConTopManager.class) {
                if (instance == null) {
                    instance = new ConTopManager();
                }
            }
        }
        return instance;
    }

    public synchronized List<ConListTopItem> getTopList() {
        // Returns a copy, so callers can iterate it while a server answer or a pin change rewrites
        // the list.
        return new ArrayList<>(topList);
    }

    public synchronized boolean isExsit(String targetId) {
        for (ConListTopItem item : topList) {
            if (item.id != null && item.id.equals(targetId)) {
                return true;
            }
        }
        // Falls back to the conversation's own flag in ConManager, so a pin still counts when
        // topList lacks the id, for example before the server's list has come. A null targetId
        // matches nothing here and finds no conversation, so it gives false.
        IConversation conversation = ConManager.getInstance().findConversationById(targetId);
        return conversation != null && conversation.isTop();
    }

    /**
     * Asks the server for the pinned list; the callback hears the list (List of ConListTopItem) on
     * the main thread (the conversation list shows it in its header).
     */
    public void getTopListFromIpi(IRequestCallBack callBack) {
        ConManagerReqCenter.getInstance().getConTopList("getTopSesList", "ConTopManager", null, null, new IRequestCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(String requestID, Object result, HashMap<String, Object> extra) {
                synchronized (ConTopManager.this) {
                    // The list is replaced, not merged; a result that is not a List leaves it
                    // empty.
                    topList.clear();
                    if (result instanceof List) {
                        topList.addAll((List<ConListTopItem>) result);
                    }
                }
                if (callBack != null) {
                    ExecutorUtil.runOnUiThread(() -> callBack.onSuccess(requestID, result, extra));
                }
            }

            @Override
            public void onFail(String requestID, String errorCode, String errorMsg, HashMap<String, Object> extra) {
                if (callBack != null) {
                    ExecutorUtil.runOnUiThread(() -> callBack.onFail(requestID, errorCode, errorMsg, extra));
                }
            }
        });
    }

    /** Pins (top true) or unpins the conversation, then re-sorts the list and tells it. */
    public void changeTopCon(boolean top, Activity activity, IConversation conversation, TopConCallBack callBack) {
        if (conversation == null) {
            return;
        }
        // This conversation's pin lives only in a local preference and the SDK is not asked, so
        // this way never reports a failure.
        if (IConversationUtil.isFunctionParentAccount(conversation)) {
            SpHelper.getInstance().put(IMConstant.functionParentTopKey, top, false);
            applied(conversation, top, callBack);
            return;
        }
        IMClient.conversationAdapter.setTopConversation(conversation, top, "changeTopCon", new IMCallback<Boolean>() {
            @Override
            public void onSuccess(String tag, Boolean result) {
                applied(conversation, top, callBack);
            }

            @Override
            public void onError(String tag, Boolean result, int code, String message) {
                if (callBack != null) {
                    callBack.onTopFail();
                }
            }
        });
    }

    private void applied(IConversation conversation, boolean top, TopConCallBack callBack) {
        conversation.setIsTop(top);
        synchronized (this) {
            // Walks backwards so that removing an index does not skip the entry after it. Every
            // entry with this id is removed, so pinning twice never leaves duplicates.
            for (int i = topList.size() - 1; i >= 0; i--) {
                if (conversation.getTargetId().equals(topList.get(i).id)) {
                    topList.remove(i);
                }
            }
            // The new pin is added at the end of the local list. Its fields are a snapshot taken
            // now, so a later unread count only shows once the server's list is read again.
            if (top) {
                ConListTopItem item = new ConListTopItem();
                item.id = conversation.getTargetId();
                item.name = conversation.getFromUserName();
                item.avatar = conversation.getFromUserPortrait();
                item.type = conversation.getConversationType();
                item.nuRead = conversation.getUnReadMessageCount();
                item.isShield = conversation.isShield();
                topList.add(item);
            }
        }
        // Runs after setIsTop, so the conversation has moved into or out of the pinned block
        // before the event's listeners read the list.
        ConManager.getInstance().sortConversations();
        // the open conversation list re-sorts its rows and reads the pinned list again
        MyEventBus.getInstance().topConversation(conversation);
        if (callBack != null) {
            callBack.onTopSuccess();
        }
    }
}
