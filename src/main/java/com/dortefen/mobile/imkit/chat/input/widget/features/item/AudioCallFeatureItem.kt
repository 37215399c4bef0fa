/*
 * Deprecated drawer entry that opens the audio-call selection screen for the current conversation
 * and records the tap. action reads the target and the peer's name and avatar from the ConManager
 * singleton, and stops if the target id or source is missing. Otherwise it routes to the selection
 * page when an activity is given, then logs the click and reports an event. onActionResult has an
 * empty body.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureActionCallback
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem
import com.dortefen.mobile.imkit.chat.input.widget.features.FeaturePermissionListener
import com.dortefen.mobile.imkit.conversation.ConManager
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.middle.mis.base.route.Router

import java.util.Properties

@Deprecated(message = "已经废弃在抽屉中的入口，放到了标题栏右侧按钮展示")
class AudioCallFeatureItem(private val context: Context) : FeatureItem(4, context.getString(R.string.extra_audio_chat), R.drawable.imkit_message_icon_audio), FeaturePermissionListener {

    override fun action(activity: Activity?, sendMessageHelper: SendMessageHelper, callback: FeatureActionCallback, vararg args: Any) {
        val currentConversation = ConManager.getInstance().currentConversation
        val targetId = currentConversation?.targetId
        val sourceType = currentConversation?.targetSource
        // Name and avatar fall back to empty strings, so the route always receives both extras.
        val userName = currentConversation?.fromUser?.username ?: ""
        val avatar = currentConversation?.fromUser?.portraituri ?: ""

        // An empty or null targetId, or a null source, returns before routing and before both
        // analytics calls, so nothing is recorded.
        if (TextUtils.isEmpty(targetId) || sourceType == null) return
        // With a null activity no screen opens, but the click and event are still recorded below.
        activity?.let {
            Router
                    .build("/im/audioCallSelectedActivity")
                    .with("targetId", targetId)
                    .with("targetSource", sourceType)
                    .with("avatar", avatar)
                    .with("username", userName)
                    .go(it)
        }
        clickAnalysis(activity, "语音通话")
        reportEvent("im_chat_audio_call_show_click")
    }

    private fun reportEvent(event: String) {
        //埋点
        val properties = Properties()
        // conversationType is always 1, whatever the current conversation's type.
        properties["conversationType"] = 1
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), event, properties)
    }

    override fun onActionResult(activity: Activity?, sendMessageHelper: SendMessageHelper, data: Intent?) {

    }
}
