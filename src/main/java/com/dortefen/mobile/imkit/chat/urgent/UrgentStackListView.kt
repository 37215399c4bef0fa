/*
 * Shows pending urgent messages as a swipeable card stack inside a floating window, and reacts to
 * event-bus commands by refreshing, inserting cards or closing the window. Construction inflates
 * the layout and configures the CardStackLayoutManager and adapter. After that, getList fills the
 * adapter either with one new urgency or with the shared UrgentStackData message list. A "view
 * details" tap makes sure a conversation exists, checks group membership for group chats, marks
 * the message read, acknowledges it to the server and opens the chat. A "wait a moment" tap moves
 * the top card into the pack-up list, and events are received only after the host calls
 * registerEventBus.
 */
package com.dortefen.mobile.imkit.chat.urgent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lzf.easyfloat.EasyFloat
import com.orhanobut.logger.Logger
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.chat.ChatUtil
import com.dortefen.mobile.imkit.conversation.ConManager
import com.dortefen.mobile.imkit.message.notification.IMNotificationCenter
import com.dortefen.mobile.imkit.unit.UserHelper
import com.dortefen.mobile.imlib.IMCallback
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.event.MyEventBusEvent
import com.dortefen.mobile.imlib.model.conversation.IConversation
import com.dortefen.mobile.imlib.model.message.IMessage
import com.dortefen.mobile.imlib.model.message.MisMsgUrgency
import com.dortefen.mobile.imlib.model.message.UrgentStackData
import com.dortefen.mobile.imlib.model.user.IMGroup
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.immanager.IMClient
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.router_base.im.IConversationService
import com.dortefen.mobile.widget.utils.ListUtils
import com.dortefen.wchat.lib.urgent.AckUrgentRequestBean
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeableMethod
import java.util.HashMap
import java.util.Properties
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Card data lives in the adapter and in the UrgentStackData singleton; this view changes them and
 * then tells the adapter what changed.
 */
class UrgentStackListView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    private val TAG = UrgentStackListView::class.java.simpleName

    private val manager: CardStackLayoutManager by lazy {
        CardStackLayoutManager(context)
    }

    /**
     * Initialised before the init block runs, because Kotlin runs property initialisers and init
     * blocks in declaration order, so setupCardStackView can already use it.
     */
    private val adapter = CardStackAdapter()

    /**
     * Lazy so that findViewById runs only after the inflate in init; touching it earlier would
     * yield null and throw.
     */
    private val cardStackView: CardStackView by lazy {
        findViewById<CardStackView>(R.id.card_stack_view)
    }

    private var msgUrgency: MisMsgUrgency? = null

    init {
        // Only logs; construction still goes on when the shared data is empty.
        if (UrgentStackData.instance.allListIsEmpty()) {
            MisLog.e(TAG, UrgentStackData::class.simpleName + "  allMsg为空")
        }

        LayoutInflater.from(context).inflate(R.layout.activity_urgent_stack_list, this)
        setupCardStackView()
    }

    /**
     * Delivered on the main thread, so the adapter notifications below run on the UI thread, and
     * only after registerEventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusEvent(event: MyEventBusEvent?) {
        if (event == null) {
            return
        }
        if (BaseApplication.getInstance().isCanDebug) {
            Logger.d(TAG, "onEventBus, event:" + event.type)
        }
        val type = event.type
        val data = event.data
        // The payload must be non-null but is not read; the shared data decides between refreshing
        // and closing.
        if ("COMMAND_READ_URGENT_MSG" == type) {
            if (data == null) {
                return
            }
            MisLog.e("COMMAND_READ_URGENT_MSG", "1.1---" + UrgentStackData.instance.misMsgBox.allMsg.size)
            notifyOrCloseFloat()
        } else if ("recall_message" == type) {
            if (data == null) {
                return
            }
            val message = (data as IMessage<*>?)
            // Only a recalled urgent message addressed to the current user is converted and
            // removed from the shared lists before the refresh.
            if (message!!.isUrgentReceiver && message!!.isUrgentListContainsCurrentUser()) {
                val muu = MisMsgUrgency.CREATOR.translate(message)
                UrgentStackData.instance.whenReadremoveCurrentMsgIdBoxInAllList(muu)
                notifyOrCloseFloat()
            }
        } else if ("PACK_UP_ALL_URGENT_MESSAGE" == type) {
            // Closes the float without looking at the payload.
            finishFloat()
        } else if ("addNewUrgentDialogItem" == type) {
            if (data == null) {
                return
            }
            MisLog.e("COMMAND_READ_URGENT_MSG", "1.1---" + UrgentStackData.instance.misMsgBox.allMsg.size)
            addFirst(data as MisMsgUrgency)
        }
    }

    /**
     * Closes when either shared list is empty; otherwise it rebinds everything, since the removed
     * entry may be at any position.
     */
    private fun notifyOrCloseFloat() {
        if (UrgentStackData.instance.msgInfosIsEmpty() || UrgentStackData.instance.allListIsEmpty()) {
            finishFloat()
        } else {
            adapter.notifyDataSetChanged()

        }
    }

    /**
     * Does nothing, not even unregistering, unless the context is an Activity; the float is
     * dismissed by the tag equal to the activity's localClassName.
     */
    private fun finishFloat() {
        if (context is Activity) {
            unregisterEventBus()
            EasyFloat.dismiss((context as Activity).localClassName)
        }
    }

    private fun addFirst(misMsgUrgency: MisMsgUrgency) {
        // Inserts at manager.topPosition so the new card becomes the visible top. After two swipes
        // topPosition is 2, so the item goes to index 2 and the swiped cards before it stay where
        // they are.
        adapter.getSpots().add(manager.topPosition, misMsgUrgency)
        adapter.notifyItemInserted(manager.topPosition)
    }

    /**
     * A non-null argument inserts a single card; null points the adapter at the shared msgInfos
     * and, when that is empty, posts the pack-up-all event and returns without notifying.
     */
    fun getList(msgUrgency: MisMsgUrgency?) {
        if (msgUrgency != null) {
            addFirst(msgUrgency)
        } else {
            adapter.IMessages = UrgentStackData.instance.misMsgBox.msgInfos
            if (ListUtils.isEmpty(adapter.IMessages)) {
                MyEventBus.getInstance().packUpAllNewUrgentMessage()
                return
            }
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * Removes the top card, records it in UrgentStackData's pack-up list and posts a pack-up event
     * for it. With one card at topPosition 0, the removal leaves size 0, so both the single and
     * the pack-up-all events are posted.
     */
    private fun removeFirst(isSaveInPackUpList: Boolean) {

        if (adapter.getSpots().isEmpty()) {
            Logger.d("Urgent-Data: ", "removeFirst()  msgInfos.size=0")
            MyEventBus.getInstance().packUpAllNewUrgentMessage()
            return
        }

        val remove = adapter.getSpots().removeAt(manager.topPosition)
        UrgentStackData.instance.packUpOneMessage(remove)
        MyEventBus.getInstance().packUpNewUrgentMessage(remove)

        adapter.notifyItemRemoved(manager.topPosition)
        if (adapter.getSpots().size == 0) {
            MyEventBus.getInstance().packUpAllNewUrgentMessage()
        }
    }

    /**
     * Sends a "Dispose" analytics event whose type is "View" or "Snooze".
     */
    private fun reportAnalysis(action: String) {
        val map = Properties()
        map["type"] = action
        AnalysisCenter.onEvent(context, "Dispose", map)
    }

    private fun setupCardStackView() {

        manager.setStackFrom(StackFrom.Top)
        // Up to three cards are visible, and each deeper card is scaled and offset by the
        // intervals below. A swipe counts past 30% of the threshold distance, and cards tilt at
        // most 20 degrees.
        manager.setVisibleCount(3)
        manager.setTranslationInterval(8.0f)
        manager.setScaleInterval(0.95f)
        manager.setSwipeThreshold(0.3f)
        manager.setMaxDegree(20.0f)
        manager.setDirections(Direction.HORIZONTAL)
        manager.setCanScrollHorizontal(true)
        manager.setCanScrollVertical(true)
        manager.setSwipeableMethod(SwipeableMethod.Automatic)
        manager.setOverlayInterpolator(LinearInterpolator())
        cardStackView.layoutManager = manager
        // The adapter gets the same manager instance that drives the stack.
        adapter.manager = manager
        adapter.mOnItemClickListener = object : CardStackAdapter.OnItemClickListener {
            override fun onViewDetailsClick(view: View?, position: Int, misMsgUrgency: MisMsgUrgency) {
                reportAnalysis("View")
                // A card without msgInfo is ignored: nothing is marked read or acknowledged.
                val msgInfo = misMsgUrgency.msgInfo ?: return

                MisLog.e("ackurgent", "0   MessageId=" + msgInfo!!.getMessageId())
                // If the conversation service cannot be resolved, it returns before any state
                // changes.
                val iConversationService = Router.build("/mis/im/conversation").navigation(BaseApplication.getAppContext()) as IConversationService? ?: return


                // Null means no existing conversation and no conversation could be built for the
                // target source. The message is then dropped from the lists and marked read, but
                // it is not acknowledged to the server and no chat opens.
                if (ifTalkDeleteCreateTalk(misMsgUrgency) == null) {
                    UrgentStackData.instance.whenReadremoveCurrentMsgIdBoxInAllList(misMsgUrgency)
                    MyEventBus.getInstance().urgentHasRead(misMsgUrgency)
                    return
                } else if (misMsgUrgency.msgInfo!!.isGroup()) {

                    // The membership check is asynchronous; a failed request still opens the
                    // conversation.
                    IMClient.groupAdapter.isUserInGroup(misMsgUrgency.msgInfo!!.getTargetId(), UserHelper.getInstance().getCurrentUserId(), object : IRequestTaskCallBack() {
                        override fun onUIThreadFail(s: String, s1: String, s2: String, hashMap: HashMap<*, *>?) {

                            jumpToConversation(misMsgUrgency, iConversationService)
                        }

                        override fun onUIThreadSuccess(s: String, isExsit: Any, hashMap: HashMap<*, *>?) {
                            // Only a String other than "1" stops the jump; any other result opens
                            // the chat. This branch acknowledges the message and marks it read,
                            // but does not call whenReadremoveCurrentMsgIdBoxInAllList.
                            if (isExsit is String && "1" != isExsit) {
                                //退出群聊  不跳转到这个会话
                                ackUrgencyNet(misMsgUrgency.msgInfo!!)
                                MyEventBus.getInstance().urgentHasRead(misMsgUrgency)
                                Toast.makeText(BaseApplication.getAppContext(), "您已退出群聊！", Toast.LENGTH_SHORT).show()
                                return
                            }
                            jumpToConversation(misMsgUrgency, iConversationService)
                        }

                    })
                } else {
                    jumpToConversation(misMsgUrgency, iConversationService)
                }
            }

            // Always removes the top card; the tapped position is not used.
            override fun onWaitAMomentClick(view: View?, position: Int) {
                reportAnalysis("Snooze")
                removeFirst(true)

            }

        }
        cardStackView.adapter = adapter
        val itemAnimator = cardStackView.itemAnimator
        // Turning off change animations stops notifyDataSetChanged from cross-fading the cards on
        // a rebind.
        if (itemAnimator is DefaultItemAnimator) {
            itemAnimator.setSupportsChangeAnimations(false)
        }
    }

    // 清除该加急消息的未读提醒，并向服务器确认已处理
    internal fun ackUrgencyNet(message: IMessage<*>?) {
        if (message == null) {
            return
        }
        // The local unread reminder is cleared before the network call, so it stays cleared even
        // if the acknowledgement fails.
        IMNotificationCenter.getInstance().clearUrgentUnReadMessage(message)
        val msgIds: AckUrgentRequestBean.MsgIds = AckUrgentRequestBean.MsgIds()
        msgIds.setMsg_id(message.messageId)
        msgIds.setSender_id(message.senderUserId)
        msgIds.setSender_source(message.senderSource)
        msgIds.setTo_id(message.receiverUserId)
        msgIds.setTo_source(message.receiverUserSource)

        // A one-element list carrying the sender and receiver ids and sources; the Gson JSON is
        // built only for the log line.
        var ids = listOf(msgIds)
        val json = Gson().toJson(ids)

        MisLog.d("ackUrgency", "context----" + message.messageId + "   json=" + json)
        // Both callbacks only log; nothing is retried or rolled back.
        IMClient.chatAdapter.ackUrgency("ackUrgency", ids, object : IMCallback<String> {
            override fun onError(requestId: String, json: String, errorCode: Int, msg: String) {
                MisLog.e("ackUrgency", "context----" + message.messageId + "  errorCode =" + errorCode + "errorMessage=" + msg + "  data=" + json)
            }

            override fun onSuccess(requestId: String, json: String) {
                Logger.d("ackUrgency", "context----" + message.messageId + "  data=" + json)
            }

        })

    }


    private fun jumpToConversation(misMsgUrgency: MisMsgUrgency, iConversationService: IConversationService) {
        //先移除 未读list 然后 在把标记为已读的decription 发给另一个端
        UrgentStackData.instance.whenReadremoveCurrentMsgIdBoxInAllList(misMsgUrgency)
        MyEventBus.getInstance().urgentHasRead(misMsgUrgency)

        // A deleted message is always acknowledged, and a conversation is created and opened
        // instead of jumping to the message.
        if (misMsgUrgency.msgInfo!!.isDeleted) {
            // 消息已被删除，重新创建会话并进入

            ackUrgencyNet(misMsgUrgency.msgInfo!!)
            val bean = misMsgUrgency.msgInfo
            bean?.let {
                iConversationService.createConversationAndGo(
                        BaseApplication.getAppContext(),
                        it.getTargetId(),
                        it.getTargetSource(),
                        false
                )
            }

        } else {
            // An urgent message is acknowledged only when isUrgentReceiverRead is true; a
            // non-urgent one is always acknowledged.
            if (misMsgUrgency.msgInfo!!.isUrgent()) {
                if (misMsgUrgency.msgInfo!!.isUrgentReceiverRead()) {
                    ackUrgencyNet(misMsgUrgency.msgInfo!!)
                }
            } else {
                ackUrgencyNet(misMsgUrgency.msgInfo!!)
            }

            val bean = misMsgUrgency.msgInfo

            bean?.let {
                // Opens the chat positioned at this message's id.
                iConversationService.openChatPageWithMessageId(
                        BaseApplication.getAppContext(),
                        it.getTargetId(),
                        it.getTargetSource(),
                        it.getMessageId()
                );
            }

        }
    }

    /**
     * Returns the existing conversation for targetId if there is one. Otherwise it builds a
     * conversation of type 3 with an empty IMGroup or of type 1, chosen by target source, and
     * returns null for any other source.
     */
    private fun ifTalkDeleteCreateTalk(misMsgUrgency: MisMsgUrgency): IConversation? {
        var talk: IConversation? = null

        misMsgUrgency.msgInfo?.let { msg ->
            var conversation = ConManager.getInstance().findConversationById(msg.targetId)

            if (conversation != null) {
                // A non-local return: it leaves ifTalkDeleteCreateTalk directly, so
                // setCurrentConversation is skipped for an existing conversation.
                return conversation
            }

            var targetUser = IMUser()
            targetUser.id = msg.targetId
            targetUser.source = msg.targetSource
            var args = Bundle()

            args.putParcelable("IMUser", targetUser)

            if (msg.getTargetSource() == 60031597) {//群聊
                targetUser.group = IMGroup()
                talk = ChatUtil.createConversation(targetUser, 3)

            } else if (msg.getTargetSource() == 10031597) {//单聊
                talk = ChatUtil.createConversation(targetUser, 1)
            }
            if (talk != null) {
                // A newly built conversation becomes the current conversation before the chat is
                // opened.
                ConManager.getInstance().setCurrentConversation(talk)
            }
        }
        return talk;
    }

    /**
     * Must be called by the host for eventBusEvent to receive anything; finishFloat undoes it
     * through unregisterEventBus.
     */
    fun registerEventBus() {
        MyEventBus.getInstance().register(this)
    }

    fun unregisterEventBus() {
        MyEventBus.getInstance().unregister(this)
    }

}
