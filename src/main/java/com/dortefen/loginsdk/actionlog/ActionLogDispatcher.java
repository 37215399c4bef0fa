/*
 * Takes action-log events and queues them as Messages to an ActionLogHandler running on the looper
 * of a shared HandlerThread, so callers return without doing the logging themselves. A single
 * instance comes from a lazy holder class. The instance also stores an ILoginAction that other
 * code can set and read under a lock.
 */
package com.dortefen.loginsdk.actionlog;

import android.os.HandlerThread;
import android.os.Message;

import com.dortefen.loginsdk.external.ILoginAction;
import com.dortefen.loginsdk.handler.ThreadUtils;

public class ActionLogDispatcher implements ILoginAction {

    private ILoginAction loginAction;

    private ActionLogHandler handler;

    private final Object lock = new Object();

    private ActionLogDispatcher() {
        HandlerThread thread = ThreadUtils.getHandlerThread();
        // If no handler thread is available, handler stays null and writeActionLog drops every
        // event.
        if (thread != null) {
            handler = new ActionLogHandler(thread.getLooper());
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * creates exactly one instance even when several threads race.
     */
    private static class SingletonHolder {
        private static final ActionLogDispatcher INSTANCE = new ActionLogDispatcher();
    }

    public static ActionLogDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads and writes share the lock, so a value set on one thread is seen by readers on other
     * threads.
     */
    public ILoginAction getLoginAction() {
        synchronized (lock) {
            return loginAction;
        }
    }

    public void setLoginAction(ILoginAction loginAction) {
        synchronized (lock) {
            this.loginAction = loginAction;
        }
    }

    @Override
    public void writeActionLog(String category, String event, String... params) {
        ActionLogMessage obj = new ActionLogMessage();
        obj.category = category;
        obj.event = event;
        obj.params = params;
        // Message.obtain reuses a pooled Message instead of allocating a new one.
        Message msg = Message.obtain();
        msg.obj = obj;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

}
