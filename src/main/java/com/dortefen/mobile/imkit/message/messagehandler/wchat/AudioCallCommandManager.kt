/*
 * Holds back audio and video call commands until the main activity reports that it exists, then
 * passes them to IMClient.chatAdapter. dispatchCommand forwards a command at once while the flag
 * set by onCreate is true, and otherwise adds it to a queue. dispatchCommandDelayed later drains
 * that queue through ReceiveMsgManager. Nothing drains the queue when onCreate runs, so onCreate
 * must come before a dispatchCommandDelayed call for queued commands to go out.
 */
package com.dortefen.mobile.imkit.message.messagehandler.wchat

import android.os.Handler
import android.os.Looper

import com.dortefen.mobile.base.app.msg.ReceiveMsgManager
import com.dortefen.mobile.base.common.task.MyRunnable
import com.dortefen.mobile.immanager.IMClient
import com.dortefen.mobile.lib.log.MisLog

import java.util.concurrent.LinkedBlockingQueue

class AudioCallCommandManager {

    private val TAG: String = AudioCallCommandManager::class.java.simpleName

    /**
     * The queue is created without a bound, so offer only fails once it holds Integer.MAX_VALUE
     * entries.
     */
    private val commandQueue = LinkedBlockingQueue<String>()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * The flag is volatile so that a write in onCreate or onDestroy is seen by any thread that
     * dispatches commands.
     */
    @Volatile
    private var isMainActivityCreate = false

    companion object {

        val instance: AudioCallCommandManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AudioCallCommandManager()
        }

    }

    private fun addCommand(commandJson: String) {
        val isOffer = commandQueue.offer(commandJson)
        MisLog.d(TAG, "将command添加到队列 是否成功: $isOffer command: $commandJson")
    }

    internal fun dispatchCommandFromQueue() {
        // The loop stops as soon as the activity is gone and leaves the rest in the queue. A null
        // from poll just tests the loop condition again, and dispatchCommand puts a command back
        // at the tail if the flag turned false after the check.
        while (isMainActivityAlive() && !commandQueue.isEmpty()) {
            val command = commandQueue.poll() ?: continue
            MisLog.d(TAG, "开始处理队列中的command: $command")
            dispatchCommand(command)
        }
    }

    private fun isMainActivityAlive(): Boolean {
        return isMainActivityCreate
    }

    fun dispatchCommand(commandJson: String) {
        MisLog.d(TAG, "dispatchCommand：$commandJson")
        //处理音频视频通话command

        if (!isMainActivityAlive()) {
            MisLog.d(TAG, "将接收到的音频视频通话command添加到队列：$commandJson")
            addCommand(commandJson)
            return
        }
        MisLog.d(TAG, "立即处理接收到的音频视频通话command: $commandJson")
        IMClient.chatAdapter.dispatchWRTCCommand(commandJson)
    }

    fun dispatchCommandDelayed(delayMillis: Long) {
        MisLog.d(TAG, "dispatchCommandDelayed")
        handler.postDelayed({
            ReceiveMsgManager.getInstance().executeTask("AudioCallCommand", object : MyRunnable("command") {
                override fun run() {
                    dispatchCommandFromQueue()
                }
            })
        }, delayMillis)
    }


    fun onCreate() {
        isMainActivityCreate = true
        MisLog.d(TAG, "MainActivity onCreate $isMainActivityCreate")
    }

    fun onDestroy() {
        isMainActivityCreate = false
        MisLog.d(TAG, "MainActivity onDestroy $isMainActivityCreate")
    }

}
