package com.dortefen.mobile.plugin.mistodo.internal.widget

import android.content.Intent
import android.os.Bundle
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.app.support.swipebacklayout.SwipeBackLayout
import com.dortefen.mobile.plugin.mistodo.internal.utils.getSafeLong

/**
 * Lets a caller pass a callback to this screen through the launching Intent and have it run when
 * the screen calls callBack.
 */
open class TodoBasActivity : BaseActivity() {
    private var callbackKey: Long = 0L

    private val swipeListener = object : SwipeBackLayout.OnSwipeListener {
        override fun onPageFinish() {
            onPageFinishBefore()
        }

        override fun onDragStateChange(status: Int) {
        }

        override fun onEdgeTouch(status: Int) {
            this@TodoBasActivity.onEdgeTouch()
        }

        override fun onDragScrolled(dragFraction: Float) {
        }

    }

    open fun onEdgeTouch() {
    }

    open fun onPageFinishBefore() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        // A key of 0 means the screen was not started through addCallback, so callBack then does
        // nothing.
        callbackKey = intent.getSafeLong("callbackKey", 0L)
        swipeBackLayout.addSwipeListener(swipeListener)
    }

    override fun onDestroy() {
        // Drop this screen's callback from the shared static map so the map does not keep the
        // lambda after the screen is gone. It is kept while the screen is only being recreated.
        if (!isChangingConfigurations) {
            removeCallback(callbackKey)
        }
        swipeBackLayout.removeSwipeListener(swipeListener)
        super.onDestroy()

    }

    companion object {
        /**
         * Shared by every screen. Each entry is owned by the screen whose Intent carries its key.
         */
        private val callbackMap = HashMap<Long, (HashMap<String, Any>) -> Unit>()

        private var lastCallbackKey = 0L

        /**
         * 创建一个回调业务
         */
        internal fun addCallback(intent: Intent, callback: ((HashMap<String, Any>) -> Unit)): Long {
            // The current time, moved past any key already handed out, is used as the key. It is
            // written into the Intent so the new screen can find its callback.
            var callbackKey = System.currentTimeMillis()
            if (callbackKey <= lastCallbackKey) {
                callbackKey = lastCallbackKey + 1
            }
            lastCallbackKey = callbackKey
            intent.putExtra("callbackKey", callbackKey)
            callbackMap[callbackKey] = callback
            return callbackKey
        }
    }
    private fun removeCallback(callbackKey: Long) {
        callbackMap.remove(callbackKey)
    }

    internal fun callBack(params: HashMap<String, Any>) {
        if (callbackKey == 0L) {
            return
        }
        // Does nothing if the key has already been removed.
        callbackMap[callbackKey]?.invoke(params)
    }

}
