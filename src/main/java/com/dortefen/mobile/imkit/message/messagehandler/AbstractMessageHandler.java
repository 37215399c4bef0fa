/*
 * Base for IMessage handlers that fills in two IMessageHandler steps: dispatchMessage posts a
 * non-empty batch to MyEventBus as new messages, and notificationMessage packages a batch as
 * notifications only while the app is in the background. Every other step is an empty body for
 * subclasses to override.
 */
package com.dortefen.mobile.imkit.message.messagehandler;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.message.notification.IMNotificationPackager;
import com.dortefen.mobile.imkit.utils.BackgroundUtil;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.List;

public abstract class AbstractMessageHandler implements IMessageHandler<IMessage> {
    protected IMRealInterceptor interceptor;

    protected static final int DEFAULT_BATCH_SIZE = 200;

    @Override
    public void dispatchMessage(List<IMessage> dataList, int direction) {
        //通过事件分发
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        MyEventBus.getInstance().haveNewMessage(dataList);

    }

    @Override
    public void notificationMessage(List<IMessage> dataList) {

        // While the app is in the foreground nothing is packaged here, and a null list is passed
        // on as is.
        if (BackgroundUtil.isBackground()) {
            IMNotificationPackager.packageMessage(BaseApplication.getAppContext(), dataList);
        }

    }

    @Override
    public void handle(@NonNull IMessage msg, int direction) {

    }

    @Override
    public void handle(@NonNull IMessage msg) {

    }

    @Override
    public void pretreatment(@NonNull List<IMessage> dataList) {

    }

    @Override
    public void handle(@NonNull List<IMessage> dataList) {

    }

    @Override
    public void packageMessage(@NonNull IMessage msg) {

    }

    @Override
    public void handle(String msg) {

    }
}
