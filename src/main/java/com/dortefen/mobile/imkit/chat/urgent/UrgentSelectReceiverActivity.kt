/*
 * Shows a member list from which the user picks receivers for an urgent message, with search and a
 * select-all box. Members arrive from the presenter through updateList; the selection itself lives
 * in the shared UrgentDataHelper singleton, which also refreshes the list adapter and the
 * horizontal strip of chosen users. Typing in the search box is debounced through MyHandler, which
 * posts RC_SEARCH and filters users by name. Next opens the confirm screen for a result, and an OK
 * result with REQUEST_CODE finishes this screen too; onDestroy wipes the shared selection.
 */
package com.dortefen.mobile.imkit.chat.urgent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.base.ChatBaseActivity
import com.dortefen.mobile.imkit.chat.forward.SelectHorizonDecoration
import com.dortefen.mobile.imkit.logic.sync.user.ISyncUserCallBack
import com.dortefen.mobile.imkit.logic.sync.user.SyncUserManager
import com.dortefen.mobile.imkit.unit.UserHelper
import com.dortefen.mobile.widget.GlideUtil
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.model.message.IMessage
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.imlib.util.ToastUtils
import com.dortefen.mobile.loadingview.LoadingStatus
import com.dortefen.mobile.loadingview.LoadingView
import com.dortefen.mobile.search.ui.view.MisSearchPluginView
import com.dortefen.mobile.search.utils.SearchLog
import java.lang.ref.WeakReference
import java.util.LinkedList

@Route(path = "mis://urgent/select/receiver")
class UrgentSelectReceiverActivity : ChatBaseActivity(),
    View.OnClickListener,
    UrgentAdapter.OnUrgentItemClickListener, SelectUrgentAdapter.OnRemoveListener,
    UrgentContract.View, SearchView.OnQueryTextListener{
    companion object {
        /**
         * Message "what" posted to mHandler to run a pending search.
         */
        private const val RC_SEARCH = 1
        /**
         * Debounce delay in milliseconds between a text change and the search it triggers.
         */
        private const val INTERVAL = 200
        /**
         * Window in milliseconds in which an identical query is dropped while the loading view
         * still shows LOADING.
         */
        private const val SAME_TIME_INTERVAL = 500
        private val TAG = UrgentSelectReceiverActivity::class.java.simpleName
        const val FROM_LIST_REMOVOE_ACTION = "FROM_LIST_REMOVOE_ACTION"
    }

    private var btnCancel: Button? = null
    private var btnMulti: Button? = null
    private var btnNext: Button? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSelectRecyclerView: RecyclerView? = null
    private var selectLayout: View? = null
    private var mAdapter: UrgentAdapter? = null
    /**
     * Process-wide selection store shared with the adapters; it outlives this screen until
     * onDestroy clears it.
     */
    private var dataHelper: UrgentDataHelper = UrgentDataHelper.instance
    private var allCheckBox: CheckBox? = null
    private var textListTitle: TextView? = null
    private var searchView: MisSearchPluginView? = null
    private var searchLoadingView: LoadingView? = null
    private var searchTimeMillis: Long = 0
    private var tempQueryKeyWord: String? = null

    private var targetMessage: IMessage<*>? = null

    /**
     * Built directly with this view; setPresenter is empty, so this field is the presenter the
     * screen uses.
     */
    var presenter: UrgentSelectReceiverPresenter = UrgentSelectReceiverPresenter(this)

    /**
     * Full member list after the current user is removed; replaced as a whole by updateList and
     * used by select-all and search.
     */
    private var users: ArrayList<IMUser> = ArrayList<IMUser>()

    /**
     * Request code for the confirm screen; onActivityResult closes this screen only when that
     * screen returns RESULT_OK with this code.
     */
    private val REQUEST_CODE: Int = 1;
    /**
     * Users already marked on the target message, filled asynchronously; only those present when
     * updateList runs get preselected.
     */
    val sourceSelectList: LinkedList<IMUser> = LinkedList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_urgent_select_reciver)
        initView()
        val intent = intent
        // Runs after initView because the member callback updateList writes into mAdapter and the
        // select layout.
        initData(intent)
        GlideUtil.glideScrollLoad(this, mRecyclerView)
    }

    override fun setPresenter(presenter: UrgentContract.Presenter?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            finish()
        }
    }

    private fun initData(intent: Intent) {
        presenter.getMembers()
        val intentHelper = UrgentIntentHelper.instance
        val currentMessage = intentHelper.currentMessage
        if (currentMessage != null) {
            targetMessage = currentMessage
        }
        targetMessage?.let {
            val urgencyList = it.extension?.urgencyList
            if (urgencyList != null && urgencyList.any()) {
                for (urgency in urgencyList) {
                    // Each urgency user is fetched separately; a null user is skipped and a
                    // failure is only logged, so that user is simply not preselected.
                    SyncUserManager.getInstance().getUser(urgency.userId, object : ISyncUserCallBack() {
                        override fun onSuccess(imUser: IMUser?) {
                            Logger.d("ReciptListFragment", imUser.toString())
                            if (imUser == null) {
                                return
                            }
                            sourceSelectList.add(imUser)
                        }

                        override fun onUIThreadFail(errorMsg: String?) {
                            Logger.e("ReciptListFragment", "getUser errorMsg=$errorMsg")
                        }
                    })
                }
            }
        }
    }

    private fun initView() {
        btnMulti = findViewById<View>(R.id.btnMulti) as Button
        searchView = findViewById<View>(R.id.search_view) as MisSearchPluginView
        mRecyclerView = findViewById<View>(R.id.forward_conversation_recycler) as RecyclerView
        mSelectRecyclerView = findViewById<View>(R.id.forward_select_conversation_recycler) as RecyclerView
        selectLayout = findViewById(R.id.forward_select_conversation_layout)
        btnNext = findViewById<View>(R.id.btnNext) as Button
        allCheckBox = findViewById<View>(R.id.forward_item_check_box) as CheckBox
        searchLoadingView = findViewById<View>(R.id.view_search_loading) as LoadingView
        btnCancel = findViewById<View>(R.id.btnCancel) as Button
        textListTitle = findViewById<View>(R.id.forward_item_name_txt) as TextView
        btnMulti!!.visibility = View.GONE
        searchView!!.setOnQueryTextListener(this)
        btnNext!!.setOnClickListener(this)
        btnCancel!!.setOnClickListener(this)
        // The size check uses the whole member list, so select-all is refused whenever there are
        // more than MAX_COUNT members, and the box is flipped back.
        allCheckBox!!.setOnCheckedChangeListener { compoundButton, b ->
            val size = users.size
            if (size > UrgentDataHelper.MAX_COUNT) {
                val s = String.format(getString(R.string.urgent_select_max_receiver_toast), UrgentDataHelper.MAX_COUNT)
                ToastUtils.showSingletonToast(s, 0)
                allCheckBox!!.isChecked = !allCheckBox!!.isChecked
                return@setOnCheckedChangeListener
            }

            if (allCheckBox!!.isChecked) {
                addOrRemoveAllData(users, true)
            } else {
                // A non-null tag means the uncheck did not come from the user; the current
                // selection is kept and the tag is cleared so the next manual uncheck empties it.
                if (allCheckBox!!.tag == null) {
                    addOrRemoveAllData(users, false)
                }

                allCheckBox!!.tag = null
            }
        }

        val notifyAdapter = SelectUrgentAdapter(this)
        notifyAdapter.setRemoveListener(this)
        mAdapter = UrgentAdapter(this)
        mAdapter?.setItemClickListener(this)
        mAdapter?.setAllCheckBox(allCheckBox)
        // The helper keeps both adapters so that notifyAdapter can refresh the list and the
        // selected strip together.
        dataHelper.addNotifyAdapter(mAdapter, notifyAdapter)
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mRecyclerView?.adapter = mAdapter
        mSelectRecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mSelectRecyclerView?.adapter = notifyAdapter
        mSelectRecyclerView?.addItemDecoration(
            SelectHorizonDecoration(
                this
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        MyEventBus.getInstance().unregister(this)
        // Clearing here keeps the singleton's selection from appearing on the next opening of this
        // screen.
        dataHelper.clearData()
        dataHelper.removeNotifyAdapter()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnNext) {
            UrgentMessageConfirmActivity.startActivityForResult(
                this,
                ArrayList<IMUser>(dataHelper.selectList),
                targetMessage,
                REQUEST_CODE
            )
        } else if (v.id == R.id.btnCancel) {
            finish()
        }
    }

    override fun onMultiItemClick() {
        showOrHideSelectLayout(false)
    }

    /**
     * The removal comes from the selected strip, so the list unticks the user, and the strip is
     * not scrolled to its end.
     */
    override fun onRemoveItem(user: IMUser) {
        mAdapter?.removeContact(user)
        showOrHideSelectLayout(true)
    }

    fun getAllUser(): ArrayList<IMUser> {
        return users
    }

    override fun updateList(imUsers: List<IMUser>?) {
        // The presenter must deliver a non-null ArrayList, because the cast fails otherwise; that
        // same list instance is kept and changed in place.
        users = imUsers as ArrayList<IMUser>

        removeSelf(users)
        setDataAndResetView(users)
        mAdapter?.allData = users

        // Preselected users are added to both the adapter and the shared helper so the ticks and
        // the strip agree.
        for (user in sourceSelectList) {
            mAdapter!!.addContact(user)
            UrgentDataHelper.instance.addUser(user)
        }

        showOrHideSelectLayout(false)
    }

    private fun removeSelf(userList: ArrayList<IMUser>) {
        val selfUid = UserHelper.getInstance().currentUser.id
        // Removes only the first entry with the current user's id and stops there, so the loop
        // never carries on over the shortened list.
        for ((index, user) in userList.withIndex()) {
            if (selfUid == user.id) {
                userList.removeAt(index)
                break
            }
        }
    }

    /**
     * With isSystemData true every given user becomes selected; with false the selection is only
     * cleared. Both paths then refresh the adapters and the strip.
     */
    private fun addOrRemoveAllData(imUsers: List<IMUser>?, isSystemData: Boolean) {
        if (imUsers == null || imUsers.isEmpty()) {
            // 没数据，返回
            return
        }

        // 先删除所有
        dataHelper.clearData()
        mAdapter!!.clearList()

        // 手动追加
        if (isSystemData) {
            dataHelper.addSelectUsers(imUsers)
            mAdapter!!.addSelectUsers(imUsers)
        }

        // 开始刷新
        dataHelper.notifyAdapter()
        showOrHideSelectLayout(false)
    }

    /**
     * Holds the activity weakly so a delayed search message does not keep a destroyed screen
     * alive; messages arriving after collection are dropped.
     */
    class MyHandler(looper: Looper, activity: UrgentSelectReceiverActivity) :
        Handler(looper) {
        var mActivity: WeakReference<UrgentSelectReceiverActivity>

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val acty = mActivity.get() ?: return

            when (msg.what) {
                RC_SEARCH -> {
                    SearchLog.d(TAG, "search new query is ", acty.tempQueryKeyWord)
                    acty.searchUser(acty.tempQueryKeyWord)
                }
            }
        }

        init {
            mActivity = WeakReference(activity)
        }
    }

    // ui操作主线程hanlder
    private val mHandler: Handler = MyHandler(Looper.myLooper()!!, this)
    /**
     * Reused buffer for search results; it is cleared at the start of every search.
     */
    private val searchUsers: MutableList<IMUser> = mutableListOf()

    /**
     * Example: with 3 users selected and isRemove false, the strip scrolls to index 2, becomes
     * visible and the Next label is formatted with "3"; with 0 the strip is hidden and the label
     * is left as it was.
     */
    private fun showOrHideSelectLayout(isRemove: Boolean) {
        val selectListSize = dataHelper.getSelectListSize()
        if (selectListSize == 0) {
            // 隐藏已选择控件
            if (selectLayout!!.isShown) {
                selectLayout!!.visibility = View.GONE
            }
        } else if (selectListSize > 0) {
            if (!isRemove) {
                mSelectRecyclerView!!.smoothScrollToPosition(selectListSize - 1)
            }
            if (!selectLayout!!.isShown) {
                selectLayout!!.visibility = View.VISIBLE
            }
            val s = String.format(getString(R.string.forward_select_next_btn), "$selectListSize")
            btnNext!!.text = s
        }
    }

    /**
     * An empty list shows the no-data state and leaves the adapter with its old data; the title
     * always counts the full member list, even for search results.
     */
    private fun setDataAndResetView(userList: MutableList<IMUser>) {
        if (userList.size > 0) {
            searchLoadingView!!.hideAll()
            mAdapter!!.data = userList
            if (supportActionBar != null) {
                supportActionBar!!.title = getString(R.string.group_member_list, users.size)
            }
        } else {
            searchLoadingView!!.showNoData()
        }
    }

    /**
     * Writes the text back without resubmitting it, then schedules the search with no delay.
     */
    override fun onQueryTextSubmit(newText: String): Boolean {
        onQuerySubmitNow(newText)
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Clearing the text cancels any pending search and restores the full list and the
        // select-all box.
        if (TextUtils.isEmpty(newText)) {
            tempQueryKeyWord = newText
            if (mHandler.hasMessages(RC_SEARCH)) {
                mHandler.removeMessages(RC_SEARCH)
            }
            textListTitle?.text = "全选"
            allCheckBox?.visibility = View.VISIBLE
            setDataAndResetView(users)
        } else {
            textListTitle?.text = "搜索结果"
            allCheckBox?.visibility = View.GONE
            onQuerySubmitDelay(newText, INTERVAL.toLong())
        }
        return false
    }

    private fun onQuerySubmitDelay(query: String?, delay: Long) {
        // Example: "ab" was sent at t=0 and is still loading; "ab" again at t=300 is dropped, but
        // at t=600, or after loading ends, it runs.
        if (query == tempQueryKeyWord) {
            if (searchLoadingView!!.viewStatus == LoadingStatus.LOADING) {
                if (System.currentTimeMillis() - searchTimeMillis <= SAME_TIME_INTERVAL) {
                    // 两次查询时间太近，暂不开始搜索
                    return
                }
            }
        }
        searchTimeMillis = System.currentTimeMillis()
        tempQueryKeyWord = query
        if (mHandler.hasMessages(RC_SEARCH)) {
            mHandler.removeMessages(RC_SEARCH)
        }
        // Any earlier pending search is replaced, so only the latest query runs after the delay.
        mHandler.sendEmptyMessageDelayed(RC_SEARCH, delay)
    }

    private fun onQuerySubmitNow(query: String) {
        searchView!!.setQuery(query, false)
        onQuerySubmitDelay(query, 0)
    }

    fun searchUser(searchText: String?) {
        if (users == null) {
            return
        }

        searchUsers.clear()
        if (searchText!!.isEmpty()) {
            searchUsers.addAll(users)
        } else {
            // Matching is a case-sensitive substring test on the full member list.
            for (i in users.indices) {
                val user = users[i]
                if (searchName(searchText, user)) {
                    searchUsers.add(user)
                }
            }
        }
        setDataAndResetView(searchUsers)
    }

    private fun searchName(keyWord: String, user: IMUser): Boolean {
        // Both names must be non-null: a user whose oaname is null never matches, even if the
        // username contains the keyword.
        if (user.username != null && user.oaname != null) {
            if (user.username!!.contains(keyWord) || user.oaname!!.contains(keyWord)) {
                return true
            }
        }
        return false
    }

}
