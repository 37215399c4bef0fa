/*
 * Holds one upload callback that forwards upload progress to every registered upload listener on
 * the UI thread, throttled per message. The nested Holder class creates the singleton on the first
 * getInstance call, and getUploaderListener hands out the single MessageUploader so it can be
 * registered with the messaging library.
 */
package com.dortefen.mobile.imlib.model;

import com.dortefen.mobile.imlib.chat.MessageProcessor;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.UploadListener;

public class WMessageUploadListener {

    private final MessageUploader mUploader = new MessageUploader();

    private static class Holder {
        private static final WMessageUploadListener instance = new WMessageUploadListener();
    }

    public static WMessageUploadListener getInstance() {
        return Holder.instance;
    }

    public MessageUploader getUploaderListener() {
        return mUploader;
    }

    public static class MessageUploader implements UploadListener {
        private final String tag = "tag";

        /**
         * The constructor is private, so the only instance is the one the enclosing singleton
         * creates.
         */
        private MessageUploader() {
        }

        @Override
        public void onUploading(Message message) {
            // The lock is the string constant held in tag, so concurrent progress callbacks run
            // one at a time.
            synchronized (tag) {
                for (final MessageProcessor.MessageUploadListener listener : MessageProcessor.getInstance()
                        .getUploadListeners()) {
                    // Each listener gets its own translated IMessage, built from the same library
                    // Message.
                    final IMessage iMessage = ModelTranslator.Message.translate(message);
                    IMessageBody messageBody = iMessage.getMessageBody();
                    // Throttle example: refresh time 1000 and now 1250 give 250 ms, which is below
                    // 300, so no callback is posted. At 1300 or later the refresh time is reset to
                    // now and onUpload is posted to the UI thread.
                    boolean isTimeout = System.currentTimeMillis() - messageBody.getRefreshTime() >= 300L;
                    if (isTimeout) {
                        messageBody.setRefreshTime(System.currentTimeMillis());
                        ExecutorUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUpload(iMessage);
                            }
                        });
                    }
                }
            }
        }
    }
}
