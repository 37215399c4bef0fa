/*
 * Singleton registry of upload listeners; the nested Holder builds the instance on the first
 * getInstance call, and JVM class initialization creates it only once.
 */
package com.dortefen.mobile.imlib.chat;

import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.ArrayList;

public class MessageProcessor {

    public static MessageProcessor getInstance(){
        return Holder.instance;
    }


    private final ArrayList<MessageUploadListener> uploadListeners = new ArrayList<>();



    /**
     * 添加一个上传监听
     * @param listener
     */
    public void addUploadListener(MessageUploadListener listener){
        uploadListeners.add(listener);
    }

    /**
     * Returns the live list itself, so changes made through it affect later add and remove calls.
     */
    public ArrayList<MessageUploadListener> getUploadListeners(){
        return uploadListeners;
    }

    /**
     * 取消一个上传监听
     * @param listener
     */
    public void removeUploadListener(MessageUploadListener listener){
        // ArrayList.remove drops only the first equal entry, so a listener added twice stays
        // registered once.
        uploadListeners.remove(listener);
    }

    private MessageProcessor() {
    }

    private static class Holder {
        private static final MessageProcessor instance = new MessageProcessor();
    }

    public interface MessageUploadListener{
        void onUpload(IMessage message);
    }
}
