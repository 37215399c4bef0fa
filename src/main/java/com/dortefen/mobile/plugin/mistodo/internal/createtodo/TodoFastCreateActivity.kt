package com.dortefen.mobile.plugin.mistodo.internal.createtodo

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.google.gson.Gson
import com.dortefen.mobile.base.app.cache.PathManager
import com.dortefen.mobile.base.app.util.StatusBarUtil
import com.dortefen.mobile.base.common.utils.FileUtils
import com.dortefen.mobile.base.common.utils.ParcelableUtils
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.internal.utils.getSafeString
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.hideKeyboard
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.selectionLast
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.showKeyboard
import com.dortefen.mobile.plugin.mistodo.internal.utils.showToast
import com.dortefen.mobile.plugin.mistodo.internal.utils.MisTodoRequest
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoBasActivity
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCommonDialog
import com.dortefen.mobile.router_base.IRouterResult
import com.dortefen.mobile.router_base.im.IScheduleShareService
import kotlinx.android.synthetic.main.todo_dialog_layout_fast_create.*
import org.json.JSONObject
import java.io.File

/**
 * 极简创建待办入口
 */
class TodoFastCreateActivity : TodoBasActivity() {

    /**
     * Both colors are the same orange; the disabled one has alpha 0x80, so it is drawn at about
     * half opacity.
     */
    private val canSubmitColor = Color.parseColor("#FFFF5319")
    private val noSubmitColor = Color.parseColor("#80FF5319")

    private var targetID = ""
    private var targetSource = ""
    private var enterType = "main"
    /**
     * Decides three things: whether onResume reopens the keyboard, whether onDestroy deletes or
     * writes the draft, and the result passed back to the caller.
     */
    private var isCreateSuccess = false
    private var todoInfo: TodoInfo
        = TodoInfo()

    companion object {
        // A null context returns without doing anything. The callback is registered with
        // addCallback and casts the "isCreateSuccess" entry, which callbackAndFinish puts into the
        // map it passes to callBack.
        fun show(context: Context?, enterType: String = "main", targetID: String = "", targetSource: String = "", callback: ((Boolean) -> Unit)? = null) {
            context ?: return
            val intent = Intent(context, TodoFastCreateActivity::class.java)
            intent.putExtra("targetID", targetID)
            intent.putExtra("targetSource", targetSource)
            intent.putExtra("enterType", enterType)
            callback?.let {
                addCallback(intent) {
                    callback.invoke(it["isCreateSuccess"] as Boolean)
                }
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        disableActivityAnim()
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusColor(this, false, false, R.color.todo_transparent)
        // Uses the slide-in animation on entry and none for the previous page; finish applies the
        // matching slide-out.
        overridePendingTransition(R.anim.todo_fast_create_dialog_bottom_in, 0)
        setSwipeBackEnable(false)
        setContentView(R.layout.todo_dialog_layout_fast_create)
        // init data at first
        initData()
        // initView must run before initDraft, because restoring a draft writes into the views.
        // initDraft also needs targetID, which initData has already set.
        initView()
        initDraft()
    }

    override fun onResume() {
        super.onResume()

        // After a successful create, submit has already hidden the keyboard and made the title
        // unfocusable, so the keyboard is not reopened.
        if(!isCreateSuccess){
            titleEditText.postDelayed({
                showKeyboard(titleEditText)
            }, 400)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Merges the selected users into the existing executors. Users already in the list are
        // removed from the new list first, so a repeated pick adds no duplicates (by equals). If
        // executorList is null, the picked users are dropped.
        SelectUser.onActivityResult(requestCode, resultCode, data) { isOk, newUserList ->
            val executorList = todoInfo?.executorList
            executorList?.let {
                newUserList.removeAll(executorList)
                executorList.addAll(newUserList)
            }
            todoExecutorView.setUserList(todoInfo?.executorList)
            checkUserDeadlineView()
        }
    }

    override fun onDestroy() {
        titleEditText.removeTextChangedListener(titleTextWatcher)
        saveDraft()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.todo_fast_create_dialog_bottom_out)
    }

    /**
     * 带有结果返回的页面关闭
     */
    private fun callbackAndFinish() {
        // The result is delivered before the fade starts, so the caller receives it even though
        // finish only runs when the animation ends.
        val param = hashMapOf<String, Any>()
        param["isCreateSuccess"] = isCreateSuccess
        callBack(param)
        val color = resources.getColor(R.color.dark_trans)
        // Fades the dimmed background from opaque to clear over 100 ms, while the status bar tint
        // follows the same fraction.
        ObjectAnimator.ofFloat(outerView, "alpha", 1f, 0f).setDuration(100).apply {
            this.addUpdateListener {
                // At the midpoint the value is 0.5, so the alpha is 29 × 0.5 = 14.5, truncated to
                // 14.
                val i = getColorWithAlpha(it.animatedValue as Float, 29, color)
                StatusBarUtil.setStatusBarColor(this@TodoFastCreateActivity, i)
            }
        }.apply {
            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    finish()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }.start()
    }

    private fun initData() {
        // Missing extras fall back to an empty string, or to "main" for enterType.
        targetID = intent.getSafeString("targetID")
        targetSource = intent.getSafeString("targetSource")
        enterType = intent.getSafeString("enterType", "main")

        todoInfo.targetId = targetID
        todoInfo.targetSource = targetSource

        if (!TextUtils.isEmpty(targetSource)) {
            // 会话中-默认勾选创建并分享
            todoInfo.isCreateAndShare = true
        }
    }

    private fun initView() {
        outerView.onClickListener {
            // Taps outside the form are ignored while a create request is loading.
            if (createLoadingView.visibility != View.VISIBLE) {
                callbackAndFinish()
            }
        }
        todoExecutorView.createModel()
        todoExecutorView.onClickListener {
            selectUser()
        }
        addExecutorIcon.onClickListener {
            selectUser()
        }
        todoDeadlineView.setDeadlineChangeListener { deadline, remind ->
            todoInfo?.deadlineTimeStamp = deadline
            todoInfo?.remind = remind
            todoDeadlineView.setDeadline(todoInfo.deadlineTimeStamp, todoInfo.remind)
            checkUserDeadlineView()
        }
        titleEditText.addTextChangedListener(titleTextWatcher)
        // Shows a toast once the title reaches the 200-character limit.
        titleEditText.setMaxLengthListener(200) {
            showToast("标题最长不超过200字")
        }
        titleEditText.setOnClickListener { 
            if (titleEditText.textStr.isEmpty()) {
                titleEditText.requestFocus()
                titleEditText.selectionLast()
            }
        }
        // Posted so that focus and cursor placement happen after the view is attached and laid
        // out.
        titleEditText.post {
            titleEditText.requestFocus()
            titleEditText.selectionLast()
        }
        fastCreateSubmit.onClickListener {
            submit()
        }
        enterCreatePageView.onClickListener {
            enterFullCreate()
        }
        addDeadlineIcon.onClickListener {
            TodoReport.operate("addDeadline")
            // If the deadline row is already visible, a second tap picks another time. Otherwise
            // the row's container is shown and deadline selection starts.
            if(todoDeadlineView.visibility == View.VISIBLE){
                todoDeadlineView.selectOtherTime()
            }else{
                executorDeadlineContainer.show()
                todoDeadlineView.selectDeadline()
            }

        }

        // checkCanSubmit changes the button only when its clickable state differs from the desired
        // one, so with an empty title this call disables a button that starts out clickable.
        checkCanSubmit()

        // After 200 ms, sets the dim color and fades it in from 0 to 1 over 200 ms, with the
        // status bar tint following the same fraction.
        outerView.postDelayed({
            val color = resources.getColor(R.color.dark_trans)
            outerView.setBackgroundColor(color)
            ObjectAnimator.ofFloat(outerView, "alpha", 0f, 1f).setDuration(200).apply {
                this.addUpdateListener {
                    val i = getColorWithAlpha(it.animatedValue as Float, 29, color)
                    StatusBarUtil.setStatusBarColor(this@TodoFastCreateActivity, i)
                }
            }.start()
        }, 200)
    }

    /**
     * Scales alpha by value and clamps the result to the range 0..alpha, then places it in the top
     * byte over the low 24 RGB bits of baseColor. The bytes do not overlap, so the addition acts
     * like OR. For example, value 1f with alpha 29 gives 0x1D000000 plus the RGB bits.
     */
    fun getColorWithAlpha(value: Float, alpha: Int, baseColor: Int): Int {
        val alphaInt = (alpha * value).toInt().coerceAtLeast(0).coerceAtMost(alpha)
        val a = alphaInt shl 24
        val rgb = 0x00ffffff and baseColor
        return a + rgb
    }

    private fun checkCanSubmit() {
        // A title made only of whitespace keeps the button disabled.
        val isSubEnabled = titleEditText.textStr.trim().isNotEmpty()
        if (fastCreateSubmit.isClickable != isSubEnabled) {
            fastCreateSubmit.setTextColor(if (isSubEnabled) canSubmitColor else noSubmitColor)
            fastCreateSubmit.isClickable = isSubEnabled
        }
    }

    private fun checkUserDeadlineView() {
        // The shared container is hidden only when both the executor view and the deadline view
        // are hidden.
        if (todoExecutorView.visibility == View.VISIBLE || todoDeadlineView.visibility == View.VISIBLE) {
            executorDeadlineContainer.show()
        } else {
            executorDeadlineContainer.hide()
        }
    }

    private fun selectUser() {
        TodoReport.operate("addExecutor")
        if (!todoInfo?.executorList.isNullOrEmpty()) {
            SelectUser.startExecutorPage(this, false, todoInfo) { isaOk, newTodoInfo ->
                if (isaOk) {
                    todoInfo = newTodoInfo
                    todoExecutorView.setUserList(newTodoInfo.executorList)
                    checkUserDeadlineView()
                }
            }
        } else {
            SelectUser.startSelectExecutor(this)
        }
    }

    /**
     * 提交待办：创建待办，成功后判定是否分享代办
     */
    private fun submit() {
        // Blocks a second submit while a request is in flight.
        if (createLoadingView.visibility == View.VISIBLE) return
        TodoReport.createSubmit(enterType, if (todoInfo.isCreateAndShare) "send" else "unSend", "fast")
        updateTodoInfoData()
        MisLog.d("TodoFastCreateActivity", "createTodoInfo = $todoInfo")
        createLoadingView?.showLoading()
        MisTodoRequest.createTodo(todoInfo, { newTodoInfo ->
            container.hide()
            hideKeyboard(titleEditText)
            titleEditText.clearFocus()
            titleEditText.isFocusable = false
            createLoadingView?.hideAll()
            isCreateSuccess = true
            showToast("待办创建成功")
            // isCreateAndShare is set by initData when targetSource is non-empty, so only to-dos
            // opened from a conversation offer sharing.
            if (todoInfo.isCreateAndShare) {
                TodoCommonDialog(
                    this, "",
                    "同时将待办发送到会话中？",
                    "发送", "取消",
                    callback = {
                         if (it) {
                            // 创建任务消息
                            share(newTodoInfo.todoId)
                        } else {
                            callbackAndFinish()
                        }
                    }
                ).show()
            } else {
                callbackAndFinish()
            }
        }, { code, msg ->
            createLoadingView?.hideAll()
            // On failure the form stays open for another attempt, and isCreateSuccess stays false,
            // so onDestroy will save a draft.
            showToast(msg)
        })
    }

    private fun share(todoId: Long) {
        // If the response has no pushData, the default text is used. A response that is not valid
        // JSON throws inside the try, and the catch closes the page.
        var pushData = ""
        MisTodoRequest.shareTodo(todoId,
            {
                try {
                    pushData = JSONObject(it).optString("pushData")
                    if (TextUtils.isEmpty(pushData)) {
                        pushData = "待办消息"
                    }
                    if (!TextUtils.isEmpty(it) && !TextUtils.isEmpty(pushData)) {
                        // A failed cast of the routed service is also caught below, which logs it
                        // and closes the page.
                        val scheduleShareService =
                            Router.build("/im/scheduleShare")
                                .navigation(this@TodoFastCreateActivity) as IScheduleShareService
                        scheduleShareService.init()

                        val targetList: MutableList<String> = ArrayList()
                        // Builds a one-element JSON array of "targetId@@targetSource". For
                        // example, id "a1" and source "s2" give ["a1@@s2"].
                        targetList.add("${todoInfo?.targetId}@@${todoInfo?.targetSource}")

                        val targetJsonData: String = Gson().toJson(targetList)
                        scheduleShareService.scheduleShare(
                            "todo",
                            todoId.toString(),
                            targetJsonData,
                            it,
                            object : IRouterResult<Bundle?> {
                                // Success and failure of the share both close the page, because
                                // the to-do already exists at this point.
                                override fun onResultOk(bundle: Bundle?) {
                                    showToast("分享成功")
                                    callbackAndFinish()
                                }

                                override fun onResultError(errorDesc: String) {
                                    showToast("分享失败，$errorDesc")
                                    callbackAndFinish()
                                }
                            }
                        )
                    }
                }catch (e: Exception){
                    MisLog.e("TodoFastCreate Share", e)
                    callbackAndFinish()
                }
            },
            {code, errorMsg ->
                showToast(errorMsg)
                // The to-do was already created, so a failed share request still closes the page
                // with isCreateSuccess true.
                callbackAndFinish()
            })
    }

    /**
     * 进入完整版创建页
     */
    private fun enterFullCreate() {
        updateTodoInfoData()
        TodoCreateActivity.start(this, enterType, todoInfo) { isCreate, newTodo ->
            isCreateSuccess = isCreate
            if (!isCreateSuccess) {
                updateViewByTodoInfo(newTodo)
            } else {
                // 创建成功，下一步处理
                callbackAndFinish()
            }
        }
    }

    private fun updateTodoInfoData() {
        // Only the title is trimmed; the executors and the deadline are copied as the views hold
        // them.
        todoInfo?.topic = titleEditText.textStr.trim()
        todoInfo?.executorList = todoExecutorView.userList
        todoInfo?.deadlineTimeStamp = todoDeadlineView.deadline
        todoInfo?.remind = todoDeadlineView.deadlineRemind
    }

    /**
     * 根据todoInfo更新相关信息
     */
    private fun updateViewByTodoInfo(newTodo: TodoInfo?) {
        newTodo?.let { todo ->
            todoInfo = newTodo
            titleEditText.setText(todoInfo.topic)
            titleEditText.selectionLast()
            todoExecutorView.setUserList(todoInfo.executorList)
            todoDeadlineView.setDeadline(todoInfo.deadlineTimeStamp, todoInfo.remind)
            checkUserDeadlineView()
        }
    }

    private fun initDraft() {
        // Drafts exist only for to-dos with a targetID. The file is deleted right after it is
        // read, so a draft is restored once, and onDestroy writes a new one if creation has not
        // succeeded. A null read is ignored by updateViewByTodoInfo.
        if (targetID.isNotEmpty()) {
            // 存在草稿缓存
            val todo = ParcelableUtils.readObj4File(getDraftFilePath(), TodoInfo::class.java)
            FileUtils.deleteFile(getDraftFilePath())
            updateViewByTodoInfo(todo)
        }
    }

    private fun saveDraft() {
        // Without a targetID nothing is saved, matching initDraft.
        if (targetID.isNotEmpty()) {
            if (isCreateSuccess) {
                // 创建成功，删除之前暂存的草稿
                FileUtils.deleteFile(getDraftFilePath())
            } else {
                ParcelableUtils.writeObj2File(getDraftFilePath(), todoInfo!!)
            }
        }
    }

    private fun getDraftFilePath(): String {
        val path = PathManager.getInstance().userPrivateFilePath
        val draftFolderName = "${path}todoCache${File.separator}"
        val folder = File(draftFolderName)
        if (!folder.exists()) {
            val createOrExistsDir = FileUtils.createOrExistsDir(folder)
            if (!createOrExistsDir) {
                return ""
            }
        }
        return folder.absolutePath + File.separator + targetID
    }

    private val titleTextWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            val title = s.toString().trim()
            todoInfo?.topic = title
            checkCanSubmit()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
}
