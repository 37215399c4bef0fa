/*
 * Singleton receiver for Rong messages that queues each one as a receiveMessage task on
 * ReceiveMsgManager, where RongMessageHandler handles it with its left count.
 */
package com.dortefen.mobile.imkit.message.messagehandler;

import com.dortefen.mobile.base.app.msg.ReceiveMsgManager;
import com.dortefen.mobile.base.common.task.MyRunnable;
import com.dortefen.mobile.imkit.message.messagehandler.interceptor.rong.RongMessageHandler;
import com.dortefen.mobile.imlib.chat.ChatInterface;
import com.dortefen.mobile.imlib.model.message.IMessage;

public class IMRongReceiveMessageListener implements ChatInterface.OnRongReceiveMessageListener {

    private RongMessageHandler messageHandler;

    private static IMRongReceiveMessageListener instance;

    /**
     * A single RongMessageHandler is made here and shared by every queued task.
     */
    private IMRongReceiveMessageListener() {
        messageHandler = new RongMessageHandler();
    }

    public static IMRongReceiveMessageListener getInstance() {
        if (instance == null) {
            synchronized (IMRongReceiveMessageListener.class) {
                if (instance == null) {
                    instance = new IMRongReceiveMessageListener();
                }
            }
        }
        return instance;
    }


    @Override
    public boolean onReceived(IMessage message, int left) {

        ReceiveMsgManager.getInstance().executeTask("receiveMessage", new MyRunnable("message") {
            @Override
            public void run() {

                messageHandler.handle(message, left);

            }
        });


        return false;
    }


}
