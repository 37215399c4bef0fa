/*
 * Constant string keys naming search entry points; as interface fields they are implicitly public,
 * static and final.
 */
package com.dortefen.mobile.search.utils;

public interface SearchConstants {
    String HOME_RESULT_SELECT = "search_home_mian_result_select"; // 首页搜索框选中;
    String IM_RESULT_SELECT = "search_im_main_result_select"; // 聊天列表搜索框选中;
    String ADDRESS_BOOK_RESULT_SELECT = "search_addressBook_mian_result_select"; // 通信录搜索框选中;

    String TODO_SEARCH = "todo_search"; // 待办搜索;
}
