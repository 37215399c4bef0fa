/*
 * Processes a batch of incoming messages in a fixed order. Pretreatment first strips recall
 * messages from the list after announcing each one to the chat adapter, then the remaining list
 * goes to the superclass dispatch with rollBack 0, then to notification. Because removal happens
 * in place on the caller's list, the later steps never see the recalled messages.
 */
package com.dortefen.mobile.imkit.message.messagehandler.wchat;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.message.messagehandler.AbstractMessageHandler;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.immanager.IMClient;

import java.util.Iterator;
import java.util.List;

public class WchatMessageHandler extends AbstractMessageHandler {

    private static boolean debugEnabled = BaseApplication.getInstance().isCanDebug();
    private static final String logTag = WchatMessageHandler.class.getCanonicalName();

    @Override
    public void handle(@NonNull List<IMessage> messages) {
        IMLogger.dMsg(logTag, "handle", messages);
        pretreatment(messages);
        dispatchMessage(messages, 0);
        notificationMessage(messages);
    }

    @Override
    public void dispatchMessage(List<IMessage> messages, int rollBack) {
        IMLogger.dMsg(logTag, "wchat dispatchMessages", messages);
        super.dispatchMessage(messages, rollBack);
    }

    @Override
    public void pretreatment(List<IMessage> messages) {
        Iterator<IMessage> messageIterator = messages.iterator();
        while (messageIterator.hasNext()) {
            IMessage message = messageIterator.next();
            // Null entries are skipped and stay in the list.
            if (message == null) continue;
            int category = message.getMessageBodyType();
            // recall messages are only announced, not dispatched further
            if (category == 60) {
                IMClient.chatAdapter.notifyRecallMessage(message);
                messageIterator.remove();
            }
        }
    }
}
