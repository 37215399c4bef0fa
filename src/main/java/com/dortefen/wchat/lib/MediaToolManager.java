/*
 * Queues file, video, audio and image uploads onto background executors, one per kind, and passes
 * each upload's progress and result to the caller's listener. uploadFile picks one of three
 * controller tools from the MIME type. It submits a task that starts the asynchronous upload and
 * then blocks its worker until the upload's done callback signals it. The future is kept per
 * listener so pauseUpload can cancel it. uploadImage follows the same pattern on a separate image
 * executor, guarded by the shared monitor object. All executors are shut down and recreated, or
 * left null while logged out, on construction and on every login status change.
 */
package com.dortefen.wchat.lib;

import androidx.annotation.NonNull;

import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.ICommonTools;
import com.dortefen.wchat.api.bean.UploadResultInfo;
import com.dortefen.wchat.lib.utils.GLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class MediaToolManager implements IMediaService {
    public static final String TYPE_FILE = "file";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";
    private static final String tag = "MediaToolManager";
    private static volatile MediaToolManager instance;

    /**
     * One controller per transfer type, filled once in the constructor. The keys are exactly the
     * three values resolveTransferType can return, so controllerTools.get never yields null in
     * uploadFile.
     */
    private HashMap<String, ConcurrentControllerTool> controllerTools = new HashMap<>();
    private ThreadPoolExecutor imageExecutor;
    /**
     * Monitor guarding imageExecutor; image upload workers also wait on it, and the image done
     * callback notifies it.
     */
    private final Object lock = new Object();
    /**
     * Returned by getMaxSharedFileSize until setMaxSharedFileSize stores a value of at least 1.
     */
    private long maxSharedFileSize = 31457280L;
    private IMediaService.VideoCompressProxy videoCompressProxy;

    private MediaToolManager() {
        controllerTools.put(TYPE_FILE, new ConcurrentControllerTool());
        controllerTools.put(TYPE_VIDEO, new ConcurrentControllerTool());
        controllerTools.put(TYPE_AUDIO, new ConcurrentControllerTool());
        // Builds the executors right away, so they exist only if the client is already logged in
        // at this point.
        rebuildExecutors();
        // Any login status change, login or logout, discards queued and waiting uploads because it
        // rebuilds every executor.
        IConnectionService.LoginStatusListener statusListener = new IConnectionService.LoginStatusListener() {
            @Override
            public void onLoginStatusChanged(String account, int loginStatus,
                                             boolean isCustomized) {
                rebuildExecutors();
            }
        };
        ClientManager.getInstance().addLoginStatusListener(statusListener);
    }

    @NonNull
    private String resolveTransferType(String mimeType) {
        String transferType = TYPE_FILE;
        if (mimeType != null) {
            if (mimeType.toLowerCase().startsWith(TYPE_VIDEO)) {
                transferType = TYPE_VIDEO;
            } else if (mimeType.toLowerCase().startsWith(TYPE_AUDIO)) {
                transferType = TYPE_AUDIO;
            }
        }
        return transferType;
    }

    /**
     * Submits under the controller's lock so it cannot interleave with rebuildExecutors swapping
     * the executor. It returns null, and nothing runs, when the runnable is null or the type has
     * no executor because the client is logged out.
     */
    private Future<?> submitToTool(ConcurrentControllerTool controller, Runnable runnable) {
        try {
            controller.lock.lock();
            if (runnable != null && controller.executor != null) {
                return controller.executor.submit(runnable);
            }
        } finally {
            controller.lock.unlock();
        }
        return null;
    }

    /**
     * Unlike submitToTool this reports nothing back, so a runnable dropped because the image
     * executor is null or shut down leaves its listener uncalled.
     */
    private void executeOnImageExecutor(Runnable runnable) {
        synchronized (lock) {
            if (runnable != null && imageExecutor != null && !imageExecutor.isShutdown()) {
                imageExecutor.execute(runnable);
            }
        }
    }

    /**
     * For each controller, shutdownNow interrupts a worker blocked in await and drops queued
     * tasks. The futures map is cleared because those futures belong to the discarded executor. A
     * new executor named per type is created only while logged in. The image executor is then
     * replaced the same way under its monitor.
     */
    private void rebuildExecutors() {
        for (Map.Entry<String, ConcurrentControllerTool> item : controllerTools.entrySet()) {
            ConcurrentControllerTool controller = item.getValue();
            try {
                controller.lock.lock();
                if (controller.executor != null) {
                    controller.executor.shutdownNow();
                    controller.executor = null;
                }
                controller.futures.clear();
                if (ClientManager.getInstance().isLoggedIn()) {
                    controller.executor =
                            ClientManager.newLinearExecutor("WChatUploadExecutor" + item.getKey());
                }
            } finally {
                controller.lock.unlock();
            }
        }
        synchronized (lock) {
            if (imageExecutor != null) {
                imageExecutor.shutdownNow();
                imageExecutor = null;
            }
            if (ClientManager.getInstance().isLoggedIn()) {
                imageExecutor = ClientManager.newLinearExecutor("uploadImageExecutor");
            }
        }
    }

    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
     * threads that skip the synchronized block.
     */
    public static MediaToolManager getInstance() {
        if (instance == null) {
            synchronized (MediaToolManager.class) {
                if (instance == null) {
                    instance = new MediaToolManager();
                }
            }
        }
        return instance;
    }

    @Override
    public long getMaxSharedFileSize() {
        return maxSharedFileSize;
    }

    @Override
    public IMediaService.VideoCompressProxy getVideoCompressProxy() {
        return videoCompressProxy;
    }

    @Override
    public void pauseUpload(String userId, String filePath, int groupId,
                            IMediaService.UploadFileListener listener) {
        GLog.d(tag, "pauseUpload");
        // Looks through each controller for a future registered under this listener and cancels it
        // with interruption, which wakes the worker out of await. It then asks the common tools to
        // pause that file and stops at the first controller that had one. With no future found
        // (upload finished, never queued, or null listener) nothing is paused.
        for (Map.Entry<String, ConcurrentControllerTool> item : controllerTools.entrySet()) {
            Future<?> future;
            try {
                item.getValue().lock.lock();
                future = item.getValue().futures.remove(listener);
            } finally {
                item.getValue().lock.unlock();
            }
            if (future == null) {
                continue;
            }
            future.cancel(true);
            ICommonTools tools = Client.getCommonTools();
            if (tools != null) {
                tools.pauseFileUpload(userId, filePath, groupId);
            }
            break;
        }
    }

    @Override
    public void setMaxSharedFileSize(long size) {
        // Zero and negative sizes are ignored, keeping the previous limit.
        if (size >= 1) {
            maxSharedFileSize = size;
        }
    }

    @Override
    public void setVideoCompressProxy(IMediaService.VideoCompressProxy proxy) {
        videoCompressProxy = proxy;
    }

    @Override
    public void uploadFile(@NonNull String userId, String filePath, int groupId,
                           String mimeType, IMediaService.UploadFileListener listener) {
        // Returns without ever calling the listener when common tools are unavailable.
        final ICommonTools commonTools = Client.getCommonTools();
        if (commonTools == null) {
            return;
        }
        final String transferType = resolveTransferType(mimeType);
        final ConcurrentControllerTool tool = controllerTools.get(transferType);
        Future<?> future = submitToTool(tool, new Runnable() {
            @Override
            public void run() {
                // The worker holds the controller lock while starting the upload; await below
                // releases it, which is what lets the done callback and other lock users proceed
                // meanwhile.
                try {
                    tool.lock.lock();
                    // A task interrupted between submission and start skips the upload here;
                    // interrupted() also clears the flag.
                    if (Thread.interrupted()) {
                        return;
                    }
                    commonTools.uploadFileAsync(userId, filePath, groupId, transferType,
                            mimeType, new Define.FileUploadListener() {
                                @Override
                                public void onDone(final Define.ErrorInfo errorInfo,
                                                   final UploadResultInfo result) {
                                    // Hands the result to the callback thread. There the waiting
                                    // worker is woken and the listener's future entry removed
                                    // before the listener hears the result, so pauseUpload no
                                    // longer finds a finished upload.
                                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                tool.lock.lock();
                                                tool.notEmpty.signalAll();
                                                if (listener != null) {
                                                    tool.futures.remove(listener);
                                                }
                                            } finally {
                                                tool.lock.unlock();
                                            }
                                            if (listener != null) {
                                                listener.done(errorInfo.getErrorCode(),
                                                        errorInfo.getErrorMessage(), result);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onGetFileId(String id) {
                                    if (listener != null) {
                                        listener.onGetFileId(id);
                                    }
                                }

                                @Override
                                public void onProgress(int progress, int total) {
                                    if (listener != null) {
                                        listener.onProgress(progress, total);
                                    }
                                }
                            });
                    // Hold this worker until the upload reports that it is done.
                    try {
                        // An interrupt from cancellation or shutdownNow ends the wait with only a
                        // printed stack trace; the worker then unlocks and finishes without
                        // touching the transfer it started.
                        tool.notEmpty.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } finally {
                    tool.lock.unlock();
                }
            }
        });
        // Only a listener can later pause, so the future is recorded only when one is given, and
        // only if it exists and is not already done. Reusing one listener for two uploads of the
        // same type replaces the earlier entry.
        if (listener != null) {
            try {
                tool.lock.lock();
                if (future != null && !future.isDone()) {
                    tool.futures.put(listener, future);
                }
            } finally {
                tool.lock.unlock();
            }
        }
    }

    @Override
    public void uploadImage(@NonNull String imageFilePath,
                            final IMediaService.UploadImageListener listener) {
        final ICommonTools commonTools = Client.getCommonTools();
        if (commonTools == null) {
            return;
        }
        executeOnImageExecutor(new Runnable() {
            @Override
            public void run() {
                // Holds the shared monitor while starting the upload; lock.wait below releases it,
                // so the done callback, executeOnImageExecutor and rebuildExecutors can take it
                // meanwhile.
                synchronized (lock) {
                    commonTools.uploadImageAsync(imageFilePath, new Define.UploadCallback() {
                        @Override
                        public void done(final Define.ErrorInfo errorInfo, final String imgUrl) {
                            ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Wakes the waiting image worker before the listener gets the
                                    // result; progress updates, by contrast, go straight to the
                                    // listener on the thread the common tools call from.
                                    synchronized (lock) {
                                        lock.notifyAll();
                                    }
                                    if (listener != null) {
                                        listener.done(errorInfo.errorCode, errorInfo.errorMessage,
                                                imgUrl);
                                    }
                                }
                            });
                        }

                        @Override
                        public void done(final int progress) {
                            if (listener != null) {
                                listener.onProgress(progress);
                            }
                        }
                    });

                    // Hold this worker until the upload reports that it is done.
                    try {
                        // An interrupt, such as shutdownNow during an executor rebuild, ends this
                        // wait with only a printed stack trace.
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Per-type state shared by the submitting thread, the worker and the callback thread. One lock
     * guards the executor reference and the listener-to-future map, and its condition wakes the
     * worker when its upload is done.
     */
    class ConcurrentControllerTool {
        final ReentrantLock lock;
        final Condition notEmpty;
        ThreadPoolExecutor executor;
        final HashMap<IMediaService.UploadFileListener, Future<?>> futures;

        private ConcurrentControllerTool() {
            lock = new ReentrantLock();
            notEmpty = lock.newCondition();
            futures = new HashMap<>();
        }
    }
}
