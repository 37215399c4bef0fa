/*
 * Shows pending urgent messages as a swipeable card stack in a non-modal window anchored at the
 * top of the screen. If the intent carries a pushed MisMsgUrgency, that card goes on top of the
 * stack. Otherwise the adapter takes the whole message box from UrgentStackData. Tapping "wait a
 * moment" removes the top card and reports it to the store and event bus; an emptied list triggers
 * packUpAllNewUrgentMessage. Event bus subscription runs from onCreate to onDestroy; its events
 * add, refresh or close the stack.
 */
package com.dortefen.mobile.imkit.chat.urgent

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import com.orhanobut.logger.Logger
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.utils.StatusBarUtil
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.event.MyEventBusEvent
import com.dortefen.mobile.imlib.model.message.IMessage
import com.dortefen.mobile.imlib.model.message.MisMsgUrgency
import com.dortefen.mobile.imlib.model.message.UrgentStackData
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.router_base.im.IConversationService
import com.dortefen.mobile.widget.utils.ListUtils
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeableMethod
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path= "mis://urgent/stack/list")
class UrgentStackListActivity : FragmentActivity() {

    private val TAG = UrgentStackListActivity::class.java.simpleName

    private val cardStackView: CardStackView by lazy {
        findViewById<CardStackView>(R.id.card_stack_view)
    }

    /**
     * Lazy, but first built in setupCardStackView; addFirst and removeFirst both rely on its
     * topPosition.
     */
    private val manager: CardStackLayoutManager by lazy {
        CardStackLayoutManager(this)
    }

    /**
     * Its spot list backs both addFirst and removeFirst, so both edit the same list in place.
     */
    private val adapter: CardStackAdapter = CardStackAdapter()

    private var msgUrgency:MisMsgUrgency? = null


    /**
     * Inserting at topPosition rather than index 0 puts the card on the visible top. For example,
     * after two swiped cards topPosition is 2, so the new card lands at index 2 and shows first.
     */
    private fun addFirst(info: MisMsgUrgency) {
        val old = adapter.getSpots()
        old.add(manager.topPosition, info)
        adapter.notifyItemInserted(manager.topPosition)
    }

    companion object {
        @JvmStatic
        fun goThisActivity(activity: Activity, misMsgUrgency: MisMsgUrgency?) {
            // An empty store opens nothing; onCreate checks this again and finishes at once.
            if (UrgentStackData.instance.allListIsEmpty()) return
            val intent = Intent(activity, UrgentStackListActivity::class.java)
            // This key must match the one read in getList; a null extra makes getList show the
            // whole box instead.
            intent.putExtra("urgent_In_Push_Data",misMsgUrgency)
            activity.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        initWindow()

        StatusBarUtil.transparencyBar(this)
        StatusBarUtil.setStatusBar(this, true)



        super.onCreate(savedInstanceState)
        // Returning here skips setContentView, so the lazy views and the event bus registration
        // are never set up.
        if (UrgentStackData.instance.allListIsEmpty()) {
            Logger.d(TAG, UrgentStackData::class.simpleName + "  allMsg为空")
            finish()
            return
        }
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_urgent_stack_list)

        initCardUI()
        // Registered before getList fills the list, so later addNewUrgentDialogItem events go
        // through addFirst as well.
        MyEventBus.getInstance().register(this)
        setupCardStackView()
        getList(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        MyEventBus.getInstance().unregister(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent to the running activity adds its pushed card on top of the current stack
        // rather than rebuilding the list.
        getList(intent)
    }

    private fun getList(intent: Intent?){


        msgUrgency =  intent?.getParcelableExtra<MisMsgUrgency>("urgent_In_Push_Data")
        if(msgUrgency != null) {
            addFirst(msgUrgency!!)
        }else{
            // The adapter takes the box's list directly. If that list is empty, pack-up-all is
            // requested and nothing is redrawn.
            adapter.IMessages = UrgentStackData.instance.misMsgBox.msgInfos
            if (ListUtils.isEmpty(adapter.IMessages)) {
                MyEventBus.getInstance().packUpAllNewUrgentMessage()
                return
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun initCardUI() {
        playAppearanceAnimation()
    }

    private fun initWindow() {
        val window = window
        val lp = window.attributes
        if (lp != null) {
            // Top gravity with full width and wrap height makes a banner. FLAG_NOT_TOUCH_MODAL
            // lets touches outside it reach the windows behind. Assigning flags replaces any flags
            // set before.
            lp.gravity = Gravity.TOP

            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        }
    }


    private fun playAppearanceAnimation() {
        var viewGroup: RelativeLayout = findViewById(R.id.rl_stack_root)
        // Slides the root in from 500 px above its place over 300 ms.
        var translationY: ObjectAnimator = ObjectAnimator.ofFloat(viewGroup, "translationY", -500f, 0f)
        translationY!!.duration = 300
        translationY!!.start()
        "-viewGroup.getHeight()" + -viewGroup.height
    }

    private fun removeFirst() {
        // An empty list only requests pack-up-all.
        if (adapter.getSpots().isEmpty()) {
            Logger.d("Urgent-Data: ", "removeFirst()  msgInfos.size=0")
            MyEventBus.getInstance().packUpAllNewUrgentMessage()   //关闭紧急对话框
            return
        }
        val old = adapter.getSpots()
        // The card is taken at topPosition, the one the user sees. The same index is then passed
        // to notifyItemRemoved, because removal doesn't move topPosition.
        val removeMsgUrgency = old.removeAt(manager.topPosition)
        UrgentStackData.instance.packUpOneMessage(removeMsgUrgency)

        MyEventBus.getInstance().packUpNewUrgentMessage(removeMsgUrgency)

        adapter.notifyItemRemoved(manager.topPosition)
        // Removing the last card closes the urgent dialog as well.
        if (old.size == 0) {
            MyEventBus.getInstance().packUpAllNewUrgentMessage()   //关闭紧急对话框
        }
    }


    //------------------------------------------------- SETUP tools -------------------------------------------------//
    private fun setupCardStackView() {
        // Three cards stay visible; each lower card is offset by 8 and scaled to 0.95. A swipe
        // counts after 30% of the threshold distance and only in horizontal directions.
        manager.setStackFrom(StackFrom.Top)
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
        adapter.manager = manager
        adapter.mOnItemClickListener = object : CardStackAdapter.OnItemClickListener {
            override fun onViewDetailsClick(view: View?, position: Int, misMsgUrgency: MisMsgUrgency) {
                // A card without msgInfo does nothing. If the router gives no conversation
                // service, the click is ignored too.
                val msgInfo = misMsgUrgency.msgInfo?:return
                val service = (Router.build("/mis/im/conversation").navigation(BaseApplication.getAppContext() ) as IConversationService?)
                service?.openChatPageWithMessageId(this@UrgentStackListActivity,msgInfo.targetId,msgInfo.targetSource,msgInfo.messageId)
            }

            override fun onWaitAMomentClick(view: View?, position: Int) {
                // The position is not used: the top card is always the one removed.
                removeFirst()
            }
        }
        cardStackView.setAdapter(adapter)
        var itemAnimator = cardStackView.itemAnimator
        if (itemAnimator is DefaultItemAnimator) {
            // Turning off change animations lets notifyDataSetChanged rebind the cards without
            // cross-fading them.
            itemAnimator.supportsChangeAnimations = false
        }
    }



    /**
     * super is not called, so Back does not finish the activity directly. Instead it clears the
     * box messages in the store and requests pack-up-all.
     */
    override fun onBackPressed() {
        UrgentStackData.instance.packUpAllBoxMessage()
        MyEventBus.getInstance().packUpAllNewUrgentMessage()
    }

    /**
     * Runs on the main thread; each branch is chosen by the event's type string, and an event with
     * null data is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusEvent(event: MyEventBusEvent?) {

        if (event == null) return



        if (BaseApplication.getInstance().isCanDebug) {
            Logger.d(TAG, "onEventBus, event:" + event.type)
        }
        val type = event.type
        val data = event.data

        if ("COMMAND_READ_URGENT_MSG" == type) {    // 用户在紧急立首页，紧急列表页已经点击了一条已读


            if(data ==null)return

            "1.1---" + (UrgentStackData.instance.misMsgBox?.allMsg?.size ?: "0")
            val  msgUrgency = data as MisMsgUrgency

            // Once the store holds nothing, the stack closes; otherwise the cards are redrawn from
            // the shared list.
            if (UrgentStackData.instance.allListIsEmpty()) {
                finish()
                return
            }
            adapter.notifyDataSetChanged()

        } else if ("recall_message" == type) {
            if(data ==null)return
            var messageInfo = data as IMessage<*>
            // Only recalls of urgent messages that list the current user change the store. The
            // recalled message is translated into a MisMsgUrgency so the store can drop the
            // matching entry.
            if (messageInfo.isUrgentReceiver() && messageInfo.isUrgentListContainsCurrentUser()) {  //可能会消失以前的紧急消息

                val parase2object = MisMsgUrgency.translate(messageInfo)

                UrgentStackData.instance.whenReadremoveCurrentMsgIdBoxInAllList(parase2object)
                adapter.notifyDataSetChanged()
            }

        } else if ("PACK_UP_ALL_URGENT_MESSAGE" == type) {
            // Closes the stack whatever its current contents.
            finish()//关闭所有的紧急消息
        }
        else if("addNewUrgentDialogItem" == type){  //addFirst到本list内


            if(data ==null)return

            "1.1---" + (UrgentStackData.instance.misMsgBox?.allMsg?.size ?: "0")


            // A new urgent message goes on top, the same way a pushed intent does.
            addFirst(data as MisMsgUrgency)

        }
    }
}
