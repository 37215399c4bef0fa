/*
 * Static entry point of the SDK. Each service getter returns some manager's getInstance() result.
 * The remaining methods forward initialization, environment, version, push and search calls to
 * ClientManager. The three nested interfaces are result callbacks for plain operations, message
 * search and global search.
 */
package com.dortefen.wchat.lib;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.wchat.lib.clientconfig.ClientConfig;
import com.dortefen.wchat.lib.search.SearchResult;
import com.dortefen.wchat.lib.utils.GLog;

public class WChatClient {
    public interface CallBack {
        void done(int errorCode, String errorMessage);
    }

    public interface SearchMessageCb {
        void done(int errorCode, String errorMessage, long[] msgIds);
    }

    public interface SearchResultCb {
        void done(int errorCode, String errorMessage, SearchResult searchResult);
    }

    public static IBusinessService getBusinessService() {
        return BusinessManager.getInstance();
    }

    public static ClientConfig getClientConfig() {
        return ClientManager.getInstance().getClientConfig();
    }

    public static ICommandService getCommandService() {
        return CommandManager.getInstance();
    }

    /**
     * The connection service is the ClientManager singleton itself, which also backs the config,
     * version, environment and options getters here.
     */
    public static IConnectionService getConnectionService() {
        return ClientManager.getInstance();
    }

    public static int getCoreVersion() {
        return ClientManager.getInstance().getSdkVersion();
    }

    public static int getEnvironment() {
        return ClientManager.getInstance().getServerEnvironment();
    }

    public static IGroupService getGroupService() {
        return GroupManager.getInstance();
    }

    /**
     * The first call constructs MediaToolManager, which builds its upload executors and starts
     * listening for login status changes.
     */
    public static IMediaService getMediaService() {
        return MediaToolManager.getInstance();
    }

    public static IMessageService getMessageService() {
        return MessageManager.getInstance();
    }

    @NonNull
    public static SDKOptions getSDKOptions() {
        return ClientManager.getInstance().getSDKOptions();
    }

    public static String getSDKVersion() {
        return ClientManager.getInstance().getSdkVersionName();
    }

    /**
     * The first call constructs RecentTalkManager, which registers its talk change callback with
     * the client.
     */
    public static ITalkService getTalkService() {
        return RecentTalkManager.getInstance();
    }

    public static IUserService getUserService() {
        return ContactsManager.getInstance();
    }

    public static IWMRTCBusinessService getWMRTCBusinessService() {
        return WMRTCBusinessManager.getInstance();
    }

    /**
     * silent is the callback receiving the search result; the msgType and limit ranges are lint
     * annotations and are not checked in this method.
     */
    public static void globalSearch(@NonNull String targetId,
                                    @IntRange(from = 1, to = 7) int msgType,
                                    @IntRange(from = 0) int limit, SearchResultCb silent) {
        ClientManager.globalSearch(targetId, msgType, limit, silent);
    }

    public static void init(Context context, SDKOptions sdkOptions) {
        // A null options object is only logged: initialization is skipped and the caller gets no
        // error back.
        if (sdkOptions == null) {
            GLog.e("WChatClient", "init SDKOptions is NullPointException! ! !");
        } else {
            ClientManager.getInstance().init(context, sdkOptions);
        }
    }

    public static void receivePushMessage(@NonNull String targetId, @IntRange(from = 0) int talkType,
                                          @NonNull String msgId, @IntRange(from = 0) int msgType,
                                          @IntRange(from = 0) long msgTime) {
        // Forwards a pushed message's target, type, id and time to ClientManager; the range
        // annotations are not enforced at runtime.
        ClientManager.pushRecentMessage(targetId, talkType, msgId, msgType, msgTime);
    }

    public static void searchMessage(String targetId, int talkType, String content, int limit,
                                     SearchMessageCb silent) {
        ClientManager.searchMessage(targetId, talkType, content, limit, silent);
    }

    public static void setEnvironment(
            @IntRange(from = 0, to = 1) int serverEnvironment) {
        // Only 0 and 1 are declared valid, but the annotation is a lint hint and this method
        // applies no range check before forwarding.
        ClientManager.getInstance().setServerEnvironment(serverEnvironment);
    }
}
