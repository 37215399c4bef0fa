/*
 * Shared string keys, most with an extra_ prefix, plus two mutable int defaults and local storage
 * directories built under AppConstant.FileConstant.misPath. Nothing here holds behavior: each key
 * is only a name that writer and reader must both use. The directory strings are plain text and
 * are not created on disk by this class.
 */
package com.dortefen.mobile.imkit.unit;

import com.dortefen.mobile.base.app.AppConstant;

public class Content {

    /**
     * If two keys ever shared a value, storing both in the same key-value container would make one
     * replace the other; every value in this class is currently distinct, and new keys must keep
     * it so.
     */
    public final static String extraMessage = "extra_message" ;
    public final static String extraMessages = "extra_messages";
    public final static String extraSubPage = "extra_sub_page";
    public final static String extraMessageBody = "extra_message_body";
    public final static String extraMessageId = "extra_message_id";
    public final static String extraConversationType = "extra_conversation_type" ;
    public final static String extraNoticeUrl = "extra_notice_url";
    public final static String extraNoticeRouteUrl = "extra_notice_route_url";
    public final static String extraShowPageIndex = "extra_show_page_index";
    public final static String extraConversation = "extra_conversation" ;
    public final static String extraImUser = "extra_im_user" ;
    public final static String extraImUserId = "extra_im_user_id" ;
    public final static String extraImUsersSelected = "extra_im_users_selected" ;
    public final static String extraTargetId = "extra_target_id" ;
    public final static String extraTargetSource = "extra_target_source" ;
    public final static String extraGroupAddPeople = "extra_group_add_people" ;
    public final static String extraRemoveMember = "extra_remove_member" ;
    public final static String extraGroupInvitePeople = "extra_group_invite_people" ;
    public final static String extraSplashH5Url = "extra_splash_h5_url" ;

    /**
     * Unlike the keys, defaultMode and defaultSequence are non-final and unsynchronized statics,
     * so any code can change them and later readers see the new value.
     */
    public static int defaultMode = 1 ; //1是群聊时群主新增成员
    public static int defaultSequence = 0 ;

    public final static String extraMainBirthdayDialog = "extra_main_birthday_dialog";//用来判断哪个界面调到生日变化
    public final static String extraIsSelect = "extra_is_select";
    public final static String extraIsShowAtAll = "extra_is_show_at_all";
    public final static String extraIsUpdateInfo = "extra_is_update_info"; //是否更新数据库，true更新，false不更新
    public final static String extraIsLocalFile = "extra_is_local_file"; //判断是否本地文件，true直接打开，false去request成功后打开
    public final static String extraIsSystemFile = "extra_is_system_file"; //判断是否其他应用发送进来的文件，true直接发送，false正常显示
    public final static String extraIsForwardMode = "extra_is_forward_mode"; //是否是用户转发后点击新建聊天
    public final static String extraIsSearchMode = "extra_is_search_mode"; //是否显示公司根节点
    public final static String extraIsGroupItem = "extra_is_group_item";
    public final static String extraToChatWithMessage = "extra_to_chat_with_message";
    public static final String groupName = "group_name";
    public static final String groupMemberCanReadHistory = "group_member_can_read_history";
    public static final String groupMemberCanAtAll = "group_member_can_at_all";
    public static final String extraImFile = "extra_im_file";
    public static final String extraImToLocalFile = "extra_im_to_local_file";
    public static final String extraImDirection = "extra_im_direction";
    public static final String extraMessageTime = "extra_message_time";
    public static final String selectedUsers = "selected_users";
    public static final String chooseLocation = "choose_location";
    /**
     * These three use the camelCase name itself as the value, unlike the snake_case values of the
     * other keys, so a lookup must use the exact mixed-case text.
     */
    public static final String isGroupFirst = "isGroupFirst";
    public static final String isShowMaster = "isShowMaster";
    public static final String isChangeGroupMaster = "isChangeGroupMaster";
    public static final String extraMagicHome = "extra_magic_home";
    public static final String extraLogout = "extra_logout";
    public static final String extraMediaMsgList = "extra_media_msg_list";//查看大图界面，接收的消息列表参数
    public static final String extraMediaOnclickMsg = "extra_media_onclick_msg";//查看大图界面，标记点击图片的消息及存储权限
    public static final String extraImMessage = "extra_im_message";//存储文件界面，传入的IMMessage
    public static final String extraImFileFromFilelist = "extra_im_file_from_filelist";//存储文件界面，判断会话窗口中点击的是否来自文件列表

    //存储相关路径
    public final static String avatarPath = AppConstant.FileConstant.misPath + "/avatar";
    /**
     * avatarPath has no trailing slash while locationPath, imagePath and downloadPath end in one,
     * so with a misPath of /x, appending a.png gives /x/location/a.png but /x/avatara.png unless a
     * separator is added.
     */
    public final static String locationPath = AppConstant.FileConstant.misPath + "/location/";
    public final static String imagePath = AppConstant.FileConstant.misPath+"/img/" ;
    /**
     * All these paths are fixed when Content's static fields are first initialized and keep the
     * misPath value seen at that moment.
     */
    public final static String downloadPath = AppConstant.FileConstant.misPath + "/download/" ;//文件下载到本地
    /**
     * This resolves to misPath + "/img/thumb/". It must stay below imagePath, because Java rejects
     * a forward reference to a static field in an initializer.
     */
    public final static String thumbPath = imagePath + "thumb/" ;
}
