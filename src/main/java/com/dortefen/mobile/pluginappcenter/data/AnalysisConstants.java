/*
 * Holds only public string constants used as event keys: the v4_ ones name all-apps page display,
 * recent apps, category-tab clicks, edit save, cancel and result, app clicks and advisory.
 */
package com.dortefen.mobile.pluginappcenter.data;

public class AnalysisConstants {
    public static final String allAppPageShow = "v4_appCenter_allAppPage_show";
    public static final String allAppPageRecentAppShow = "v4_appCenter_allAppPage_recentApp_show";
    public static final String allAppPageCategoryTabClick = "v4_appCenter_allAppPage_categoryTab_click";

    public static final String allAppPageEditSave = "v4_appCenter_allAppPage_edit_save";
    public static final String allAppPageEditCancel = "v4_appCenter_allAppPage_edit_cancel";
    public static final String allAppPageEditResult = "v4_appCenter_allAppPage_edit_result";

    public static final String appClick = "v4_appCenter_app_click";
    public static final String advisory = "v4_advisory";

    /**
     * These two keys, unlike the rest, carry no v4_ prefix.
     */
    public static final String appBeanException = "app_bean_exception";
    public static final String initAppSpelling = "init_app_spelling";
}
