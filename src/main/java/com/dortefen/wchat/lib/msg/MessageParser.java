/*
 * Holds three process-wide parser hooks in static fields: a content parser, an extra parser and a
 * refer parser. Callers install each one through its setter, and other code reads it back through
 * the matching getter. Nothing here sets a default, so each getter returns null until its setter
 * has run. A later call to a setter replaces the hook for every caller in the process.
 */
package com.dortefen.wchat.lib.msg;

public class MessageParser {
    private static MessageContentParser contentParser;
    private static MessageExtraParser extraParser;
    private static MessageReferParser referParser;

    public interface MessageReferParser<R> {
        R parseMessageRefer(String refer);
    }

    public interface MessageExtraParser<E> {
        E parseMessageExtra(String ext);
    }

    public interface MessageContentParser {
        <T extends MessageContent> T parseMessageContent(String content);
    }

    public static MessageContentParser getMessageContentParser() {
        return contentParser;
    }

    public static MessageExtraParser getMessageExtraParser() {
        return extraParser;
    }

    public static MessageReferParser getMessageReferParser() {
        return referParser;
    }

    public static void setMessageContentParser(MessageContentParser parser) {
        contentParser = parser;
    }

    public static void setMessageExtraParser(MessageExtraParser extraParser) {
        MessageParser.extraParser = extraParser;
    }

    public static void setMessageReferParser(MessageReferParser referParser) {
        MessageParser.referParser = referParser;
    }
}
