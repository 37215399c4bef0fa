package com.dortefen.mobile.plugin.mistodo.internal.tododetail

import android.widget.FrameLayout
import android.widget.TextView
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.loadingdialog.LoadingDialog
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.internal.utils.MisTodoRequest
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.showToast
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCommonDialog

class TodoBottomStatusPresenter(
    private val activity: TodoDetailActivity,
    private val confirmDialog: LoadingDialog
) {

    /**
     * The views are looked up once, at construction. The presenter must therefore be built after
     * the activity's content view holding these ids is set; otherwise the null result fails the
     * non-null property types.
     */
    private val detailOperateRecover: FrameLayout = activity.findViewById(R.id.detailOperateRecover)
    private val detailOperateOnlyMeComplete: TextView =
        activity.findViewById(R.id.detailOperateOnlyMeComplete)
    private val detailOperateOnlyMeCompleteFL: FrameLayout =
        activity.findViewById(R.id.detailOperateOnlyMeCompleteFL)
    private val detailOperateComplete: FrameLayout =
        activity.findViewById(R.id.detailOperateComplete)
    private val detailOperateAlreadyFollow: TextView =
        activity.findViewById(R.id.detailOperateAlreadyFollow)
    private val detailOperateAlreadyFollowFL: FrameLayout =
        activity.findViewById(R.id.detailOperateAlreadyFollowFL)

    /**
     * Completes the to-do for everyone. On success it reports type 2 and, because isFinish keeps
     * its default of true, asks the activity to finish.
     */
    private fun allComplete() {
        confirmDialog.show()
        MisTodoRequest.finishAllTodo(activity.todoInfo.todoId, onSuccess = {
            confirmDialog.dismiss()
            activity.showToast("此待办已完成")
            callbackAndFinish(2)
        }, onFail = { _, msg ->
            confirmDialog.dismiss()
            activity.showToast(msg)
        })
    }

    /**
     * operateType is set before the activity callback runs, so that callback can read which
     * operation just succeeded.
     */
    private fun callbackAndFinish(type: Int, isFinish: Boolean = true) {
        activity.operateType = type
        activity.callbackAndFinish(isFinish)
    }

    /**
     * 1：关注
     * 2：取关
     */
    private fun changeAttentionStatus(opt: Int) {
        // On success, following reports type 3 and unfollowing reports type 4. Only unfollowing
        // (opt 2) passes true to close the screen, so after following the user stays on the detail
        // page.
        confirmDialog.show()
        MisTodoRequest.attentionReq(
            activity.todoInfo, opt,
            onSuccess = {
                confirmDialog.dismiss()
                activity.showToast(if (opt == 1) "已关注此待办" else "已取消关注此待办")
                callbackAndFinish(if (opt == 1) 3 else 4, opt == 2)
            }, onFail = { _, msg ->
                confirmDialog.dismiss()
                activity.showToast(msg)
            })
    }

    /**
     * finishStatus 1 restores and 2 completes only the current user's part, as the callers and
     * toast text show. Success always reports type 2, but the screen closes only when finishStatus
     * is 2.
     */
    private fun changeOnlyMeStatus(finishStatus: Int) {
        confirmDialog.show()
        // Unlike the other requests, this one sends a parameter list with both the id and the
        // status instead of the bare id.
        val param = ParamsArrayList()
        param.addObject("todoId", activity.todoInfo.todoId)
        param.addObject("finishStatus", finishStatus)
        MisTodoRequest.finishTodo(param, onSuccess = {
            confirmDialog.dismiss()
            activity.showToast(if (finishStatus == 1) "此待办已恢复" else "此待办已完成")
            callbackAndFinish(2, finishStatus == 2)
        }, onFail = { _, msg ->
            confirmDialog.dismiss()
            activity.showToast(msg)
        })
    }

    /**
     * Reopens a to-do that was completed for everyone. It passes false, so the screen stays open
     * after success.
     */
    private fun recoverTodo() {
        confirmDialog.show()
        MisTodoRequest.recoverTodo(activity.todoInfo.todoId, onSuccess = {
            confirmDialog.dismiss()
            activity.showToast("此待办已恢复")
            callbackAndFinish(2, false)
        }, onFail = { _, msg ->
            confirmDialog.dismiss()
            activity.showToast(msg)
        })
    }

    /**
     * Unfollowing asks for confirmation first, and changeAttentionStatus(2) runs only when the
     * dialog callback reports true.
     */
    private fun showAlreadyFollowAction() {
        detailOperateAlreadyFollowFL.show()
        detailOperateAlreadyFollow.text = "取消关注"
        detailOperateAlreadyFollowFL.onClickListener {
            TodoReport.operate("unFollow")
            TodoCommonDialog(activity, "确定取消关注该待办？",
                "取消关注，你将无法在待办列表中查看",
                "取消关注", "取消") { callBack ->
                    if (callBack) {
                        changeAttentionStatus(2)
                    }
                }.show()
        }
    }

    /**
     * Following uses the same frame as unfollowing but sends the request at once, with no
     * confirmation.
     */
    private fun showFollowAction() {
        detailOperateAlreadyFollowFL.show()
        detailOperateAlreadyFollow.text = "关注"
        detailOperateAlreadyFollowFL.onClickListener {
            TodoReport.operate("follow")
            this.changeAttentionStatus(1)
        }
    }

    /**
     * The same frame serves both personal restore and personal complete; each call replaces its
     * text and click listener.
     */
    private fun showOnlyMeAlreadyComplete() {
        detailOperateOnlyMeCompleteFL.show()
        detailOperateOnlyMeComplete.text = "仅我恢复"
        detailOperateOnlyMeCompleteFL.onClickListener {
            TodoReport.operate("recover")
            this.changeOnlyMeStatus(1)
        }
    }

    private fun showOnlyMeComplete() {
        detailOperateOnlyMeCompleteFL.show()
        detailOperateOnlyMeComplete.text = "仅我完成"
        detailOperateOnlyMeCompleteFL.onClickListener {
            TodoReport.operate("complete")
            this.changeOnlyMeStatus(2)
        }
    }


    /**
     * The branches are tried in order: tourist, then follower, then creator, then executor, and
     * the first match wins. A creator who is also an executor takes the creator branch, which adds
     * the personal buttons itself. If no branch matches, every area stays hidden.
     */
    fun initBottomBar() {
        val info = activity.todoInfo

        // Hiding everything first means that calling this again leaves no button from an earlier
        // state visible.
        detailOperateRecover.hide()
        detailOperateOnlyMeCompleteFL.hide()
        detailOperateComplete.hide()
        detailOperateAlreadyFollowFL.hide()

        when {
            info.isTouristUser() -> {
                showFollowAction()
            }
            info.isFollowUser() -> {
                showAlreadyFollowAction()
            }

            info.isCreateUser() -> {
                if (info.isAllComplete()) {
                    detailOperateRecover.show()
                    detailOperateRecover.onClickListener {
                        TodoReport.operate("allRecover")
                        this.recoverTodo()
                    }
                } else {
                    detailOperateComplete.show()
                    detailOperateComplete.onClickListener {
                        TodoReport.operate("allComplete")
                        // When isShowAllCompleteTip is true, the user must confirm before
                        // allComplete runs; otherwise it runs directly.
                        if (info.isShowAllCompleteTip()) {
                            TodoCommonDialog(
                                activity,
                                "完成待办",
                                "可能还有执行人未完成，直接完成待办吗？",
                                "完成",
                                "取消"
                            ) {
                                if (it) {
                                    allComplete()
                                }
                            }.show()
                        } else {
                            allComplete()
                        }
                    }
                }
                if (info.isExecutorUser()) {
                    if (info.isMeComplete()) {
                        showOnlyMeAlreadyComplete()
                    } else {
                        showOnlyMeComplete()
                    }
                }
            }
            info.isExecutorUser() -> {
                if (info.isUserComplete) {
                    detailOperateRecover.show()
                    detailOperateRecover.onClickListener {
                        this.changeOnlyMeStatus(1)
                    }
                } else {
                    detailOperateComplete.show()
                    detailOperateComplete.onClickListener {
                        this.changeOnlyMeStatus(2)
                    }
                }
            }
        }
    }

}
