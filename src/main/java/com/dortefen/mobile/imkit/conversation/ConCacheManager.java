/*
 * Keeps file caches of the conversation list and the pinned list under the user's private
 * directory, and preloads recent chat history. The lifecycle callback writes both lists when the
 * last started activity stops; the static getters read them back on demand. Preloading queues
 * group conversations taken from the first 20 of the list and requests 15 messages for each in
 * turn, with each request's callback taking the next entry. init registers the connection listener
 * that arms preloading and the lifecycle callbacks that write the cache. Preloading then needs
 * preloadChatMsg to fill the queue while armed and startPreChatHistory to open the gate.
 */
package com.dortefen.mobile.imkit.conversation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.cache.PathManager;
import com.dortefen.mobile.base.common.utils.FileUtils;
import com.dortefen.mobile.base.common.utils.ParcelableUtils;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.connection.IMConnectionInterface;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.top.ConListTopItem;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.log.MisLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 会话缓存管理
 * 预加载会话的聊天记录
 * 提供会话列表缓存的读写
 */
public final class ConCacheManager {

    /**
     * Cached directory handle. getCacheDir rebuilds it when it is null or when the folder no
     * longer exists, for example after clear.
     */
    private static File cacheDir;
    private static ConCacheManager instance;
    /**
     * Set by each successful connection and consumed by preloadChatMsg, so the queue is filled at
     * most once per connection.
     */
    private static volatile boolean preloadEnabled = false;

    /**
     * Serves both as the monitor guarding preloadQueue and as the gate flag. While it is false,
     * preloadNextConversation leaves the queue untouched.
     */
    private static final AtomicBoolean preloadLock = new AtomicBoolean(false);
    /**
     * Conversations waiting to be preloaded, taken from the head one at a time.
     */
    private static final ArrayList<IConversation> preloadQueue = new ArrayList<>();

    private ConCacheManager() {
    }

    public static ConCacheManager getInstance() {
        if (instance == null) {
            instance = new ConCacheManager();
        }
        return instance;
    }

    /**
     * 总缓存文件，清空后所有缓存都会清除
     *
     * @return 缓存目录文件夹
     */
    private static String getCacheDir() {
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir = new File(PathManager.getInstance().getUserPrivateFilePath() + "conCache" + File.separator);
        }
        // Checked again after rebuilding, so the folder is created on first use and after clear
        // has deleted it. The returned path ends with a separator, so file names are appended
        // directly.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath() + File.separator;
    }

    /**
     * 清除缓存
     */
    public static void clear() {
        // Removes the folder together with both list files. The next path lookup recreates an
        // empty folder through getCacheDir.
        FileUtils.deleteDir(getCacheDir());
    }

    static String getConListCachePath() {
        return getConListCacheFile();
    }

    static String getConTopListCachePath() {
        return getConTopListCacheFile();
    }

    static void preloadNext() {
        preloadNextConversation();
    }

    /**
     * 读取列表
     *
     * @param file     File
     * @param classOfT classOfT
     * @param <T>      泛型
     * @return 列表
     */
    private static <T extends Parcelable> List<T> readList(String file, Class<T> classOfT) {
        return ParcelableUtils.readList4File(file, classOfT);
    }

    /**
     * 会话列表
     *
     * @return 文件
     */
    private static String getConListCacheFile() {
        return getCacheDir() + "ConListCache";
    }

    /**
     * Reads and parses the whole conversation cache file on every call, then returns the first
     * entry whose target id equals id. An empty id, or no match, returns null; entries with an
     * empty target id are skipped.
     */
    public static IConversation findConFromCacheById(String id) {
        if (TextUtils.isEmpty(id)) return null;
        for (IConversation con : getConListCache()) {
            if (TextUtils.isEmpty(con.getTargetId())) continue;
            if (id.equals(con.getTargetId())) return con;
        }
        return null;
    }

    /**
     * 置顶列表
     *
     * @return 文件
     */
    private static String getConTopListCacheFile() {
        return getCacheDir() + "ConTopListCache";
    }

    public static List<IConversation> getConListCache() {
        return readList(getConListCacheFile(), IConversation.class);
    }

    public static List<ConListTopItem> getConTopListCache() {
        return readList(getConTopListCacheFile(), ConListTopItem.class);
    }

    public void init() {
        initConnectListener();
        initTrigger();
    }

    private void initConnectListener() {
        IMClient.connectionAdapter.addConnectionStatusListener(new IMConnectionInterface.IMConnectListener() {
            @Override
            public void connecting() {
            }

            @Override
            public void connected() {
                // A connection only arms preloading; nothing is queued until preloadChatMsg runs.
                preloadEnabled = true;
            }

            @Override
            public void disConnected() {
            }

            @Override
            public void connectionTokenInvalid(String status) {
            }

            @Override
            public void kickOff() {
            }
        });
    }

    private void initTrigger() {
        BaseApplication.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Counts started activities minus stopped ones across the app. It reaches 0 only when
            // no activity remains started.
            private final AtomicInteger activeCount = new AtomicInteger(0);

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                activeCount.incrementAndGet();
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Example: with two activities started, stopping one leaves 1 and writes nothing,
                // while stopping the second gives 0 and writes both lists. The writes run
                // synchronously inside this callback.
                if (activeCount.decrementAndGet() == 0) {
                    // 应用退到后台，把会话列表缓存起来
                    ParcelableUtils.writeList2File(getConListCachePath(), ConManager.getInstance().getConversations(), 100);
                    ParcelableUtils.writeList2File(getConTopListCachePath(), ConTopManager.getInstance().getTopList(), 100);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    // ------------- 预加载功能 -------------

    private static void preloadNextConversation() {
        synchronized (preloadLock) {
            // The closed gate returns early and leaves queued items in place for the next
            // startPreChatHistory.
            if (!preloadLock.get()) return;
            if (preloadQueue.size() == 0) return;
            // The entry is removed before its request is sent, so each conversation is attempted
            // once per fill, whether the request succeeds or fails.
            IConversation con = preloadQueue.remove(0);
            preloadHistory(con);
        }
    }

    /**
     * preload chat history.
     */
    private static void preloadHistory(final IConversation con) {
        // Null and current conversations skip straight to the next entry. This recursion runs
        // while the caller still holds preloadLock, which Java's reentrant monitors allow.
        if (con == null) {
            MisLog.d("ConCacheManager", "跳过 con == null 的会话：");
            preloadNextConversation();
            return;
        }
        // 跳过当前会话
        if (ConManager.isCurrConversation(con)) {
            MisLog.d("ConCacheManager", "跳过预加载会话：" + con.getFromUserName());
            preloadNextConversation();
            return;
        }
        try {
            MisLog.d("ConCacheManager", "开始预加载会话 , targetId=" + con.getTargetId() + " , name=" + con.getFromUserName() + " , UnReadMsgCount=" + con.getUnReadMessageCount());
            // Asks for 15 messages for the conversation. The next entry is taken only from this
            // callback, on success and on error alike, so entries are handled one request after
            // another.
            IMClient.chatAdapter.getHistoryMessages(con, -1L, 0L, 15, con.getTargetId(), new IMCallback<List<IMessage>>() {
                @Override
                public void onSuccess(String msg, List<IMessage> data) {
                    MisLog.d("ConCacheManager", "预加载会话完成 , targetId=" + con.getTargetId() + " , name=" + con.getFromUserName() + " , dataSize=" + (data == null ? "null" : data.size()));
                    preloadNext();
                }

                @Override
                public void onError(String msg, List<IMessage> data, int code, String errorMessage) {
                    MisLog.d("ConCacheManager", "预加载会话异常 , targetId=" + con.getTargetId() + " , name=" + con.getFromUserName() + " , errorMessage=" + errorMessage);
                    preloadNext();
                }
            });
        } catch (Exception e) {
            MisLog.e("preloadChatHistory , Exception", e);
        }
    }

    /**
     * 开始预加载聊天记录
     */
    public static void preloadChatMsg() {
        // Checking and then clearing the flag makes any further call a no-op until the next
        // connection arms it again.
        if (!preloadEnabled) return;
        preloadEnabled = false;

        List<IConversation> conList = ConManager.getInstance().getConversations();
        // Copies the first min(20, size) entries into a new list before filtering. With 35
        // conversations, 20 are examined; with 5, all 5 are examined.
        ArrayList<IConversation> conListCorp = new ArrayList<>(conList.subList(0, Math.min(20, conList.size())));
        if (conListCorp.size() == 0) {
            MisLog.d("ConCacheManager", "跳过预加载会话 , conList.size() = 0");
            return;
        }

        synchronized (preloadLock) {
            // Leftovers from an earlier fill are dropped. Only group conversations that are not
            // the current one are queued.
            preloadQueue.clear();
            for (IConversation con : conListCorp) {
                if (ConManager.isCurrConversation(con)) {
                    MisLog.d("ConCacheManager", "跳过预加载会话：" + con.getFromUserName());
                    continue;
                }
                if (con.isGroup()) {
                    preloadQueue.add(con);
                }
            }

            IMLogger.dCon("ConCacheManager", "需要预加载会话", preloadQueue);

            // This starts the chain only if startPreChatHistory has already opened the gate.
            // Otherwise the filled queue waits for it.
            preloadNextConversation();
        }
    }


    /**
     * 开始执行预加载
     */
    public static void startPreChatHistory() {
        synchronized (preloadLock) {
            // Opening the gate resumes from the head of the queue; with an empty queue nothing
            // else happens.
            preloadLock.set(true);
            preloadNextConversation();
        }
    }

    /**
     * 停止预加载
     */
    public static void stopPreChatHistory() {
        synchronized (preloadLock) {
            // Closing the gate does not withdraw a request already sent. That request's callback
            // reaches preloadNextConversation, which then returns without taking another entry.
            preloadLock.set(false);
        }
    }


}
