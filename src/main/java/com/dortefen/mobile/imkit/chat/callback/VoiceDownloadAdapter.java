/*
 * Download progress listener that gives every event except completion an empty body and leaves
 * completed() abstract. A subclass therefore only has to implement completed() to act when a
 * download finishes.
 */
package com.dortefen.mobile.imkit.chat.callback;

import com.dortefen.mobile.libdownloader.OnProgressListener;

public abstract class VoiceDownloadAdapter implements OnProgressListener {
    @Override
    public void progress(int soFarBytes, int totalBytes) {
        
    }
    
    @Override
    public void pending() {
        
    }
    
    @Override
    public void start() {
        
    }
    
    @Override
    public void paused() {
        
    }
    
    @Override
    public void retry() {
        
    }
    
    @Override
    public void error(String message, Throwable throwable) {
        
    }
    
    @Override
    public abstract void completed();
}
