/*
 * Holds the button configurations for a conversation, keyed by a string type, and offers lookups
 * for four fixed keys. Each lookup returns null when nothing was stored under its key.
 */
package com.dortefen.mobile.imlib.conversation.model;

import java.util.HashMap;

public class MisConversationConfig {
    private final HashMap<String, MisConversationConfigActionBarRight> mConfigs = new HashMap<>();

    public MisConversationConfigActionBarRight getScheduleConfig() {
        return this.mConfigs.get("imschedule");
    }

    public MisConversationConfigActionBarRight getSingleTopBtnConfig() {
        return this.mConfigs.get("singleTopBtn");
    }

    public MisConversationConfigActionBarRight getMeetingConfig() {
        return this.mConfigs.get("videomeetting");
    }

    public MisConversationConfigActionBarRight getAudioCalConfig() {
        return this.mConfigs.get("call");
    }

    /**
     * A later put with the same key replaces the earlier entry. HashMap also accepts a null key.
     */
    public void putConfigActionBarRight(String type, MisConversationConfigActionBarRight config) {
        this.mConfigs.put(type, config);
    }

}
