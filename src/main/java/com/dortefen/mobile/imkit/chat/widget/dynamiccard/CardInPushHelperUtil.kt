/*
 * Decides whether to launch the top banner card for incoming push data. showCalendarHelper checks
 * the data and a stored flag, then moves to the IO executor. openCalendarHelperCard then checks
 * the current activity and login state. It hops to the UI thread and routes to the card screen
 * unless a chat screen is in front or the app is in the background.
 */
package com.dortefen.mobile.imkit.chat.widget.dynamiccard

import android.app.Activity

import com.dortefen.mobile.base.app.AppManager
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.imkit.chat.ChatActivity2
import com.dortefen.mobile.imkit.utils.BackgroundUtil
import com.dortefen.mobile.imlib.model.message.dynamic.inpush.InPushData
import com.dortefen.mobile.imlib.util.ExecutorUtil
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.login.UserManager

object CardInPushHelperUtil {

    /**
     * The same key is used by CardInPushHelper to read the data back out of its intent.
     */
    const val DYNAMIC_IN_PUSH_DATA = "Dynamic_In_Push_Data"

    private fun openCalendarHelperCard(inPushData: InPushData?){
        // The activity is captured on the IO thread, so the later check on the UI thread uses this
        // snapshot.
        val activity: Activity? = AppManager.getInstance().currentActivity
        if (activity != null && inPushData != null) {
            if (!UserManager.getInstance().isUserLogin) {
                return
            }
            ExecutorUtil.runOnUiThread(Runnable {
                if (activity is ChatActivity2 || BackgroundUtil.isBackground()) {
                    return@Runnable
                } else {
                    Router.build("mis://dynamic/card/inPush/helper")
                        .with(DYNAMIC_IN_PUSH_DATA, inPushData)
                        .go(BaseApplication.getAppContext())
                }
            })
        }
    }


     fun showCalendarHelper(inPushData: InPushData?) {
         if (inPushData == null){
             return
         }
        // "guide_tag" defaults to 0 when nothing is stored, and 0 means no card is shown.
        val cardState = SpHelper.getInstance().getInt("guide_tag", 0)
        if (cardState == 0){
            return
        }
        ExecutorUtil.getIOExecutor().execute(Runnable {
            openCalendarHelperCard(inPushData)
        })
    }
}
