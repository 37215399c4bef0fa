/*
 * Process-wide singleton queue that holds runnables until dispatchRunnable hands them to the main
 * thread. addRunnable enqueues, hasRunnable reports whether anything waits, and dispatch posts
 * each queued task to a main-looper Handler in insertion order.
 */
package com.dortefen.mobile.imkit.chat.push

import android.os.Handler
import android.os.Looper

import com.dortefen.mobile.lib.log.MisLog

import java.util.concurrent.LinkedBlockingQueue

import kotlin.LazyThreadSafetyMode

class PushToChatUtil {

    companion object {
        val instance: PushToChatUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PushToChatUtil()
        }
    }

    private val TAG = PushToChatUtil::class.java.simpleName

    private val runnableQueue = LinkedBlockingQueue<Runnable>()

    private val handler = Handler(Looper.getMainLooper())

    fun addRunnable(run: Runnable) {
        val offer = runnableQueue.offer(run)
        MisLog.d(TAG, "将任务添加到队列 是否成功: $offer runnable: $run")
    }

    fun dispatchRunnable() {
        // Each task leaves the queue as it is posted, so it is posted once. The null check covers
        // the queue being emptied elsewhere between the emptiness check and poll.
        while (runnableQueue.isNotEmpty()) {
            val poll: Runnable? = runnableQueue.poll()
            if(poll == null){
                continue
            }
            MisLog.d(TAG, "开始处理队列中的任务: $poll")
            handler.post(poll)
        }
    }

    fun hasRunnable(): Boolean {
        val empty = runnableQueue.isEmpty()
        MisLog.d(TAG, "队列中是否有任务: ${!empty}")
        return !empty
    }
}
