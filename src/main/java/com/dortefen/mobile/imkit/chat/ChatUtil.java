/*
 * Finds or builds the local conversation for a user or group, registers it with the conversation
 * managers, and opens ChatActivity2 on it. createConversation is the core: it looks the id up in
 * ConManager, or in FunctionAccountManager for function child accounts, then tries a file-helper
 * conversation, then builds a new IConversation, and hands the result back to the matching
 * manager. The page-opening methods set the result as ConManager's current conversation before
 * starting the activity. getConversation and gotoChatPage search the local managers, then
 * ConCacheManager, and only then fetch through IMClient.conversationAdapter, so their result may
 * arrive later on a callback. Type 1 is passed for single chats and 3 for group chats.
 */
package com.dortefen.mobile.imkit.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imkit.conversation.ConCacheManager;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.conversation.MisFileHelper;
import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountManager;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.middle.mis.base.route.Router;

/**
 * 创建本地会话工具类
 */
public class ChatUtil {
    private static final String TAG = "ChatUtil";

    /**
     * 创建单聊本地会话（不跳转）
     */
    static void createSingleConversation(@NonNull String targetId, @NonNull String targetSource) {
        IMUser user = new IMUser(targetSource);
        user.id = targetId;
        // The returned conversation is dropped, so this only registers the conversation with its
        // manager and opens no page.
        createConversation(user, 1);
    }

    /**
     * 创建本地会话，并跳讯会话页
     *
     * @param context 上下文
     */
    public static void createSingleConversationAndGo(@NonNull Context context, @NonNull String targetId, @NonNull String targetSource) {
        IMUser user = new IMUser(targetSource);
        user.id = targetId;
        // Passing false skips the home conversation-list event that the IMUser-only overload posts
        // by passing true.
        createSingleConversationAndGo(context, user, false);
    }

    public static void createSingleConversationAndGo(@NonNull Context context, @NonNull String targetId, @NonNull String targetSource, @NonNull String categoryId) {
        IMUser user = new IMUser(targetSource);
        user.id = targetId;
        // Passes true, so the list event is posted; categoryId reaches the intent as
        // "extra_event_url".
        createSingleConversationAndGo(context, user, categoryId, true);
    }


    /**
     * The single chat with the user of this id and name, found or made locally, becomes the
     * current conversation (the chat page opened from outside the app reads it).
     */
    public static void createConversationById(String targetId, String userName) {
        IMUser user = new IMUser(userName);
        user.id = targetId;
        IConversation conversation = createConversation(user, 1);
        // A null result means the id was empty, and then the current conversation is left as it
        // was.
        if (conversation != null) {
            ConManager.getInstance().setCurrentConversation(conversation);
        }
    }

    /**
     * 创建本地会话
     */
    @Nullable
    public static IConversation createConversation(IMUser user, int conversationType) {
        // Every caller here that goes on to open a page checks for this null and stops.
        if (user == null || TextUtils.isEmpty(user.id)) {
            return null;
        }

        // Everything below works on the user this call returns, not the one passed in, so its id
        // and source decide the lookup and fill any new conversation.
        user = MisFileHelper.isGurrentUser(user);
        IConversation targetIcon;
        // The same test at the add step below picks where the conversation goes back, so the
        // lookup and the add always use the same manager.
        if (!OfficialAccountHelper.isFunctionChildAccount(user.id)) {
            targetIcon = ConManager.getInstance().findConversationById(user.id);
        } else {
            targetIcon = FunctionAccountManager.getInstance().getFunctionIconversation(user.id);
        }

        // Only on a miss is a conversation built and the user stored through IMUserHelper; a found
        // conversation is not stored again.
        if (targetIcon == null) {
            //尝试创建文件助手会话
            targetIcon = MisFileHelper.creatFileHelper(user.id);

            // A new conversation is built only when no file-helper conversation applies to this
            // id.
            if (targetIcon == null) {
                //创建本地会话
                targetIcon = new IConversation();
                targetIcon.setFromUser(user);
                targetIcon.setTargetId(user.id);
                targetIcon.setTargetSource(user.source);
                targetIcon.setSendTime(System.currentTimeMillis());
                // Sort time is read back from send time, so both hold the same timestamp taken
                // once.
                targetIcon.setSortTime(targetIcon.getSendTime());
                targetIcon.setConversationType(conversationType);
            }

            IMUserHelper.getInstance().putInDB(user);
        }

        // The add also runs for a conversation found by the lookup, so each manager's add method
        // is handed conversations it may already hold.
        if (OfficialAccountHelper.isFunctionChildAccount(user.id)) {
            FunctionAccountManager.getInstance().addFunctionConversation(targetIcon);
        } else {
            ConManager.getInstance().addConversation(targetIcon);
        }

        return targetIcon;
    }


    /**
     * 创建群聊本地会话，并跳讯会话页
     *
     * @param context 上下文
     * @param user    需包含 id
     */
    public static void createGroupConversationAndGo(@NonNull Context context, @NonNull IMUser user) {
        // Passing true posts the home conversation-list event 500 ms after the page starts.
        createGroupConversationAndGo(context, user, true);
    }

    /**
     * 创建群聊本地会话，并跳讯会话页
     *
     * @param context 上下文
     * @param user    需包含 id
     */
    public static void createGroupConversationAndGo(@NonNull Context context, @NonNull IMUser user, boolean needClearMessage) {
        // Type 3 is used here, against 1 in the single-chat methods.
        IConversation tergetCon = createConversation(user, 3);
        if (tergetCon == null) {
            return;
        }

        // 跳转会话页
        ConManager.getInstance().setCurrentConversation(tergetCon);
        // Unlike the single-chat overloads, no "extra_conversation" is added; the page gets only
        // the current conversation set just above.
        Intent intent = new Intent(context, ChatActivity2.class);
        // NEW_TASK lets a non-Activity context start the page, which Android refuses without this
        // flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (needClearMessage) {
            // new Handler() binds to the calling thread's Looper, so this method needs a thread
            // that has one; the event is posted 500 ms after the start, whereas the single-chat
            // path posts it before.
            new Handler().postDelayed(() -> MyEventBus.getInstance().homeSetConversationList(), 500);
        }
    }

    /**
     * 创建单聊本地会话，并跳讯会话页
     *
     * @param context 上下文
     */
    public static void createSingleConversationAndGo(@NonNull Context context, @NonNull IMUser user) {
        createSingleConversationAndGo(context, user, true);
    }

    /**
     * 创建单聊本地会话，并跳讯会话页
     *
     * @param context 上下文
     */
    public static void createSingleConversationAndGo(@NonNull Context context, @NonNull IMUser user, boolean needClearMessage) {
        // Type 1 marks a single chat; a null result means an empty id, and no page opens.
        IConversation tergetCon = createConversation(user, 1);
        if (tergetCon == null) {
            return;
        }
        // The list event is posted before the current conversation is set and before the page
        // starts.
        if (needClearMessage) {
            MyEventBus.getInstance().homeSetConversationList();
        }

        // 跳转会话页
        ConManager.getInstance().setCurrentConversation(tergetCon);
        Intent intent = new Intent(context, ChatActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The conversation is passed twice: as ConManager's current conversation and as the intent
        // extra.
        intent.putExtra("extra_conversation", tergetCon);
        context.startActivity(intent);
    }

    /**
     * 创建单聊本地会话，并跳讯会话页
     *
     * @param context 上下文
     */
    public static void createSingleConversationAndGo(@NonNull Context context, @NonNull IMUser user, @NonNull String categoryId, boolean needClearMessage) {
        IConversation tergetCon = createConversation(user, 1);
        if (tergetCon == null) {
            return;
        }
        if (needClearMessage) {
            MyEventBus.getInstance().homeSetConversationList();
        }

        // 跳转会话页
        ConManager.getInstance().setCurrentConversation(tergetCon);
        Intent intent = new Intent(context, ChatActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_conversation", tergetCon);
        // categoryId rides under the "extra_event_url" key, the same key the category goToConPage
        // uses.
        intent.putExtra("extra_event_url", categoryId);
        context.startActivity(intent);
    }

    /**
     * 跳转会话页
     *
     * @param context 上下文
     */
    public static void goToConPage(@NonNull Context context, @NonNull IConversation tergetCon) {
        // A null conversation is logged and ignored, so async callers can pass a fetch result
        // straight in.
        if (tergetCon == null) {
            Logger.e(TAG, "goToConPage  tergetCon is Null");
            return;
        }

        // This overload always posts the list event, with no flag to turn it off.
        MyEventBus.getInstance().homeSetConversationList();

        // 跳转会话页
        ConManager.getInstance().setCurrentConversation(tergetCon);
        Intent intent = new Intent(context, ChatActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转会话页
     *
     * @param context 上下文
     */
    public static void goToConPage(@NonNull Context context, @NonNull String categoryId, @NonNull IConversation tergetCon) {
        MyEventBus.getInstance().homeSetConversationList();

        // 跳转会话页
        ConManager.getInstance().setCurrentConversation(tergetCon);
        Intent intent = new Intent(context, ChatActivity2.class);
        // Same steps as the overload above, plus the category extra.
        intent.putExtra("extra_event_url", categoryId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转会话页
     *
     * @param context 上下文
     */
    public static void goToConPage(@NonNull Context context, @NonNull String targetId) {
        // The empty-id case is logged with the same text as the null-conversation case above.
        if (TextUtils.isEmpty(targetId)) {
            Logger.e(TAG, "goToConPage  tergetCon is Null");
            return;
        }
        // Only ConManager is searched: no function-account lookup, no cache, no remote fetch and
        // no creation, so a miss returns silently.
        IConversation tergetCon = ConManager.getInstance().findConversationById(targetId);

        if (tergetCon == null) {
            return;
        }
        // 跳转会话页
        ConManager.getInstance().setCurrentConversation(tergetCon);
        Intent intent = new Intent(context, ChatActivity2.class);
        // CLEAR_TOP is used only here: if ChatActivity2 is already in the task, the activities
        // above it are closed and it comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取群会话，并跳转会话页
     *
     * @param context 上下文
     */
    public static void getGroupConversationAndGo(@NonNull Context context, @NonNull IMessage message) {
        Log4Utils.d("ChatUtil","id-->" + message.getTargetId());
        // On a miss the conversation is fetched with the message's own source and type; a success
        // calls goToConPage, which drops a null result, and an error is only logged.
        IConversation conversation = ConManager.getInstance().findConversationById(message.getTargetId());
        if (conversation == null) {
            IMClient.conversationAdapter.getConversation(message.getTargetId(), message.getTargetSource(), message.getConversationType(), "getOneConversation", new IMCallback<IConversation>() {
                @Override
                public void onSuccess(String s, IConversation conversation) {
                    goToConPage(context, conversation);
                }

                @Override
                public void onError(String s, IConversation conversation, int errorCode, String errorMessage) {
                    Logger.d(TAG, "获取单个会话结果errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                }
            });

        } else {
            goToConPage(context, conversation);
        }
    }

    /**
     * 根据Url路由至页面
     *
     * @param context   传输对象
     * @param routerUrl 跳转url
     */
    public static void jumpToDetailByUrl(@NonNull Context context, String routerUrl) {
        // An empty URL is ignored, and any exception from Router is caught and logged so a bad URL
        // does not reach the caller.
        if (TextUtils.isEmpty(routerUrl)) {
            return;
        }
        try {
            MisLog.d(TAG, "jumpToDetailByUrl , routerUrl = " + routerUrl);
            Router.build(routerUrl).go(context);
        } catch (Exception e) {
            MisLog.d(TAG, e.getMessage());
        }
    }

    /**
     * Receives null for an empty id, a failed fetch, or a fetch that succeeds without a
     * conversation.
     */
    public interface OnConvCallback {
        void onResult(IConversation conversation);
    }

    /**
     * The callback must not be null, as every path calls it; it runs at once on a local hit and
     * later after a remote fetch, so callers must handle both timings.
     */
    public static void getConversation(String targetId, int targetSource, OnConvCallback callback) {
        if (TextUtils.isEmpty(targetId)) {
            MisLog.d(TAG, "getConversation , targetId is null");
            callback.onResult(null);
            return;
        }
        MisLog.d(TAG, "getConversation , targetId=" + targetId + " , targetSource=" + targetSource);
        IConversation tergetCon = null;
        // This test uses isFunctionAccount, while createConversation uses isFunctionChildAccount.
        if (!OfficialAccountHelper.isFunctionAccount(targetId)) {
            tergetCon = ConManager.getInstance().findConversationById(targetId);
        } else {
            tergetCon = FunctionAccountManager.getInstance().getFunctionIconversation(targetId);
        }
        if (tergetCon == null) {
            // The cache is checked only after the manager lookup misses.
            tergetCon = ConCacheManager.findConFromCacheById(targetId);
        }

        if (tergetCon != null) {
            MisLog.d(TAG, "getConversation with local");
            callback.onResult(tergetCon);
        } else {
            // The remote fetch always asks for type 1 whatever kind of id is passed.
            IMClient.conversationAdapter.getConversation(targetId, targetSource, 1, "getOneConversation", new IMCallback<IConversation>() {
                @Override
                public void onSuccess(String m, IConversation conversation) {
                    MisLog.d(TAG, "getConversation with wChat , conversation is null = " + (conversation == null));
                    callback.onResult(conversation);
                }

                @Override
                public void onError(String m, IConversation conversation, int errorCode, String errorMessage) {
                    MisLog.d(TAG, "gotoChatPage with wChat error, errorCode=" + errorCode + " , errorMessage=" + errorMessage);
                    callback.onResult(null);
                }
            });
        }
    }

    /**
     * 执行打开会话页
     *
     * @param context    上下文
     * @param targetId   目标Id
     * @param targetType 目标来源
     */
    public static void gotoChatPage(final Context context, String targetId, int targetType) {
        // Uses the same lookup chain as getConversation but opens the page through goToConPage,
        // which also posts the list event; a null or failed fetch is only logged and no page
        // opens.
        if (TextUtils.isEmpty(targetId)) {
            MisLog.d(TAG, "gotoChatPage , targetId is null");
            return;
        }
        MisLog.d(TAG, "gotoChatPage , targetId=" + targetId + " , targetSource=" + targetType);
        IConversation tergetCon = null;
        if (!OfficialAccountHelper.isFunctionAccount(targetId)) {
            tergetCon = ConManager.getInstance().findConversationById(targetId);
        } else {
            tergetCon = FunctionAccountManager.getInstance().getFunctionIconversation(targetId);
        }
        if (tergetCon == null) {
            tergetCon = ConCacheManager.findConFromCacheById(targetId);
        }
        if (tergetCon != null) {
            MisLog.d(TAG, "gotoChatPage with local");
            goToConPage(context, tergetCon);
        } else {
            IMClient.conversationAdapter.getConversation(targetId, targetType, 1, "getOneConversation", new IMCallback<IConversation>() {
                @Override
                public void onSuccess(String m, IConversation conversation) {
                    if (conversation != null) {
                        MisLog.d(TAG, "gotoChatPage with wChat");
                        goToConPage(context, conversation);
                    } else {
                        MisLog.d(TAG, "gotoChatPage with wChat , conversation is null");
                    }
                }

                @Override
                public void onError(String m, IConversation conversation, int errorCode, String errorMessage) {
                    MisLog.d(TAG, "gotoChatPage with wChat error, errorCode=" + errorCode + " , errorMessage=" + errorMessage);

                }
            });
        }
    }

    /**
     * 执行打开会话页
     *
     * @param context 上下文
     * @param id      目标Id
     * @param index   消息本地Id
     */
    public static void gotoChatPageWithLocalId(final Context context, String id, long index) {
        // An index of -1 counts as no message, so nothing opens.
        if (TextUtils.isEmpty(id) || index == -1) {
            return;
        }

        IConversation tergetCon;
        // Only the managers are searched here, with no cache and no remote fetch.
        if (!OfficialAccountHelper.isFunctionAccount(id)) {
            tergetCon = ConManager.getInstance().findConversationById(id);
        } else {
            tergetCon = FunctionAccountManager.getInstance().getFunctionIconversation(id);
        }

        ConManager.getInstance().setCurrentConversation(tergetCon);
        Intent intent = new Intent(context, ChatActivity2.class);
        // The page is opened in search mode, with the message's local id passed under
        // "extra_local_id".
        intent.putExtra("extra_is_search_mode", true);
        intent.putExtra("extra_local_id", index);
        context.startActivity(intent);
    }
}
