/*
 * Maps message bodies to integer category codes and answers whether a category counts as manual.
 * getTypeWithBody turns an IMessageBody instance into one of the code constants by testing its
 * class. isMessageMannul takes such a code and rules out the system-generated categories. The
 * codes are spaced ten apart from the system code, so a new category needs a value not yet used in
 * this list.
 */
package com.dortefen.mobile.imlib.model.message.base;

import com.dortefen.mobile.imlib.model.message.IMessageAudioCallBody;
import com.dortefen.mobile.imlib.model.message.IMessageBatchForwardCardBody;
import com.dortefen.mobile.imlib.model.message.IMessageBlendCardBody;
import com.dortefen.mobile.imlib.model.message.IMessageCalendarHelperBody;
import com.dortefen.mobile.imlib.model.message.IMessageCardBody;
import com.dortefen.mobile.imlib.model.message.IMessageCommandBody;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.IMessageGroupNoticeBody;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.IMessageLocationBody;
import com.dortefen.mobile.imlib.model.message.IMessageMeetingCardBody;
import com.dortefen.mobile.imlib.model.message.IMessageNoticeBody;
import com.dortefen.mobile.imlib.model.message.IMessageRecallBody;
import com.dortefen.mobile.imlib.model.message.IMessageRedPacketBody;
import com.dortefen.mobile.imlib.model.message.IMessageRedPacketReceiveBody;
import com.dortefen.mobile.imlib.model.message.IMessageShakeBody;
import com.dortefen.mobile.imlib.model.message.IMessageStickerBody;
import com.dortefen.mobile.imlib.model.message.IMessageSystemBody;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.IMessageTopicNoticeBody;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.model.message.IMessageVoiceBody;
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody;

/**
 * 消息体逻辑分类
 */
public class IMessageBodyType {

    /**
     * 系统消息类型
     */
    public static final int MESSAGE_SYSTEM_TYPE = 0;
    /**
     * Each code is MESSAGE_SYSTEM_TYPE plus a multiple of ten, so with the system code at 0 the
     * values run 10, 20 and so on up to 220. Changing the base shifts every code at once.
     */
    public static final int MESSAGE_TEXT_TYPE = MESSAGE_SYSTEM_TYPE + 10;
    public static final int MESSAGE_VOICE_TYPE = MESSAGE_SYSTEM_TYPE + 20;
    public static final int MESSAGE_IMAGE_TYPE = MESSAGE_SYSTEM_TYPE + 30;
    public static final int MESSAGE_LOCATION_TYPE = MESSAGE_SYSTEM_TYPE + 40;
    public static final int MESSAGE_FILE_TYPE = MESSAGE_SYSTEM_TYPE + 50;
    public static final int MESSAGE_RECALL_TYPE = MESSAGE_SYSTEM_TYPE + 60;
    public static final int MESSAGE_COMMAND_TYPE = MESSAGE_SYSTEM_TYPE + 70;  // 命令类型消息
    public static final int MESSAGE_CARD_TYPE = MESSAGE_SYSTEM_TYPE + 80;
    public static final int MESSAGE_NOTICE_TYPE = MESSAGE_SYSTEM_TYPE + 90;
    public static final int MESSAGE_TOPIC_NOTICE_TYPE = MESSAGE_SYSTEM_TYPE + 100;
    public static final int MESSAGE_SHAKE_TYPE = MESSAGE_SYSTEM_TYPE + 110;
    public static final int MESSAGE_STICKER_TYPE = MESSAGE_SYSTEM_TYPE + 120;
    public static final int MESSAGE_RED_PACKET = MESSAGE_SYSTEM_TYPE + 130;
    public static final int MESSAGE_RED_PACKET_RECEIVE = MESSAGE_SYSTEM_TYPE + 140;
    public static final int MESSAGE_BLEND_CARD = MESSAGE_SYSTEM_TYPE + 150;
    public static final int MESSAGE_CALENDAR_HELPER= MESSAGE_SYSTEM_TYPE+160;
    public static final int MESSAGE_GROUP_NOTICE = MESSAGE_SYSTEM_TYPE + 170;
    public static final int MESSAGE_BATCH_FORWRAD_CARD_TYPE = MESSAGE_SYSTEM_TYPE + 180;
    public static final int MESSAGE_VIDEO_TYPE = MESSAGE_SYSTEM_TYPE + 190;
    public static final int MESSAGE_DYNAMIC_CARD_TYPE = MESSAGE_SYSTEM_TYPE + 200;
    public static final int MESSAGE_MEETING_CARD_TYPE = MESSAGE_SYSTEM_TYPE + 210;
    public static final int MESSAGE_AUDIO_CALL_TYPE = MESSAGE_SYSTEM_TYPE + 220;

    /**
     * SEND and RECEIVE sit above the highest body code, 220, so neither coincides with any
     * category code.
     */
    public static final int SEND = 1000;
    public static final int RECEIVE = 2000;

    /**
     * 判断消息类型是否属于手动类型
     */
    public static boolean isMessageMannul(int messageType) {
        // Returns false for exactly seven codes: system, command, notice, topic notice, shake,
        // calendar helper and group notice. Every other int returns true, including recall, cards
        // and codes that match no constant. For example, 70 gives false, 10 gives true, and 999
        // also gives true.
        return messageType != MESSAGE_SYSTEM_TYPE
                && messageType != MESSAGE_COMMAND_TYPE
                && messageType != MESSAGE_NOTICE_TYPE
                && messageType != MESSAGE_TOPIC_NOTICE_TYPE
                && messageType != MESSAGE_SHAKE_TYPE
                && messageType != MESSAGE_CALENDAR_HELPER
                && messageType != MESSAGE_GROUP_NOTICE;
    }

    public static int getTypeWithBody(IMessageBody body) {
        // Starting value: a null body, or one whose class matches no branch below, falls through
        // and is reported as MESSAGE_SYSTEM_TYPE. That is the same code a real system body gets.
        int type = MESSAGE_SYSTEM_TYPE;
        // Branches are tested top to bottom and the first instanceof match wins, so if one listed
        // class extended another, the earlier branch would decide. A new body class needs its own
        // branch or it maps to 0.
        if (body instanceof IMessageTextBody) {
            type = MESSAGE_TEXT_TYPE;
        } else if (body instanceof IMessageVoiceBody) {
            type = MESSAGE_VOICE_TYPE;
        } else if (body instanceof IMessageImageBody) {
            type = IMessageBodyType.MESSAGE_IMAGE_TYPE;
        } else if (body instanceof IMessageStickerBody) {
            type = IMessageBodyType.MESSAGE_STICKER_TYPE;
        } else if (body instanceof IMessageLocationBody) {
            type = MESSAGE_LOCATION_TYPE;
        } else if (body instanceof IMessageFileBody) {
            type = MESSAGE_FILE_TYPE;
        } else if (body instanceof IMessageSystemBody) {
            // This branch assigns the value type already holds; it only stops the later branches
            // from being tested.
            type = MESSAGE_SYSTEM_TYPE;
        } else if (body instanceof IMessageRecallBody) {
            type = MESSAGE_RECALL_TYPE;
        } else if (body instanceof IMessageRedPacketBody) {
            type = IMessageBodyType.MESSAGE_RED_PACKET;
        } else if (body instanceof IMessageRedPacketReceiveBody) {
            type = IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE;
        } else if (body instanceof IMessageCommandBody) {
            type = MESSAGE_COMMAND_TYPE;
        } else if (body instanceof IMessageCardBody) {
            type = MESSAGE_CARD_TYPE;
        } else if (body instanceof IMessageNoticeBody) {
            type = MESSAGE_NOTICE_TYPE;
        } else if (body instanceof IMessageTopicNoticeBody) {
            type = MESSAGE_TOPIC_NOTICE_TYPE;
        } else if (body instanceof IMessageShakeBody) {
            type = MESSAGE_SHAKE_TYPE;
        } else if (body instanceof IMessageBlendCardBody) {
            type = MESSAGE_BLEND_CARD;
        } else if (body instanceof IMessageCalendarHelperBody) {
            type = MESSAGE_CALENDAR_HELPER;
        } else if (body instanceof IMessageGroupNoticeBody) {
            type = MESSAGE_GROUP_NOTICE;
        } else if (body instanceof IMessageBatchForwardCardBody) {
            type = MESSAGE_BATCH_FORWRAD_CARD_TYPE;
        } else if (body instanceof IMessageVideoBody) {
            type = MESSAGE_VIDEO_TYPE;
        } else if (body instanceof IMessageDynamicCardBody) {
            type = MESSAGE_DYNAMIC_CARD_TYPE;
        } else if (body instanceof IMessageAudioCallBody) {
            // Audio call is tested before meeting card although its code, 220, is higher than the
            // meeting card's 210; the order of the checks does not follow the numeric order.
            type = MESSAGE_AUDIO_CALL_TYPE;
        } else if (body instanceof IMessageMeetingCardBody) {
            type = MESSAGE_MEETING_CARD_TYPE;
        }

        // The result is a code isMessageMannul accepts: a text body gives 10, which that method
        // reports as manual.
        return type;
    }

}
