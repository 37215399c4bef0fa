/*
 * Maps a message type string to the Translate that converts that type. Each translator is built
 * the first time its type is asked for, then cached in a ConcurrentHashMap, so later lookups reuse
 * one instance per type. Types starting with "MIS:" are resolved by customizeType and all others
 * by officialType. A type neither table knows gets a DefaultTranslator, which is cached under that
 * type too. BodyTranslateFactory calls getTranslate for both conversion directions.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import java.util.concurrent.ConcurrentHashMap;

class FactoryProvider {
    /**
     * 30 is only the starting capacity; the map grows as more types are cached.
     */
    private final ConcurrentHashMap<String, Translate> translateMap = new ConcurrentHashMap<>(30);
    private static final String MIS = "MIS:";

    @SuppressWarnings("all")
    Translate getTranslate(final String type) {
        // ConcurrentHashMap.get throws NullPointerException on a null key, so type must not be
        // null.
        Translate translate = translateMap.get(type);
        if (translate != null) {
            return translate;
        } else {
            // For example, "MIS:ImageMsg" goes to customizeType and yields an ImageTranslator,
            // "text" goes to officialType and yields a TextTranslator, and "MIS:Foo" falls to
            // DefaultTranslator.
            if (type.startsWith(MIS)) {
                translate = customizeType(type);
            } else {
                translate = officialType(type);
            }
        }

        // Two threads that miss at the same moment each build a translator; the later put replaces
        // the earlier one, and each caller still gets the instance it built.
        translateMap.put(type, translate);
        return translate;
    }

    /**
     * Official
     */
    private Translate officialType(String type) {
        // Matching uses String.equals, so case and spelling must be exact; any miss lands on
        // default.
        switch (type) {
            case "modify_msg":
                return new RecallTranslator();
            case "audio":
                return new VoiceTranslator();
            case "operation_tip":
                return new GroupNtfTranslator();
            case "text":
                return new TextTranslator();
            case "info_notify":
                return new InfoNotifyTranslator();
            case "tip":
                return new TipTranslator();
            case "msg_batch_forward_card":
                return new BatchForwardCardTranslator();
            default:
                return new DefaultTranslator();
        }
    }

    /**
     * MIS*
     */
    private Translate customizeType(String type) {
        // Cases hold the full type with its prefix, e.g. "MIS:cmd" rather than "cmd", since
        // getTranslate passes the type unchanged.
        switch (type) {
            case "MIS:cmd":
                return new CmdTranslator();
            case "MIS:ImageMsg":
                return new ImageTranslator();
            case "MIS:VideoMsg":
                return new VideoTranslator();
            case "MIS:GroupNoticeMsg":
                return new GroupNoticeTranslator();
            case "MIS:LocationMsg":
                return new LocationTranslator();
            case "MIS:StickerMsg":
                return new StickerTranslator();
            case "MIS:RedPacket":
                return new RedPacketTranslator();
            case "MIS:BlendCard":
                return new BlendCardTranslator();
            case "MIS:ShakeMsg":
                return new ShakeTranslator();
            case "MIS:RedpackReceive":
                return new RedPacketReceiveTranslator();
            case "MIS:FileMsg":
                return new FileTranslator();
            case "MIS:AudioCallMsg":
                return new AudioCallTranslator();
            case "MIS:PersonalCardMsg":
                return new PersonalCardTranslator();
            case "MIS:OfficialMsg":
                return new NoticeTranslator();
            case "MIS:TopicNotificationMsg":
                return new MagicHomeTranslator();
            case "MIS:cardInteractive":
                return new DynamicCardTranslator();
            case "MIS:Calendar":
                return new CalendarHelperTranslator();
            case "MIS:BlendCardNew":
                return  new MeetingCardTranslator();

            default:
                return new DefaultTranslator();
        }
    }
}
