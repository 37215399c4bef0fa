/*
 * Analytics event names for the home, topic and search screens, kept as string constants.
 */
package com.dortefen.mobile.firmim.logic.search;

/**
 * Interface fields are implicitly public static final; searchClick equals the literal
 * SearchActivity logs in trackSearchClick.
 */
public interface SearchEventConstants {

    // 首页页面曝光
    String homePv = "v4_home_pv";

    //动作

    // 查看全部应用
    String actionAllApps = "v4_home_action_all_apps";

    // 查看banner内容
    String actionBanner = "v4_home_action_banner";

    // 返回顶部
    String actionBackTop = "v4_home_action_back_top";

    // 选择分类
    String topicCategoryAction = "v4_home_topic_action_catergory";

    // 加载
    String topicLoading = "v4_home_topic_loading";

    // 搜索点击
    String searchClick = "v4_search_click";

    //搜索结果页面操作
    String searchResult = "v4_search_result";

    //搜索结果页面切换Tab
    String searchScope = "v4_search_scope";

    //检索退出
    String searchExit = "v4_search_exit";


    // 神奇家主页曝光
    String topicPv = "v4_topic_pv";

    // 全局搜索页面曝光
    String searchHomeMain = "search_home_mian";
}
