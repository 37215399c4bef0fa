package com.zenvelor.core.other;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly. After release, queued messages are dropped and the owner
 * can no longer be reached.
 */
public class MemorySafetyHandler<T> extends Handler {
    protected final WeakReference<T> mOperatedEntityReference;

    public MemorySafetyHandler(T entity, Looper looper) {
        super(looper);
        mOperatedEntityReference = new WeakReference<>(entity);
    }

    public void release() {
        removeCallbacksAndMessages(null);
        mOperatedEntityReference.clear();
    }
}
