/*
 * Shows a department-by-department contact picker that either starts a chat or returns the chosen
 * people to the caller. Launch extras set the locked ids, single or multiple choice, the limit and
 * the title. Each department's rows are fetched through ContactCenter, and the callback object
 * fills the contact adapter; the first successful fetch also seeds the breadcrumb list. Each
 * change to the selection is mirrored into the horizontal selected strip and the confirm button
 * count by updateSelectCache. Confirming goes through the chooser's strategy when one is set,
 * otherwise through submitDataByOld; initView must run before initData so that a meeting limit
 * from the intent replaces the group limit rather than being replaced by it.
 */
package com.dortefen.mobile.plugin.contact.activity.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.app.chat.IImUserInterface
import com.dortefen.mobile.base.app.chat.IUserConversationInterface
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.base.common.task.AsyncTaskManager
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.event.MyEventBusEvent
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.imlib.util.GroupUtil
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.loadingview.LoadingView
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plat.compo.busi.chooser.Chooser
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserAction
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserListener
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserObservers
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserResultListener
import com.dortefen.mobile.plugin.compo.ContactChooser
import com.dortefen.mobile.plugin.compo.ContactRegister
import com.dortefen.mobile.plugin.compo.StrategyFactory
import com.dortefen.mobile.plugin.compo.strategy.ContactStrategy
import com.dortefen.mobile.plugin.compo.strategy.IMStrategy
import com.dortefen.mobile.plugin.compo.ui.ILoadingView
import com.dortefen.mobile.plugin.contact.activity.ContactBaseActivity
import com.dortefen.mobile.plugin.contact.activity.SearchContactActivityV1
import com.dortefen.mobile.plugin.contact.activity.select.BatchSelectHelper
import com.dortefen.mobile.plugin.contact.adapter.create.AlreadySelectAdapter
import com.dortefen.mobile.plugin.contact.adapter.create.ContactModel
import com.dortefen.mobile.plugin.contact.adapter.create.Convert
import com.dortefen.mobile.plugin.contact.adapter.create.CreateChatListAdapter
import com.dortefen.mobile.plugin.contact.adapter.create.DeptDirectoryAdapter
import com.dortefen.mobile.plugin.contact.bean.ContactBean
import com.dortefen.mobile.plugin.contact.bean.Department
import com.dortefen.mobile.plugin.contact.request.ContactCenter
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.plugin.contact.utils.DeptUtils
import com.dortefen.mobile.plugin.contact.widget.MisSearchView
import com.dortefen.mobile.plugin.view.dialog.LoginLoadingDialog
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.router_base.addressbook.ItemType
import com.dortefen.mobile.router_base.im.CreateGroupListener
import com.dortefen.mobile.router_base.im.IConversationService
import com.dortefen.mobile.router_base.im.IGroupService
import com.dortefen.mobile.router_base.im.IIMUserService
import com.dortefen.mobile.widget.GlideUtil

import java.util.ArrayList
import java.util.HashMap
import java.util.Properties

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 从通讯录页面，创建聊天
 *
 */
@Route(path = "/im/createChatActivity")
class CreateChatActivity : ContactBaseActivity(), View.OnClickListener, DeptDirectoryAdapter.OnItemClickListener, CreateChatListAdapter.OnItemClickListener, AlreadySelectAdapter.OnItemClickListener, ILoadingView, ChooserListener {

    companion object {
        /**
         * Start tag for the contact request; onDestroy clears pending tasks by this tag.
         */
        val TAG: String = CreateChatActivity::class.java.simpleName
        /**
         * Request id passed to ContactCenter and matched in both callback branches; any other id
         * is ignored there.
         */
        const val REQUEST_GET_CONTACTS = "contactList"
        /**
         * Request code for the search screen; onActivityResult merges a result only when it
         * carries this code.
         */
        const val CODE_SELECTED_USERS = 1
    }

    /**
     * Built lazily in showLoading and reused afterwards; dismissed in dismissLoading and onStop.
     */
    private var mLoginLoadingDialog: LoginLoadingDialog? = null

    /**
     * Set in initChooser, either taken from the observers or created and registered; when it holds
     * a strategy, submitData routes through it instead of submitDataByOld.
     */
    private var chooser: ContactChooser? =null
    private var observer: ChooserObservers<IContact>? = null
    /**
     * Has an empty body; it is registered together with a newly created chooser and handed to
     * ContactRegister.finishPage in finish.
     */
    private var resultListener: ChooserResultListener = object: ChooserResultListener {
        override fun onResult(eventIDe: Int, chooser: Chooser<*>) {
        }
    }

    /** 通讯录adapter  */
    private val contactAdapter = CreateChatListAdapter()
    /** 部门层级adapter  */
    private val deptDirAdapter = DeptDirectoryAdapter()
    /** 缓存选中用户adapter  */
    private var selectAdapter = AlreadySelectAdapter()

    /**
     * 服务IMID
     */
    private var iIMUserService: IIMUserService? = null

    /**
     * Ids that the user cannot drop from the selection, each mapped to true. Filled from the
     * lockedJson extra and shared with the contact adapter and the strategy; onActivityResult and
     * onSelectedItemClick check it.
     */
    private val lockedMap = HashMap<String, Boolean>()
    /**
     * Rows of the department being shown, replaced on each successful fetch; select-all and
     * department clicks index into it.
     */
    private var contactList = ArrayList<IContact>()
    /**
     * Breadcrumb path. Index 0 is the root added by the first successful fetch, and the last entry
     * is the department on screen, so the parent sits at size - 2.
     */
    private var deptList = ArrayList<IContact>()

    /**
     * Raw JSON array of locked ids, forwarded unchanged to the search screen.
     */
    private var lockedJson: String? = ""
    /**
     * "meeting" and "choseUser" make this a picker that returns its selection and selects strategy
     * type 1; other values lead to chat creation.
     */
    private var useType: String? = ""

    /** 当前部门id  */
    private var currentDeptId = ""

    /** 是否是第一次请求通讯录  */
    private var isFirst = true

    /**
     * True allows several picks and shows the selected strip; false makes the first selection
     * change finish the page with that selection (see updateSelectCache).
     */
    private var isMChoice = true
    /**
     * 标记是否从日程、会议进来的请求
     */
    private var isFromTodo = true
    private var isFromMeeting = false
    private var isFromSchedule = false
    /**
     * Read from the launch intent; a nonzero value makes finishAndCallbackData hand the selection
     * back. It is separate from the requestCode parameter of onActivityResult.
     */
    private var requestCode: Int = 0

    private var isFromMisDoc: Boolean = false


    private var isSearchUser: Boolean = false
    /**
     * Set in onDestroy so that responses arriving after the views are gone are dropped by the
     * callback.
     */
    private var isDestory: Boolean = false

    /**
     * Receives the contact request outcome on the UI thread. Both branches return at once after
     * destruction, then hide the loading view and act only for REQUEST_GET_CONTACTS.
     */
    val callback: IRequestUICallBack = object : IRequestUICallBack() {
        override fun onUIThreadFail(requestID: String?, errorCode: String?, errorMsg: String?, extra: HashMap<*, *>?) {

            if (isDestory) {
                return
            }
            findViewById<LoadingView>(R.id.createChatLoading).hideAll()

            when (requestID) {
                REQUEST_GET_CONTACTS -> {

                    // The list is cleared so that rows from the previous department do not remain
                    // behind the timeout view, whose retry reloads currentDeptId.
                    contactAdapter.setContactList(null)
                    contactAdapter.notifyDataSetChanged()
                    findViewById<LoadingView>(R.id.createChatLoading).showTimeOutView()
                    findViewById<LoadingView>(R.id.createChatLoading).setBackgroundResource(R.color.white)
                    Toast.makeText(applicationContext, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }
        }

        override fun onUIThreadSuccess(requestID: String?, result: Any?, extra: HashMap<*, *>?) {

            if (isDestory) {
                return
            }
            findViewById<LoadingView>(R.id.createChatLoading).hideAll()

            when (requestID) {
                REQUEST_GET_CONTACTS -> {
                    // A result of any other type becomes null and is handled like an empty
                    // response.
                    contactBean = result as? ContactBean
                    if (contactBean == null) {
                        findViewById<LoadingView>(R.id.createChatLoading).showNoData()
                        findViewById<LoadingView>(R.id.createChatLoading).setBackgroundResource(R.color.white)
                        return
                    }

                    // 过滤掉已经成功的同事
                    if (contactBean!!.personList != null && contactBean!!.personList.isNotEmpty()) {
                        val removeList = ArrayList<IMUser>()
                        for (user in contactBean!!.personList) {
                            // Users whose chat field equals "2" are gathered first and removed
                            // after the loop, so the list is never changed while it is being
                            // iterated.
                            if ("2" == user.chat) {
                                removeList.add(user)
                            }
                        }
                        if (removeList.isNotEmpty()) {
                            contactBean!!.personList.removeAll(removeList)
                        }
                    }

                    // Rows replace the previous department's rows completely, and the list scrolls
                    // back to the top for the new department.
                    contactList = Convert.getContactList(contactBean!!)
                    contactAdapter.setContactList(contactList)
                    contactAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.createChatContact).scrollToPosition(0)

                    // The breadcrumb root is built only once, from the first permitted department,
                    // or as a placeholder root with an empty id when the response lists none.
                    // Later fetches leave deptList to the navigation methods.
                    if (isFirst) {
                        isFirst = false

                        val contactModel: ContactModel
                        val dept = Department()
                        if (contactBean!!.permissionDeptList.isNotEmpty()) {
                            dept.id = contactBean!!.permissionDeptList[0].id
                            dept.deptName = contactBean!!.permissionDeptList[0].departfullname
                            dept.departfullname = contactBean!!.permissionDeptList[0].departfullname

                        } else {
                            dept.id = ""
                            dept.deptName = "示例企业"
                            dept.departfullname = "示例企业"

                        }
                        contactModel = ContactModel(dept)

                        deptList.add(contactModel)
                        deptDirAdapter.setDeptList(deptList)
                        deptDirAdapter.notifyDataSetChanged()

                    }

                    // An empty department hides select-all; otherwise the label is recomputed
                    // against the new rows.
                    if (contactList.isEmpty()) {
                        // 设置空布局，同时隐藏全选按钮
                        findViewById<LoadingView>(R.id.createChatLoading).showNoData()
                        findViewById<LoadingView>(R.id.createChatLoading).setBackgroundResource(R.color.white)

                        findViewById<TextView>(R.id.createChatSelectAll).setVisibility(View.GONE)
                    } else {
                        findViewById<TextView>(R.id.createChatSelectAll).setVisibility(View.VISIBLE)

                        setSelectAllText()
                    }
                }
            }
        }
    }

    /**
     * With a nonzero request code, the adapter's selection is stored in BatchSelectHelper and
     * RESULT_OK is set with an empty intent, so the caller reads the picks from the helper rather
     * than from the intent. With code 0 the page just closes without a result.
     */
    private fun finishAndCallbackData() {
        if(requestCode != 0) {
            val orderList = contactAdapter.getSelectedList()
            val data = Intent()
            BatchSelectHelper.addSelectedList(orderList)
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Latest successful response; it stays null until one arrives, and select-all does nothing
     * while it is null.
     */
    private var contactBean: ContactBean? = null

    /** 是否允许选择自己  */
    private var canSelectMe: Boolean = false
    /**
     * 日程、会议，最大可选人数
     */
    private var max = 0

    /** IM服务  */
    private var iConversationService: IConversationService? = null
    private var iGroupService: IGroupService? = null

    /**
     * 获取列表
     *
     * @param deptId 部门id
     */
    private fun getContactList(deptId: String) {
        // The loading view sits over a transparent background while the request is in flight; the
        // callbacks switch it to white only for the no-data and timeout states.
        findViewById<LoadingView>(R.id.createChatLoading).showLoading()
        findViewById<LoadingView>(R.id.createChatLoading).setBackgroundColor(android.graphics.Color.TRANSPARENT)

        val paramList = ParamsArrayList()
        // An empty parentid requests the top level, which initView and the return to the root rely
        // on.
        paramList.addString("listType", "2")
        paramList.addString("parentid", deptId)

        // The request is tagged with TAG so that onDestroy can cancel it through AsyncTaskManager.
        ContactCenter.getInstance().contactList(
                REQUEST_GET_CONTACTS,
                TAG,
                null,
                paramList,
                callback
        )
    }

    /**
     * Runs before initView fills the list, so the adapter already knows whether the current user
     * may be picked.
     */
    private fun initCanSelectMe() {
        canSelectMe = intent.getBooleanExtra("canSelectMe", false)
        contactAdapter.setCanSelectMe(canSelectMe)
    }

    /**
     * Reuses a ContactChooser held by the observers under the "addContact" key. If there is none,
     * it creates one and registers it with resultListener. Either way this activity becomes an
     * observer, which is how onChooseEvent receives COMPLETED.
     */
    private fun initChooser() {
        observer = ChooserObservers("addContact", this)
        var tmpChooser = observer?.chooser
        if (tmpChooser is ContactChooser) {
            chooser = tmpChooser as ContactChooser? ?: null
        }
        if (chooser ==null) {
            chooser = ContactChooser(null)
            ContactRegister.register(chooser as ContactChooser, resultListener)
        }
        chooser?.addObserver(this)
    }

    /**
     * Applies the launch extras to the adapter. The locked map is set before any preselected
     * contacts are re-added, and the chooser is created before initStrategy reads it.
     */
    private fun initData() {

        var intent = intent
        lockedJson = intent.getStringExtra("lockedJson")

        if (!TextUtils.isEmpty(lockedJson)) {

            // Gson parses a JSON array of strings; each id becomes a key with value true.
            // Malformed JSON makes Gson throw.
            val lockedList = GSonHelper.getGSon().fromJson<List<String>>(lockedJson, object : TypeToken<List<String>>() {

            }.type)

            for (id in lockedList) {
                lockedMap[id] = true
            }
            contactAdapter.setLockedMap(lockedMap)
        }

        useType = intent.getStringExtra("useType")
        isFromMeeting = intent.getBooleanExtra("isFromMeeting", false)
        isMChoice = intent.getBooleanExtra("isMChoice", true)
        isFromSchedule = intent.getBooleanExtra("isFromSchedule", false)
        isFromTodo = intent.getBooleanExtra("isFromTodo", false)
        val title = intent.getStringExtra("title")
        isSearchUser = intent.getBooleanExtra("isSearchUser", false)
        requestCode = intent.getIntExtra("requestCode", 0)
        isFromMisDoc = intent.getBooleanExtra("isFromMisDoc", false)
        // The isFromMisDoc flag is passed to the adapter as its department lock flag.
        contactAdapter.setDepartmentLock(isFromMisDoc)

        // 可多选
        contactAdapter.setUseType(useType)
        contactAdapter.setIsMoreChoice(isMChoice)


        if ("meeting" == useType || "choseUser" == useType) {
            // Replaces the group limit set in initView and falls back to 100 when the extra is
            // missing; with an extra of 30, the adapter caps the selection at 30.
            max = intent.getIntExtra("max_capacity_room", 100)
            contactAdapter.setMax(max)
            findViewById<TextView>(R.id.createChatTitle).text = getString(if (isFromMeeting) R.string.select_meeting else R.string.add_member)
            // Picks stored in BatchSelectHelper by an earlier round are re-added. The strip is
            // refreshed only in multi-choice mode, because updateSelectCache would finish a
            // single-choice page right away.
            val selectedList = BatchSelectHelper.selectedList
            if (selectedList != null && selectedList.isNotEmpty()) {
                for (model in selectedList) {
                    contactAdapter.addContact(model)
                }
                if (isMChoice) {
                    updateSelectCache(contactAdapter.getSelectedList())
                }
            }
        }

        // A title extra overrides the meeting or member title set above.
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.createChatTitle).text = title
        }
        if (isMChoice) {
            findViewById<TextView>(R.id.createChatSelectAll).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.createChatSelectAll).setVisibility(View.GONE)
        }
        val isAdd = intent.getBooleanExtra("isAdd", false)
        val isAddTo = intent.getBooleanExtra("isAddTo", false)

        val type: Int
        // Type 1 for the returning picker, 0 for chat creation; it matters only when the chooser
        // has no strategy yet.
        if ("meeting" == useType || "choseUser" == useType) {
            type = 1
        } else {
            type = 0
        }
        initChooser()
        initStrategy(isAdd, isAddTo, type)
    }

    /**
     * Builds a strategy only when the chooser lacks one, giving it the locked map, this activity
     * as loading view and both contexts, and for IMStrategy also the add flags. An existing
     * ContactStrategy is only re-pointed at this activity, as resetStrategy does on every resume.
     */
    private fun initStrategy(isAdd: Boolean, isAddTo: Boolean, type: Int) {
        var strategy = chooser?.getStrategy()
        if (strategy == null) {
            strategy = StrategyFactory.getContactStrategy(type)
            strategy.lockedMap = lockedMap
            chooser?.setStrategy(strategy)
            if (strategy is IMStrategy) {
                strategy.isAdd = isAdd
                strategy.isAddTo = isAddTo
                strategy.loadingView = this
                strategy.setCurContext(this)
                strategy.setSrcContext(this)
            } else {
                strategy.loadingView = this
                strategy.setCurContext(this)
                strategy.setSrcContext(this)
            }
        }
        if (strategy is ContactStrategy) {
            strategy.loadingView = this
            strategy.setCurContext(this)
        }
    }

    private fun initView() {
        // Group size limit as the default; initData overwrites it for "meeting" and "choseUser".
        max = GroupUtil.getGroupMaxPeople()
        // Paired with the unregister in onDestroy; events arrive in eventBusEvent.
        MyEventBus.getInstance().register(this)
        findViewById<LoadingView>(R.id.createChatLoading).setOnClickListener(null)
        // Retry reloads whichever department the breadcrumb currently points at.
        findViewById<LoadingView>(R.id.createChatLoading).setFreshListener {
            findViewById<LoadingView>(R.id.createChatLoading).setBackgroundColor(android.graphics.Color.TRANSPARENT)
            getContactList(currentDeptId)
        }

        findViewById<ImageButton>(R.id.createChatBack).setOnClickListener(this)
        findViewById<Button>(R.id.createChatEnter).setOnClickListener(this)
        findViewById<ImageButton>(R.id.createChatClose).setOnClickListener(this)
        findViewById<TextView>(R.id.createChatSelectAll).setOnClickListener(this)
        // Clicks on the search view reach onClick and are told apart by the view tag "search".
        findViewById<MisSearchView>(R.id.createChatSearchView).setSearchViewOnClickListener(findViewById<MisSearchView>(R.id.createChatSearchView),this)

        val deptLayoutManager = LinearLayoutManager(this)
        deptLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        deptDirAdapter.setOnItemClickListener(this@CreateChatActivity)

        findViewById<RecyclerView>(R.id.createChatDir).layoutManager = deptLayoutManager
        findViewById<RecyclerView>(R.id.createChatDir).adapter = deptDirAdapter

        val contactLayoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.createChatContact).layoutManager = contactLayoutManager
        contactAdapter.setOnItemClickListener(this@CreateChatActivity)
        findViewById<RecyclerView>(R.id.createChatContact).adapter = contactAdapter
        contactAdapter.setMax(max)

        val selectLayoutManager = LinearLayoutManager(this)
        selectLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        findViewById<RecyclerView>(R.id.createChatCache).layoutManager = selectLayoutManager
        selectAdapter.setOnItemClickListener(this@CreateChatActivity)
        findViewById<RecyclerView>(R.id.createChatCache).adapter = selectAdapter
        findViewById<RecyclerView>(R.id.createChatCache).setHasFixedSize(true)
        // First fetch of the top level; isFirst is still true, so its response seeds the
        // breadcrumb root.
        getContactList("")
        // Adds a scroll listener to the contact list; onDestroy clears scroll listeners from that
        // list.
        GlideUtil.glideScrollLoad(this, findViewById<RecyclerView>(R.id.createChatContact))
    }

    /**
     * 判断全选按钮显示的字
     *
     * @return boolean true取消全选 false全选
     */
    private fun isAllSelected(): Boolean {

        // With no rows, the label offers select-all rather than deselect-all.
        if (contactList.isEmpty()) {
            return false
        }

        return contactAdapter.isSelectedAll()
    }

    /**
     * COMPLETED closes the page without transition animation, and only if it is not already
     * finishing or destroyed; other event ids are ignored.
     */
    override fun onChooseEvent(eventId: Int, chooserKey: String?, extra: Any?) {
        when (eventId) {
            // 关闭选择页面
            ChooserAction.COMPLETED -> {
                if (!isDestroyed() && !isFinishing()) {
                    overridePendingTransition(0, 0)
                    disableActivityAnim()
                    this.finish()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // The search icon is recognised by its tag before the id switch. The current selection
        // goes to the search screen both as parcelable beans and through chooser.setData, and the
        // reply comes back in onActivityResult under CODE_SELECTED_USERS.
        if (v?.tag == "search") {
            // 点击搜索imageview
            val data = Intent(this@CreateChatActivity, SearchContactActivityV1::class.java)
            data.putExtra("extra_select_search_person", true)
            data.putExtra("extra_is_select_contacts", false)
            data.putExtra("isSearchUser", isSearchUser)
            data.putExtra("isTranspond", false)
            data.putExtra("select", "select")
            data.putExtra("lockedJson", lockedJson)
            data.putExtra("isMChoice", isMChoice)
            data.putExtra("max_capacity_room", max)
            data.putExtra("isAddTo", false)
            data.putExtra("isFromMeeting", isFromMeeting)
            data.putExtra("isFromTodo", isFromTodo)
            data.putExtra("max_capacity_room", max)
            data.putExtra("isAdd", false)
            data.putExtra("com.dortefen.mobile.plugin.contact.select", "com.dortefen.mobile.plugin.contact.select")

            if (contactAdapter.getSelectedList().size > 0) {
                val selectedContacts = Convert.getSelectedIContact2Bean(contactAdapter.getSelectedList())
                data.putParcelableArrayListExtra("selectedUsers", selectedContacts)
            }
            chooser?.setData(contactAdapter.getSelectedList())

            startActivityForResult(data, CODE_SELECTED_USERS)
            // Analytics type is 1 for meetings and 2 for schedules; any other origin logs a
            // different event.
            if (isFromMeeting || isFromSchedule) {
                val properties = Properties()
                properties.put("type", if (isFromMeeting) 1 else 2)
                AnalysisCenter.onEvent(BaseApplication.getAppContext(), "search_transmit_addressBook", properties)
            } else {
                AnalysisCenter.onEvent(BaseApplication.getAppContext(), "search_select_user")
            }
            return
        }
        when (v?.id) {
            R.id.createChatBack -> {
                // With breadcrumb [root, A, B] the index is 1 and the view returns to A; with only
                // [root] it is -1 and the page closes.
                val index = deptList.size - 2

                if (index < 0) {
                    finishAndCallbackData()
                } else {
                    // 跳转到上一层级部门，并刷新部门和人员列表
                    onKeyBack(index)
                }
            }

            R.id.createChatClose -> {
                finishAndCallbackData()
            }

            R.id.createChatSelectAll -> {
                // The user service must have been resolved in onCreate; while offline, select-all
                // is refused with a toast.
                if (iIMUserService!!.isOffline) {
                    Toast.makeText(this, R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show()
                    return
                }

                if (contactBean == null) {
                    return
                }
                var selectAll : Boolean
                // The current label decides the direction. It is flipped before the limit check,
                // which is why the over-limit branch sets it back.
                if (getString(R.string.select_all) == findViewById<TextView>(R.id.createChatSelectAll).text) {
                    findViewById<TextView>(R.id.createChatSelectAll).setText(R.string.deselect_all)
                    selectAll = true
                } else {
                    findViewById<TextView>(R.id.createChatSelectAll).setText(R.string.select_all)
                    selectAll = false
                }

                // When selecting all, the total of unselected and selected is checked against
                // max. For example, with max 100, 60 selected and 45 unselected, 105 >= 100, so
                // nothing changes and the label is reset.
                if (selectAll && contactAdapter.getUnselectedSize() + contactAdapter.getSelectedSize() >= max) {
                    // 设置回全选
                    findViewById<TextView>(R.id.createChatSelectAll).setText(R.string.select_all)

                    // The limit text is formatted with max, through getString and String.format.
                    val maxPeopleStr = resources.getString(R.string.im_max_capacity, max)
                    Toast.makeText(this, String.format(maxPeopleStr, max), Toast.LENGTH_SHORT).show()
                    return
                }

                // Only the rows of the department on screen are added or removed; picks made in
                // other departments are untouched by this loop.
                for (model in contactList) {
                    if (selectAll) {
                        contactAdapter.addContact(model)
                    } else {
                        contactAdapter.delContact(model)
                    }
                }
                contactAdapter.notifyDataSetChanged()
                // Refreshes the strip and count; in single-choice mode this finishes the page.
                updateSelectCache(contactAdapter.getSelectedList())
            }

            R.id.createChatEnter -> {
                submitData(contactAdapter.getSelectedList())
            }
        }
    }

    /**
     * Services are looked up by router path and may be null; without the conversation service,
     * chat creation is skipped. The content view is set before the init calls, since they all use
     * findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iConversationService = Router.build("/mis/im/conversation").navigation(BaseApplication.getAppContext()) as IConversationService?
        iIMUserService = Router.build("/mis/im/userinfo").navigation(BaseApplication.getAppContext()) as IIMUserService?
        iGroupService = Router.build("/im/addGroup").navigation(BaseApplication.getAppContext()) as IGroupService?
        setContentView(R.layout.imkit_contact_act_create_chat_layout)
        initCanSelectMe()
        initView()
        initData()
    }

    /**
     * In multi-choice mode the label shows deselect-all only when the list is non-empty and the
     * adapter reports everything selected; in single-choice mode it is hidden.
     */
    private fun setSelectAllText() {
        if (isMChoice) {
            findViewById<TextView>(R.id.createChatSelectAll).setVisibility(View.VISIBLE)
            if (isAllSelected()) {
                findViewById<TextView>(R.id.createChatSelectAll).setText(R.string.deselect_all)
            } else {
                findViewById<TextView>(R.id.createChatSelectAll).setText(R.string.select_all)
            }
        } else {
            findViewById<TextView>(R.id.createChatSelectAll).setVisibility(View.GONE)
        }
    }

    /**
     * 点击部门层级
     *
     * @param position 点击位置
     */
    override fun onDeptItemClick(position: Int) {
        // Trims the breadcrumb after the clicked entry. With size 4 and position 1, indices 3 and
        // 2 are removed, leaving [root, A]; clicking the last entry removes nothing and reloads
        // it. Returning to the root uses the empty id and hides the close button.
        val dept = deptList[position]

        var i = deptList.size - 1
        val stop = position + 1
        while (i >= stop) {
            deptList.removeAt(i--)
        }

        DeptUtils.setDeptPath(deptList, dept)

        deptDirAdapter.setDeptList(deptList)
        deptDirAdapter.notifyDataSetChanged()
        if (deptList.size == 1) {
            // 返回至顶级
            currentDeptId = ""
            findViewById<ImageButton>(R.id.createChatClose).setVisibility(View.GONE)

        } else {
            currentDeptId = dept.id
        }

        getContactList(currentDeptId)
    }

    override fun onDestroy() {

        // Cancels contact requests still pending under TAG before the views go away.
        AsyncTaskManager.getInstance().clearTasksByStartTag(TAG)

        val recyclerView = findViewById<RecyclerView>(R.id.createChatContact)
        recyclerView?.clearOnScrollListeners()
        // Set before super.onDestroy so that a callback delivered afterwards returns at once.
        isDestory = true
        super.onDestroy()
        MyEventBus.getInstance().unregister(this)
    }

    /**
     * 点击人员后跳转
     * @param position      点击位置
     * @param type          人员类型
     */
    override fun onItemClick(position: Int, type: ItemType) {
        // Only department rows navigate; other item types do nothing here. The department is
        // appended to the breadcrumb and its rows fetched.
        if (type == ItemType.DEPT) {
            // 如果是部门，跳转到下一层级，并刷新部门和人员列表

            val dept = contactList[position]
            deptList.add(dept)

            DeptUtils.setDeptPath(deptList, dept)
            deptDirAdapter.setDeptList(deptList)
            deptDirAdapter.notifyDataSetChanged()

            // Keeps the newest breadcrumb entry in view.
            findViewById<RecyclerView>(R.id.createChatDir).scrollToPosition(deptList.size - 1)

            // Because the root is always present, a pushed department makes the size at least 2,
            // and the close button appears for leaving from deep levels.
            if (deptList.size > 1) {
                currentDeptId = dept.id
                findViewById<ImageButton>(R.id.createChatClose).setVisibility(View.VISIBLE)

            } else {
                currentDeptId = ""
            }

            getContactList(currentDeptId)
        }
    }

    /**
     * Only the first back press counts (repeatCount 0); held-key repeats and other keys go to
     * super. It uses the same parent-or-close logic as the back button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 自己实现回退键和返回键
        return if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {

            val index = deptList.size - 2
            if (index >= 0) {
                // 跳转到上一层级部门，并刷新部门和人员列表
                onKeyBack(index)
            } else {
                finishAndCallbackData()
            }
            return true
        } else super.onKeyDown(keyCode, event)

    }

    /**
     * 跳转到上一层级部门，并刷新部门和人员列表
     * @param index     上一层级部门的位置
     */
    private fun onKeyBack(index: Int) {
        // Same trimming as onDeptItemClick; since index is the parent position, exactly one entry
        // is removed.
        val dept = deptList[index]

        var i = deptList.size - 1
        val stop = index + 1
        while (i >= stop) {
            deptList.removeAt(i--)
        }

        DeptUtils.setDeptPath(deptList, dept)

        deptDirAdapter.setDeptList(deptList)
        deptDirAdapter.notifyDataSetChanged()

        if (deptList.size == 1) {
            // 返回至顶
            currentDeptId = ""
            findViewById<ImageButton>(R.id.createChatClose).setVisibility(View.GONE)

        } else {
            currentDeptId = dept.id
        }

        getContactList(currentDeptId)
    }

    /**
     * Merges the search screen's picks. Locked contacts already selected are kept first, and
     * locked ids in the result are skipped; picks already selected reuse their existing model, and
     * new ones are wrapped in ContactModel. Example: selected {L locked, A, B} and search returns
     * {A, C}, giving [L, A, C], so B is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_SELECTED_USERS) {
                if (data == null) {
                    return
                }
                val selectedContacts = data.getParcelableArrayListExtra<IMUser>("extra_select_contacts_list")
                if (selectedContacts == null || selectedContacts.isEmpty()) {
                    return
                }

                val selectedIContacts = Convert.getSelectedBean2IContact(selectedContacts)
                val tmpSelected = contactAdapter.getSelectedList()

                val tmpMap = HashMap<String, IContact>()
                val newSelected = ArrayList<IContact>()
                for (value in tmpSelected) {
                    if (lockedMap.containsKey(value.id) && lockedMap[value.id]!!) {
                        newSelected.add(value)
                    }
                    tmpMap[value.id] = value
                }

                if (selectedIContacts.size > 0) {
                    for (value in selectedIContacts) {
                        if (lockedMap.containsKey(value.id)) {
                            continue
                        }
                        if (tmpMap.containsKey(value.id)) {
                            newSelected.add(tmpMap[value.id]!!)
                        } else {
                            newSelected.add(ContactModel(value))
                        }
                    }
                }

                // The adapter is rebuilt from scratch so that its order matches newSelected.
                contactAdapter.removeAllContact()
                for (value in newSelected) {
                    contactAdapter.addContact(value)
                }
                contactAdapter.notifyDataSetChanged()
                updateSelectCache(contactAdapter.getSelectedList())
            }
        }
    }

    /**
     * Each checkbox change refreshes the strip, the count and the select-all label; in
     * single-choice mode updateSelectCache finishes the page first.
     */
    override fun onCheckedChange(position: Int, isChecked: Boolean) {
        updateSelectCache(contactAdapter.getSelectedList())
        setSelectAllText()
    }

    /**
     * The position indexes the adapter's selected list, which matches the strip because the strip
     * is built from that same list. Taps on locked contacts are ignored.
     */
    override fun onSelectedItemClick(position: Int) {
        val selectedContact = contactAdapter.getSelectedList().get(position)
        if (lockedMap.containsKey(selectedContact.getId())) {
            return
        }
        contactAdapter.delContact(selectedContact)
        contactAdapter.notifyDataSetChanged()
        // Once any row is unselected, the label returns to select-all.
        if (contactAdapter.getUnselectedSize() > 0) {
            findViewById<TextView>(R.id.createChatSelectAll).setText(R.string.select_all)
        }
        removeSelectedUsers(contactAdapter.getSelectedList().size)
    }

    /**
     * 移除己选择用户
     */
    private fun removeSelectedUsers(size: Int) {

        // Builds a new strip adapter instead of updating the old one. It mirrors updateSelectCache
        // but never finishes the page.
        selectAdapter = AlreadySelectAdapter()
        selectAdapter.setOnItemClickListener(this@CreateChatActivity)
        selectAdapter.setContactList(contactAdapter.getSelectedList())
        findViewById<RecyclerView>(R.id.createChatCache).adapter = selectAdapter
        findViewById<RecyclerView>(R.id.createChatCache).scrollToPosition(contactAdapter.getSelectedList().size - 1)

        findViewById<Button>(R.id.createChatEnter).text = getString(R.string.select_user_confirm, size)
        findViewById<LinearLayout>(R.id.createChatCacheLayout).setVisibility(if (size > 0 && isMChoice) View.VISIBLE else View.GONE)
    }

    /**
     * Without a strategy, the old path decides between returning and creating a chat. With one,
     * the selection is handed to the chooser, which handles the submit.
     */
    private fun submitData(orderList: ArrayList<IContact>?) {
        if  (chooser?.getStrategy() == null) {
            submitDataByOld(orderList)
            return
        }
        orderList?.let { chooser?.setData(it) }
        chooser?.onSubmit(this)
    }
    private fun submitDataByOld(orderList: ArrayList<IContact>?) {
        // 通过type，判断是创建群聊还是选择用户
        if ("meeting" == useType || "choseUser" == useType) {
            val data = Intent()
            BatchSelectHelper.addSelectedList(orderList)
            setResult(Activity.RESULT_OK, data)
            finish()
            return
        }

        val isAdd = intent.getBooleanExtra("isAdd", false)
        val isAddTo = intent.getBooleanExtra("isAddTo", false)

        // For chat creation, an empty selection leaves the page open and does nothing.
        if (orderList == null || orderList.isEmpty()) {
            return
        }

        // 单聊
        if (orderList.size == 1 && !isAdd && !isAddTo) {
            val iContact = orderList[0]

            if (iContact.getType() == ItemType.CONTACT.ordinal) {

                if (null != iConversationService) {
                    val bundle = Bundle()
                    bundle.putParcelable("IMUser", iContact.getModel() as IMUser)
                    iConversationService!!.createSingleConversationAndGo(this, bundle)
                }

                finish()

                return
            }
        }

        // The list is passed through Convert.filter, then split into users and department ids, and
        // both go into the bundle.
        Convert.filter(orderList)
        val iMUserList: ArrayList<IMUser> = Convert.getUserList(orderList)
        val iDeptList: ArrayList<String> = Convert.getdeptIdList(orderList)

        val bundle = Bundle()
        bundle.putParcelableArrayList("IMUsers", iMUserList)
        bundle.putStringArrayList("DeptList", iDeptList)

        // Without a conversation service, the method returns before the loading dialog is shown.
        val conversationService = iConversationService ?: return
        conversationService.createGroupConversation(this, bundle, object : CreateGroupListener {

            // Creation may resolve to a single user; that conversation is opened instead of a
            // group.
            override fun onCreateSingle(user: IImUserInterface) {
                val userBundle = Bundle()
                userBundle.putParcelable("IMUser", user as IMUser)
                conversationService.createSingleConversationAndGo(this@CreateChatActivity, userBundle)
                dismissLoading()
            }

            override fun onCreateGroupFail(errorMsg: String) {
                Toast.makeText(applicationContext, errorMsg, Toast.LENGTH_SHORT).show()
                dismissLoading()
            }

            // Only the group's target id is copied into an IMUser to open the conversation, and
            // the page then finishes.
            override fun onCreateGroupSuccess(conversation: IUserConversationInterface) {
                val bundle = Bundle()
                val user = IMUser()
                user.id = conversation.getTargetId()
                bundle.putParcelable("IMUser", user)
                iConversationService!!.createGroupConversationAndGo(this@CreateChatActivity, bundle)

                finish()
                dismissLoading()
            }

        })


        // Shown after the request has been sent; each listener branch dismisses it.
        showLoading()
    }

    /**
     * In single-choice mode the first change returns the list through BatchSelectHelper and
     * finishes. Otherwise the strip is rebuilt, scrolled to the newest pick, the confirm count
     * updated, and the strip shown only while something is selected.
     */
    private fun updateSelectCache(orderList: ArrayList<IContact>?) {

        if (orderList == null) {
            return
        }
        if (!isMChoice) {
            val data = Intent()
            BatchSelectHelper.addSelectedList(orderList)
            setResult(Activity.RESULT_OK, data)
            finish()
            return
        }
        selectAdapter = AlreadySelectAdapter()
        selectAdapter.setContactList(orderList)
        selectAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.createChatCache).adapter = selectAdapter
        findViewById<RecyclerView>(R.id.createChatCache).scrollToPosition(orderList.size - 1)
        val size = orderList.size
        findViewById<Button>(R.id.createChatEnter).text = getString(R.string.select_user_confirm, size)
        findViewById<LinearLayout>(R.id.createChatCacheLayout).setVisibility(if (size > 0 && isMChoice) View.VISIBLE else View.GONE)
    }

    /**
     * The dialog cannot be cancelled by the user; it is created once and reused.
     */
    override fun showLoading() {
        if (mLoginLoadingDialog == null) {
            mLoginLoadingDialog = LoginLoadingDialog.Builder(this)
                    .setCancelable(false)
                    .create()
        }

        mLoginLoadingDialog?.show()
    }

    override fun dismissLoading() {
        if (mLoginLoadingDialog != null) {
            mLoginLoadingDialog!!.dismiss()
        }
    }

    /**
     * Dismisses the dialog whenever the page stops being visible.
     */
    override fun onStop() {
        super.onStop()
        if (mLoginLoadingDialog != null) {
            mLoginLoadingDialog!!.dismiss()
        }
    }

    /**
     * A user status change redraws the contact rows on the main thread; other event types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusEvent(event: MyEventBusEvent) {
        if ("user_status_change" == event.type) {
            contactAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // The strategy is pointed back at this activity on every resume, so a screen opened on top
        // cannot leave it holding that screen.
        resetStrategy()
    }

    private fun resetStrategy() {
        var strategy = chooser?.getStrategy()
        if (strategy is ContactStrategy) {
            strategy.loadingView = this
            strategy.setCurContext(this)
        }
    }

    /**
     * ContactRegister is notified on every way out, since all paths that close the page call
     * finish.
     */
    override fun finish() {
        ContactRegister.finishPage(resultListener)

        super.finish()
    }

}
