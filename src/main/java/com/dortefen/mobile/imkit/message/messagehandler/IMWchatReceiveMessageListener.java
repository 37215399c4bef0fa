/*
 * Singleton receiver for wchat traffic: message batches go to a WchatMessageHandler, and Command
 * objects and raw JSON strings go to a WchatCommandHandler. Each callback only queues a
 * ReceiveMsgManager task and returns, so handling happens later, inside the task.
 */
package com.dortefen.mobile.imkit.message.messagehandler;

import com.dortefen.mobile.base.app.msg.ReceiveMsgManager;
import com.dortefen.mobile.base.common.task.MyRunnable;
import com.dortefen.mobile.imkit.message.messagehandler.wchat.WchatCommandHandler;
import com.dortefen.mobile.imkit.message.messagehandler.wchat.WchatMessageHandler;
import com.dortefen.mobile.imlib.chat.ChatInterface;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.wchat.lib.ICommandService;
import com.dortefen.wchat.lib.command.Command;

import java.util.List;

public class IMWchatReceiveMessageListener implements ChatInterface.OnReceiveMessageListener, ICommandService.OnReceivedCommandListener {

    private WchatMessageHandler messageHandler;

    private WchatCommandHandler commandHandler;

    private static IMWchatReceiveMessageListener instance;

    /**
     * Both handlers are created once and reused by every task this instance queues, so any state
     * they hold carries over from one task to the next.
     */
    private IMWchatReceiveMessageListener() {
        messageHandler = new WchatMessageHandler();
        commandHandler = new WchatCommandHandler();
    }

    /**
     * Double-checked locking on the class makes one instance however many callers race on first
     * use.
     */
    public static IMWchatReceiveMessageListener getInstance() {
        if (instance == null) {
            synchronized (IMWchatReceiveMessageListener.class) {
                if (instance == null) {
                    instance = new IMWchatReceiveMessageListener();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceived(List<IMessage> dataList) {
        ReceiveMsgManager.getInstance().executeTask("receiveMessage", new MyRunnable("message") {
            @Override
            public void run() {

                messageHandler.handle(dataList);

            }
        });
    }

    @Override
    public void onReceivedCommand(Command command) {

        ReceiveMsgManager.getInstance().executeTask("receiveCommand", new MyRunnable("wchat command") {
            @Override
            public void run() {

                commandHandler.handle(command);

            }
        });
    }

    @Override
    public void onReceivedJSONString(String jsonString) {

        ReceiveMsgManager.getInstance().executeTask("receiveCommand", new MyRunnable("wchat JSONString") {
            @Override
            public void run() {

                commandHandler.handle(jsonString);

            }
        });
    }
}
