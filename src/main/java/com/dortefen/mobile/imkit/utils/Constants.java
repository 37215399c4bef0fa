/*
 * Collects string constants for the IM kit in one place, so the same literal is never retyped.
 * Most are event names for red packets, the wallet, forwarding, video, group notices, QR codes, PC
 * login, quotes, mentions and calls. The rest are short parameter keys such as "type" or "money"
 * that go with those events. Code matches on the value, not the constant's name, so renaming a
 * constant is harmless but editing a value changes the key itself.
 */
package com.dortefen.mobile.imkit.utils;

public class Constants {

    /**
     * Event name for sending a red packet; the keys from SEND_TYPE to SEND_ROLE name the values
     * attached to it.
     */
    public final static String REDPACKET_SEND_ACTION = "redpacket_send_action";// 发红包

    /**
     * SEND_TYPE and SNATCH_TYPE hold the same string, as do SEND_MONEY and SNATCH_MONEY, so either
     * constant of a pair reads or writes the same map key.
     */
    public final static String SEND_TYPE = "type";// 红包类型

    public final static String SEND_NUMS = "nums";// 发送份数

    public final static String SEND_MONEY = "money";// 发出去的红包总额

    public final static String SEND_RESULT = "result";// 异常逻辑

    public final static String SEND_DEPT = "dept";// 拆分部门

    public final static String SEND_ROLE = "role";// 拆分角色

    /**
     * Event name for opening a red packet; the three keys after it share "type" and "money" with
     * the send keys above.
     */
    public final static String REDPACKET_SNATCH_ACTION = "redpacket_snatch_action";// 拆红包

    public final static String SNATCH_TYPE = "type";// 红包类型

    public final static String SNATCH_MONEY = "money";// 拆到的红包总额

    public final static String SNATCH_STATUS = "status";// 红包状态

    /**
     * Wallet-page event names run from here to REDPACKET_ITEM_RECEIVE; each value is unique within
     * this class.
     */
    public final static String REDPACKET_RECORD_PV = "redpacket_record_pv";// 钱包首页

    public final static String REDPACKET_BIND_ACTION = "redpacket_bind_action";// 钱包绑卡

    public final static String REDPACKET_SETTING = "redpacket_setting";// 钱包设置

    public final static String REDPACKET_UNBIND = "redpacket_unbind";// 解绑银行卡

    public final static String REDPACKET_VALIDATE_OVER_5 = "redpacket_validate_over_5";// 变更手机超过5次

    public final static String REDPACKET_ITEM_SEND = "redpacket_item_send";// 用户发出的红包详情

    public final static String REDPACKET_ITEM_RECEIVE = "redpacket_item_recieve";// 用户收到的红包详情

    public final static String ACTION_SEND_GENERAL_MESSAGE = "action_send_general_message";//发送通用消息

    public final static String ACTION_FORWARD = "action_forward";//转发消息

    public final static String ACTION_FORWARD_SINGLE = "action_forward_single";//转发消息到单聊

    public final static String ACTION_FORWARD_GROUP = "action_forward_group";//转发消息到群聊

    public final static String ACTION_FORWARD_DETAIL = "action_forward_detial";//转发消息详单

    /**
     * From here to STICKER_SEND, video, group-notice, PC-login, QR-code and card keys are
     * interleaved. Declaration order has no effect, so search every value for clashes before
     * adding a new one.
     */
    public final static String VIDEO_WATCH_RESEND = "im_video_watch_resend"; //视频重新发送

    public final static String VIDEO_WATCH_MUTE_PLAY = "im_video_watch_mute_play"; //静音播放

    public final static String VIDEO_WATCH_OPEN_IN_OTHER_APP = "im_video_watch_use_other_app_open"; //系统播放器打开

    public final static String GROUP_NOTICE_ENTER = "im_groupNotice_enter"; // 群公告点击

    public final static String VIDEO_WATCH_SENT_COUNT = "im_video_watch_sent_count"; //视频发送次数

    public final static String GROUP_NOTICE_EDIT = "im_groupNotice_edit"; // 群公告编辑

    public final static String SEARCH_IM_MAIN = "search_im_main"; // 首页联系人搜索

    public final static String GROUP_NOTICE_UNREAD_LIST_ENTER = "im_groupNotice_unreadList_enter";//未读成员列表点击

    public final static String PC_ONLINE_MUTE = "action_pc_online_mute"; // 手机端静音点击

    public final static String GROUP_NOTICE_REMIND_ALL = "im_groupNotice_remindAll"; // 提醒全体点击

    public final static String PC_ONLINE_FILE_HELPER = "action_pc_online_filehpler"; // 传文件给我的电脑

    public final static String GROUP_NOTICE_HISTORY_LIST = "im_groupNotice_historyList"; // 查看历史公告

    public final static String PC_ONLINE_QUIT_CLICK = "action_pc_online_quit_click"; // 退出电脑登录点击

    public final static String GROUP_QRCODE_ENTER = "im_group_qrcode_enter"; // 进入群二维码

    public final static String PC_ONLINE_QUIT = "action_pc_online_quit"; // 退出电脑登录

    public final static String GROUP_QRCODE_SAVE = "im_group_qrcode_save"; // 保存二维码

    public final static String PC_ONLINE_BANNER_CLICK = "action_pc_online_banner_click"; // BANNER点击

    public final static String GROUP_QRCODE_SHARE = "im_group_grcode_share"; // 二维码点击分享

    public final static String DYNAMIC_CARD_CLICK = "im_dynamic_card_click"; // 角标卡片点击

    public final static String GROUP_QRCODE_SHARE_WECHAT = "im_group_qrcode_share_wechat"; // 分享至微信

    public final static String DYNAMIC_CARD_STATUS_CHANGE = "im_dynamic_card_status_change"; // 角标卡片状态变化

    public final static String GROUP_QRCODE_SHARE_MIS = "im_group_qrcode_share_mis"; // 分享给同事

    public final static String DYNAMIC_CARD_SHOW = "im_dynamic_card_show"; // 角标卡片显示

    public final static String STICKER_SEND = "im_sticker_send"; // 贴纸发送

    /**
     * The three quote keys share the "quote_" prefix without the "im_" prefix that most keys below
     * carry.
     */
    public final static String QUOTE_ENTRY = "quote_entry";//引用点击按钮埋点

    public static final String CHAT_LONG_CLICK_CLEAR_CONVERSATION = "im_chat_long_click_clear_conversation"; // 消息列表长按清除对话

    public final static String QUOTE_QUOTE_MESSAGE = "quote_quote_message";//引用列表—消息点击次数

    public final static String BLEND_CARD_ADD_VIDEO_MEETING = "im_blendCard_add_videoMeeting"; //混需卡片增加视讯会议按钮点击率

    public final static String QUOTE_QUOTE_MESSAGE_TYPE = "quote_quote_message_type";//引用列表—引用点击次数

    /**
     * From here on, mention, mute and remove keys alternate with call, calendar and
     * red-packet-return keys; group them by value prefix, not by position.
     */
    public final static String FN_ALL_CLICK = "im_fn_all_click"; //全员@点击率

    public final static String AUDIO_CALL_SHOW_CLICK = "im_chat_audio_call_show_click"; //语音点击统计

    public final static String FN_SINGLE_CLICK = "im_fn_single_click"; // 单聊@点击率

    public final static String AUDIO_CALL_CLICK = "im_chat_audio_call_click"; //语音成功点击率

    public final static String FN_ALL_MUTE = "im_fn_all_mute"; // 全员静音

    public final static String VIDEO_CALL_CLICK = "im_chat_video_call_click"; //视频成功点击率

    public final static String FN_SINGLE_MUTE = "im_fn_single_mute"; // 单聊静音

    public final static String VIDEO_CALL_FINISH = "im_chat_video_call_finish"; //视频使用时长

    public final static String FN_ALL_REMOVE = "im_fn_all_remove"; // 全员解除

    public final static String INPUT_PANEL_CALENDAR_CREATE = "im_inputpannel_calendar_create"; //发送日程按钮点击率

    public final static String FN_SINGLE_REMOVE = "im_fn_single_remove"; // 单聊解除

    /**
     * BUZZ, QUICK_REPLY and DISPOSE use capitalized values, unlike the snake_case keys around
     * them, and string matching on them is case-sensitive.
     */
    public final static String BUZZ = "Buzz";// 催办

    public final static String FN_REDPACK_RETURN = "im_fn_redpack_return";//退回红包

    public final static String QUICK_REPLY = "QuickReply";// 快捷回复

    public final static String FN_REDPACK_LINK_RETURN = "im_fn_redpack_link_return";//链接退回

    public final static String DISPOSE = "Dispose";// 领办

    public final static String GROUP_RECEIPT_REQUEST = "im_group_recipt_request"; // 群回执请求点击率

    /**
     * The only numeric member; it is typed long, so compare it with long IDs rather than with the
     * string keys.
     */
    public final static long RESERVED_ID = 1121482L;

    /**
     * Generic parameter keys with no event-specific prefix.
     */
    public final static String USER_ID = "user_id";
    public final static String APP_VERSION = "app_version";
    public final static String TARGET_ID = "target_id";
}
