/*
 * String values that identify a message's content type. Content classes pass one of them to the
 * MessageContent constructor, and the batch-forward card writes a content's type into its preview
 * JSON under "type". The string values, not the constant names, are what end up in encoded data,
 * so changing a value stops it from matching data encoded with the old one.
 */
package com.dortefen.wchat.lib.msg;

// 消息的内容类型
public class MsgContentType {
    // Standard types
    public final static String TYPE_TEXT = "text";
    public final static String TYPE_TIP = "tip";
    public final static String TYPE_IMAGE = "image";
    public final static String TYPE_VIDEO = "video";
    public final static String TYPE_CALL = "call";
    public final static String TYPE_AUDIO = "audio";
    public final static String TYPE_LOCATION = "location";
    public final static String TYPE_EVALUATION_CARD1 = "standard_evaluate_card1";
    public final static String TYPE_EVALUATION_CARD2 = "standard_evaluate_card2";
    public final static String TYPE_REQ_FRIEND = "req_friend";
    public final static String TYPE_FILE = "file";
    /**
     * The value does not follow the constant's name: group notifications are keyed as
     * operation_tip.
     */
    public final static String TYPE_GROUP_NOTIFICATION = "operation_tip";
    public final static String TYPE_BATCH_FORWARD_CARD = "msg_batch_forward_card";
    public final static String TYPE_INVITED_CARD = "invitee_agreement"; // 被邀请协议卡片

    /**
     * Group invite notifications use the value auth_tip.
     */
    public final static String TYPE_GROUP_INVITE_NOTIFICATION = "auth_tip";

    public final static String TYPE_MODIFY = "modify_msg";
    public final static String TYPE_UNIVERSAL_CARD1 = "universal_card1";
    public final static String TYPE_UNIVERSAL_CARD2 = "universal_card2";
    public final static String TYPE_UNIVERSAL_CARD3 = "universal_card3";
    public final static String TYPE_UNIVERSAL_CARD4 = "universal_card4";
    public final static String TYPE_UNIVERSAL_CARD5 = "universal_card5";
    public final static String TYPE_UNIVERSAL_CARD6 = "universal_card6";

}
