/*
 * Converts IMessages into sync messages by choosing a translator from the message body type. Each
 * translator is cached in a static map, so it is created once and reused. The single-message call
 * returns null for a null message or an unknown body type, and the list call drops those nulls.
 */
package com.dortefen.mobile.immanager.sync.transform;

import androidx.collection.ArrayMap;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.immanager.sync.bean.SyncMessage;

import java.util.ArrayList;
import java.util.List;

public final class SyncMessageTranslator {
    /**
     * Keyed by message body type. It starts empty and is filled only inside findTranslator.
     */
    private static final ArrayMap<Integer, SyncTranslate> translators;

    static {
        translators = new ArrayMap<>();
    }

    // Returns the cached translator for the message body type, creating it on first use
    private static SyncTranslate findTranslator(IMessage message) {
        if (message == null) return null;
        int type = message.getMessageBodyType();
        SyncTranslate translator = translators.get(type);
        if (translator != null)
            return translator;

        // For example, type 30 creates a SyncImageMessageTranslator and stores it under 30, and
        // the next type-30 message takes the early return. A type with no case, such as 60, leaves
        // translator null and caches nothing, so it is looked up again on every call.
        switch (type) {
            case 10:
                translator = new SyncTextMessageTranslator();
                translators.put(10, translator);
                break;
            case 20:
                translator = new SyncVoiceMessageTranslator();
                translators.put(20, translator);
                break;
            case 30:
                translator = new SyncImageMessageTranslator();
                translators.put(30, translator);
                break;
            case 40:
                translator = new SyncLocationMessageTranslator();
                translators.put(40, translator);
                break;
            case 50:
                translator = new SyncMisFileMessageTranslator();
                translators.put(50, translator);
                break;
            case 80:
                translator = new SyncCardMessageTranslator();
                translators.put(80, translator);
                break;
            case 120:
                translator = new SyncStickerMessageTranslator();
                translators.put(120, translator);
                break;
            case 130:
                translator = new SyncRedPacketMessageTranslator();
                translators.put(130, translator);
                break;
        }
        return translator;
    }

    public static SyncMessage toSyncMessage(IMessage message) {
        SyncTranslate translate = findTranslator(message);
        return translate == null ? null : translate.translate(message);
    }

    /**
     * msgs itself must not be null. Null elements and unknown types are skipped, so the result can
     * be shorter than the input: three messages with one unknown type give a list of two.
     */
    public static List<SyncMessage> toSyncMessage(List<IMessage> msgs) {

        List<SyncMessage> syncMessages = new ArrayList<>(msgs.size());
        for (int i = 0; i < msgs.size(); i++) {
            SyncMessage syncMessage = toSyncMessage(msgs.get(i));
            if (syncMessage != null)
                syncMessages.add(syncMessage);
        }
        return syncMessages;
    }
}
