/*
 * Maps message type tags to fresh, empty content objects so that incoming bodies can be decoded
 * into the matching class. register hands one anonymous parser to MessageParser. For a listed tag
 * the parser returns a new instance of the matching class, whose constructor uses that same tag
 * where shown. It returns null for any other tag.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.MessageParser;

public class MessageRegister {
    /**
     * Each call installs a new parser object, but the tag-to-class mapping is fixed in the switch
     * below.
     */
    public static void register(){
        MessageParser.setMessageContentParser(new MessageParser.MessageContentParser() {
            @Override
            public MessageContent parseMessageContent(String type) {
                // Matching is exact and case-sensitive, so "MIS:RedpackReceive" and
                // "MIS:RedPacket" stay distinct; a null type makes the String switch throw
                // NullPointerException.
                switch (type){
                    case "MIS:ImageMsg" :
                        return new MessageImageContent();
                    case "MIS:VideoMsg" :
                        return new MessageVideoContent();
                    case "MIS:LocationMsg" :
                        return new MessageLocationContent();
                    case "MIS:PersonalCardMsg" :
                        return new MessageCardContent();
                    case "MIS:FileMsg" :
                        return new MessageFileContent();
                    // These two similar tags build different classes, so renaming either case
                    // changes which class decodes existing messages.
                    case "MIS:BlendCardNew":
                        return new MessageMeetingContent();
                    case "MIS:BlendCard":
                        return new MessageBlendCardContent();
                    case "MIS:Calendar":
                        return new MessageCalenderContent();
                    case "MIS:OfficialMsg":
                        return new MessageNoticeContent();
                    case "MIS:AudioCallMsg":
                        return new MessageAudioCallContent();
                    case "MIS:RedPacket":
                        return new MessageRedPacketContent();
                    case "MIS:cardInteractive":
                        return new MessageDynamicContent();
                    case "MIS:RedpackReceive":
                        return new MessageRedPacketReceiveContent();
                    case "MIS:TopicNotificationMsg":
                        return new MessageTopicContent();
                    case "MIS:GroupNoticeMsg":
                        return new MessageGroupNoticeContent();
                    case "MIS:ShakeMsg":
                        return new MessageShakeContent();
                    case "MIS:StickerMsg":
                        return new MessageStickerContent();
                }
                // Any tag not listed, such as a misspelled or newly added type, returns null
                // instead of a content object.
                return null;
            }
        });
    }
}
