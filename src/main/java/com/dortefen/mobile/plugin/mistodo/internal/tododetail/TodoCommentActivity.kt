package com.dortefen.mobile.plugin.mistodo.internal.tododetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.app.util.StatusBarUtil
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoComment
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.plugin.mistodo.internal.utils.CommentReq
import com.dortefen.mobile.plugin.mistodo.internal.utils.getSafeLong
import com.dortefen.mobile.plugin.mistodo.internal.utils.getSafeParcelable
import com.dortefen.mobile.plugin.mistodo.internal.utils.hideKeyboard
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.safeGet
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.showKeyboard
import com.dortefen.mobile.plugin.mistodo.internal.utils.showToast
import com.dortefen.mobile.plugin.mistodo.internal.utils.toTodoUser
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoBasActivity
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.router_base.im.IIMUserService
import kotlinx.android.synthetic.main.todo_detail_layout_add_comment.*

class TodoCommentActivity : TodoBasActivity() {

    // Request code that onActivityResult checks to recognise the contact picker's result.
    private val selectAtUserCode = 1
    private val tag = "TodoCommentActivity"

    private var isSendSuccess = false
    private lateinit var todoComment: TodoComment
    // Both colours are the same orange, but the disabled one lowers the alpha byte from FF to 80,
    // about half opacity.
    private val canSubmitColor = Color.parseColor("#FFFF5319")
    private val noSubmitColor = Color.parseColor("#80FF5319")

    // User ids of the people mentioned in the current text, sent as a JSON array on submit. An id
    // is added for each inserted mention and removed when that mention is deleted from the text.
    private val replyUserIds = arrayListOf<String>()

    // Enables sending only when the text has non-whitespace content, so "  " trims to empty and
    // stays disabled. Colour and clickability are written only when the state actually changes.
    private fun checkCanSubmit() {
        val canSubmit = commentEditText.text.trim().isNotEmpty()
        if (commentSubmit.isClickable != canSubmit) {
            commentSubmit.setTextColor(if (canSubmit) canSubmitColor else noSubmitColor)
            commentSubmit.isClickable = canSubmit
        }
    }

    private fun initData(): Boolean {
        val todoId = intent.getSafeLong("todoId")
        if (todoId != 0L) {
            todoComment = TodoComment(todoId)

            //我的信息
            val userService = Router.build("/mis/im/userinfo")
                    .navigation(BaseApplication.getAppContext()) as IIMUserService?
            if (userService != null) {
                val imUser = userService.imUser
                // The current epoch-millis string fills two constructor slots, and "刚刚" is the
                // display label for the new comment.
                val time = System.currentTimeMillis().toString()
                todoComment = TodoComment(
                        todoId, time, "", time, "刚刚",
                        TodoUser(imUser.id, imUser.oaName, imUser.portraituri, imUser.getUserName(), 1, imUser.gender)
                )

            }
        }
        // When opened as a reply, the target user is mentioned up front, with the label falling
        // back from userRealName to userOaName to an empty string.
        intent.getSafeParcelable<TodoUser>("replyUser")?.apply {
            replyUserIds.add(userId)
            commentEditText.addAtUser(
                    userRealName ?: userOaName
                    ?: "", userId
            )
        }


        return todoId != 0L
    }

    private fun initView() {
        outerView.onClickListener {
            finish()
        }

        commentEditText.maxInputListener {
            showToast("评论最长不超过${it}字")
        }

        commentEditText.afterTextChange {
            checkCanSubmit()

        }

        // The picked contact is inserted later, in onActivityResult.
        commentEditText.inputAtListener {
            startSelectAtUserPage()
        }

        commentEditText.deleteAtListener { _, userId ->
            replyUserIds.remove(userId)
        }

        commentSubmit.onClickListener {
            submit()
        }
        checkCanSubmit()
    }

    // With capacity 1, a single contact is expected, and onActivityResult reads only index 0 of
    // the result.
    private fun startSelectAtUserPage() {
        val bundle = Bundle()
        bundle.putBoolean("canSelectMe", true)
        bundle.putBoolean("autoAddMe", false)
        bundle.putBoolean("showTopBarConfirm", false)
        bundle.putBoolean("kickYourself", false)

        bundle.putBoolean("filterNoChat", true)
        bundle.putBoolean("isMChoice", false)
        bundle.putBoolean("isFromTodo", true)
        bundle.putInt("capacity", 1)

        bundle.putString("title", "选择联系人")
        Router.build("/im/batchSelectActivity")
                .with(bundle)
                .requestCode(selectAtUserCode)
                .go(this)
    }

    private fun submit() {
        // A visible loading view means a request is already in flight, so repeated taps are
        // ignored until one of the callbacks hides it.
        if (commentLoadingView.visibility == View.VISIBLE) {
            return
        }

        commentLoadingView.show()
        commentLoadingView.showLoading()

        todoComment.content = commentEditText.getMisText()

        CommentReq.addComment(todoComment, GSonHelper.getGSon().toJson(replyUserIds), {
            todoComment.commentId = it.commentId
            commentLoadingView.hideAll()

            val list = hashMapOf<String, Any>(
                    "todoComment" to todoComment
            )
            callBack(list)
            finish()
        }, { errorCode, errorMsg ->
            commentLoadingView.hideAll()
            showToast(errorMsg)

        })
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.todo_fast_create_dialog_bottom_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == selectAtUserCode) {
            try {
                val result = data?.getParcelableArrayListExtra<Parcelable>("select_contact")

                // A failed cast or conversion is caught and logged instead of crashing the screen.
                val contact = result.safeGet(0) as IContact?
                contact?.toTodoUser()?.apply {
                    replyUserIds.add(userId)
                    commentEditText.addAtUser(
                            userRealName ?: userOaName
                            ?: "", userId
                    )
                }

            } catch (e: Throwable) {
                MisLog.e(tag, e)
            }

        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        disableActivityAnim()
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusColor(
                this,
                false,
                true,
                android.R.color.transparent
        )

        overridePendingTransition(R.anim.todo_fast_create_dialog_bottom_in, 0)

        setSwipeBackEnable(false)
        setContentView(R.layout.todo_detail_layout_add_comment)

        initView()
        // Runs after setContentView because it may write a mention into commentEditText.
        initData()
    }

    override fun onDestroy() {
        hideKeyboard(commentEditText)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if(isSendSuccess){
            commentEditText.postDelayed({
                showKeyboard(commentEditText)
            }, 100)
        }
    }

    companion object {
        fun show(context: Context?, todoId: Long,
                 replyUser: TodoUser? = null,
                 callback: (TodoComment) -> Unit) {
            context?.also {
                val intent = Intent(it, TodoCommentActivity::class.java)
                intent.putExtra("todoId", todoId)
                intent.putExtra("replyUser", replyUser)
                addCallback(intent) {
                    val todoComment = it["todoComment"] as TodoComment
                    callback.invoke(todoComment)
                }
                context.startActivity(intent)
            }
        }
    }


}
