/*
 * Shows the messages inside a batch-forwarded chat card as a scrolling list. The intent chooses
 * one of two sources: when a JSON message list is supplied it is parsed locally and ordered by the
 * id list, otherwise the ids are sent to the IM client's chat adapter in pages and each result is
 * appended. Pull-to-refresh and load-more both re-enter whichever loader matches that source. An
 * event-bus subscription, registered in onCreate and removed in onDestroy, closes the screen when
 * the card or any shown message is recalled.
 */
package com.dortefen.mobile.imkit.chat.forward

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.utils.SizeUtils
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.base.ChatBaseActivity
import com.dortefen.mobile.imkit.chat.ChatUtil
import com.dortefen.mobile.imkit.chat.callback.ChatClickListener
import com.dortefen.mobile.imkit.chat.detail.ChatDetailApi
import com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.SwipeRecyclerView
import com.dortefen.mobile.imkit.unit.UserHelper
import com.dortefen.mobile.imlib.IMCallback
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.event.MyEventBusEvent
import com.dortefen.mobile.imlib.model.message.BatchForwardMsgModel
import com.dortefen.mobile.imlib.model.message.IMessage
import com.dortefen.mobile.imlib.model.message.IMessageTextBody
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType
import com.dortefen.mobile.imlib.model.translator.MessageTranslator
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.imlib.util.ExecutorUtil
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper
import com.dortefen.mobile.immanager.IMClient
import com.dortefen.mobile.plugin.contact.ContactInfoManger
import com.dortefen.mobile.plugin.weblib.utils.LogUtil
import com.dortefen.mobile.widget.WaterMarkView
import com.dortefen.wchat.lib.msg.Message
import com.dortefen.wchat.lib.utils.StringUtil

import java.text.SimpleDateFormat
import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

@Route(path = "mis://im/batchForward")
class BatchFowardMessageViewerActivity : ChatBaseActivity() {

    /**
     * Every intent extra is read lazily on first use, so none of these can be touched before the
     * activity has its intent; absent numbers fall back to 0 or -1.
     */
    private val forwardMsgId: Long by lazy { intent.getLongExtra("msgid", 0) }
    private val senderid: String? by lazy { intent.getStringExtra("senderid") }
    private val sendersource: Int by lazy { intent.getIntExtra("sendersource", -1) }
    private val receiverid: String? by lazy { intent.getStringExtra("receiverid") }
    private val receiverSource: Int by lazy { intent.getIntExtra("receiversource", -1) }
    /**
     * The order of these ids sets both the page boundaries in loadData and the display order in
     * loadDataForExistJson.
     */
    private val msgids: List<String>? by lazy { intent.getStringArrayExtra("msgids")?.toList() }
    /**
     * When non-null, this list switches every loader call in the screen to local JSON parsing
     * instead of the remote paged query.
     */
    private val mJsonMsgList: ArrayList<String>? by lazy { intent.getStringArrayListExtra("batchForwardMsgs") }
    private val targetId: String? by lazy { intent.getStringExtra("targetId") }
    private val openStackSize: Int by lazy {
        intent.getIntExtra("stackSize", 0)
    }

    lateinit var mAdapter: BatchForwardAdapter
    lateinit var mRecyclerView: SwipeRecyclerView
    lateinit var mRefreshLayout: SwipeRefreshLayout

    /**
     * Shared with the adapter by reference, so appending or clearing here changes what the list
     * shows once the adapter is notified.
     */
    private val mMsgList = mutableListOf<BatchForwardMsgModel>()

    private val COUNTPERPAGE = 50

    private var mDateRangeView: View? = null

    // 当前加载记录位置
    var currentPos = 0

    private val RANK_EXCEED_TIP = "多层嵌套的消息只能展开两层"

    /**
     * Adds a fixed 20dp blank footer so the last message is not flush with the bottom edge.
     */
    private fun addFooter() {
        val footerView = View(this)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(this, 20f))
        footerView.layoutParams = params
        mRecyclerView.addFooterView(footerView)
    }

    /**
     * Formats both send times as year-month-day in the default time zone. If both fall on the same
     * day, that single day is returned; otherwise the two days are joined with " - ".
     */
    private fun getDateRange(firstMsg: IMessage<*>, lastMsg: IMessage<*>): String {
        val calendar = Calendar.getInstance()
        val sdf = (SimpleDateFormat.getDateTimeInstance() as SimpleDateFormat)
        sdf.applyPattern("yyyy-MM-dd")
        var msgTimeStamp = firstMsg.sentTime
        calendar.timeInMillis = msgTimeStamp
        val firstMsgDate = sdf.format(calendar.time)
        msgTimeStamp = lastMsg.sentTime
        calendar.timeInMillis = msgTimeStamp
        val lastMsgDate = sdf.format(calendar.time)
        return if (firstMsgDate == lastMsgDate) {
            firstMsgDate
        } else {
            "$firstMsgDate - $lastMsgDate"
        }
    }

    /**
     * 按msgids分页加载转发的消息
     */
    private fun loadData() {
        mAdapter.setQueryParam(forwardMsgId, senderid, sendersource, receiverid, receiverSource)

        // Page window example with 120 ids and 50 per page: 0 to 50, 50 to 100, 100 to 120, then
        // 120 to 120. That last window is empty, so the method returns early and only stops the
        // refresh spinner.
        val startPos = this.currentPos
        val endPos = if (startPos + COUNTPERPAGE > (msgids?.size ?: 0)) {
            msgids?.size ?: 0
        } else {
            currentPos + COUNTPERPAGE
        }
        val list = msgids?.subList(startPos, endPos)
        if (list != null && list.isEmpty()) {
            mRefreshLayout.isRefreshing = false
            return
        }

        // The date header is inflated once and cached, so later pages update the same view instead
        // of creating a new one.
        val dateRangeView = mDateRangeView ?: layoutInflater.inflate(R.layout.view_batch_forward_viewer_item_header, null)
        if (mDateRangeView == null) {
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dateRangeView.layoutParams = params
            mDateRangeView = dateRangeView
        }

        IMClient.chatAdapter.getForwardCardMessages("getBatchFowardMessages",
                forwardMsgId,
                senderid,
                sendersource,
                receiverid,
                receiverSource,
                list,
                object : IMCallback<List<BatchForwardMsgModel>> {
                    override fun onError(requestId: String?, data: List<BatchForwardMsgModel>?, errcode: Int, errmsg: String?) {
                        mRefreshLayout.isRefreshing = false
                        LogUtil.e("BatchFowardMessageViewerActivity", "errcode:$errcode errmsg:$errmsg")
                        Toast.makeText(this@BatchFowardMessageViewerActivity, "$errmsg", Toast.LENGTH_LONG).show()
                    }

                    override fun onSuccess(requestId: String?, msgList: List<BatchForwardMsgModel>) {
                        runOnUiThread {
                            // The header is added only for the first page, and only if no header
                            // is already attached.
                            if (startPos == 0 && mRecyclerView.headerCount == 0) {
                                // 首次加载添加日期头
                                mRecyclerView.addHeaderView(dateRangeView)
                            }

                            // Advanced inside the success path, so a failed page is requested
                            // again with the same window next time.
                            this@BatchFowardMessageViewerActivity.currentPos = endPos

                            msgList.forEach {
                                // 类型为20或130的消息改为文本类型，以摘要展示
                                if (it.getMessage().getMessageBodyType() == IMessageBodyType.MESSAGE_VOICE_TYPE ||
                                        it.getMessage().getMessageBodyType() == IMessageBodyType.MESSAGE_RED_PACKET) {
                                    // Converted messages keep their digest text as a plain text
                                    // body, so the adapter renders them as text rows.
                                    it.getMessage().setMessageBodyType(IMessageBodyType.MESSAGE_TEXT_TYPE);
                                    val textBody = IMessageTextBody(it.getMessage().digest)
                                    it.message.messageBody = textBody
                                }
                            }

                            mMsgList.addAll(msgList)
                            // The range is recomputed from the first and last entries of the whole
                            // accumulated list, so it widens as pages arrive.
                            if (mMsgList.size > 0) {
                                val firstMsg = mMsgList.get(0).message
                                val lastMsg = mMsgList.get(mMsgList.size - 1).message
                                val textView = dateRangeView.findViewById<TextView>(R.id.date);
                                textView.text = getDateRange(firstMsg, lastMsg)
                            }
                            mAdapter.notifyDataSetChanged()
                            // The second argument reports whether ids remain beyond this page,
                            // which controls whether load-more keeps firing.
                            mRecyclerView.loadMoreFinish(mMsgList.isEmpty(), endPos < (msgids?.size ?: 0))
                        }
                        mRefreshLayout.isRefreshing = false
                    }
                })
    }

    private fun loadDataForExistJson() {
        // Each call rebuilds the whole list from scratch, so refresh and load-more re-parse every
        // JSON entry and do not append.
        mAdapter.setJsonMsgs(mJsonMsgList);
        mMsgList.clear();
        val parsedMsgJsonList = mutableListOf<BatchForwardMsgModel>()

        // A null JSON list makes the method return here before touching the UI.
        for (jsonMsg in mJsonMsgList ?: return) {
            val jsonObject = JSONObject(jsonMsg)
            val model = BatchForwardMsgModel()

            val wMessage = Message()
            val msgContent = jsonObject.optString("content")
            wMessage.msgContent = Message.parseMsgContent(msgContent)
            model.message = MessageTranslator.toMyMessage(wMessage)
            // Missing or non-numeric id and time fields go through StringUtil.parseLong rather
            // than being rejected.
            model.message.messageId = StringUtil.parseLong(jsonObject.optString("msg_id"))
            model.message.sentTime = StringUtil.parseLong(jsonObject.optString("create_time"))
            model.setAvatar(jsonObject.optString("sender_avatar"))
            model.setSenderName(jsonObject.optString("sender_name"))

            parsedMsgJsonList.add(model)
        }

        // 按msgids的顺序整理解析出的消息
        for (id in msgids.orEmpty()) {
            // Only parsed messages whose id appears in msgids are kept, in msgids order; find
            // takes the first match, so a repeated id adds the same model twice.
            val filetedMsg = parsedMsgJsonList.find { it.message.messageId == StringUtil.parseLong(id) }
            filetedMsg?.also { mMsgList.add(it) }
        }

        runOnUiThread {
            mRefreshLayout.isRefreshing = false
            // No further pages exist in this mode, so load-more is always marked as finished.
            mRecyclerView.loadMoreFinish(mMsgList.isEmpty(), false)
            if (mMsgList.size > 0) {
                mAdapter.notifyDataSetChanged()
            } else {
                // An empty result is reported with the nesting-depth tip rather than an error.
                Toast.makeText(this, RANK_EXCEED_TIP, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun setupListener() {
        MyEventBus.getInstance().register(this)
    }

    /**
     * Shows a short toast at once, then after 1500 ms opens the conversation for the recalled
     * message's target and closes this screen if it is not already finishing.
     */
    fun backToChat(message: IMessage<*>) {
        ExecutorUtil.runOnUiThread { Toast.makeText(BaseApplication.getAppContext(), "该消息已撤回", Toast.LENGTH_SHORT).show() }
        ExecutorUtil.getMainHandler().postDelayed({
            ChatUtil.goToConPage(this, message.targetId)
            if (!isFinishing) {
                finish()
            }
        }, 1500)
    }

    @Subscribe
    fun eventBusEvent(event: MyEventBusEvent?) {
        if (event?.data == null) {
            return
        }

        // Two cases close the screen: the forward card itself was recalled, or one of the
        // currently loaded messages was recalled. Other event types are ignored.
        if ("recall_message" == event.type) {
            val message = event.data as IMessage<*>
            if (forwardMsgId == message.messageId) {
                backToChat(message)
                return
            }

            val isCurrentWithDrawedMessageShow = mMsgList.any {
                it.message != null && message.messageId == it.message.messageId
            }

            if (isCurrentWithDrawedMessageShow) {
                backToChat(message)
            }
        }
    }

    fun initData() {
        // Needs mRecyclerView to be assigned already, which is why onCreate calls initView before
        // this method.
        mAdapter = BatchForwardAdapter(this, openStackSize, mRecyclerView, mMsgList, object : ChatClickListener{
            override fun clickHead(userInfo: IMUser?) {
                if (userInfo == null) {
                    return
                }

                // Official-account senders open the detail page for the targetId extra; all other
                // senders go to the contact-info flow.
                if (OfficialAccountHelper.isOffice(userInfo?.id)) {
                    ChatDetailApi.goToDetail(this@BatchFowardMessageViewerActivity, this@BatchFowardMessageViewerActivity.targetId!!)
                } else {
                    ContactInfoManger.getInstance().checkContactInfo(this@BatchFowardMessageViewerActivity, userInfo)
                }
            }

            override fun clickQuickReply(textMessage: String, message: IMessage<*>) {}
            override fun clickResend(message: IMessage<*>?) {}
            override fun clickOriginContent(message: IMessage<*>?) {}
            override fun clickReciptProgress(message: IMessage<*>?) {}
            override fun clickReEdit(message: IMessage<*>?) {}
        })
        mRecyclerView.adapter = mAdapter
        // The same source check is repeated in the refresh and load-more listeners, so the first
        // load and later reloads always use one source.
        if (mJsonMsgList != null) {
            loadDataForExistJson()
        } else {
            loadData()
        }
    }

    fun initView() {
        title = intent.getStringExtra("title")

        val backView = findViewById<ImageView>(R.id.btn_chat_title_back)
        val titleView = findViewById<TextView>(R.id.txt_chat_title_title)

        backView.setOnClickListener(View.OnClickListener { finish() })
        titleView.text = title

        val waterMark = findViewById<WaterMarkView>(R.id.chat_message_list_water_mark)
        // Stamps the current user's oaname over the message list as a watermark.
        waterMark.setText(UserHelper.getInstance().currentUser.oaname)


        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this)

        mRefreshLayout.setOnRefreshListener {
            if (mJsonMsgList != null) {
                loadDataForExistJson()
            } else {
                loadData()
            }
        }
        mRecyclerView.setLoadMoreListener {
            if (mJsonMsgList != null) {
                loadDataForExistJson()
            } else {
                loadData()
            }
        }

        addFooter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chat_batch_forward_detail)

        initView()
        initData()

        // Registered last, after the adapter and list exist; onDestroy undoes it through
        // unSetupListener.
        setupListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistering keeps the event bus from delivering recall events to a destroyed activity.
        unSetupListener()
    }

    fun unSetupListener() {
        MyEventBus.getInstance().unregister(this)
    }
}
