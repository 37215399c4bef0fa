/*
 * Gathers shared constants for the messaging module: string keys, MS_-prefixed command names,
 * message tags, sync event names, and numbers such as page sizes, a timeout, ratios and one day in
 * milliseconds. All are compile-time constants that are inlined into callers and matched by exact
 * value. Several share a value with another field here or in ConConstant, so a check by value
 * cannot tell those fields apart.
 */
package com.dortefen.mobile.imlib;

public class IMConstant {

    //关键key
    public static final String unicodeLabelA = "通知";
    public static final String videoPlayerIsSentKey = "video_player_message_is_sent";
    /**
     * Same URL as ConConstant.secondIconUrl, just as unicodeLabelA above has the same text as
     * ConConstant.secondSubtitle; updating one copy does not update the other.
     */
    public static final String defaultIconUrl = "https://pic1.images.example/nowater/mis/n_v2be06155adbf940cba2b291eefebc562b.png";
    public static final String lookUpContentTextKey = "look_up_content_text";
    public static final String unicodeLabelC = "单聊";
    public static final String quoteMessageIdKey = "quote_message_id";
    public static final String draftUriPrefix = "draft://com.dortefen.mismobile";
    public static final String packUpUrgentMessageKey = "IS_PACK_UP_URGENT_MESSAGE";
    public static final String contentKey = "content";
    public static final String showUrgentEnterKey = "IS_SHOW_URGENT_ENTER";
    public static final String originMessageIdKey = "originMessageId";
    public static final String mentionListJsonKey = "mentionListJsonString";
    public static final String misAndroidIdPrefix = "MISANDROID1626777677394%5%6-";
    public static final long defaultTimeout = 300;
    /**
     * constantOne/Two and modeOne/Two hold the same values 1 and 2, so a mode cannot be told from
     * a constant by its number alone.
     */
    public static final int constantOne = 1;
    public static final int constantTwo = 2;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final String dualSdkTag = "MIS_DualSDK";
    public static final String systemCmdTag = "System_CMD";
    public static final String dataUpdateCommand = "MS_DataUpdate";
    public static final String qrResultsCommand = "MS_QRResults";
    public static final String topListKey = "topList";
    public static final String todoDataKey = "todoData";
    public static final String badgeNumberKey = "mobileAppBadgeNumber";
    public static final String groupNoticeReadCommand = "MS_GroupNoticeRead";
    public static final String pcStateUpdateCommand = "MS_PCStateUpdate";
    public static final String groupDirectReadCommand = "MS_GroupDirectRead";
    public static final String changeGroupConfigCommand = "MS_ChangeGroupConfig";
    public static final String joinInviteKey = "join_invite";
    public static final String secretPhoneKey = "secret_phone";
    public static final String imFlagKey = "IM_FLAG";
    public static final String cardStateUpdateCommand = "MS_CardStateUpdate";
    public static final String enableVideoKey = "IM_ENABLE_VIDEO";
    public static final String cardInPushCommand = "MS_CardInPushCommand";
    public static final String switchManualFlagKey = "IM_SWITCH_MANNUAL_FLAG";
    public static final String changeGroupNameKey = "change_group_name";
    public static final String chatMeetingGuideKey = "sp_im_chat_meeting_guide";
    /**
     * Same text as dualSdkTag, so either field matches the same tag.
     */
    public static final String dualSdkPackageTag = "MIS_DualSDK";
    public static final String chatCalendarGuideKey = "sp_im_chat_calendar_guide";
    public static final int enabledOne = 1;
    public static final String addButtonRedDotKey = "sp_im_add_button_reddot";
    public static final int invalidValue = -1;
    public static final String developModeFlagKey = "IM_DEVELOP_MODE_FLAG";
    public static final String syncMessageStartEvent = "sync_message_start";
    public static final int pushIdOne = 10031597;
    public static final String syncMessageSuccessEvent = "sync_message_success";
    /**
     * Same number as pushIdOne, so a check against either id matches both.
     */
    public static final int pushIdTwo = 10031597;
    public static final String syncMessageFailEvent = "sync_message_fail";
    public static final int pushIdThree = 60031597;
    public static final String syncMessageBatchSuccessEvent = "sync_message_batch_success";
    public static final int zeroValue = 0;
    public static final String syncMessageBatchFailEvent = "sync_message_batch_fail";
    public static final float ratioLow = 10.0f;
    public static final String syncMessagePropertiesNumberKey = "sync_message_properties_number";
    public static final float ratioHigh = 100.0f;
    public static final String pubKeyName = "pub_key";
    /**
     * Computed in int arithmetic as 24*60*60*1000 = 86,400,000, which fits in an int; multiplying
     * it by 25 or more (25 * 86,400,000 = 2,160,000,000) exceeds Integer.MAX_VALUE 2,147,483,647
     * and wraps negative unless one operand is first widened to long.
     */
    public static final int oneDayMillis = 24 * 60 * 60 * 1000;
    public static final String stickerIndexKey = "IM_STICKER_INDEX";
    public static final String appIdentifier = "201907231436252a2c8e18";
    public static final String functionParentTopKey = "function_parent_top";
    public static final String groupManagerAccount = "2019meishigroupmanager";
    public static final String functionParentDisturbKey = "function_parent_disturb";
    public static final String functionPrefix = "MIS_Function_";
    public static final String functionManualDeleteKey = "function_manual_delete";
    /**
     * functionPrefix is this tag plus an underscore, so a startsWith check on functionTag also
     * accepts every functionPrefix value, while the reverse does not hold.
     */
    public static final String functionTag = "MIS_Function";
    public static final int maxFunctionCount = 50;
    public static final String officialMsgTag = "MIS_OfficialMsg";
    public static final int pageSizeSmall = 20;
    public static final String topicNotificationMsgTag = "MIS_TopicNotificationMsg_0001";
    /**
     * pageSizeLarge equals maxFunctionCount at 50, but they are separate fields, so changing one
     * leaves the other unchanged.
     */
    public static final int pageSizeLarge = 50;
    /**
     * Differs from topicNotificationMsgTag only by a colon instead of an underscore after MIS, so
     * equality checks must test both forms to catch either one.
     */
    public static final String topicNotificationMsgAltTag = "MIS:TopicNotificationMsg_0001";
    public static final String redMsgSyncCommand = "RED_MSG_SYNC";
    /**
     * Same text as ConConstant.thirdTitle.
     */
    public static final String unicodeLabelV = "神奇家通知";
    public static final String fromForwardKey = "from_forward";
    public static final String calendarTag = "MIS_Calendar";
    public static final String videoPlayerBodyKey = "video_player_message_body";
    public static final String serviceTodoTag = "MIS_SERVICE_todo";
    public static final String videoCanForwardKey = "video_player_message_can_forward";
    public static final String extraEventUrlKey = "extra_event_url";
    public static final String videoCanDownloadKey = "video_player_message_can_download";
    /**
     * Starts with officialMsgTag, so a prefix match on the shorter tag also catches this one,
     * while an equality check does not.
     */
    public static final String officialMsgSecondTag = "MIS_OfficialMsg_0001";
    public static final String videoIsMuteKey = "video_player_message_is_mute";

}
