package com.dortefen.mobile.plugin.mistodo.internal.tododetail

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoComment
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoHistory
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.imkit.utils.BetterLinkMovementMethod
import com.dortefen.mobile.plugin.mistodo.internal.utils.CommentReq
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.safeGet
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.showToast
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCommonDialog

import de.hdodenhof.circleimageview.CircleImageView

import io.github.rockerhieu.textview.MisTextView

class TodoCommentHistoryView : FrameLayout {

    private var todoInfo: TodoInfo
    /**
     * True while another page of comments may exist. setCommentData sets it from the size of the
     * first list, and each loaded page's own hasMore updates it afterwards.
     */
    private var hasMore: Boolean
    private lateinit var commentAdapter: BaseAdapter<TodoComment>
    /**
     * Id of the last loaded comment, sent as the start of the next page request; empty when no
     * last comment id is known.
     */
    private var nextCommentStart: String
    /**
     * Set while a page request is pending, so further calls to loadMoreComment do not send a
     * second request for the same page.
     */
    private var loadingMore = false

    private lateinit var historyAdapter: BaseAdapter<TodoHistory>

    /**
     * Called with the comment list's top offset each time addComment runs, before the new row is
     * inserted.
     */
    private var addCommentListener: ((scrollHeight: Int) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.todo_detail_layout_comment_history, this)
        initView()
        todoInfo = TodoInfo()
        hasMore = true
        nextCommentStart = ""
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.commentRV).layoutManager = LinearLayoutManager(context)
        // Every comment row hands reply taps back to replyUserComment on this view.
        commentAdapter = object : BaseAdapter<TodoComment>(context) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder =
                CommentViewHolder(context, this) { comment ->
                    replyUserComment(comment)
                }

        }
        findViewById<RecyclerView>(R.id.commentRV).adapter = commentAdapter

        findViewById<RecyclerView>(R.id.historyRV).layoutManager = LinearLayoutManager(context)
        historyAdapter = object : BaseAdapter<TodoHistory>(context) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder =
                HistoryViewHolder(context, this)

        }
        findViewById<RecyclerView>(R.id.historyRV).adapter = historyAdapter

        // The comment tab is the one shown at start.
        selectCommentView()
        findViewById<TextView>(R.id.commentTab).setOnClickListener {
            selectCommentView()
        }
        findViewById<TextView>(R.id.historyTab).setOnClickListener {
            selectHistoryView()
        }
    }

    /**
     * Option 0 of the more dialog opens the reply screen for the comment's author and puts the
     * returned comment first. Option 1 asks for confirmation, then deletes the comment on the
     * server. It removes the comment locally only after success and shows the server message on
     * failure.
     */
    private fun replyUserComment(replyComment: TodoComment) {
        TodoCommentMoreDialog.show(context, replyComment) {
            when (it) {
                0 -> {
                    TodoReport.operate("replyComment")
                    TodoCommentActivity.show(context, replyComment.todoId, replyComment.user) { newComment ->
                        addComment(newComment)
                    }
                }
                1 -> {
                    TodoCommonDialog(context, "", "确定删除该评论？", "删除", "取消", callback = {
                        if (it) {
                            CommentReq.delComment(replyComment, onSuccess = {
                                removeComment(replyComment)
                            }, onFail = { code, msg ->
                                showToast(context, msg)
                            })
                        }
                    }).show()
                }
            }
        }
    }

    /**
     * Gives the comment tab the active text color, shows its underline and content, and hides the
     * history side; selectHistoryView is the mirror. loadMoreComment reads commentLayout's
     * visibility to tell which tab is active.
     */
    private fun selectCommentView() {
        findViewById<TextView>(R.id.commentTab).setTextColor(Color.parseColor("#212121"))
        findViewById<ImageView>(R.id.commentLine).show()
        findViewById<FrameLayout>(R.id.commentLayout).show()

        findViewById<TextView>(R.id.historyTab).setTextColor(Color.parseColor("#8F959E"))
        findViewById<ImageView>(R.id.historyLine).hide()
        findViewById<RecyclerView>(R.id.historyRV).hide()
    }

    private fun selectHistoryView() {
        findViewById<TextView>(R.id.historyTab).setTextColor(Color.parseColor("#212121"))
        findViewById<ImageView>(R.id.historyLine).show()
        findViewById<RecyclerView>(R.id.historyRV).show()

        findViewById<TextView>(R.id.commentTab).setTextColor(Color.parseColor("#8F959E"))
        findViewById<ImageView>(R.id.commentLine).hide()
        findViewById<FrameLayout>(R.id.commentLayout).hide()
    }

    /**
     * Switches between the empty placeholder and the list. For a non-empty list it also resets
     * paging from that list.
     */
    private fun setCommentData(todoInfo: TodoInfo) {
        if (todoInfo.commentList.isNullOrEmpty()) {
            findViewById<TextView>(R.id.commentNoDataView).show()
            findViewById<RecyclerView>(R.id.commentRV).hide()

        } else {
            findViewById<TextView>(R.id.commentNoDataView).hide()
            findViewById<RecyclerView>(R.id.commentRV).show()

            todoInfo.commentList?.apply {
                // A first list of 20 or more comments leaves paging open. With 19 comments,
                // hasMore becomes false, which hides the load-more view and stops loadMoreComment.
                hasMore = size >= 20
                checkShowLoadMoreView()

                nextCommentStart = safeGet(lastIndex)?.commentId ?: ""

                commentAdapter.setData(this)
            }
        }
    }

    /**
     * An empty history only hides the list; a non-empty one is passed to the adapter as it is.
     */
    private fun setHistoryData(todoInfo: TodoInfo) {
        if (todoInfo.historyList.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.historyRV).hide()
        } else {
            historyAdapter.setData(todoInfo.historyList)
        }
    }

    /**
     * The listener gets commentRV.top, read before the row is added. With no comments yet, a new
     * list holding only this comment goes through setCommentData: the placeholder gives way to the
     * list, hasMore becomes false (1 is under 20) and nextCommentStart becomes this comment's id.
     * Otherwise the comment is inserted at index 0 in both the model list and the adapter, and
     * paging is left as it was.
     */
    fun addComment(todoComment: TodoComment) {
        addCommentListener?.apply {
            invoke(findViewById<RecyclerView>(R.id.commentRV).top)
        }
        if (todoInfo.commentList.isNullOrEmpty()) {
            todoInfo.commentList = arrayListOf()
            todoInfo.commentList?.add(todoComment)
            setCommentData(todoInfo)
        } else {
            todoInfo.commentList?.add(0, todoComment)
            commentAdapter.addData(todoComment, 0)
        }
    }

    fun addCommentListener(callback: (scrollHeight: Int) -> Unit) {
        this.addCommentListener = callback
    }

    fun loadMoreComment() {
        // Loads only while more pages are expected, no page is pending and the comment tab is showing.
        if (hasMore && !loadingMore && findViewById<FrameLayout>(R.id.commentLayout).visibility == View.VISIBLE) {
            loadingMore = true
            // Each page starts after nextCommentStart. On success, the page's own hasMore decides
            // whether the load-more view stays, and the page is appended.
            CommentReq.getCommentList(todoInfo, start = nextCommentStart, onSuccess = {
                loadingMore = false
                hasMore = it.hasMore
                checkShowLoadMoreView()
                addCommentList(it.comments)

            }, onFail = { code, msg ->
                loadingMore = false
                findViewById<TextView>(R.id.commentLoadMoreView).text = "点击重试"
                findViewById<TextView>(R.id.commentLoadMoreView).setOnClickListener {
                    // After a failure the load-more view acts as a retry control. Tapping it shows
                    // a loading label and calls loadMoreComment again, which passes through the
                    // same checks.
                    findViewById<TextView>(R.id.commentLoadMoreView).text = "加载中..."
                    loadMoreComment()
                }
                showToast(context, msg)
            })
        }
    }

    /**
     * Moves nextCommentStart to the last comment of this page, falling back to empty when no id
     * comes back. It then appends the page to the model list and the adapter. A null page changes
     * nothing, and with a null model list only the adapter gets the page.
     */
    private fun addCommentList(comments: ArrayList<TodoComment>?) {
        comments?.apply {
            nextCommentStart = this.safeGet(this.lastIndex)?.commentId ?: ""
            todoInfo.commentList?.addAll(this)
            commentAdapter.addDataList(this)
        }
    }

    /**
     * The load-more view is visible exactly while hasMore is true.
     */
    private fun checkShowLoadMoreView() {
        if (hasMore) {
            findViewById<TextView>(R.id.commentLoadMoreView).show()
        } else {
            findViewById<TextView>(R.id.commentLoadMoreView).hide()
        }
    }

    /**
     * Removes the comment from the model list and the adapter, and shows the empty placeholder
     * once the list is empty. With a null list nothing happens, and nextCommentStart is never
     * changed here.
     */
    fun removeComment(todoComment: TodoComment) {
        todoInfo.commentList?.apply {
            remove(todoComment)
            commentAdapter.removeData(todoComment)
            if (size == 0) {
                findViewById<TextView>(R.id.commentNoDataView).show()
                findViewById<RecyclerView>(R.id.commentRV).hide()
            }
        }
    }

    fun setData(todoInfo: TodoInfo) {
        this.todoInfo = todoInfo
        setHistoryData(todoInfo)
        setCommentData(todoInfo)
    }

    /**
     * Binds one comment row. The avatar, its click and the name are set only when the comment has
     * a user.
     */
    class CommentViewHolder(val context: Context, adapter: BaseAdapter<TodoComment>,
                            private val replyCallback: (replyComment: TodoComment) -> Unit
    ) : BaseHolder<TodoComment>(context, adapter, R.layout.todo_detail_item_comment) {
        override fun setData(position: Int, data: TodoComment) {

            data.user?.run {
                getView<CircleImageView>(R.id.commentItemHeadView).apply {
                    // The placeholder and the error image both follow userGender: 0 picks the
                    // female icon, any other value the male one.
                    Glide.with(this@CommentViewHolder.context)
                            .load(this@run.portraitUrl)
                            .placeholder(if (this@run.userGender == 0) R.mipmap.todo_main_favicon_female else R.mipmap.todo_main_favicon_male)
                            .error(if (this@run.userGender == 0) R.mipmap.todo_main_favicon_female else R.mipmap.todo_main_favicon_male)
                            .into(this)
                    // Tapping the avatar opens the author's contact page by userId.
                    onClickListener {
                        Router.build("mis://im/contact/detail").with("extra_im_user_id", userId).go(this@CommentViewHolder.context)
                    }
                }
                getView<TextView>(R.id.commentItemName).text = userRealName // 用戶名
            }

            getView<MisTextView>(R.id.commentItemContent).apply {
                text = data.content // 評論內容
                // Only links that start with http open in the in-app web page and return true. Any
                // other link returns false, reporting it as not handled here.
                BetterLinkMovementMethod.linkify(Linkify.ALL, this).setOnLinkClickListener { _, url ->
                    if (!TextUtils.isEmpty(url) && url?.startsWith("http") == true) {
                        Router.build("mis://web/WebActivity").with("url", url).go(context)
                        true
                    } else {
                        false
                    }
                }
                // Clicks of type 1 treat the clicked text as a user id and open that contact page;
                // other types do nothing.
                this.setTextClickListener { clickText, colorInfo, type ->
                    if (type == 1) {
                        Router.build("mis://im/contact/detail").with("extra_im_user_id", clickText).go(context)
                    }
                }
            }

            getView<TextView>(R.id.commentItemTime).text = data.createTimeStr // 評論時間

            // The reply button passes this row's comment to the callback, which reaches
            // replyUserComment.
            setListener(R.id.commentItemReply, View.OnClickListener {
                replyCallback.invoke(data)
            })
        }

    }

    class HistoryViewHolder(context: Context, adapter: BaseAdapter<TodoHistory>
    ) : BaseHolder<TodoHistory>(context, adapter, R.layout.todo_detail_item_history) {

        /**
         * Draws the timeline beside a history row from its position and the adapter's item count.
         * Rows are recycled, so the multi-row branch clears the circle image it may have kept from
         * the single-row case and draws through backgrounds. Example with three rows: row 0 hides
         * the top line and colors the bottom color_4582FF. Row 1 shows a color_4582FF top and a
         * color_DCE0E6 bottom. Row 2 shows a color_DCE0E6 top and hides its bottom because it is
         * the last row.
         */
        private fun initLeftView(position: Int) {
            getView<ImageView>(R.id.historyItemLineTop).apply {
                val historyItemCircle = getView<ImageView>(R.id.historyItemCircle)
                val historyItemLineBottom = getView<ImageView>(R.id.historyItemLineBottom)
                if (adapter.itemCount == 1) {
                    hide() // 1、仅有一条记录
                    historyItemCircle.setImageResource(R.drawable.todo_bg_history_item_circle_first)
                    historyItemLineBottom.hide()
                } else {
                    historyItemCircle.setImageDrawable(null)
                    when (position) {
                        0 -> {
                            hide() // 2、第一条记录
                            historyItemCircle.setBackgroundResource(R.drawable.todo_bg_history_item_circle_first)
                            historyItemLineBottom.show()
                            historyItemLineBottom.setBackgroundResource(R.color.color_4582FF)
                        }
                        1 -> {
                            show() // 3、第二条记录
                            this.setBackgroundResource(R.color.color_4582FF)
                            historyItemCircle.setBackgroundResource(R.drawable.todo_bg_history_item_circle_other)
                            historyItemLineBottom.show()
                            historyItemLineBottom.setBackgroundResource(R.color.color_DCE0E6)
                        }
                        else -> {
                            show() // 4、其他记录
                            setBackgroundResource(R.color.color_DCE0E6)
                            historyItemCircle.setBackgroundResource(R.drawable.todo_bg_history_item_circle_other)
                            historyItemLineBottom.show()
                            historyItemLineBottom.setBackgroundResource(R.color.color_DCE0E6)
                        }
                    }

                    if (position == adapter.itemCount - 1) {
                        historyItemLineBottom.hide() // 5、最后一条记录
                    }
                }
            }
        }

        /**
         * Draws the timeline before the text. In the description, clicks of type 1 open the
         * contact page for the clicked text, as in comment rows.
         */
        override fun setData(position: Int, data: TodoHistory) {
            initLeftView(position)
            getView<MisTextView>(R.id.historyItemContent).apply {
                text = data.operateDescription // 操作内容
                this.setTextClickListener { clickText, colorInfo, type ->
                    if (type == 1) {
                        Router.build("mis://im/contact/detail").with("extra_im_user_id", clickText).go(context)
                    }
                }
            }
            getView<TextView>(R.id.historyItemTime).text = data.createdDate // 操作时间
        }

    }
}
