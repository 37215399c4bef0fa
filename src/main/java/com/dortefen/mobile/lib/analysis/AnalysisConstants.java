/*
 * Collects the analytics identifiers: the numeric event ids and attribute names that
 * AnalysisCenter uses, plus string event keys grouped into nested classes by screen or feature.
 * AnalysisCenter's string-keyed calls look a key up in the shared WMDA map to find its numeric id.
 * A key therefore reports under its own id only when the map has an entry with exactly the same
 * text. Otherwise it goes out under DEFAULT_EVENT_ID, with the key attached as the EVENT_ID
 * attribute by the one-argument onEvent.
 */
package com.dortefen.mobile.lib.analysis;

public class AnalysisConstants {


    /**
     * AnalysisCenter.trackWmdaEvent uses this id whenever a key has no mapping or an empty one.
     * The field is not final, so an assignment anywhere changes the id for every later event that
     * falls back.
     */
    public static long DEFAULT_EVENT_ID = 90000;//默认event id
    /**
     * Fixed id for every reportCustomProperty call; CUSTOM_EVENT_KEY below names the single
     * attribute that carries the JSON text.
     */
    public static long CUSTOM_EVENT_ID = 1121212;
    /**
     * The attribute name that holds reportCustomProperty's JSON string.
     */
    public static String CUSTOM_EVENT_KEY = "custom_event_key";


    /**
     * 上报eventId 用于自定义统计事件
     */
    public static final String EVENT_ID = "eventId";

    public static String APP_ENVIRONMENT = "AppEnvironment";

    /**
     * Keys for the bottom tab bar entries, one per tab.
     */
    public static class TabBar {
        //消息
        public static final String TAB_BAR_MESSAGE = "tabbar_messages";
        //通讯录
        public static final String TAB_BAR_ADDRESS_BOOK = "tabbar_addressbook";
        //首页
        public static final String TAB_BAR_HOME = "tabbar_home";
        //我的
        public static final String TAB_BAR_MINE = "tabbar_mine";
    }

    /**
     * Home screen keys. The QR scan and its result are separate keys, as are opening a pop-up ad's
     * link and closing the ad. APP_SEARCH lacks the home_ prefix the others share.
     */
    public static class Home {
        public static final String HOME_QR_CODE = "home_qrCodeScan";
        public static final String HOME_QR_CODE_RESULT = "home_qrCodeScanResult";
        public static final String HOME_POPUPS_AD_H5LINK = "home_popups_ad_h5link";
        public static final String HOME_POPUPS_AD_CLOSE = "home_popups_ad_close";
        public static final String HOME_MAGICHOME_MORE = "home_magicHome_more";
        public static final String APP_SEARCH = "app_search";
        public static final String HOME_BANNER = "home_banner";
    }

    public static class AppCenter {
        /**
         * This is only the shared appCenter_ prefix, ending in an underscore; used as an event key
         * by itself, it matches only that exact text.
         */
        public static final String APP_CENTER_ = "appCenter_";
        public static final String APP_CENTER_APPS = "appCenter_apps";
        public static final String APP_CENTER_EDIT = "appCenter_edit";
        public static final String APP_CENTER_SORT = "appCenter_sort";
    }

    /**
     * 消息会话界面
     */
    public static class IM {
        /**
         * The key text keeps the spelling "offical". Map lookups compare exact characters, so an
         * entry spelled any other way would not match.
         */
        public static final String IM_OFFICAL_MESSAGE_SEND = "im_offical_message_send";
        public static final String IM_GROUP_MESSAGE_SEND = "im_group_message_send";
        public static final String IM_CONVERSATION_CREATE = "im_conversation_create";//单聊创建消息会话
        public static final String IM_INTO_CHAT = "im_into_chat";//进入消息会话
        public static final String IM_GROUP_CREATE = "im_group_create";//创建群聊消息会话
        public static final String IM_CHAT_DETAIL = "im_chat_detail";//进入消息会话详情
        public static final String IM_NOTICE_ITEM = "im_notice_item";//点击会话通知详情
        public static final String IM_LINE_SWITCH = "im_line_switch";//线路切换
        /**
         * Distinct from IM_LINE_SWITCH, so the two report as separate events.
         */
        public static final String IM_LINE_SWITCH_TO = "im_line_switch_to";//线路切换至
        public static final String IM_HOME_CREATE_GROUP = "im_home_create_group";//创建群会话
        public static final String IM_NOTICE = "im_notice";//进入通知列表
        //消息会话详情
        public static final String IM_CHAT_DETAIL_TOP = "im_chat_detail_top";//置顶聊天
        public static final String IM_CHAT_DETAIL_MUTE = "im_chat_detail_mute";//消息免打扰
        public static final String IM_CHAT_DETAIL_SET_COMMON = "im_chat_detail_set_common";
        public static final String IM_CHAT_DETAIL_RECORD = "im_chat_detail_record";//清空聊天记录
        public static final String IM_CHAT_DETAIL_FILE = "im_chat_detail_file";//会话文件
        public static final String IM_CHAT_DETAIL_AT = "im_chat_detail_at";//群内@对象入口
        public static final String IM_CHAT_DETAIL_CHANGE_NAME = "im_chat_detail_change_name";//修改群名称
        public static final String IM_CHAT_DETAIL_ADD_PEOPLE = "im_chat_detail_add_people"; //添加群成员
        public static final String IM_CHAT_DETAIL_DELETE_PEOPLE = "im_chat_detail_delete_people";//消息会话详情删除人
        public static final String IM_CHAT_DETAIL_ALL_PEOPLE = "im_chat_detail_all_people"; //查看群所有人
        public static final String IM_CHAT_DETAIL_CHANGE_MASTER = "im_chat_detail_change_master";//消息会话详情--更改群主
        public static final String IM_CHAT_DETAIL_ALL_PEOPLE_CHECK = "im_chat_detail_all_people_check";//点击群内人员，进入个人详情
        public static final String IM_CHAT_DETAIL_ALL_PEOPLE_SEARCH = "im_chat_detail_all_people_search"; //群内人员搜索
        //聊天消息交互
        public static final String IM_CHAT_MESSAGE_DELETE = "im_chat_message_delete";//删除聊天消息
        public static final String IM_CHAT_MESSAGE_COPY = "im_chat_message_copy";//复制聊天消息
        public static final String IM_CHAT_MESSAGE_RECALL = "im_chat_message_recall";//撤回聊天消息
        public static final String IM_CHAT_MESSAGE_FORWARD = "im_chat_message_forward";//转发聊天消息
        //图片消息
        public static final String IM_PHOTO_MESSAGE_LOOK_ORIGIN = "im_photoMessage_lookOrigin";//查看原图
        /**
         * Like the other photo keys, this one mixes camelCase into the snake-case text. Lookups
         * are case-sensitive, so "im_photomessage_download" would not match.
         */
        public static final String IM_PHOTO_MESSAGE_DOWNLOAD = "im_photoMessage_download";//图片下载
        public static final String IM_PHOTO_MESSAGE_SEND = "im_photoMessage_send";//图片发送
        //会话发送区域交互
        public static final String IM_CHAT_SEND_FEATURES_CLICK = "im_chat_send_features_click";//聊天发送区域-功能点击
        public static final String IM_CHAT_SEND_EMOJI_CLICK = "im_chat_send_emoji_click";//聊天发送区域-表情点击
        public static final String IM_CHAT_SEND_ADD_CLICK = "im_chat_send_add_click";//聊天发送区域-添加点击
        public static final String IM_CHAT_SEND_VOICE_CLICK = "im_chat_send_voice_click";//聊天发送区域-语音点击
        public static final String IM_CHAT_SEND_CANCEL_CLICK = "im_chat_send_cancel_click";//聊天发送区域-取消点击
        public static final String IM_CHAT_SEND_FILE = "im_chat_send_file";//发送文件
        public static final String IM_CHAT_SEND_IMAGE = "im_chat_send_image";//发送图片
        public static final String IM_CHAT_SEND_VOICE = "im_chat_send_voice";//发送语音
        //消息发送
        public static final String IM_MESSAGE_SEND_TOTAL = "im_message_send_total";//发送单聊和群聊消息
        public static final String IM_MESSAGE_SEND_FAIL = "im_message_send_fail";//单聊和群聊消息发送失败
        public static final String IM_GROUP_DISMISS = "im_group_dismiss";//群聊解散
    }

    /**
     * All keys share the addressbook_ prefix with camelCase tails such as frequentContacts, and
     * these must match case exactly.
     */
    public static class AddressBook {
        //通讯录--常联系人
        public static final String ADDRESSBOOK_FREQUENTCONTACTS = "addressbook_frequentContacts";
        //通讯录--群组
        public static final String ADDRESSBOOK_GROUP = "addressbook_group";
        //通讯录--官方账号
        public static final String ADDRESSBOOK_OFFICIALACCOUNT = "addressbook_officialAccount";
        //手机通讯录
        public static final String ADDRESSBOOK_PHONE = "addressbook_phone";
    }

    public static class Mine {
        //上传头像
        public static final String MINE_AVATAR = "mine_avatar";
        //回执
        public static final String MINE_RECEIPT = "mine_receipt";
        //报销
        public static final String MINE_INVOICE = "mine_invoice";
        //文件
        public static final String MINE_FILE = "mine_file";
        /**
         * Copy and share are separate keys under the invoice entry.
         */
        public static final String MINE_INVOICE_COPY = "mine_invoice_copy";
        public static final String MINE_INVOICE_SHARE = "mine_invoice_share";
        //设置
        public static final String MINE_SETTING="mine_setting";
        /**
         * Each settings action extends MINE_SETTING's text with a suffix but is its own key, so a
         * lookup for one never matches another.
         */
        public static final String MINE_SETTING_CLEAN="mine_setting_clean";
        public static final String MINE_SETTING_NOTICE="mine_setting_notice";
        public static final String MINE_SETTING_FEEDBACK="mine_setting_feedback";
        public static final String MINE_SETTING_CHECKNEWVERSION="mine_setting_checkNewVersion";
        public static final String MINE_SETTING_UPDATE="mine_setting_update";
        public static final String MINE_SETTING_CANCELUPDATE="mine_setting_cancelUpdate";
    }

    /**
     * Every key starts with the camelCase prefix magicHome_. HOME_MAGICHOME_MORE in Home starts
     * with home_ instead, so it is a separate key.
     */
    public static class MagicHome {
        //阅读
        public static final String MAGICHOME_READ = "magicHome_read";
        //点赞
        public static final String MAGICHOME_PRAISE = "magicHome_praise";
        //转发
        public static final String MAGICHOME_SHARE = "magicHome_share";
        //评论
        public static final String MAGICHOME_COMMENT = "magicHome_comment";
        //搜索
        public static final String MAGICHOME_SEARCH = "magicHome_search";
        //tabbar
        public static final String MAGICHOME_TABBAR = "magicHome_tabbar";
    }

    /**
     * Tab bar keys and announcement-type keys share the itService_ prefix, and each announcement
     * type has its own key.
     */
    public static class ItService {
        //tabbar联系IT服务
        public static final String ITSERVICE_TABBAR_CONTACTUS = "itService_tabbar_contactUs";
        //tabbar报修反馈
        public static final String ITSERVICE_TABBAR_FEEDBACK= "itService_tabbar_feedback";
        //tabbar服务公告
        public static final String ITSERVICE_TABBAR_ANNOUNCEMENT = "itService_tabbar_announcement";
        //邮件类型公告
        public static final String ITSERVICE_ANNOUNCEMENT_MAIL = "itService_announcement_mail";
        //公告通知类型公告
        public static final String ITSERVICE_ANNOUNCEMENT_NOTICE= "itService_announcement_notice";
        //网络异常类型公告
        public static final String ITSERVICE_ANNOUNCEMENT_NETWORK= "itService_announcement_network";
        //办公电脑类型公告
        public static final String ITSERVICE_ANNOUNCEMENT_OFFICECOMPUTER= "itService_announcement_officeComputer";
        //电话及会议系统类型公告
        public static final String ITSERVICE_ANNOUNCEMENT_TELANDMEETING= "itService_announcement_telAndMeeting";
        //打印机类型公告
        public static final String ITSERVICE_ANNOUNCEMENT_PRINTER= "itService_announcement_printer";
    }

    public static class Schedule {
        //查看他人日程
        public static final String SCHEDULE_OTHER_PERSON_SCHEDULE = "schedule_other_person_schedule";
        //查看指定日期下其他人日程
        public static final String SCHEDULE_OTHER_PERSON_SCHEDULE_DATE = "schedule_other_person_schedule_date";
        //查看可查看日程量
        public static final String SCHEDULE_OTHER_PERSON_SCHEDULE_SIZE = "schedule_other_person_schedule_size";
        //选择查看他人日程
        public static final String SCHEDULE_OTHER_PERSON_SCHEDULE_SELECT = "schedule_other_person_schedule_select";
        //添加他人日程
        public static final String SCHEDULE_OTHER_PERSON_SCHEDULE_ADD = "schedule_other_person_schedule_add";
        //消息推送进入日程详情
        public static final String SCHEDULE_DETAIL_FROM_PUSH = "schedule_detail_from_push";
        //日程小助手进入日程详情
        public static final String SCHEDULE_DETAIL_FROM_HELPER = "schedule_detail_from_helper";
        //应用列表进入日程详情
        public static final String SCHEDULE_DETAIL_FROM_VIEW = "schedule_detail_from_view";
        /**
         * Showing and clicking are separate keys for edit, meeting rooms and attendees, so a
         * display and a tap report as two events.
         */
        public static final String SCHEDULE_DETAIL_SHOW_EDIT = "schedule_detail_show_edit";
        //点击编辑日程
        public static final String SCHEDULE_DETAIL_CLICK_EDIT = "schedule_detail_click_edit";
        //日程提醒
        public static final String SCHEDULE_DETAIL_REMIND ="schedule_detail_remind";
        //删除日程
        public static final String SCHEDULE_DETAIL_DELETE ="schedule_detail_delete";
        //打开会议室详情列表
        public static final String SCHEDULE_DETAIL_SHOW_MEETING = "schedule_detail_show_meeting";
        //选择会议室进入会议室详情列表
        public static final String SCHEDULE_DETAIL_CLICK_MEETING = "schedule_detail_click_meeting";
        public static final String SCHEDULE_DETAIL_SHOW_ATTENDEE = "schedule_detail_show_attendee";
        public static final String SCHEDULE_DETAIL_CLICK_ATTENDEE = "schedule_detail_click_attendee";
        /**
         * Replying to an invitation and showing it are separate keys.
         */
        public static final String SCHEDULE_DETAIL_REPLY_INVITATION = "schedule_detail_reply_invitation";

        public static final String SCHEDULE_DETAIL_SHOW_INVITATION = "schedule_detail_show_invitation";

    }

    /**
     * Launch screen keys use the start_launch_ prefix rather than the class name.
     */
    public static class Splash{
        public static final String START_LAUNCH_JUMP = "start_launch_jump";
        public static final String START_LAUNCH_H5LINK = "start_launch_h5link";
    }
}
