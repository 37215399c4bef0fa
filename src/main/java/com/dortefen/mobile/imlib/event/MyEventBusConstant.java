/*
 * Defines the string type keys that MyEventBus stamps on each MyEventBusEvent, grouped by feature
 * under the section comments. An event identifies itself only by this string, so every value must
 * stay distinct from every other, or two kinds of event become impossible to tell apart. All
 * values are currently distinct. Values do not follow a single case convention and do not always
 * match their constant names, so code that matches raw strings must use the exact value, not a
 * form derived from the name.
 */
package com.dortefen.mobile.imlib.event;

public class MyEventBusConstant {

    //基础会话
    public static final String NEW_MESSAGE = "new_message";
    /**
     * Posted with a null payload by MyEventBus.getConversations.
     */
    public static final String GET_CONVERSATIONS = "get_conversations";
    public static final String GET_CONVERSATIONS_ANOTHER_TARGET_ID = "get_conversations_anothertargetid";
    public static final String UPDATE_CHAT_LIST_VIEW = "update_chat_list_view";
    public static final String UPDATE_CONVERSATION_LIST_VIEW = "update_conversation_list_view";
    public static final String CLEAR_MESSAGE = "clear_message";
    public static final String ADD_MESSAGE_TO_BOTTOM = "add_message_to_bottom";
    public static final String FORWARD_ADD_MESSAGE = "forward_add_message";
    public static final String READ_MESSAGE = "read_message";
    public static final String CLEAR_UN_READ = "clear_un_read";
    public static final String SYNC_CONVERSATION_READ_STATUS = "sync_conversation_read_status";
    public static final String DELETE_MESSAGE = "delete_message";
    public static final String RECALL_MESSAGE = "recall_message";
    public static final String MIS_CLEAR_CONVERSATION = "mis_clear_conversation";
    /**
     * MyEventBus.logout posts this key; IM_LOGOUT_ACTION further down has a different value, so
     * the two keys are not interchangeable.
     */
    public static final String MIS_LOGOUT_ACTION = "mis_logout_action";
    public static final String SEND_MESSAGE = "send_message";
    public static final String MESSAGE_SENDED = "message_sended";
    public static final String DUAL_SDK_CHANGE = "dual_sdk_change";
    /**
     * Mixed-case value, unlike its neighbours; the payload is the IConversation that
     * messageReadReceipt logs before posting.
     */
    public static final String READ_RECEIPT = "Read_Receipt";
    /**
     * The payload is an Integer status code boxed by changeStatus.
     */
    public static final String USER_STATUS_CHANGE = "user_status_change";
    public static final String UPDATE_MESSAGE_PROGRESS = "update_message_progress";
    public static final String UPDATE_SDK_CONFIG = "update_sdk_config";
    public static final String UPDATE_CONVERSATION_LIST_ON_CREATE = "update_conversation_list_on_create";
    /**
     * Carries a single IConversation, whereas UPDATE_CONVERSATION_LIST_VIEW is posted with only an
     * empty string.
     */
    public static final String UPDATE_CONVERSATION_LIST_VIEW_PRECISE = "update_conversation_list_view_precise";


    //群功能
    public static final String QUIT_GROUP = "quit_group";
    public static final String REMOVE_GROUP = "remove_group";
    public static final String KICK_GROUP = "kick_group";
    public static final String INVITE_GROUP = "invite_group";
    public static final String UPDATE_GROUP_CHAT_DETAIL = "updateGroupChatDetail";
    public static final String REMIND_NOTICE = "remind_notice";
    public static final String UPDATE_GROUP_MEMBERS_LIST = "updateGroupMembersList";
    public static final String OPERATION = "operation";
    public static final String DELETE_LAST_MESSAGE = "delete_last_message";
    public static final String OPERATION_EXIT_GROUP = "operation_exitGroup";
    public static final String OPERATION_CLOSE_DETAIL = "operation_close_detail";
    public static final String FORWARD_FINISH = "forward_finish";
    public static final String UPDATE_GROUP_BASIC = "update_group_basic";
    public static final String UPDATE_GROUP_CONFIG = "update_group_config";
    public static final String UPDATE_GROUP_CONFIG_LOCALLY = "update_group_config_locally";
    public static final String UPDATE_GROUP_INFO = "update_group_info";
    /**
     * The payload is an Integer count boxed by updateGroupReciptDetail.
     */
    public static final String UPDATE_GROUP_RECIPT_DETAIL = "update_group_recipt_detail";
    public static final String GROUP_MESSAGE_READED = "group_message_readed";
    /**
     * Both updateGroupNumber overloads post this key, always with a non-null UpdateGroupBean.
     */
    public static final String UPDATE_GROUP_NUMBERS = "update_group_numbers";


    //加好友
    public static final String ADD_CONTACTS = "add_contacts";
    public static final String CANCEL_CONTACTS = "cancel_contacts";
    public static final String UPDATE_AVATAR = "update_avatar";

    //紧急消息
    public static final String PACK_UP_ALL_URGENT_MESSAGE = "PACK_UP_ALL_URGENT_MESSAGE";
    public static final String ADD_NEW_URGENT_DIALOG_ITEM = "addNewUrgentDialogItem";
    public static final String PACK_UP_URGENT_MESSAGE = "PACK_UP_URGENT_MESSAGE";
    public static final String RECEIVE_NEW_URGENT_MESSAGE = "RECEIVE_NEW_URGENT_MESSAGE";
    public static final String SEND_NEW_URGENT_MESSAGE = "SEND_NEW_URGENT_MESSAGE";
    public static final String COMMAND_READ_URGENT_MSG = "COMMAND_READ_URGENT_MSG";
    public static final String COMMAND_PUSH_URGENT_MSG = "COMMAND_PUSH_URGENT_MSG";
    /**
     * Lower-case value, unlike the other urgent keys; sendUrgentMsg posts it with an IMessage
     * payload rather than a MisMsgUrgency.
     */
    public static final String COMMAND_SEND_URGENT_MSG = "command_send_urgent_msg";


    //公众号
    public static final String SEND_OFFICIAL_KEYWORD_MESSAGE = "send_official_keyword_message";


    /**
     * The payload is whatever object updatePcState receives.
     */
    public static final String UPDATE_PC_STATE = "update_pc_state";
    //服务账号
    public static final String UPDATE_FUNCTION_ACCOUNT_USER = "update_function_account_user";
    public static final String UPDATE_FUNCTION_CONVERSATION_LIST = "update_function_conversation_list";
    public static final String UPDATE_TRANSPOND_LIST = "update_transpond_list";
    /**
     * 设置转移列表
     */
    public static final String SET_TRANSPOND_LIST = "setTranSpondList";
    public static final String TRANSPOND_CLOSE = "tranSpondClose";

    //底边栏控制
    public static final String MAIN_CURRENT_ITEM = "main_current_item";
    /**
     * The payload is an Integer unread count boxed by notifyChatUnRead.
     */
    public static final String MAIN_CHAT_UNREAD = "main_chat_unread";
    /**
     * Distinct from MIS_LOGOUT_ACTION; MyEventBus.logout does not post this key.
     */
    public static final String IM_LOGOUT_ACTION = "im_logout_action";

    //置顶功能
    public static final String UPDATE_CON_LIST_TOP = "update_con_list_top";
    public static final String TOP_CONVERSATION = "top_conversation";
    /**
     * 屏蔽功能回执
     */
    public static final String SHIELD_MESSAGE = "shield_message";

    /**
     * 待办卡片
     */
    public static final String TODO_LIST_UPDATE = "todoListUpdate";
    /**
     * The payload is an Integer badge count boxed by updateTodoBadgeNum.
     */
    public static final String TODO_BADGE_NUM_UPDATE = "todoBadgeNumUpdate";
    /**
     * 卡片回执状态更新
     */
    public static final String CARD_STATUS_UPDATE = "cardStatusUpdate";

    /**
     * 下载文件返回
     */
    public static final String DOWNLOAD_FILE_COMPLETE = "download_file_complete";
}
