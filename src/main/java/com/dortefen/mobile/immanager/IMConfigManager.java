/*
 * Fixes the app on its wchat SDK: the deprecated queries always report wchat as main
 * (getMessageWay returns 2, isRongMain returns false), and the rong and wchat config hooks are
 * empty. Its static block runs init() and then initAdapters(), which fills IMClient's chat,
 * conversation, group and search adapters with the built-in wchat versions. It also persists the
 * manual-switch flag and a video-enable flag through SpHelper.
 */
package com.dortefen.mobile.immanager;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.immanager.conversation.WConversationAdapter;
import com.dortefen.mobile.immanager.group.WGroupAdapter;
import com.dortefen.mobile.immanager.search.WSearchAdapter;

/**
 * 双IM配置管理，负责初始化各adapter
 */

public class IMConfigManager {

    private static final String TAG = "IMConfigManager";
    private static final boolean ENABLED = true;

    /**
     * 是否是开发者模式
     */
    private static boolean developerMode = false;
    /**
     * 是否手动切换模式
     */
    private static boolean isManualMode = true;

    public static String configLabel = "展示当前双sdk配置";
    /**
     * 1 for rong, 2 for wchat, as in getMessageWay; only applyMainConfig sets it, and with
     * isRongMain() false it always picks 2.
     */
    private static int imFlag = 0;

    public static boolean isDeveloperMode() {
        return developerMode;
    }

    public static void setDeveloperMode(boolean developerMode) {
        IMConfigManager.developerMode = developerMode;
    }

    public static boolean isIsMannual() {
        return isManualMode;
    }

    public static void setIsMannual(boolean isMannual) {
        IMConfigManager.isManualMode = isMannual;
        // Written back through the getter, so the stored "IM_SWITCH_MANNUAL_FLAG" matches the
        // field just set.
        SpHelper.getInstance().put("IM_SWITCH_MANNUAL_FLAG", isIsMannual(), false);
    }

    static {
        init();

        //初始化当前外部调用方式选择的adapter, 使用内置即可
        initAdapters();
    }

    /**
     * Only calls the empty rong hook; IMClient also calls it from its static block, so it can run
     * more than once.
     */
    @Deprecated
    public static void init() {
        applyRongConfig();
    }


    private static void applyRongConfig(){}



    @Deprecated
    private static void applyWChatConfig(){}

    @Deprecated
    private static void applyMainConfig(){
        if (isRongMain()) {
            imFlag = 1;
            applyRongConfig();
        } else {
            imFlag = 2;
            applyWChatConfig();
        }
        SpHelper.getInstance().put("IM_FLAG", imFlag,false);
    }

    /**
     * 1 rong
     * 2 wchat
     */
    @Deprecated
    public static int getMessageWay() {
        return 2;
    }

    @Deprecated
    public static boolean isMainTypeConsistentId(String conversationId) {
        // With the fixed main types, this is true exactly when the id is a wchat conversation id.
        return isWChatMain() && IConversation.isWChatConversationId(conversationId) ||
                isRongMain() && !IConversation.isWChatConversationId(conversationId);
    }
    @Deprecated
    public static boolean isRongMain() {
        return false;
    }
    @Deprecated
    public static boolean isWChatMain(){ return true;}

    @Deprecated
    private static String getDefaultName() {
        return "微聊";
    }

    @Deprecated
    private static void syncFlag(int curFlag) {
        if (!isIsMannual()) {
            if (curFlag != imFlag) {
                applyMainConfig();
            }
        }
    }

    @Deprecated
    public static void forceChangeImConfigRemotely(int flag) {
    }

    @Deprecated
    public static boolean forceChangeImConfig() {
        boolean stat;
        if (isIsMannual()) {
            stat = true;
            applyMainConfig();
        } else {
            stat = false;
        }
        return stat;
    }

    //初始化当前外部调用方式选择的adapter, 使用内置即可
    private static void initAdapters(){
        // Type 2 is the wchat code used by getMessageWay; the other three adapters are created
        // directly.
        IMClient.chatAdapter = IMClient.getInstance().getIChatAdapterGetter().getChapterAdapter(2);

        IMClient.conversationAdapter = new WConversationAdapter();

        IMClient.groupAdapter = new WGroupAdapter();

        IMClient.searchAdapter = new WSearchAdapter();
    }

    public static void changeVideoFunctionEnabled(int enabled) {
        SpHelper.getInstance().put("IM_ENABLE_VIDEO", enabled, false);
    }

    public static boolean isVideoFunctionEnabled() {
        // Anything other than a stored 1, including the default 0 when the key was never written,
        // reads as disabled.
        return SpHelper.getInstance().getInt("IM_ENABLE_VIDEO", 0) == 1;
    }

}
