/*
 * Sync form of a voice message, tagged "audio". Duration, url and base64 data are private and set
 * through setters, which the voice translator fills from the voice body.
 */
package com.dortefen.mobile.immanager.sync.bean;

import com.dortefen.mobile.imlib.model.message.IMessage;

public class SyncVoiceMessage extends SyncMessage {
    private int duration;
    private String url;
    private String base64;

    public SyncVoiceMessage(IMessage message) {
        super(message);
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    void setType() {
        super.type = "audio";
    }
}
