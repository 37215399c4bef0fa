/*
 * Buffers incoming messages and flushes them in batches. handle passes each message to
 * packageMessage, which sends system and command types through a RongRealInterceptor chain and
 * queues them only when the chain returns true; every other type is queued directly. After each
 * message, dispatchMessage checks the shared pendingMessages list and, once a batch is complete,
 * posts it to the event bus, calls notificationMessage and clears it.
 */
package com.dortefen.mobile.imkit.message.messagehandler.interceptor.rong;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.message.messagehandler.AbstractMessageHandler;
import com.dortefen.mobile.imkit.message.messagehandler.Interceptor;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.util.IMLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息入库类。消息多时（如离线消息接收时），应该批量分发处理。
 */
public class RongMessageHandler extends AbstractMessageHandler {

    /**
     * Read once when the class loads, so debug logging follows the application's flag as it was at
     * that moment.
     */
    private static boolean debugEnabled = BaseApplication.getInstance().isCanDebug();
    private static final String TAG = RongMessageHandler.class.getCanonicalName();

    /**
     * The same list object is passed to haveNewMessage and notificationMessage and then cleared in
     * place.
     */
    protected final List<IMessage> pendingMessages = new LinkedList<>();


    public RongMessageHandler() {
        List<Interceptor<IMessage>> interceptorsList = new ArrayList<>();

        interceptorsList.add(new SystemMessageInterceptor());
        interceptorsList.add(new CommandMessageIntercept());

        // Order matters: SystemMessageInterceptor sees each message before
        // CommandMessageIntercept.
        interceptor = new RongRealInterceptor(interceptorsList);
    }


    @Override
    public void dispatchMessage(List<IMessage> messages, int leftCount) {
        if (debugEnabled) {
            Logger.d(TAG, "rong dispatchMessages");
        }

        //离线消息接收到最后一批。
        //推送消息，单条。
        if ((messages.size() > 0 && leftCount == 0)
                || (messages.size() > 200)) { //消息数量大于最大缓存。

            // A flush happens when the final batch arrives (leftCount 0 with at least one message
            // queued) or when more than 200 are buffered; e.g. with leftCount 5, 201 queued
            // messages flush but 200 wait.
            IMLogger.dMsg(TAG, "RongMessageHandler", messages);

            MyEventBus.getInstance().haveNewMessage(messages);

            notificationMessage(messages);

            // 处理完成后，清空消息。
            messages.clear();
        }
    }


    @Override
    public void handle(@NonNull IMessage message, int leftCount) {

        packageMessage(message);

        // Dispatch runs after every message, even one the chain dropped, so a dropped last message
        // with leftCount 0 still flushes what earlier messages queued.
        dispatchMessage(pendingMessages, leftCount);
    }


    @Override
    public void packageMessage(@NonNull IMessage message) {
        int messageBodyType = message.getMessageBodyType();

        //特殊消息的处理（系统消息 0、命令消息 70）
        if (messageBodyType == IMessageBodyType.MESSAGE_SYSTEM_TYPE || messageBodyType == IMessageBodyType.MESSAGE_COMMAND_TYPE) {
            boolean ret = interceptor.processDataWithChain(message);
            if (ret) {
                pendingMessages.add(message);
            }
        } else {
            pendingMessages.add(message);
        }

    }

}
