package com.dortefen.mobile.plugin.mistodo.internal.tododetail

import android.content.Context
import android.view.View
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoComment
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.router_base.im.IIMUserService
import me.devilsen.dialog.bottom.BaseBottomDialog

class TodoCommentMoreDialog(
        private val todoComment: TodoComment?,
        private val callback: ((Int) -> Unit)?) : BaseBottomDialog() {

    // The framework re-creates the dialog through this after a rotation or process restore; it then
    // has no comment or callback, so bindView closes it.
    constructor() : this(null, null)

    override fun getLayoutRes(): Int {
        return R.layout.todo_dialog_comment_more
    }

    override fun bindView(rootView: View) {
        // Without a comment or a callback there is nothing to act on, so the dialog closes at
        // once.
        if (todoComment == null || callback == null) {
            dismiss()
            return
        }
        rootView.findViewById<View>(R.id.replyComment).onClickListener {
            // Each action dismisses the dialog first and then reports; 0 means reply.
            dismiss()
            callback?.invoke(0)
        }


        rootView.findViewById<View>(R.id.cancel).onClickListener {
            dismiss()
        }

        var userService = Router.build("/mis/im/userinfo")
                .navigation(BaseApplication.getAppContext()) as IIMUserService?
        if (userService != null) {
            // If the user service cannot be resolved, delete stays hidden. A null author id is
            // passed to isSelf as it is.
            if (userService.isSelf(todoComment.user?.userId)) {
                //显示删除按钮
                rootView.findViewById<View>(R.id.deleteComment).apply {
                    show()
                    onClickListener {
                        dismiss()
                        // 1 means delete.
                        callback?.invoke(1)
                    }
                }
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun show(activity: Context?,
                 todoComment: TodoComment,
                 callback: (Int) -> Unit) {
            (activity as TodoDetailActivity?)?.apply {
                val moreDialog = TodoCommentMoreDialog(todoComment, callback)
                moreDialog.show(supportFragmentManager)
            }

        }
    }

}
