/*
 * Base class for init steps. A subclass supplies process(), and execute() runs it either inline on
 * the caller's thread or as a background task, depending on the constructor flag.
 */
package com.dortefen.loginsdk.inittask;

import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.handler.NamedRunnable;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.log.LOGGER;

/**
 * 登录sdk初始化任务抽象处理器
 */
public abstract class AbsInitProcessor {

    protected static final String TAG = "SdkInitProcessor";

    /**
     * Fixed at construction. When true, process() is handed to ThreadUtils.postTask, so execute()
     * returns before it runs.
     */
    private boolean runningBackground;

    protected LoginSdk.LoginConfig config;

    public AbsInitProcessor(LoginSdk.LoginConfig config, boolean running) {
        this.config = config;
        this.runningBackground = running;
    }

    public void execute() {
        if (runningBackground) {
            ThreadUtils.postTask(new NamedRunnable("AbsInitProcessor") {
                @Override
                public void run() {
                    // Any Throwable from process() is only logged, so a failing step does not
                    // propagate to the worker thread.
                    try {
                        process();
                    } catch (Throwable throwable) {
                        LOGGER.d(TAG, "execute:", throwable);
                    }
                }
            });
        } else {
            try {
                process();
            } catch (Throwable throwable) {
                LOGGER.d(TAG, "execute:", throwable);
            }
        }
    }

    protected abstract void process();
}
