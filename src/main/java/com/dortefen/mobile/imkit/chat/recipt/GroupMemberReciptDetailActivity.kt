/*
 * Shows, for one group chat message, which members have read it and which have not, in two tabs of
 * a ViewPager2. onCreate takes the message and urgent flag from MessageReciptHolder, builds the
 * tabs, starts the receipt loader, then fills imuserInfos from either a group member request or
 * the message's urgency list. Each fill ends in refreshChildFragment, which posts one update event
 * per page type and rewrites the tab titles with counts. getPageData turns that map and the
 * message's read status into a member list for one tab. The loader starts in onResume, stops in
 * onPause and is reset in onDestroy.
 */
package com.dortefen.mobile.imkit.chat.recipt

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.base.ChatBaseActivity
import com.dortefen.mobile.imkit.chat.data.receipt.GroupMemberReciptLoaderManager
import com.dortefen.mobile.imkit.conversation.ConManager
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.model.message.IMessage
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.imlib.util.ExecutorUtil
import com.dortefen.mobile.immanager.IMClient
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.plugin.contact.transfer.PinyinComparator
import com.dortefen.mobile.toolbar.ToolbarUtil
import java.util.Properties

class GroupMemberReciptDetailActivity : ChatBaseActivity() {
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var toolbar: Toolbar
    private lateinit var memberReciptLoaderManager: GroupMemberReciptLoaderManager

    private lateinit var memberReciptStatusPageAdapter: GroupMemberReciptStatusPagerAdapter

    /**
     * Assigned in initIntent; the loader callback reads it, so initIntent must run before
     * initLoaderManager.
     */
    private lateinit var mTargetId: String
    private var mTargetSource: Int = -1

    private var messageId: Long = -1L


    private var imuserInfos: MutableMap<String, IMUser> = HashMap()
    var mIMessage: IMessage<*>? = null
    private var pinyinComparator: PinyinComparator? = null
    /**
     * Chooses the data source: the message extension's urgent lists when true,
     * memberReadStatusInfo when false.
     */
    var isUrgent = false


    companion object {

        /**
         * No extras are passed. The message must already be in MessageReciptHolder, or initIntent
         * throws during onCreate.
         */
        fun start(context: Context) {
            val intent = Intent(context, GroupMemberReciptDetailActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val callBack: IRequestUICallBack = object : IRequestUICallBack() {
        // Only the "getMembers" request is handled. Null entries are skipped. An empty result
        // leaves the map empty, so the following refresh returns early.
        override fun onUIThreadSuccess(requestID: String, result: Any, extra: HashMap<*, *>?) {
            if (requestID == "getMembers") {
                val members = result as ArrayList<IMUser>
                if (members.isNotEmpty()) {
                    for (iMUser in members) {
                        if (iMUser == null) continue
                        val key = iMUser.id + "@@" + iMUser.source
                        imuserInfos[key] = iMUser
                    }
                }
                refreshChildFragment()
            }
        }

        override fun onUIThreadFail(
            requestId: String,
            errorCode: String,
            errorMessage: String,
            hashMap: HashMap<*, *>?,
        ) {
            // On failure the map stays as it was and the tabs keep their plain titles.
            Toast.makeText(this@GroupMemberReciptDetailActivity, errorMessage, Toast.LENGTH_SHORT)
                .show()
        }
    }

    fun bindTabItem(index: Int, content: String) {
        // Out-of-range indexes are ignored; for example, index 2 with two tabs does nothing.
        if (index < 0 || index >= tabLayout.tabCount) return
        val tabAt = tabLayout.getTabAt(index)
        tabAt?.text = content
    }

    /**
     * itemType 0 is read and 1 is unread. Any other type gives an empty list. Null means there is
     * nothing to show yet: no message, no members loaded, or no read status.
     */
    fun getPageData(itemType: Int): List<IMUser>? {
        val message = mIMessage ?: return null
        if (imuserInfos.isEmpty()) {
            return null
        }
        var imUsers: MutableList<IMUser> = ArrayList()
        if (isUrgent) {
            if (message.extension != null) {
                when (itemType) {
                    0 -> {
                        // In urgent mode the extension's own list object is returned unsorted, so
                        // callers share it with the message.
                        imUsers = message.extension.urgentReadUserList
                    }
                    1 -> {
                        imUsers = message.extension.urgentUnReadUserList
                    }
                }
            }
        } else {

            // In non-urgent mode, read status is required; without it the result is null rather
            // than an empty list.
            val readStatusInfo = message.memberReadStatusInfo ?: return null
            val userIDList: List<String>? = when (itemType) {
                0 -> readStatusInfo.memberReaded
                1 -> readStatusInfo.memberUnreaded
                else -> null
            }
            // IDs with no cache entry are dropped, so the list can be shorter than the read count
            // shown on the tab.
            userIDList?.forEach { userId ->
                val iMUser = imuserInfos[userId] ?: return@forEach
                imUsers.add(iMUser)
            }

            // The comparator is created on first use and reused after that.
            pinyinComparator = pinyinComparator ?: PinyinComparator()
            imUsers.sortWith(pinyinComparator!!)
        }
        return imUsers
    }

    fun initIntent() {
        val holder = MessageReciptHolder.instance
        // A null holder message keeps any earlier mIMessage. If both are null, the next step
        // throws.
        holder.currentMessage?.let {
            mIMessage = it
        }
        isUrgent = holder.isUrgent

        val iMessage = mIMessage ?: throw IllegalArgumentException("message is null")
        messageId = iMessage.messageId
        mTargetId = iMessage.targetId
        mTargetSource = iMessage.targetSource
    }

    fun initLoaderManager() {
        memberReciptLoaderManager =
            GroupMemberReciptLoaderManager(object :
                GroupMemberReciptLoaderManager.ChatViewUpdateCallback {
                // The position is ignored; this screen always tracks its single message.
                override fun getIMessage(position: Int): IMessage<*> {
                    return mIMessage!!
                }

                override fun getTargetId(): String {
                    return mTargetId
                }

                override fun getTargetSource(): Int {
                    return mTargetSource
                }

                // This may arrive off the UI thread. Only updates for this message's local ID
                // refresh the tabs and post the status event.
                override fun notifyItemReadStatusChanged(messageLocalId: Long) {
                    ExecutorUtil.runOnUiThread {
                        if (messageLocalId == mIMessage!!.messageLocalId) {
                            refreshChildFragment()
                            MyEventBus.getInstance().updateMessageStatus(mIMessage)
                        }
                    }
                }
            })

        // Position 0 is used because the callback maps every position to the same message.
        memberReciptLoaderManager.onMessageShowRecipt(0)
    }

    fun initView() {
        memberReciptStatusPageAdapter = GroupMemberReciptStatusPagerAdapter(this)
        viewPager.adapter = memberReciptStatusPageAdapter
        // Tabs first show the adapter model's plain title. refreshChildFragment later adds the
        // counts.
        TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
            val model = (viewPager.adapter as GroupMemberReciptStatusPagerAdapter)
                .getItemModel(position)
            tab.text = model.title
        }.attach()
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The first selection of page 0 is not reported
            private var needReport = false

            // Page 0 is selected when the pager is set up, and that first selection is skipped.
            // Later selections are reported: for example, 0 is skipped, then 1 reports "unread"
            // and 0 reports "read".
            override fun onPageSelected(position: Int) {
                if (!needReport) {
                    if (position == 0) {
                        needReport = true
                        return
                    }
                }
                val properties = Properties().apply {
                    this["action"] = if (position == 0) "read" else "unread"
                }
                AnalysisCenter.onEvent(this@GroupMemberReciptDetailActivity, "im_read_unread_status", properties)
            }
        })
    }

    fun loadGroupMember() {
        val currentConversation = ConManager.getInstance().currentConversation
        val message = mIMessage
        // Loading goes through the current conversation, so it must belong to the message's
        // target. Otherwise this throws out of onCreate.
        if (currentConversation == null || message == null ||
            !TextUtils.equals(message.targetId, currentConversation.targetId)
        ) {
            throw IllegalArgumentException("params has something wrong")
        }
        IMClient.groupAdapter.getGroupMember("getMembers", TAG, currentConversation, callBack)
    }

    fun loadUrgentMember() {
        val currentConversation = ConManager.getInstance().currentConversation
        val message = mIMessage
        if (currentConversation == null || message == null ||
            !TextUtils.equals(message.targetId, currentConversation.targetId)
        ) {
            throw IllegalArgumentException("params has something wrong")

        }
        // Urgency entries are converted into IMUser objects and keyed in the same id@@source shape
        // as the group member path, with a fixed source part.
        if (message.extension.urgencyList.isNotEmpty()) {
            for (urgency in message.extension.urgencyList) {
                if (urgency == null) continue
                val key = urgency.userId + "@@YOUR_APP_ID"
                imuserInfos[key] = urgency.translateToImUser()
            }
        }
        refreshChildFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views must be found before initView uses viewPager and tabLayout.
        setContentView(R.layout.activity_group_recipt_detail)
        viewPager = findViewById(R.id.view_pager)
        tabLayout = findViewById(R.id.tabs)
        toolbar = ToolbarUtil.initToolbar(this, R.string.group_recipt_detail)
        // Order matters: initIntent sets the fields that initView and the loader rely on, and
        // loading comes last so its refresh can reach the adapter.
        initIntent()
        initView()
        initLoaderManager()
        if (isUrgent) {
            loadUrgentMember()
        } else {
            loadGroupMember()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the loader's state when the screen goes away.
        memberReciptLoaderManager.reset()

    }

    override fun onPause() {
        super.onPause()
        memberReciptLoaderManager.onStop()
    }

    override fun onResume() {
        super.onResume()
        memberReciptLoaderManager.onStart()
    }

    /**
     * Skips the work until members are cached. It then sends each page an update event and sets
     * each tab's title to the model title plus a count. For example, a title T with 3 readers
     * becomes T(3).
     */
    fun refreshChildFragment() {
        if (imuserInfos.isEmpty()) {
            return
        }
        if (isUrgent) {
            PAGE_TYPES.forEach { phase ->
                MyEventBus.getInstance().updateGroupReciptDetail(phase)
            }
            val message = mIMessage ?: return
            PAGE_TYPES.forEach { phase ->
                val list = if (phase == 0)
                    // Urgent counts come from the message's urgent lists, not from the cached
                    // members.
                    message.urgentReadList else message.urgentNotReadList
                val totalInt = list.size
                val pageItem = memberReciptStatusPageAdapter.getItemModel(phase)
                val newTitle = "${pageItem?.title}($totalInt)"
                bindTabItem(pageItem.pageType,newTitle)
            }

        } else {
            PAGE_TYPES.forEach { phase ->
                MyEventBus.getInstance().updateGroupReciptDetail(phase)
            }
            val readStatusInfo = mIMessage?.memberReadStatusInfo ?: return
            PAGE_TYPES.forEach { phase ->
                val totalInt = if (phase == 0)
                    // Non-urgent counts come from the read status sizes, so they can differ from
                    // the lengths of the filtered lists.
                    readStatusInfo.readedSize else readStatusInfo.unReadedSize
                val pageItem = memberReciptStatusPageAdapter.getItemModel(phase)
                val newTitle = "${pageItem?.title}($totalInt)"
                bindTabItem(pageItem.pageType,newTitle)
                // Records the current read progress as the shown percent. This runs once per page
                // type, both times with the same value.
                readStatusInfo.showedPercent = readStatusInfo.readProgress

            }
        }
    }
}

/**
 * Page types: 0 is read and 1 is unread. The same mapping is used by getPageData and the analytics
 * action.
 */
internal val PAGE_TYPES = listOf(
    0,
    1
)

/**
 * Passed as the request tag to getGroupMember.
 */
internal val TAG = GroupMemberReciptDetailActivity::class.java.name
