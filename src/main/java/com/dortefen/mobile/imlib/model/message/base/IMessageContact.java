/*
 * Holds the object-name strings that identify each message type in the protocol. Most names are
 * built at compile time as the private MIS prefix plus a suffix; for example, IMAGE is
 * "MIS:ImageMsg". The rest, such as TEXT and RECALL, are bare strings without the prefix.
 */
package com.dortefen.mobile.imlib.model.message.base;

/**
 * 协议常量抽取
 */
public class IMessageContact {

    /**
     * 协议字段前缀
     */

    private static final String MIS = "MIS:";

    /**
     * 协议的ObjectName，每个消息类型的唯一定义
     */

    //普通文本消息
    public static final String TEXT = "text";
    //语音消息
    public static final String VOICE = "audio";
    //图片消息
    public static final String IMAGE = MIS + "ImageMsg";
    //文件消息
    public static final String FILE = MIS + "FileMsg";
    //地理位置消息
    public static final String LOCATION = MIS + "LocationMsg";
    //系统提示消息
    public static final String TIP = "tip";
    /**
     * All values in this class are distinct. A new name should not repeat an existing one, since
     * each marks a single type.
     */
    public static final String SHAKE = MIS + "ShakeMsg";
    public static final String INFO_NOTIFY = "info_notify";
    public static final String RECALL = "modify_msg";
    public static final String GROUP_NOTIFY = "operation_tip";
    public static final String STICKER = MIS + "StickerMsg";
    //红包消息
    public static final String RED_PACKET = MIS + "RedPacket";
    public static final String RED_PACKET_RECEIVE = MIS + "RedpackReceive";
    public static final String BLEND_CARD = MIS + "BlendCard";
    public static final String CMD = MIS + "cmd";
    public static final String NOTICE = MIS + "OfficialMsg";
    public static final String TOPIC = MIS + "TopicNotificationMsg";
    public static final String GROUP_NOTICE = MIS + "GroupNoticeMsg";
    public static final String BATCH_FORWARD_CARD = "msg_batch_forward_card";
    public static final String VIDEO = MIS + "VideoMsg";
    public static final String DYNAMIC_CARD = MIS + "cardInteractive";
    public static final String CARD = MIS + "PersonalCardMsg";
    /**
     * BLEND_CARD's value is a prefix of this one, so telling the two apart needs a full-string
     * comparison.
     */
    public static final String BLEND_MEETING_CARD = MIS + "BlendCardNew";
    public static final String CALENDER = MIS + "Calendar";
    public static final String AUDIO_CALL = MIS + "AudioCallMsg";
}
