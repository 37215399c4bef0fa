/*
 * Shows a list of urgent messages as an EasyFloat floating window over the current activity. Both
 * public entry points move to the IO executor and check for a current activity, a logged-in user
 * and non-empty urgent data. Only after those checks pass is the float work posted to the UI
 * thread. Each float is tagged with the activity's class name: if one already exists, only its
 * list is reloaded; otherwise a new float is built whose callbacks register the list view on the
 * event bus when created and unregister it when removed.
 */
package com.dortefen.mobile.imkit.chat.urgent

import android.app.Activity
import android.view.Gravity
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.SidePattern
import com.orhanobut.logger.Logger
import com.dortefen.mobile.base.app.AppManager
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.model.message.MisMsgUrgency
import com.dortefen.mobile.imlib.model.message.UrgentStackData
import com.dortefen.mobile.imlib.util.ExecutorUtil
import com.dortefen.mobile.plugin.login.UserManager

object UrgentStackListActivityOpenHelperUtil {
    const val INTENT_URGENT_DATA = "urgent_In_Push_Data"

    // 顶部悬浮的紧急消息列表，按当前页面类名作为 tag，已存在则只刷新列表
    private fun showFloatAtTop(currentActivity: Activity, misMsgUrgency: MisMsgUrgency?) {
        // The top and right variants use the same tag, so a later call of either kind for the same
        // activity class refreshes whichever float was created first instead of adding a second
        // one.
        val tag = currentActivity.localClassName
        // A null result means no float carries this tag yet, so a new one is built; otherwise the
        // existing one is reused.
        val floatView = EasyFloat.getFloatView(tag)
        if (floatView == null) {
            Logger.d("UrgentStackListActivityOpen", "新建float")
            EasyFloat.with(currentActivity)
                    .setLayout(R.layout.view_urgent_stack_list)
                    .setMatchParent(widthMatch = true)
                    .setSidePattern(SidePattern.TOP)
                    .setDragEnable(false)
                    .setTag(tag)
                    .registerCallback {
                        // The layout root may be the list view itself or a container holding it,
                        // so both cases are handled; if neither matches, nothing is registered or
                        // loaded.
                        createResult { isCreated, tag, view ->
                            if (view is UrgentStackListView) {
                                // This registration is paired with the unregister in removeView,
                                // so each created float registers exactly once.
                                view.registerEventBus()
                                view.getList(misMsgUrgency)
                            } else {
                                view?.findViewById<UrgentStackListView?>(R.id.urgentStackListView)
                                        ?.let {
                                            it.registerEventBus()
                                            it.getList(misMsgUrgency)
                                        }
                            }
                        }
                        // This runs when the float's view is removed, undoing the event bus
                        // registration made in createResult.
                        removeView { view ->
                            if (view is UrgentStackListView) {
                                view.unregisterEventBus()
                            } else {
                                view.findViewById<UrgentStackListView?>(R.id.urgentStackListView)
                                        ?.unregisterEventBus()
                            }
                        }
                        // 关闭时清除所有悬浮窗并收起全部紧急消息
                        dismiss {
                            EasyFloat.clearAllFloat()
                            UrgentStackData.instance.packUpAllBoxMessage()
                            MyEventBus.getInstance().packUpAllNewUrgentMessage()
                        }
                    }.show()
        } else {
            Logger.d("UrgentStackListActivityOpen", "旧的float")
            // The refresh path does not register again, because registration already happened when
            // the float was created.
            if (floatView is UrgentStackListView) {
                floatView.getList(misMsgUrgency)
            } else {
                floatView.findViewById<UrgentStackListView?>(R.id.urgentStackListView)
                        ?.getList(misMsgUrgency)
            }
        }

    }

    // 右侧居中悬浮的紧急消息列表，按当前页面类名作为 tag，已存在则只刷新列表
    private fun showFloatAtRight(currentActivity: Activity, misMsgUrgency: MisMsgUrgency?) {
        val tag = currentActivity.localClassName
        val floatView = EasyFloat.getFloatView(tag)
        if (floatView == null) {
            Logger.d("UrgentStackListActivityOpen", "新建float")
            EasyFloat.with(currentActivity)
                    .setLayout(R.layout.view_urgent_stack_list)
                    .setTag(tag)
                    .setGravity(Gravity.END or Gravity.CENTER_VERTICAL, 0, 200)
                    .setSidePattern(SidePattern.RESULT_RIGHT)
                    .registerCallback {
                        createResult { isCreated, tag, view ->
                            if (view is UrgentStackListView) {
                                view.registerEventBus()
                                view.getList(misMsgUrgency)
                            } else {
                                view?.findViewById<UrgentStackListView?>(R.id.urgentStackListView)
                                        ?.let {
                                            it.registerEventBus()
                                            it.getList(misMsgUrgency)
                                        }
                            }
                        }
                        removeView { view ->
                            if (view is UrgentStackListView) {
                                view.unregisterEventBus()
                            } else {
                                view.findViewById<UrgentStackListView?>(R.id.urgentStackListView)
                                        ?.unregisterEventBus()
                            }
                        }
                        // 关闭时清除所有悬浮窗并收起全部紧急消息
                        dismiss {
                            EasyFloat.clearAllFloat()
                            UrgentStackData.instance.packUpAllBoxMessage()
                            MyEventBus.getInstance().packUpAllNewUrgentMessage()
                        }
                    }.show()
        } else {
            Logger.d("UrgentStackListActivityOpen", "旧的float")
            if (floatView is UrgentStackListView) {
                floatView.getList(misMsgUrgency)
            } else {
                floatView.findViewById<UrgentStackListView?>(R.id.urgentStackListView)
                        ?.getList(misMsgUrgency)
            }
        }

    }

    private fun openUrgentStackActivity(misMsgUrgency: MisMsgUrgency?) {
        // This runs on the IO executor. If there is no current activity, the user is logged out or
        // every urgent list is empty, it returns without creating or refreshing anything, and any
        // float already shown stays as it is.
        var currentActivity = AppManager.getInstance().currentActivity
        if (currentActivity == null || UserManager.getInstance().isUserLogin.not() || UrgentStackData.instance.allListIsEmpty()) {
            return
        }
        // Views may only be touched on the UI thread, so the float work is posted there once the
        // checks have passed.
        ExecutorUtil.runOnUiThread {
            // In this variant the float spans the full width at the top and cannot be dragged.
            showFloatAtTop(currentActivity, misMsgUrgency)
        }
    }

    private fun showFloat(misMsgUrgency: MisMsgUrgency?) {
        var currentActivity = AppManager.getInstance().currentActivity
        if (currentActivity == null || UserManager.getInstance().isUserLogin.not() || UrgentStackData.instance.allListIsEmpty()) {
            return
        }
        ExecutorUtil.runOnUiThread {
            showFloatAtRight(currentActivity, misMsgUrgency)
        }
    }

    /**
     * Entry point for the right-edge variant. It can show a new float or refresh an existing one,
     * but it never removes one.
     */
    fun setFloatNumAndShowOrHide(misMsgUrgency: MisMsgUrgency?) {
        ExecutorUtil.getIOExecutor().execute {
            showFloat(misMsgUrgency)
        }
    }

    /**
     * Entry point for the top variant. It follows the same executor, check and UI-thread path as
     * setFloatNumAndShowOrHide.
     */
    fun startActivity(misMsgUrgency: MisMsgUrgency?) {
        ExecutorUtil.getIOExecutor().execute {
            openUrgentStackActivity(misMsgUrgency)
        }
    }

}
