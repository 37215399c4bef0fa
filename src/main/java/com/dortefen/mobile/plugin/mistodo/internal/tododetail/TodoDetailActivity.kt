package com.dortefen.mobile.plugin.mistodo.internal.tododetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.common.utils.ScreenUtils
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.loadingview.LoadingView
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoContentBean
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.TodoCreateActivity
import com.dortefen.mobile.plugin.mistodo.internal.utils.EditTodoReq
import com.dortefen.mobile.plugin.mistodo.internal.utils.MisTodoRequest
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import com.dortefen.mobile.plugin.mistodo.internal.utils.getSafeLong
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.hideKeyboard
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.safe2Int
import com.dortefen.mobile.plugin.mistodo.internal.utils.safe2Long
import com.dortefen.mobile.plugin.mistodo.internal.utils.safeGet
import com.dortefen.mobile.plugin.mistodo.internal.utils.safeGetString
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.showToast
import com.dortefen.mobile.plugin.mistodo.internal.widget.CallbackMaxLengthEditText
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoBasActivity
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCreateDeadlineView
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoExecutorFollowView
import com.dortefen.mobile.router_base.im.IConversationService
import org.json.JSONObject

@Route(path = "mis://todo/todoDetail")
class TodoDetailActivity : TodoCreateActivity() {

    private val tag = "TodoDetailActivity"
    private lateinit var bottomPresenter: TodoBottomStatusPresenter
    private lateinit var changePresenter: TodoChangePresenter

    /**
     * The type codes are sent to the caller under the "type" key; NONE means nothing is reported,
     * and within this class only NONE, REPLACE and UPDATE are assigned.
     */
    companion object {
        const val NONE = -1
        const val DELETE = 0//删除
        const val REPLACE = 1
        const val UPDATE = 2//更新todoInfo
        const val FOLLOW = 3//添加关注
        const val UNFOLLOW = 4//取消关注

        fun show(context: Context?, todoInfo: TodoInfo, callback: ((type: Int, todoInfo: TodoInfo) -> Unit)? = null) {
            if (context == null) {
                MisLog.d("TodoDetailActivity", "打开 待办详情 页面, context is null")
                return
            }
            val intent = Intent(context, TodoDetailActivity::class.java)
            intent.putExtra("todoInfo", todoInfo)
            callback?.let {
                TodoBasActivity.addCallback(intent) {
                    callback(it["type"] as Int, it["todoInfo"] as TodoInfo)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * Stays NONE until an edit succeeds; onPageFinishBefore and callbackAndFinish report back only
     * when it differs from NONE.
     */
    internal var operateType = NONE

    override fun executorShowTable(): Boolean = true

    /**
     * Left empty here; the detail screen reports results through callbackAndFinish instead.
     */
    override fun callback(isCreate: Boolean) {

    }

    override fun initData() {
        initTodoInfoData()
        if (todoInfo.hasCreate()) {
            loadTodoInfo()
        } else {
            //todoInfo错误
            finish()
            MisLog.d(tag, "todoInfo 错误 ，todoId=${todoInfo.todoId}")
        }
    }

    /**
     * Does not call super; it only wires share and the more dialog, and both use confirmDialog.
     */
    override fun initTopBar() {
        findViewById<ImageView>(R.id.topBarShare).onClickListener {
            share()
        }
        findViewById<ImageView>(R.id.topBarMore).onClickListener {
            TodoDetailMoreDialog.show(this, confirmDialog)
        }
    }

    /**
     * super.initView must run first. A ViewStub's layout cannot be found by id until it is
     * inflated, and a stub can be inflated only once, so these two lines must run once per
     * activity.
     */
    override fun initView() {
        super.initView()
        findViewById<ViewStub>(R.id.commentHistoryViewStub).inflate()
        findViewById<ViewStub>(R.id.detailOperateViewStub).inflate()
        findViewById<TodoExecutorFollowView>(R.id.todoExecutorView).detailModel()
        findViewById<TodoExecutorFollowView>(R.id.todoFollowView).detailModel()
        findViewById<CallbackMaxLengthEditText>(R.id.titleEditText).clearFocus()
        findViewById<CallbackMaxLengthEditText>(R.id.descEditText).clearFocus()
        // The retry on the error view reloads with the full loading state.
        findViewById<LoadingView>(R.id.loadView).setFreshListener {
            loadTodoInfo()
        }
        findViewById<FrameLayout>(R.id.detailOperateComment).onClickListener {
            TodoReport.operate("comment")
            // A comment posted on the comment screen is appended to the history view directly,
            // with no reload of the to-do.
            TodoCommentActivity.show(this, todoInfo.todoId) {
                findViewById<TodoCommentHistoryView>(R.id.commentHistoryView).addComment(it)
            }
        }
        findViewById<LinearLayout>(R.id.todoSessionLayout).onClickListener {
            TodoReport.operate("formChat")
            toImConversation(todoContentBean)
        }
        findViewById<LinearLayout>(R.id.previewContentLayout).onClickListener {
            TodoReport.operate("openForwardCardDetail")
            toPreviewDetail()
        }
        // The post waits for layout so that top is current. The offset puts the comment block
        // about mid-screen: with top 1800 and a 2000 px screen it scrolls to 800 over 400 ms.
        findViewById<TodoCommentHistoryView>(R.id.commentHistoryView).addCommentListener {
            findViewById<NestedScrollView>(R.id.containerLayout).post {
                val offset = findViewById<TodoCommentHistoryView>(R.id.commentHistoryView).top - ScreenUtils.getScreenHeight(this) / 2
                findViewById<NestedScrollView>(R.id.containerLayout).smoothScrollTo(0, offset, 400)
            }
        }
        // Bottom is detected by exact equality between child height and viewport height plus
        // scrollY, for example 3000 = 1800 + 1200; each scroll event that lands there asks for
        // more comments.
        findViewById<NestedScrollView>(R.id.containerLayout).setOnScrollChangeListener { v, _, scrollY, _, _ ->
            if (findViewById<ConstraintLayout>(R.id.scrollChildView).measuredHeight == (v?.measuredHeight ?: 0) + scrollY) {
                //已经触底
                findViewById<TodoCommentHistoryView>(R.id.commentHistoryView).loadMoreComment()
            }
        }
        // The presenters are lateinit and are used by updateViewByTodoInfo, onBackPressed and
        // dispatchTouchEvent, so they must be created here, after confirmDialog is available and
        // before any of those calls.
        bottomPresenter = TodoBottomStatusPresenter(this, confirmDialog)
        changePresenter = TodoChangePresenter(this, confirmDialog)

    }

    override fun onResume() {
        super.onResume()
        // Posting defers the hide until after pending layout and focus work, so the keyboard stays
        // closed every time the page resumes.
        findViewById<CallbackMaxLengthEditText>(R.id.titleEditText).post {
            hideKeyboard(this, findViewById<CallbackMaxLengthEditText>(R.id.titleEditText))
        }
    }

    /**
     * showLoadView = false is a silent refresh, used by signallingRefresh and
     * callbackAndFinish(false); it leaves the loading, data and error states untouched.
     */
    private fun loadTodoInfo(showLoadView: Boolean = true) {
        if (showLoadView) {
            showLoadingView()
        }
        MisTodoRequest.getTodoInfo(todoInfo, {
            // Only the first 20 comments are kept: 35 become indices 0 to 19. A null list counts
            // as 0 and is left as is.
            if (it.commentList?.size ?: 0 > 20) {
                // subList is a view onto the original list, so it is copied into a new ArrayList
                // before being stored.
                it.commentList?.subList(0, 20)?.let { list -> it.commentList = ArrayList(list) }
            }
            todoInfo = it
            // showDataView re-shows topBarMore, so it must run before updateViewByTodoInfo, where
            // processNoPermissionView may hide it again.
            if (showLoadView) {
                showDataView()
            }
            findViewById<TodoCommentHistoryView>(R.id.commentHistoryView).show()
            findViewById<LinearLayout>(R.id.detailOperateContainer).show()
            updateViewByTodoInfo()
        }, { _, msg ->
            showToast(this, msg)
            // A failure message containing 删除 closes the page. Other failures show the error view,
            // but only on a visible load; a silent refresh just shows the toast.
            if (msg.contains("删除")) {
                finish()
            } else {
                if (showLoadView) {
                    showErrorView()
                }
            }
        })
    }

    override fun updateViewByTodoInfo() {
        super.updateViewByTodoInfo()
        findViewById<TodoCommentHistoryView>(R.id.commentHistoryView).setData(todoInfo)
        bottomPresenter.initBottomBar()
        if (!todoInfo.hasEditPermission()) {
            processNoPermissionView()
        }
        findViewById<FrameLayout>(R.id.shareToIm).hide()
        if (!todoInfo.hasEditPermission()) {
            //处理是否显示预览中标题旁的关闭权限
            findViewById<ImageView>(R.id.previewClose).hide()
        } else {
            findViewById<ImageView>(R.id.previewClose).show()
        }
        setSessionName(todoContentBean.sessionName)

        // The middle line on the title follows isUserComplete and is set in both directions, so
        // repeated refreshes stay correct.
        if (todoInfo.isUserComplete) {
            findViewById<CallbackMaxLengthEditText>(R.id.titleEditText).openMiddleLine()
        } else {
            findViewById<CallbackMaxLengthEditText>(R.id.titleEditText).closeMiddleLine()
        }

    }

    /**
     * In read-only mode each optional section is shown only when it already holds data, because an
     * empty section could not be filled without permission. The deadline loses its close button
     * and the more menu is hidden.
     */
    private fun processNoPermissionView() {
        if (todoInfo.descriptions.isNullOrEmpty()) {
            findViewById<CallbackMaxLengthEditText>(R.id.descEditText).hide()
        } else {
            findViewById<CallbackMaxLengthEditText>(R.id.descEditText).show()
        }
        if (todoInfo.executorList.isNullOrEmpty()) {
            findViewById<FrameLayout>(R.id.addExecutor).hide()
        } else {
            findViewById<FrameLayout>(R.id.addExecutor).show()
        }
        if (todoInfo.deadlineTimeStamp.isNullOrEmpty()) {
            findViewById<FrameLayout>(R.id.addDeadline).hide()
        } else {
            findViewById<FrameLayout>(R.id.addDeadline).show()
            findViewById<TodoCreateDeadlineView>(R.id.todoDeadlineView).hideClose()
        }
        if (todoInfo.followerList.isNullOrEmpty()) {
            findViewById<FrameLayout>(R.id.addFollow).hide()
        } else {
            findViewById<FrameLayout>(R.id.addFollow).show()
        }
        findViewById<ImageView>(R.id.topBarMore).hide()
    }


    /**
     * The server removal runs first and the parent's local removal runs only on success; on
     * failure the dialog is dismissed and the preview stays.
     */
    override fun removePreviewData() {
        EditTodoReq.removeContent(
                todoInfo.todoId,
                {
                    super.removePreviewData()
                },
                { _, msg ->
                    confirmDialog.dismiss()
                    showToast(this, msg)
                })
    }

    /**
     * throughFlag 2 hides the session row and 1 with a non-null name shows it. Any other value, or
     * a null name, leaves the current visibility unchanged.
     */
    private fun setSessionName(sessionName: String?) {
        if (todoInfo.throughFlag == 2) {
            findViewById<LinearLayout>(R.id.todoSessionLayout).hide()
        } else if (todoInfo.throughFlag == 1 && sessionName != null) {
            findViewById<LinearLayout>(R.id.todoSessionLayout).show()
            findViewById<TextView>(R.id.todoSessionNameText).text = sessionName
        }
    }

    override fun initTodoInfoData() {
        super.initTodoInfoData()
        var id = intent.extras.safeGetString("id").safe2Long(-1L)
        if (id == -1L) {
            id = intent.getSafeLong("id", -1L)
        }
        if (id != -1L) {
            todoInfo = TodoInfo(id)
        }
    }

    /**
     * confirmDialog is shown while the request runs and is dismissed on both success and failure.
     */
    private fun share() {
        TodoReport.operate("share")
        confirmDialog.show()
        MisTodoRequest.shareTodo(todoInfo.todoId, {
            confirmDialog.dismiss()
            try {
                // An unparsable response throws and is only logged, so nothing is forwarded.
                val realData = JSONObject(it)
                var schedulePushTitle = realData.optString("pushData")
                if (TextUtils.isEmpty(schedulePushTitle)) {
                    // 待办消息 is the default push title when the response has no pushData.
                    schedulePushTitle = "待办消息"
                }
                if (TextUtils.isEmpty(it) || TextUtils.isEmpty(schedulePushTitle)) {
                    return@shareTodo
                }
                // The raw response goes through unchanged as "data", with the to-do id as a string
                // under "topicId".
                val bundle = Bundle()
                bundle.putString("appId", "todo")
                bundle.putString("topicId", todoInfo.todoId.toString())
                bundle.putString("data", it)
                bundle.putString("pushTitle", schedulePushTitle)
                Router.build("mis://Forward/ScheduleShare").with(bundle).go(this)

            } catch (e: Exception) {
                MisLog.e(tag, e)
            }
        }, { _, msg ->
            confirmDialog.dismiss()
            showToast(this, msg)
        })
    }

    private fun showDataView() {
        findViewById<LoadingView>(R.id.loadView).hide()
        findViewById<NestedScrollView>(R.id.containerLayout).show()
        findViewById<ImageView>(R.id.topBarShare).show()
        findViewById<ImageView>(R.id.topBarMore).show()
    }

    /**
     * The error view differs from the loading view only in showing the refresh control, which is
     * wired to loadTodoInfo in initView.
     */
    private fun showErrorView() {
        findViewById<LoadingView>(R.id.loadView).show()
        findViewById<NestedScrollView>(R.id.containerLayout).hide()
        findViewById<LoadingView>(R.id.loadView).showFresh()

    }

    private fun showLoadingView() {
        findViewById<LoadingView>(R.id.loadView).show()
        findViewById<NestedScrollView>(R.id.containerLayout).hide()
        findViewById<LoadingView>(R.id.loadView).showLoading()
    }

    /**
     * The result means "blocked": with edit permission the action runs at once and false is
     * returned; without it nothing runs and true is returned.
     */
    override fun checkPermission(haveCallback: () -> Unit): Boolean {
        var checkRes = false
        if (todoInfo.hasEditPermission()) {
            haveCallback()
            checkRes = false
        } else {
            checkRes=true
        }
        return checkRes
    }

    /**
     * Only throughFlag 1 navigates. Without msgIds, a messageId opens the chat at that message,
     * and no messageId creates or opens the conversation. With msgIds, the first entry's "msgId"
     * is used, and messageId must also be non-empty.
     */
    private fun toImConversation(todoContentBean: TodoContentBean) {
        if (todoInfo.throughFlag == 1) {
            // The conversation service comes from the router and needs init() before any of its
            // open calls.
            val iConversationService = Router.build("/mis/im/conversation").navigation(this) as IConversationService
            iConversationService.init()

            if (todoContentBean.msgIds.isNullOrEmpty()) {
                if (!todoContentBean.messageId.isNullOrEmpty()) {
                    if (!todoInfo.targetId.isNullOrEmpty() && !todoInfo.targetSource.isNullOrEmpty() && !todoContentBean.messageId.isNullOrEmpty()) {
                        iConversationService.openChatPageWithMessageId(this,
                                todoInfo.targetId!!,
                                todoInfo.targetSource?.safe2Int(0)!!,
                                todoContentBean.messageId?.safe2Long(0L)!!
                        )
                    }
                } else {
                    if (!todoInfo.targetId.isNullOrEmpty() && !todoInfo.targetSource.isNullOrEmpty()) {
                        iConversationService.createConversationAndGo(this, todoInfo.targetId!!, todoInfo.targetSource?.safe2Int()!!, false)
                    }
                }
            } else {
                if (!todoInfo.targetId.isNullOrEmpty() && !todoInfo.targetSource.isNullOrEmpty() && !todoContentBean.messageId.isNullOrEmpty()) {
                    val subMsgId = todoContentBean.msgIds.safeGet(0)?.get("msgId")
                    if (!subMsgId.isNullOrEmpty()) {
                        iConversationService.openChatPageWithMessageId(this, todoInfo.targetId!!, todoInfo.targetSource?.safe2Int(0)!!, subMsgId.safe2Long(0L))
                    }
                }
            }
        }
    }

    /**
     * Does nothing when msgIds is empty. Entries without a "msgId" key are skipped, and the rest
     * are passed as an array together with the sender and receiver fields.
     */
    private fun toPreviewDetail() {
        if (!todoContentBean.msgIds.isNullOrEmpty()) {
            val previewList = mutableListOf<String>()
            todoContentBean.msgIds!!.forEach {
                it["msgId"]?.let { msgId -> previewList.add(msgId) }
            }

            Router.build("mis://im/batchForward")
                    .with("senderid", todoContentBean.senderId)
                    .with("sendersource", todoContentBean.senderSource?.safe2Int())
                    .with("receiverid", todoContentBean.toId)
                    .with("receiversource", todoContentBean.toSource?.safe2Int())
                    .with("msgid", todoContentBean.messageId?.safe2Long())
                    .with("title", todoContentBean.title)
                    .with("stackSize", 1)
                    .with("msgids", previewList.toTypedArray())
                    .go(this)
        }
    }

    override fun addExecutorUser(todoInfo: TodoInfo) {
        operateType = UPDATE
        this.todoInfo = todoInfo
        updateViewByTodoInfo()
    }

    override fun addExecutorUserList(diffList: ArrayList<TodoUser>) {
        changePresenter.addUsers(1, diffList) {
            todoInfo = it
            updateViewByTodoInfo()
        }
    }

    override fun addFollowUser(todoInfo: TodoInfo) {
        operateType = UPDATE
        this.todoInfo = todoInfo
        updateViewByTodoInfo()
    }

    override fun addFollowUserList(diffList: ArrayList<TodoUser>) {
        changePresenter.addUsers(2, diffList) {
            todoInfo = it
            updateViewByTodoInfo()
        }
    }

    override fun addLabel(selectLabelList: ArrayList<TodoLabel>) {
        // The request carries only the id and the new labels; the parent's local label update and
        // UPDATE are applied only after the server accepts.
        EditTodoReq.editLabelReq(TodoInfo(todoInfo.todoId, null, null, null, null, selectLabelList),
                {
                    operateType = UPDATE
                    super.addLabel(selectLabelList)
                }, { _: Int, errorMsg: String ->
            showToast(this, errorMsg)
        })
    }

    /**
     * 信令通知刷新
     */
    fun signallingRefresh(todoId: String) {
        // The ids are compared as strings, and a matching id triggers a silent reload that keeps
        // the current view state.
        if (TextUtils.equals(todoInfo.todoId.toString(), todoId)) {
            loadTodoInfo(false)
        }
    }

    /**
     * super is not called: the presenter submits any pending title and description first, and the
     * page closes through callbackAndFinish once the presenter calls back, reporting REPLACE.
     */
    override fun onBackPressed() {
        changePresenter.submitTitleAndDesc(true) {
            operateType = REPLACE
            callbackAndFinish()
        }
    }

    override fun onPageFinishBefore() {
        // Reports to the caller only when an edit happened during this visit.
        if (operateType != NONE) {
            callbackAndFinish()
        }
    }

    /**
     * With isFinish = false the caller is notified and the page stays open, refreshing silently.
     */
    fun callbackAndFinish(isFinish: Boolean = true) {
        if (operateType != NONE) {
            callBack(hashMapOf("type" to operateType, "todoInfo" to todoInfo))
        }
        if (isFinish) {
            finish()
        } else {
            loadTodoInfo(false)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // The presenter sees every touch first; returning true consumes the event, so no view
        // receives it.
        if (changePresenter.checkTitleAndDescSubmit(event)) {
            return true
        }
        return super.dispatchTouchEvent(event)
    }
}
