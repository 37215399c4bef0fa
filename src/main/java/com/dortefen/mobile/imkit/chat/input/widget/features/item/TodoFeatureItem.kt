/*
 * Drawer entry that creates a to-do directly from the current chat through a routed to-do service.
 * action needs a current conversation and hides the input area if the host activity implements
 * InputStatusListener. It then looks up and initialises the service and asks it to create a to-do
 * for the target, with a business code chosen by conversation type. Click and creation-entry
 * analytics follow, and both result callbacks are empty.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.chat.callback.InputStatusListener
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureActionCallback
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem
import com.dortefen.mobile.imkit.conversation.ConManager
import com.dortefen.mobile.imlib.model.conversation.IConversationType
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.router_base.IRouterResult
import com.dortefen.mobile.router_base.mistodo.IMisTodoService

import java.util.Properties

/**
 * 聊天界面加号里面待办点击
 * 直接创建待办
 *
 */
class TodoFeatureItem(private val context: Context) : FeatureItem(
        10,
        context.getString(R.string.extra_todo),
        R.drawable.imkit_message_icon_todo
) {

    override fun action(activity: Activity?,
                        sendMessageHelper: SendMessageHelper,
                        callback: FeatureActionCallback,
                        vararg args: Any) {

        val currentConversation = ConManager.getInstance().currentConversation
        if (currentConversation !=  null) {
            if (activity is InputStatusListener) {
                activity.onShouldHideInput()
            }
            // The service is resolved by path on each tap. If the router yields nothing, the
            // method returns without creating a to-do or recording analytics, even though the
            // input may already be hidden.
            val service = Router.build("/todo/todoService").navigation(context) as IMisTodoService?
            if(service == null){
                return
            }

            // init runs before fastCreateTodo on every action.
            service.init()

            // Only PRIVATE conversations get the first code; any other type gets the second. The
            // code is passed as a decimal string.
            val bsType = if (currentConversation.conversationType == IConversationType.PRIVATE)
                10031597
            else
                60031597

            service.fastCreateTodo(context, currentConversation.targetId,
                    bsType.toString(), object : IRouterResult<Bundle>{
                override fun onResultOk(result: Bundle?) {

                }

                override fun onResultError(msg: String?) {

                }

            })

            clickAnalysis(activity, "待办创建")


            val properties = Properties()
            // enterType follows the same split: PRIVATE gives single and anything else gives
            // group.
            if (currentConversation.conversationType == IConversationType.PRIVATE)
                properties.put("enterType", "single")
            else
                properties.put("enterType", "group")

            AnalysisCenter.onEvent(activity, "todo_enter_create", properties)
        }

    }

    override fun onActionResult(activity: Activity?, sendMessageHelper: SendMessageHelper, data: Intent?) {

    }

}
