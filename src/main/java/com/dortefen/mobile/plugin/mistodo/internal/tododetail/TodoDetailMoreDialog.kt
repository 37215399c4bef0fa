package com.dortefen.mobile.plugin.mistodo.internal.tododetail

import android.view.View

import com.dortefen.mobile.loadingdialog.LoadingDialog
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.internal.utils.MisTodoRequest
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.showToast
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCommonDialog

import me.devilsen.dialog.bottom.BaseBottomDialog

class TodoDetailMoreDialog(): BaseBottomDialog() {

    // Left unset when the framework re-creates the dialog after a rotation or process restore;
    // bindView then closes it.
    private lateinit var activity: TodoDetailActivity
    /**
     * Loading indicator owned by the caller; it is shown before each request and dismissed in both
     * its success and failure callbacks.
     */
    private lateinit var confirmDialog: LoadingDialog

    /**
     * The framework uses the no-argument primary constructor, so both fields are only set when the
     * dialog is built through show.
     */
    constructor(activity: TodoDetailActivity, confirmDialog: LoadingDialog) : this() {
        this.activity = activity
        this.confirmDialog = confirmDialog
    }

    /**
     * Read lazily so that it is first accessed in bindView after the initialization check, when
     * activity is already set.
     */
    private val todoInfo by lazy { activity.todoInfo }

    companion object {
        fun show(activity: TodoDetailActivity, confirmDialog: LoadingDialog) {
            TodoDetailMoreDialog(activity, confirmDialog)
                .show(activity.supportFragmentManager)
        }
    }

    override fun bindView(rootView: View) {
        if (!::activity.isInitialized) {
            dismiss()
            return
        }

        rootView.findViewById<View>(R.id.cancel).onClickListener {
            dismiss()
        }

        // Delete is offered only to the creator, so a user who is neither creator nor executor
        // sees only cancel.
        if (todoInfo.isCreateUser()) {
            val deleteTodo = rootView.findViewById<View>(R.id.deleteTodo)
            deleteTodo.show()
            deleteTodo.onClickListener {
                dismiss()
                TodoReport.operate("delete")
                TodoCommonDialog(
                    activity,
                    "确定删除该待办？",
                    "删除后，任务执行者将收到通知",
                    "删除",
                    "取消"
                ) {
                    // The callback receives true only when the confirm button is chosen;
                    // cancelling sends no request.
                    if (it) {
                        deleteTodo()
                    }
                }.show()
            }
        }
        // The creator check keeps a creator who is also an executor from leaving; they can only
        // delete.
        if (todoInfo.isExecutorUser() && !todoInfo.isCreateUser()) { // 可以退出
            val exitTodo = rootView.findViewById<View>(R.id.exitTodo)
            exitTodo.show()
            exitTodo.onClickListener {
                TodoReport.operate("leave")
                dismiss()
                TodoCommonDialog(activity,
                    "确定退出该待办？", "你将无法查看该待办，也无法收到该待办变更通知", "退出待办", "取消") {
                    if (it) {
                        exitTodo()
                    }
                }.show()

            }
        }
    }

    /**
     * The code is set before finishing so the activity can report it: deleteTodo passes 0 and
     * exitTodo passes 2.
     */
    private fun callbackAndFinish(operateType: Int) {
        activity.operateType = operateType
        activity.callbackAndFinish()
    }

    private fun exitTodo() {
        dismiss()
        confirmDialog.show()
        MisTodoRequest.exitTodo(
            todoInfo.todoId,
            onSuccess = {
                confirmDialog.dismiss()
                showToast("已退出此待办")
                callbackAndFinish(2)
            },
            onFail = { code, msg ->
                confirmDialog.dismiss()
                showToast(msg)
            })
    }

    private fun deleteTodo() {
        dismiss()
        confirmDialog.show()
        MisTodoRequest.deleteTodo(
            todoId = todoInfo.todoId,
            onSuccess = {
                confirmDialog.dismiss()
                showToast("删除成功")
                callbackAndFinish(0)
            },
            onFail = { code, msg ->
                confirmDialog.dismiss()
                showToast(msg)
            }
        )
    }

    /**
     * Toasts go through the activity because this dialog is already dismissed when the callbacks
     * run.
     */
    private fun showToast(msg: String) {
        activity.showToast(msg)
    }


    override fun getLayoutRes(): Int {
        return R.layout.todo_dialog_detail_more
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
