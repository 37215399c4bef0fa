/*
 * Holds shared constants: string keys, two integer red-packet type codes, and action names for
 * operations on conversations, unread counts and groups. Every field is a static final
 * compile-time constant, so Java inlines its value into each caller at compile time, and changing
 * a value means recompiling the code that uses it.
 */
package com.dortefen.mobile.imlib;

public class CommonContent {

    /**
     * Keys are matched by exact, case-sensitive string equality, so a value here must match the
     * text used wherever the key is read.
     */
    public static final String conversationToTopKey = "conversationToTop";
    public static final String conversationShieldKey = "conversationShield";
    public static final String addToAddressBookKey = "addToAddressBook";
    public static final String deleteFromAddressBookKey = "deleteFromAddressBook";
    public static final String kickGroupMemberKey = "kickGroupMember";
    public static final String changeGroupInfoKey = "changeGroupInfo";
    public static final String changeGroupMasterKey = "changeGroupMaster";
    public static final String cmdRemoveConversationKey = "cmdRemoveConversation";
    public static final String getGroupInfoAndMemberKey = "getGroupInfoAndMember";
    public static final String getStickersKey = "getStickers";
    public static final String redpacketTypeKey = "redpacket_type";
    /**
     * The two type codes are plain ints 1 and 2 with no enum or range check here, so any other int
     * can be passed where these are expected.
     */
    public static final int redpacketTypeOne = 1;
    public static final int redpacketTypeTwo = 2;
    public static final String redpacketMaxNumsKey = "redpacket_max_nums";
    public static final String redpacketTargetIdKey = "redpacket_targetId";
    public static final String redpackIdKey = "redpackId";
    public static final String redpacketRecordFlagKey = "redpacket_record_flag";
    public static final String redpacketRecordSourceKey = "redpacket_record_source";


    public static final String getConversationsAction = "getConversations";
    public static final String getOneConversationAction = "getOneConversation";
    public static final String syncOneConversationAction = "syncOneConversation";
    public static final String getFriendAndGroupInfoAction = "getFriendAndGroupInfo";
    public static final String getUserStatusAction = "getUserStatus";
    public static final String getExtraFriendAndGroupInfoAction = "getExtraFriendAndGroupInfo";
    public static final String clearMessagesAction = "clearMessages";
    public static final String clearUnReadAction = "clearUnRead";
    /**
     * Same string value as conversationToTopKey, so a check by value cannot tell this action from
     * that key.
     */
    public static final String conversationToTopAction = "conversationToTop";
    public static final String removeConversationAction = "removeConversation";
    public static final String removeFunctionConversationAction = "removeFunctionConversation";

    public static final String getUnreadCountAction = "getUnreadCount";
    public static final String getAllUnreadNumberAction = "getAllUnreadNumber";
    public static final String getAccountUserListAction = "getAccountUerList";

    public static final String getTotalUnreadCountAction = "getTotalUnreadCount";
    public static final String getFunctionConversationAction = "getFunctionConversation";


    public static final String addAttendeeAction = "addAttendee";

    public static final String getMembersAction = "getMembers";
    public static final String getGroupInfoAction = "getGroupInfo";
    public static final String getNoticeInfoAction = "getNoticeInfo";
    public static final String getConversationInfoAction = "getConversationInfo";
    public static final String changeGroupNameAction = "changeGroupName";
    public static final String dismissGroupAction = "dismissGroup";
    public static final String exitGroupAction = "exitGroup";
    /**
     * The gd-prefixed actions have values separate from removeConversationAction and
     * clearMessagesAction, so a handler matching one set does not match the other.
     */
    public static final String gdRemoveConversationAction = "gdRemoveConversation";
    public static final String gdClearMessagesAction = "gdClearMessages";
}
