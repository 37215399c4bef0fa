package com.dortefen.mobile.plugin.mistodo.internal.createtodo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.loadingdialog.LoadingDialog
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoJsonParse
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoContentBean
import com.dortefen.mobile.plugin.mistodo.internal.label.TodoAddLabelActivity
import com.dortefen.mobile.plugin.mistodo.internal.utils.MisTodoRequest
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import com.dortefen.mobile.plugin.mistodo.internal.utils.getSafeParcelable
import com.dortefen.mobile.plugin.mistodo.internal.utils.getSafeString
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.selectionLast
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.showKeyboard
import com.dortefen.mobile.plugin.mistodo.internal.utils.showToast
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoBasActivity
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCommonDialog
import com.dortefen.mobile.router_base.IRouterResult
import com.dortefen.mobile.router_base.im.IScheduleShareService
import kotlinx.android.synthetic.main.todo_layout_create.*
import org.json.JSONObject

/**
 * Open so subclasses can override checkPermission, executorShowTable, initTopBar and the set*Data
 * hooks to change editing rights and display.
 */
open class TodoCreateActivity : TodoBasActivity() {

    /**
     * Text color of the submit button when the title is not blank; the next color has alpha 0x80
     * (about half transparent) for the disabled state.
     */
    private val canSubmitColor = Color.parseColor("#FFFF5319")
    private val noSubmitColor = Color.parseColor("#80FF5319")
    private val tag = "TodoCreateActivity"

    /**
     * Working model of the to-do. It is replaced by the intent extra and by results from the user
     * pages, and refreshed from the views by updateTodoInfoData.
     */
    internal var todoInfo = TodoInfo()
    internal var todoContentBean = TodoContentBean()

    /**
     * Read from the intent with "main" as default and sent with the submit report in createTodo.
     */
    private var enterType: String = "main"

    /**
     * 网络请求的过程中需要显示转圈
     */
    protected val confirmDialog: LoadingDialog by lazy {
        LoadingDialog.Builder(this)
            .setCancelable(false)
            .setProgressColor(Color.parseColor("#FF6214"))
            .create()
    }

    /**
     * The layout must be set before any synthetic view is touched, and initView runs before
     * initData so the listeners already exist when updateViewByTodoInfo fills the fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.todo_layout_create)
        initTopBar()
        initView()
        initData()
    }

    /**
     * Tells the caller nothing was created before the default handling closes the page.
     */
    override fun onBackPressed() {
        callback(false)
        super.onBackPressed()
    }

    override fun onPageFinishBefore() {
        callback(false)
    }

    /**
     * Re-checks the submit button after every title change; onDestroy detaches it.
     */
    private val titleTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            checkCanSubmit()
        }
    }

    /**
     * 检测是否可以点击提交按钮（创建钮）
     */
    private fun checkCanSubmit() {
        val titleText = titleEditText.textStr
        // Only the trimmed title counts, so a title of "   " keeps the button disabled.
        val canSubmit = titleText.trim().isNotEmpty()

        // The button is updated only when the state flips. For example, typing a second letter
        // keeps canSubmit true and changes nothing.
        if (topBarSubmit.isClickable != canSubmit) {
            topBarSubmit.setTextColor(if (canSubmit) canSubmitColor else noSubmitColor)
            topBarSubmit.isClickable = canSubmit
        }
    }

    /**
     * 创建待办
     */
    private fun createTodo() {
        // Records the entry type, whether the share toggle is on ("send" or "unSend"), and "full".
        TodoReport.createSubmit(enterType, if (todoInfo.isCreateAndShare) "send" else "unSend", "full")
        updateTodoInfoData()
        MisLog.d(tag, "createTodoInfo = $todoInfo")
        confirmDialog.show()
        MisTodoRequest.createTodo(todoInfo, { todoInfoNet ->
            showToast(this@TodoCreateActivity, "待办创建成功")
            confirmDialog.dismiss()
            // With sharing on, a dialog asks first. "Send" hands off to share, which finishes the
            // page itself. "Cancel" reports success and closes the page.
            if (todoInfo.isCreateAndShare) {
                TodoCommonDialog(
                    this,
                    "",
                    "同时将待办发送到会话中？",
                    "发送",
                    "取消",
                    0,
                    false
                ) { isOk ->
                    if (isOk) {
                        share(todoInfoNet.todoId)
                    } else {
                        callback(true)
                        finish()
                    }
                }.show()
            } else {
                callback(true)
                finish()
            }
        }, { error, msg ->
            confirmDialog.dismiss()
            showToast(this@TodoCreateActivity, msg)
        })
    }

    /**
     * 加载数据
     */
    open fun initData() {
        // initTodoInfoData must run first so initCreateStatus draws the data that came from the
        // intent.
        initTodoInfoData()
        initCreateStatus()
    }

    /**
     * 初始化 创建待办的 intent 数据
     */
    open fun initTodoInfoData() {
        getSafeParcelable<TodoInfo>(intent, "todoInfo")?.apply {
            todoInfo = this
        }
        enterType = getSafeString(intent, "enterType", "main")
    }

    /**
     * Passed to SelectUser.startExecutorPage. The base value is false.
     */
    open fun executorShowTable(): Boolean = false

    /**
     * 默认是创建状态的控制
     */
    private fun initCreateStatus() {
        // Forced to false so that checkCanSubmit sees a change when the prefilled title is not
        // blank, and then applies the enabled color and clickability.
        topBarSubmit.isClickable = false
        updateViewByTodoInfo()
        checkCanSubmit()
        // 延迟弹出键盘
        titleEditText.postDelayed({
            showKeyboard(this, titleEditText)
        }, 50)
    }

    /**
     * 初始化标题栏 （创建待办需要的标题栏）
     */
    open fun initTopBar() {
        // Makes the submit button visible and makes a click create the to-do. Whether it can be
        // clicked is left to checkCanSubmit.
        topBarSubmit.apply {
            show(this)
            onClickListener {
                createTodo()
            }
        }
    }

    /**
     * 初始化事件
     */
    @SuppressLint("ClickableViewAccessibility")
    open fun initView() {
        // Back arrow reports "not created" and then closes the page.
        topBarBack.onClickListener {
            callback(false)
            finish()
        }
        titleEditText.addTextChangedListener(titleTextWatcher)
        // 标题最大输入字符 200
        titleEditText.setMaxLengthListener(200) {
            showToast(this@TodoCreateActivity, "标题最长不超过200字")
        }

        // A click runs editTitle only through checkPermission. The base class always lets it run.
        titleEditText.onClickListener {
            checkPermission { editTitle() }
        }

        // 点击有权限返回 true 的时候不让其默认拥有权限
        titleEditText.setOnTouchListener { _, _ ->
            checkPermission { }
        }

        // setLink is applied again whenever the title loses focus.
        titleEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                titleEditText.setLink()
            }
        }

        descEditText.setMaxLengthListener(500) {
            showToast(this@TodoCreateActivity, "备注最长不超过500字")
        }

        descEditText.onClickListener {
            checkPermission { editDesc() }
        }

        descEditText.setOnTouchListener { _, _ ->
            checkPermission { }
        }

        descEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                descEditText.setLink()
            }
        }

        // 添加执行人
        addExecutor.onClickListener { selectExecutor() }

        // 编辑执行人
        todoExecutorView.onClickListener { selectExecutor() }
        todoExecutorView.createModel()
        todoExecutorView.executorModel()

        // 截止时间的改变会走这里
        todoDeadlineView.setDeadlineChangeListener { deadline, remindTime ->
            todoInfo.deadlineTimeStamp = deadline
            todoInfo.remind = remindTime
            setDeadlineData(deadline, remindTime)
        }

        // 添加截止时间
        addDeadline.onClickListener {
            checkPermission {
                selectDeadline()
            }
        }

        // 选择截止时间
        todoDeadlineView.findViewById<View>(R.id.deadlineContentContainer).onClickListener {
            checkPermission {
                todoDeadlineView.selectOtherTime()
            }
        }

        // 添加跟进人
        addFollow.onClickListener { selectFollow() }

        // 编辑跟进人
        todoFollowView.onClickListener { selectFollow() }
        todoFollowView.createModel()
        todoFollowView.followModel()

        // 添加标签
        addLabel.onClickListener { selectLabel() }

        // Closing the preview card is also subject to checkPermission.
        previewClose.onClickListener {
            checkPermission {
                removePreviewData()
            }
        }

        shareStatus.onClickListener {
            // Flips the share flag and swaps the icon to match. The row is only visible when
            // targetSource is non-empty (see setShareStatus).
            todoInfo.isCreateAndShare = !todoInfo.isCreateAndShare
            if (todoInfo.isCreateAndShare) {
                shareStatus.setImageResource(R.mipmap.todo_main_finished)
            } else {
                shareStatus.setImageResource(R.mipmap.todo_main_unfinished)
            }
        }

    }

    /**
     * 标题的编辑事件
     */
    open fun editTitle() {
        // Acts only if the field is not focused yet: it focuses it, moves the cursor to the end
        // and refreshes links. Taps on an already focused field keep the default behavior.
        if (!titleEditText.hasFocus()) {
            titleEditText.requestFocus()
            selectionLast(titleEditText)
            titleEditText.setLink()
        }
    }

    /**
     * 备注的编辑事件
     */
    open fun editDesc() {
        if (!descEditText.hasFocus()) {
            descEditText.requestFocus()
            selectionLast(descEditText)
            descEditText.setLink()
        }
    }

    /**
     * 执行人的添加事件
     */
    private fun selectExecutor() {
        TodoReport.operate("addExecutor")
        todoInfo.executorList.let {
            if (it.isNullOrEmpty()) {
                checkPermission {
                    SelectUser.startSelectExecutor(this)
                }
            } else {
                SelectUser.startExecutorPage(
                    this,
                    executorShowTable(),
                    todoInfo
                ) { success, todoInfo ->
                    if (success) {
                        addExecutorUser(todoInfo)
                    }
                }
            }
        }
    }

    /*
     * 从预览界面返回
     * */
    open fun addExecutorUser(todoInfo: TodoInfo) {
        this.todoInfo = todoInfo
        setExecutorData(todoInfo.executorList)
    }

    /**
     * 跟进人的添加事件
     */
    private fun selectFollow() {
        TodoReport.operate("addFollow")
        todoInfo.followerList.let {
            if (it.isNullOrEmpty()) {
                checkPermission {
                    SelectUser.startSelectFollow(this)
                }
            } else {
                SelectUser.startFollowPage(this, false, todoInfo) { success, todoInfo ->
                    if (success) {
                        addFollowUser(todoInfo)
                    }
                }
            }
        }
    }

    /*
    * 从预览界面返回
    * */
    open fun addFollowUser(todoInfo: TodoInfo) {
        this.todoInfo = todoInfo
        setFollowData(todoInfo.followerList)
    }

    /**
     * 标签的添加
     */
    private fun selectLabel() {
        TodoReport.operate("addLabel")
        // The current labels are passed in, and the returned list replaces them.
        TodoAddLabelActivity.selectLabel(this, todoInfo.labelList) {
            addLabel(it)
        }
    }

    /**
     * 保存并展示选中的标签
     */
    open fun addLabel(selectLabelList: ArrayList<TodoLabel>) {
        todoInfo.labelList = selectLabelList
        setLabelData(selectLabelList)
    }

    /**
     * 选择截止时间
     */
    open fun selectDeadline() {
        TodoReport.operate("addDeadline")
        // Ignored while the deadline view is already visible. Otherwise the placeholder is hidden
        // and the picker opened.
        if (todoDeadlineView.visibility == View.VISIBLE) {
            return
        }
        hide(todoDeadlineDesc)
        todoDeadlineView.selectDeadline()
    }

    // 执行人展示
    open fun setExecutorData(list: List<TodoUser>?) {
        // setUserList returns a Boolean. True hides the placeholder text and false shows it. The
        // deadline, follower and label setters below follow the same pattern.
        if (todoExecutorView.setUserList(list)) {
            hide(todoExecutorDesc)
        } else {
            show(todoExecutorDesc)
        }
    }

    // 截止时间设置数据
    open fun setDeadlineData(deadline: String?, remindTime: String?) {
        if (todoDeadlineView.setDeadline(deadline, remindTime)) {
            hide(todoDeadlineDesc)
        } else {
            show(todoDeadlineDesc)
        }
    }

    // 跟进人展示
    open fun setFollowData(list: List<TodoUser>?) {
        if (todoFollowView.setUserList(list)) {
            hide(todoFollowDesc)
        } else {
            show(todoFollowDesc)
        }
    }

    // 标签展示
    open fun setLabelData(list: List<TodoLabel>?) {
        if (todoLabelView.setLabelList(list)) {
            hide(todoLabelDesc)
        } else {
            show(todoLabelDesc)
        }
    }

    /**
     * 选择完成人回调处理
     */
    private fun handleSelectUser(reqCode: Int, userList: ArrayList<TodoUser>) {
        // Code 1 means executors and code 2 means followers; other codes are ignored. A null list
        // becomes empty, users already present are removed from the selection (by equals), and
        // only new ones are appended. For example, existing [A,B] and selected [B,C] give diff
        // [C], and the list becomes [A,B,C]. If every selected user is already present, nothing
        // changes.
        if (reqCode == 1) {
            // 创建or编辑待办执行人选择
            if (todoInfo.executorList == null) {
                todoInfo.executorList = arrayListOf()
            }
            todoInfo.executorList?.let {
                if (it.size > 0) {
                    userList.removeAll(it)
                }
            }
            if (userList.size > 0) {
                addExecutorUserList(userList)
            }
        } else if (reqCode == 2) {
            // 创建or编辑待办选择跟进人
            if (todoInfo.followerList == null) {
                todoInfo.followerList = arrayListOf()
            }
            todoInfo.followerList?.let {
                if (it.size > 0) {
                    userList.removeAll(it)
                }
            }

            if (userList.size > 0) {
                addFollowUserList(userList)
            }
        }
    }

    /**
     * 覆写 Activity 方法，处理返回值
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // SelectUser reads the result and passes the request code and chosen users to
        // handleSelectUser.
        SelectUser.onActivityResult(requestCode, resultCode, data) { reqCode, userList ->
            handleSelectUser(reqCode, userList)
        }
    }

    /*
    * 追加新选择的执行人
    * */
    open fun addExecutorUserList(diffList: ArrayList<TodoUser>) {
        // handleSelectUser has already made the list non-null. The view is redrawn from the full
        // list, not from the diff.
        todoInfo.executorList?.addAll(diffList)
        setExecutorData(todoInfo.executorList)
    }

    /*
    * 追加新选择的跟进人
    * */
    open fun addFollowUserList(diffList: ArrayList<TodoUser>) {
        todoInfo.followerList?.addAll(diffList)
        setFollowData(todoInfo.followerList)
    }


    /**
     * 解绑标题监听
     */
    override fun onDestroy() {
        // Detaches the watcher added in initView.
        titleEditText.removeTextChangedListener(titleTextWatcher)
        super.onDestroy()
    }

    /**
     * 处理返回
     */
    open fun callback(isCreate: Boolean) {
        updateTodoInfoData()
        callBack(hashMapOf("isCreate" to isCreate, "todoInfo" to todoInfo))
    }

    /**
     * 检测编辑按钮有没有权限，默认有
     */
    open fun checkPermission(haveCallback: () -> Unit): Boolean {
        // The base runs the action at once and returns false, which the touch listeners use as
        // their "consumed" result. An override can skip the action and return true.
        haveCallback.invoke()
        return false
    }

    /**
     * Hides the card and sets content to "", so a later updateViewByTodoInfo will not show the
     * preview again.
     */
    open fun removePreviewData() {
        hide(todoPreviewLayout)
        todoInfo.content = ""
    }

    private fun setPreviewData(todoContentBean: TodoContentBean?) {
        // A null bean is ignored. Empty previews hide the card. Otherwise old rows are cleared and
        // each preview string gets one grey, 12sp, single-line TextView that ends in an ellipsis.
        if (todoContentBean == null) {
            return
        }
        todoContentBean.previews.apply {
            if (this.isNullOrEmpty()) {
                hide(todoPreviewLayout)
            } else {
                show(todoPreviewLayout)
                val title: String? = todoContentBean.title
                previewTitleText.text = title
                previewContentLayout.removeAllViews()
                this.forEach {
                    val textView = TextView(this@TodoCreateActivity)
                    textView.text = it
                    textView.setTextColor(Color.parseColor("#808080"))
                    textView.isSingleLine = true
                    textView.ellipsize = TextUtils.TruncateAt.END
                    textView.textSize = 12f
                    previewContentLayout.addView(textView)
                }
            }
        }
    }

    /**
     * 根据待办来源，设置分享状态
     */
    private fun setShareStatus(createAndShare: Boolean) {
        // The share row appears only when targetSource is non-empty, and its icon follows the
        // flag.
        if (!TextUtils.isEmpty(todoInfo.targetSource)) {
            show(shareToIm)
            if (createAndShare) {
                shareStatus.setImageResource(R.mipmap.todo_main_finished)
            } else {
                shareStatus.setImageResource(R.mipmap.todo_main_unfinished)
            }
        } else {
            hide(shareToIm)
        }
    }

    fun share(todoId: Long) {
        MisTodoRequest.shareTodo(todoId, { response ->
            try {
                val obj = JSONObject(response)
                var sendPushData = obj.optString("pushData")
                if (TextUtils.isEmpty(sendPushData)) {
                    sendPushData = "待办消息"
                }
                if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(sendPushData)) {
                    // 分享到会话
                    val scheduleShareService = Router.build("/im/scheduleShare").navigation(this)
                            as IScheduleShareService
                    scheduleShareService.init()
                    val list = ArrayList<String>()
                    list.add("${todoInfo.targetId}@@${todoInfo.targetSource}")
                    val sessionIds = Gson().toJson(list)

                    scheduleShareService.scheduleShare("todo", todoId.toString(), sessionIds, response, object : IRouterResult<Bundle?> {
                        override fun onResultError(msg: String) {
                            Toast.makeText(this@TodoCreateActivity, "分享失败，$msg", Toast.LENGTH_SHORT).show()
                            callback(true)
                            finish()
                        }

                        override fun onResultOk(result: Bundle?) {
                            Toast.makeText(this@TodoCreateActivity, "分享成功", Toast.LENGTH_SHORT).show()
                            callback(true)
                            finish()
                        }
                    })
                }
            } catch (e: Exception) {
                MisLog.e("TodoFastCreate Share", e)
                callback(true)
                finish()
            }
        }, { _, msg ->
            showToast(this@TodoCreateActivity, msg)
            callback(true)
            finish()
        })
    }


    /**
     * 将界面上的编辑和选择内容同步到待办数据
     */
    private fun updateTodoInfoData() {
        // The title is trimmed and the remark is kept as typed. Users, deadline and labels are
        // read from their views, so at this point the views are the source of truth.
        val titleText = titleEditText.textStr
        todoInfo.topic = titleText.trim()
        todoInfo.descriptions = descEditText.textStr
        todoInfo.executorList = todoExecutorView.userList
        todoInfo.followerList = todoFollowView.userList
        todoInfo.deadlineTimeStamp = todoDeadlineView.deadline
        todoInfo.remind = todoDeadlineView.deadlineRemind
        todoInfo.labelList = todoLabelView.labelList
    }

    open fun updateViewByTodoInfo() {
        titleEditText.setText(todoInfo.topic)
        titleEditText.setLink()
        selectionLast(titleEditText)

        descEditText.setText(todoInfo.descriptions)
        descEditText.setLink()
        selectionLast(descEditText)

        // 执行人
        setExecutorData(todoInfo.executorList)
        // 截止日期
        setDeadlineData(todoInfo.deadlineTimeStamp, todoInfo.remind)

        // 跟进人
        setFollowData(todoInfo.followerList)

        // 标签
        setLabelData(todoInfo.labelList)

        // 待办卡片
        todoInfo.content?.apply {
            if (this.isNotEmpty()) {
                TodoJsonParse.parseTodoInfoContent(this)?.apply {
                    todoContentBean = this
                    setPreviewData(this)
                }
            }
        }

        // 设置分享状态
        setShareStatus(todoInfo.isCreateAndShare)
    }

    /**
     * TodoCreateActivity 静态函数
     */
    companion object {

        /**
         * 启动功能页面
         *
         * @param context 上下文
         */
        fun start(context: Context?, enterType: String = "main", todoInfo: TodoInfo? = null, callback: ((isCreate: Boolean, todoInfo: TodoInfo) -> Unit)? = null) {
            context?.apply {
                val intent = Intent(this, TodoCreateActivity::class.java)
                todoInfo?.let {
                    intent.putExtra("todoInfo", it)
                }
                intent.putExtra("enterType", enterType)
                if (callback != null) {
                    TodoBasActivity.addCallback(intent) { map ->
                        callback.invoke(map["isCreate"] as Boolean, map["todoInfo"] as TodoInfo)
                    }
                }
                this.startActivity(intent)
            }
        }
    }
}
