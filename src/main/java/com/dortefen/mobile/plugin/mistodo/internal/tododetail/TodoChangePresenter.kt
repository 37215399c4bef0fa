package com.dortefen.mobile.plugin.mistodo.internal.tododetail

import android.view.MotionEvent
import android.widget.ImageView
import com.dortefen.mobile.loadingdialog.LoadingDialog
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.plugin.mistodo.internal.utils.EditTodoReq
import com.dortefen.mobile.plugin.mistodo.internal.utils.hideKeyboard
import com.dortefen.mobile.plugin.mistodo.internal.utils.isTouchPointInView
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.showToast
import com.dortefen.mobile.plugin.mistodo.internal.widget.CallbackMaxLengthEditText
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCreateDeadlineView

/**
 * Must be built after the activity's layout is set, because the fields look up views with
 * findViewById at construction.
 */
class TodoChangePresenter(val activity: TodoDetailActivity, private val confirmDialog: LoadingDialog) {
    private val topBarBack = activity.findViewById<ImageView>(R.id.topBarBack)
    private val titleEditText = activity.findViewById<CallbackMaxLengthEditText>(R.id.titleEditText)
    private val descEditText = activity.findViewById<CallbackMaxLengthEditText>(R.id.descEditText)
    private val todoDeadlineView = activity.findViewById<TodoCreateDeadlineView>(R.id.todoDeadlineView)
    /**
     * Scratch array handed to every isTouchPointInView call in checkTitleAndDescSubmit.
     */
    private val local = IntArray(2)
    private fun changeDeadline(deadline: String, remindTime: String) {
        // If neither value changed, the stored values are pushed back to the activity and no
        // request is sent, so picking the same deadline again only refreshes the display.
        if ((getTodoInfo().deadlineTimeStamp == deadline) &&(getTodoInfo().remind == remindTime) ) {
            activity.setDeadlineData(getTodoInfo().deadlineTimeStamp, getTodoInfo().remind)
            //截止时间没改变
            return
        }

        // Deadline and reminder are checked separately, so changing both sends two independent
        // requests, each updating only its own field on success.
        if (getTodoInfo().deadlineTimeStamp != deadline) {
            EditTodoReq.editDeadlineReq(getTodoInfo(), deadline, {
                setType(2)
                getTodoInfo().deadlineTimeStamp = deadline
                activity.setDeadlineData(getTodoInfo().deadlineTimeStamp, getTodoInfo().remind)
            }, { i, msg ->
                confirmDialog.dismiss()
                showToast(msg)
            })
        }
        if (getTodoInfo().remind != remindTime) {
            EditTodoReq.editRemindReq(getTodoInfo(), remindTime, {
                setType(2)
                getTodoInfo().remind = remindTime
                activity.setDeadlineData(getTodoInfo().deadlineTimeStamp, getTodoInfo().remind)
            }, { i, msg ->
                confirmDialog.dismiss()
                showToast(msg)
            })
        }
    }

    private fun changeDesc(callback: (Boolean) -> Unit) {
        // Trimmed text is compared, so adding only surrounding spaces counts as no change and the
        // callback gets false without a request.
        val s = descEditText.textStr.trim()
        descEditText.clearFocus()
        hideKeyboard(activity, descEditText)
        if (s != getTodoInfo().descriptions) {
            EditTodoReq.editDescReq(getTodoInfo(), s, {
                setType(1)
                callback.invoke(true)
            }, { i, msg ->
                showToast(msg)
                callback.invoke(false)
            })
        } else {
            callback.invoke(false)
        }
    }

    private fun changeTitle(callback: (Boolean) -> Unit) {
        val s = titleEditText.textStr.trim()
        titleEditText.clearFocus()
        hideKeyboard(activity, titleEditText)
        if (s != activity.todoInfo.topic) {
            EditTodoReq.editTitleReq(getTodoInfo(), s, {
                setType(1)
                // The callback gets true only when the edit request succeeded; it gets false for
                // no change or a failed request.
                callback.invoke(true)
            }, { i, msg ->
                showToast(msg)
                callback.invoke(false)
            })
        } else {
            callback.invoke(false)
        }
    }

    private fun getTodoInfo(): TodoInfo {
        return activity.todoInfo
    }

    init {
        // Submits the focused field with the dialog shown, then sets type 1 and finishes whatever
        // the submit result was.
        topBarBack.onClickListener {
            submitTitleAndDesc(true) {
                setType(1)
                activity.callbackAndFinish()
            }
        }
        todoDeadlineView.setDeadlineChangeListener { t1, t2 ->
            changeDeadline(t1, t2)
        }
    }

    /**
     * Type 1 follows title or description edits; type 2 follows deadline, reminder or user
     * changes.
     */
    internal fun setType(type: Int) {
        activity.operateType = type
    }

    private fun showToast(msg: String) {
        activity.showToast(msg)
    }

    fun addUsers(model: Int, list: ArrayList<TodoUser>, callback: (TodoInfo) -> Unit) {
        confirmDialog.show()
        EditTodoReq.addUsersReq(getTodoInfo(), list, model, {
            confirmDialog.dismiss()
            setType(2)
            callback.invoke(it)
        }, { i, msg ->
            confirmDialog.dismiss()
            showToast(msg)
        })
    }

    fun checkTitleAndDescSubmit(ev: MotionEvent?): Boolean {
        ev?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                // Matches when a field has focus and the press falls outside it, for example
                // tapping blank space while editing the title.
                if (titleEditText.hasFocus() && !isTouchPointInView(titleEditText, it, local) ||
                        descEditText.hasFocus() && !isTouchPointInView(descEditText, it, local)) {
                    // Presses on the back button are skipped because its click handler already
                    // submits, which would otherwise send the edit twice.
                    if (!isTouchPointInView(topBarBack, it, local)) {
                        submitTitleAndDesc {
                        }
                    }
                }
            }
        }
        // Returns false in every case, so the caller is not told the event was handled.
        return false
    }

    fun submitTitleAndDesc(isShowDialog: Boolean = false, callback: (Boolean) -> Unit) {
        // Only one view holds focus at a time, so at most one request goes out per call.
        if (titleEditText.hasFocus()) {
            if (isShowDialog) {
                confirmDialog.show()
            }
            changeTitle {
                if (isShowDialog) {
                    confirmDialog.dismiss()
                }
                callback(it)
            }
        } else if (descEditText.hasFocus()) {
            if (isShowDialog) {
                confirmDialog.show()
            }
            changeDesc {
                if (isShowDialog) {
                    confirmDialog.dismiss()
                }
                callback(it)
            }
        } else {
            callback.invoke(false)
        }
    }

}
