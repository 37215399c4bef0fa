/*
 * Delivers queued action log entries, on the thread of the given looper, to whatever ILoginAction
 * the dispatcher holds at the moment each message is handled.
 */
package com.dortefen.loginsdk.actionlog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortefen.loginsdk.external.ILoginAction;

/**
 * Hands queued entries to the app's ILoginAction; without one they are dropped.
 */
class ActionLogHandler extends Handler {

    ActionLogHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages whose obj is not an ActionLogMessage, including a null obj, are ignored.
        if (!(msg.obj instanceof ActionLogMessage)) {
            return;
        }
        ActionLogMessage entry = (ActionLogMessage) msg.obj;
        ILoginAction action = ActionLogDispatcher.getInstance().getLoginAction();
        // With no action set, the entry is dropped and not kept for later.
        if (action != null) {
            action.writeActionLog(entry.category, entry.event, entry.params);
        }
    }
}
