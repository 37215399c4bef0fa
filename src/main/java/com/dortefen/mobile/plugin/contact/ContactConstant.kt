/*
 * Shared constants for the contact plugin: selection limits, default avatar addresses, a log tag,
 * extra keys and click event names. A sender and a reader must use the same key string.
 * ContactRepository sends NO_COMMUNICATION as its listType request parameter.
 */
package com.dortefen.mobile.plugin.contact

object ContactConstant {
    /**
     * 最大选择定值
     */
    const val DEFAULT_MAX_SELECTED_NUMBER = 500

    /**
     * 部门默认头像
     */
    const val DEFAULT_DEPARTMENT_AVATAR = "https://pic1.cdn.example/nowater/mis/n_v2f11526d3e6c34ef8a27ee85259f4e0ed.png"

    /**
     * 群组默认头像
     */
    const val DEFAULT_GROUP_AVATAR = "https://pic1.cdn.example/nowater/mis/n_v2e4bc1bea75f24355b70cfa3a0afe3534.png?h=100&w=100&ss=1&crop=1&cpos=middle"

    /**
     * 日志标识
     */
    const val TAG = "contact"

    /**
     * 日志联系人对象
     */
    const val CONTACT_BEAN = "contact"

    /**
     * 滚动阈值
     */
    const val SCROLL_THRESHOLD = 30

    /**
     * 不可互通标志
     */
    const val NO_COMMUNICATION = "2"


    /**
     * The keys below name Intent or Bundle extras, so changing a value breaks any screen that
     * still reads the old string.
     */
    const val EXTRA_IS_GROUP_ITEM = "extra_is_group_item"

    const val EXTRA_LOCAL_ID = "extra_local_id"

    const val EXTRA_IMUSER = "extra_im_user"
    const val EXTRA_IMUSER_ID = "extra_im_user_id"

    const val EXTRA_IS_SELECT_CONTACTS = "extra_is_select_contacts"
    const val EXTRA_SELECT_CONTACTS_LIST = "extra_select_contacts_list"
    /**
     * This key and EXTRA_SELECTED_USER both hold selected contacts under different strings, so the
     * reader must use the same key the sender wrote.
     */
    const val EXTRA_SELECTED_USERS = "selected_users"       //选中的联系人
    const val EXTRA_SELECTED_USER = "selectedUsers"         //选中的联系人

    const val EXTRA_IS_SEARCH_MODE = "extra_is_search_mode"

    /**
     * These launch-argument keys use camelCase values, unlike the extra_ keys above, so copy them
     * exactly.
     */
    const val MAX = "max"
    const val CAN_SELECT_ME = "canSelectMe"
    const val IS_BACK = "isBack"
    const val IS_TRANSPOND = "isTranspond"
    const val IS_MCHOICE = "isMChoice"
    const val IS_SEARCH_USER = "isSearchUser"
    const val MAX_SELECT = "max_select"
    const val TITLE = "title"
    const val BUNDLE_KEY_USERS = "bundle_key_users"

    const val SEARCH_SELECT_USER = "search_select_user"     //查询已选

    const val EXTRA_SELECT_SEARCH_PERSON = "extra_select_search_person" //查询已选结果标签

    const val EXTRA_SELECT_EXECUTE_IN_SEARCH = "extra_select_execute_in_search"
    const val IS_FOR_CARD = "isFromCard"
    const val IS_MULTIPLE_SEND = "isMultipleSend" // 多人转发

    /**
     * 今日待办
     */
    const val IS_FROM_TODO = "isFromTodo"

    /**
     * 会议
     */
    const val IS_FROMMEETING = "isFromMeeting"
    /**
     * misDoc
     */
    const val IS_FROM_MIS_DOC = "isFromMisDoc"
    /**
     * 日程
     */
    const val IS_FROM_SCHEDULE = "isFromSchedule"
    /**
     * 转发选择
     */
    const val IS_FROM_FORWARD = "isFromForWard"

    /**
     * These are click event identifiers for search and forwarding; use the constants rather than
     * retyping the strings, which do not follow the constant names.
     */
    const val CLICK_SEARCH_RESULT_CONTACT = "search_transmit_addressBook_result_select"
    const val CLICK_SEARCH_RESULT_CHAT = "search_transmit_chat_result_select"
    const val CLICK_SEARCH_TRANSMIT_ADDRESS_BOOK = "search_transmit_addressBook"
    const val CLICK_SEARCH_TRANSMIT_CHAT = "search_transmit_chat"
    const val CLICK_SEARCH_RESULT_USER = "search_select_user_result"    //查询结果已添加人

    const val CLICK_INTERVAL: Long = 500L  //快速点击间隔时间

    const val CLICK_SEARCH_MAIN_ADDRESS_BOOK = "search_addressBook_mian"    //搜索首页联系人
    /**
     * This count limit is kept separate from DEFAULT_MAX_SELECTED_NUMBER (500).
     */
    const val FORWARD_MAX_USER = 9

    const val MAX_CAPACITY_ROOM: String = "max_capacity_room"

    const val CONTACT_MY_SIGNATURE = "contact_my_signature"
}
