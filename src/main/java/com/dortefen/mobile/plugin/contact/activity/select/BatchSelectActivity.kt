/*
 * Lets the user pick several contacts (or one, when isMChoice is false) from a conversation list.
 * The picks go back either as an activity result or through a ContactChooser strategy. onCreate
 * builds the views, then initData reads the intent extras, parses the locked ids, starts the
 * presenter, attaches to or creates a chooser with a strategy, and seeds any contacts passed in.
 * The search and picker screens are started for a result, and onActivityResult merges their picks
 * into contactAdapter. updateSelectCache mirrors the selection into the horizontal strip and the
 * confirm button. lockedMap is the one map instance shared with the adapter and the strategy, and
 * BatchSelectHelper.selectedList carries picks to and from the picker screen.
 */
package com.dortefen.mobile.plugin.contact.activity.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.app.cache.PathManager
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.base.common.utils.ActivityUtils
import com.dortefen.mobile.base.common.utils.FileUtils
import com.dortefen.mobile.imkit.contact.select.BatchSelectPresenter
import com.dortefen.mobile.imkit.contact.select.adapter.BatchSelectCacheAdapter
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.loadingview.LoadingView
import com.dortefen.mobile.plat.compo.busi.chooser.Chooser
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserAction
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserListener
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserObservers
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserResultListener
import com.dortefen.mobile.plugin.compo.ContactChooser
import com.dortefen.mobile.plugin.compo.ContactRegister
import com.dortefen.mobile.plugin.compo.strategy.BatchStrategy
import com.dortefen.mobile.plugin.compo.strategy.ContactStrategy
import com.dortefen.mobile.plugin.compo.strategy.MisDocStrategy
import com.dortefen.mobile.plugin.compo.ui.ILoadingView
import com.dortefen.mobile.plugin.contact.activity.SearchContactGroupActivity
import com.dortefen.mobile.plugin.contact.activity.create.CreateChatActivity
import com.dortefen.mobile.plugin.contact.adapter.create.ContactModel
import com.dortefen.mobile.plugin.contact.adapter.create.Convert
import com.dortefen.mobile.plugin.contact.adapter.select.BatchSelectAdapter
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.plugin.contact.widget.MisSearchView
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.widget.GlideUtil

import java.io.File
import java.util.Properties

@Route(path = "/im/batchSelectActivity")
class BatchSelectActivity : BaseActivity(), BatchSelectContract.View,
    View.OnClickListener, BatchSelectCacheAdapter.OnItemClickListener, BatchSelectAdapter.OnItemClickListener, ILoadingView,
    ChooserListener {
    private val cacheAdapter = BatchSelectCacheAdapter()
    private val contactAdapter = BatchSelectAdapter()
    private var presenter: BatchSelectPresenter? = null
    /**
     * Holds the ids parsed from lockedJson, each mapped to true; delContact ignores these ids, and
     * setSearchContact keeps them in the selection.
     */
    private val lockedMap = HashMap<String, Boolean>()
    private var canSelectMe = false

    companion object {
        const val PACK_SELECT = "com.dortefen.mobile.plugin.contact.select"
        const val REQUEST_CODE_SEARCH = 100
        const val REQUEST_CODE_CHOOSE_CONTACT = 101

        /**
         * Builds userPrivateFilePath + "Subordinate" + separator + "SubordinateList". No separator
         * is added before "Subordinate". The Subordinate directory is created if it is missing, as
         * a side effect.
         */
        @JvmStatic
        fun getSubordinateListPath(): String {
            val secondPath = PathManager.getInstance().userPrivateFilePath + "Subordinate"
            FileUtils.createOrExistsDir(secondPath)
            return secondPath + File.separator + "SubordinateList"
        }
    }

    private var filterNoChat = false
    private var isFromMeeting = false
    private var isFromSchedule = false
    private var isFromTodo = false
    private var isFromMisDoc = false
    private val contactList = ArrayList<IContact>()

    /**
     * A JSON array of contact ids; it is forwarded unchanged to the search and picker screens.
     */
    private var lockedJson: String? = ""
    private var title: String = ""

    private var isMChoice = true

    /**
     * Read from the "capacity" extra (default 100); passed to the adapter, presenter and strategy,
     * and caps how many picker results setSelectContact adds.
     */
    private var max = 100

    private var kickYourself = true
    private var autoAddMe = true


    private var chooser: ContactChooser? = null
    private var observer: ChooserObservers<IContact>? = null

    /**
     * Reuses the chooser behind the "addContact" observer when it is a ContactChooser. Otherwise
     * it creates one with a null argument and registers it with the no-op resultListener. In both
     * cases this activity becomes an observer, so onChooseEvent receives COMPLETED.
     */
    private fun initChooser() {

        observer = ChooserObservers<IContact>("addContact", this)
        val chooser = observer!!.chooser

        if (chooser is ContactChooser) {
            this.chooser = (chooser)
        }

        if (this.chooser == null) {
            this.chooser = ContactChooser(null)
            ContactRegister.register(this.chooser!!, resultListener)
        }

        this.chooser?.addObserver(this)
    }

    /**
     * Left empty; the presenter is created in initData instead.
     */
    override fun setPresenter(presenter: BatchSelectContract.Presenter?) {
    }

    /**
     * Must run after setContentView and initView, since it looks up views and overrides the
     * default title. The chooser and strategy are set up before the passed contacts are seeded,
     * because updateSelectCache counts through the strategy and would show 0 without one.
     */
    private fun initData() {
        val intent = intent
        val extras = intent.extras
        val selectedContacts = ArrayList<IContact>()
        if (null != extras) {
            isFromMeeting = extras.getBoolean("isFromMeeting", false)
            isMChoice = extras.getBoolean("isMChoice", true)
            contactAdapter.isMeeting = isFromMeeting
            contactAdapter.isMChoice = isMChoice
            isFromSchedule = extras.getBoolean("isFromSchedule", false)
            val selectedList =
                extras.getParcelableArrayList<IContact>("select_contact")
            lockedJson = extras.getString("lockedJson", "")
            title = extras.getString("title", "")
            canSelectMe = extras.getBoolean("canSelectMe", false)
            max = extras.getInt("capacity", 100)
            autoAddMe = extras.getBoolean("autoAddMe", true)
            kickYourself = extras.getBoolean("kickYourself", true)
            filterNoChat = extras.getBoolean("filterNoChat", false)
            isFromTodo = extras.getBoolean("isFromTodo", false)
            isFromMisDoc = extras.getBoolean("isFromMisDoc", false)
            contactAdapter.isFromTodo = isFromTodo
            contactAdapter.isFromMisDoc = isFromMisDoc
            // Each passed contact is wrapped in a ContactModel, and the extras list is cleared
            // afterwards.
            if (!(selectedList == null || selectedList.isEmpty())) {
                for (c in selectedList) {
                    selectedContacts.add(ContactModel(c))
                }
                selectedList.clear()
            }

            if (title.isNotEmpty()) {
                supportActionBar?.setTitle(title)
            }

            // With an empty selection, the top-bar confirm returns RESULT_OK with an empty list
            // and skips the chooser. Otherwise it behaves like completeEnter.
            if (extras.getBoolean("showTopBarConfirm", false)) {
                findViewById<TextView>(R.id.searchContactConfirm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.searchContactConfirm).setOnClickListener {
                    if (contactAdapter.getSelectedList().isEmpty()) {
                        callbackContact(ArrayList())
                    } else {
                        submitData(contactAdapter.getSelectedList())
                    }
                }
            }
            contactAdapter.setMax(max)
        }
        if (!(lockedJson.isNullOrEmpty())) {
            val gSon = GSonHelper.getGSon()
            val lockedList = gSon.fromJson<List<String>>(
                lockedJson,
                LockedListTypeToken().type
            )
            for (str in lockedList) {
                lockedMap[str] = true
            }
            contactAdapter.setLocked(lockedMap)
        }
        presenter = BatchSelectPresenter(this)
        presenter?.isFromTodo = isFromTodo
        presenter?.getConversations()
        presenter?.size = max
        presenter?.autoAddMe = autoAddMe
        presenter?.kickYourself = kickYourself
        presenter?.filterNoChat = filterNoChat
        presenter?.isMChoice = isMChoice

        initChooser()
        initStrategy()

        // In single choice the cache refresh is skipped, because updateSelectCache would return
        // the result and finish at once.
        if (selectedContacts.isNotEmpty()) {
            for (s in selectedContacts) {
                contactAdapter.addContact(s)
            }
            if (isMChoice) {
                updateSelectCache(contactAdapter.getSelectedList())
            }
        }

    }

    /**
     * Acts only when the chooser has no strategy yet; an existing strategy is left as it is.
     * MisDocStrategy gets only lockedMap and maxSize, while BatchStrategy also gets kickYourself,
     * filterNoChat and autoAddMe.
     */
    private fun initStrategy() {
        if (chooser?.getStrategy() == null) {
            if (isFromMisDoc) {
                val strategy = MisDocStrategy()
                strategy.setSrcContext(this)
                strategy.lockedMap = lockedMap
                strategy.maxSize = max

                chooser?.setStrategy(strategy)
            } else {
                val strategy = BatchStrategy()
                strategy.setSrcContext(this)
                strategy.lockedMap = lockedMap
                strategy.kickYourself = kickYourself
                strategy.filterNoChat = filterNoChat
                strategy.autoAddMe = autoAddMe
                strategy.maxSize = max
                chooser?.setStrategy(strategy)
            }


        }
    }

    private fun initView() {
        ActivityUtils.initToolbar(this)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // Only the MisDoc flow sets RESULT_CANCELED with an empty Intent here; other flows finish
        // without setting a result.
        toolbar.setNavigationOnClickListener {
            if (isFromMisDoc) {
                setResult(Activity.RESULT_CANCELED, Intent())
            }
            finish()
        }

        supportActionBar?.setTitle(R.string.select_meeting)

        val searchContactView = findViewById<MisSearchView>(R.id.searchContact)
        // Clicks on the search view reach onClick, which tells them apart by the "search" tag.
        searchContactView.setSearchViewOnClickListener(searchContactView, this)

        contactAdapter.setOnItemClickListener(this)
        cacheAdapter.setOnItemClickListener(this)

        findViewById<TextView>(R.id.selectContacts).setOnClickListener(this)
        findViewById<Button>(R.id.completeEnter).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.conversationRecycler).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.conversationRecycler).adapter = contactAdapter
        findViewById<RecyclerView>(R.id.selectedRecycler).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.selectedRecycler).adapter = cacheAdapter

        GlideUtil.glideScrollLoad(this, findViewById(R.id.conversationRecycler))

    }

    /**
     * Runs on every resume, so a ContactStrategy's loading view and current context point back at
     * this activity after a child screen returns.
     */
    private fun resetStrategy() {
        val strategy = chooser?.getStrategy()
        if (strategy is ContactStrategy) {
            strategy.loadingView = this
            strategy.setCurContext(this)
        }
    }

    /**
     * Rebuilds the selection from search results. Locked contacts already selected are kept first.
     * Then each returned user that is not locked is added, reusing the existing IContact with the
     * same id or else wrapping the user in a ContactModel. Unlocked contacts missing from the
     * results are dropped. Example: selected {A locked, B}, results [B, C] gives [A, B (existing
     * object), C].
     */
    private fun setSearchContact(it: List<IMUser>?) {
        if (it == null) return
        if (it.isEmpty()) return
        // endPos = min(results, max) is used only as the scroll target; this method does not cap
        // the list itself.
        var endPos = it.size
        if (endPos > max) {
            endPos = max
        }


        val selectedContacts: MutableList<IContact> = ArrayList()

        val cashedMap: MutableMap<String, IContact> = HashMap()


        for (c in contactAdapter.getSelectedList()) {
            // As lockedMap is filled here, every value is true, so each locked selected contact is
            // kept.
            if (lockedMap.containsKey(c.getId())){
                val locked = lockedMap[c.getId()]!!
                if (locked) {
                    selectedContacts.add(c)
                }
            }
            cashedMap[c.getId()] = c
        }
        for (c in it) {
            // Locked ids are skipped because they were already carried over from the current
            // selection above.
            if (lockedMap.containsKey(c.id)) continue
            if (cashedMap.containsKey(c.id)) {
                val ic = cashedMap[c.id]
                selectedContacts.add(ic!!)
            } else {
                selectedContacts.add(ContactModel(c))
            }
        }
        contactAdapter.removeAllContact()

        for (s in selectedContacts) {
            contactAdapter.addContact(s)
        }

        // With 3 results and max 100, endPos is 3, so the strip scrolls to position 2.
        findViewById<RecyclerView>(R.id.selectedRecycler).smoothScrollToPosition(endPos - 1)
    }

    /**
     * Replaces the selection with the first min(size, max) picker entries; for example, 120
     * entries with max 100 gives the first 100. A null or empty list leaves the current selection
     * untouched.
     */
    private fun setSelectContact(it: List<IContact>?) {
        if (it == null || it.isEmpty()) return
        var i = 0
        var endPos = it.size
        if (endPos > max) {
            endPos = max
        }
        contactAdapter.removeAllContact()

        // endPos is at least 1 after the empty check; the guard keeps the do-while from reading
        // it[0] otherwise.
        if (endPos > 0) {
            do {
                contactAdapter.addContact(it[i])
                i++
            } while (i < endPos)
        }

        findViewById<RecyclerView>(R.id.selectedRecycler).smoothScrollToPosition(endPos - 1)
    }

    /**
     * With no strategy, the presenter gets the adapter's selected list rather than users. With a
     * strategy, the chooser gets users and submits, and the page then closes through onChooseEvent
     * on COMPLETED.
     */
    private fun submitData(users: ArrayList<IContact>) {
        if (chooser?.getStrategy() == null) {
            presenter?.addAttendee(contactAdapter.getSelectedList())
        } else {
            chooser?.setData(users)
            chooser?.submit(this)
        }

    }

    /**
     * In single choice, any update immediately returns the list through callbackContact and
     * finishes the page. Otherwise it refills the strip, scrolls to its last item, and shows the
     * strategy's count on the confirm button.
     */
    private fun updateSelectCache(selectedList: ArrayList<IContact>?) {

        if (null == selectedList) {
            return
        }
        if (!isMChoice) {
            callbackContact(selectedList)
            return
        }
        cacheAdapter.setData(selectedList!!)
        cacheAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.selectedRecycler).adapter = cacheAdapter
        findViewById<RecyclerView>(R.id.selectedRecycler).scrollToPosition(selectedList.size - 1)
        // The count comes from the strategy, not the list size. With no chooser or strategy it is
        // 0, which hides the strip.
        val size = chooser?.getStrategy()?.getListSize(selectedList) ?: 0
        findViewById<Button>(R.id.completeEnter).text =
            getString(R.string.select_user_confirm, size)
        findViewById<LinearLayout>(R.id.batchSelectCacheLayout).visibility =
            if (size > 0 && isMChoice) View.VISIBLE else View.GONE
    }

    /**
     * Replaces contactList with the presenter's data; the adapter is given that same list
     * instance.
     */
    override fun bindData(data: ArrayList<IContact>) {
        contactList.clear()
        if (null != data && data.isNotEmpty()) {
            contactList.addAll(data)
        }
        contactAdapter.setData(contactList)
        contactAdapter.notifyDataSetChanged()
    }

    /**
     * Appends the data to contactList and passes only the new items to the adapter; empty data is
     * ignored.
     */
    override fun updateList(data: ArrayList<IContact>) {
        if (null != data && data.isNotEmpty()) {
            contactList.addAll(data)
            contactAdapter.updateData(data)
            contactAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Always sets RESULT_OK and finishes; a null list just leaves out the "select_contact" extra.
     */
    override fun callbackContact(selectedList: ArrayList<IContact>?) {
        val intent = Intent()
        if (selectedList != null) {
            intent.putParcelableArrayListExtra("select_contact", selectedList)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Locked contacts cannot be removed this way; calls are synchronized on the activity.
     */
    @Synchronized
    override fun delContact(contact: IContact) {
        if (lockedMap.containsKey(contact.getId())) return
        contactAdapter.delContact(contact)
        contactAdapter.notifyDataSetChanged()
        updateSelectCache(contactAdapter.getSelectedList())
    }

    override fun showToast(msg: String) {
        Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show()

    }

    /**
     * Registered only when this activity creates its own chooser; it is always passed to
     * finishPage.
     */
    private val resultListener: ChooserResultListener =
        object : ChooserResultListener {
            override fun onResult(eventNum: Int, chooser: Chooser<*>) {

            }
        }

    /**
     * Every path that closes the page goes through here, so the page is unregistered before
     * finishing.
     */
    override fun finish() {
        ContactRegister.finishPage(resultListener)
        super.finish()
    }

    override fun showLoading() {
        findViewById<LoadingView>(R.id.batchSelectLoading).showLoading()
    }

    override fun dismissLoading() {
        findViewById<LoadingView>(R.id.batchSelectLoading).hideAll()
    }

    override fun loadingView(): LoadingView {
        return findViewById<LoadingView>(R.id.batchSelectLoading)
    }

    /**
     * A non-OK result returns early without refreshing anything. Search results come from
     * "extra_select_contacts_list", falling back to "selected_users". In single choice, the
     * updateSelectCache call below returns the new selection and finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_SEARCH -> setSearchContact(
                data?.getParcelableArrayListExtra<IMUser>("extra_select_contacts_list")
                    ?: data?.getParcelableArrayListExtra("selected_users")
            )
            // The picker screen hands its selection back through BatchSelectHelper.selectedList
            // rather than the Intent.
            REQUEST_CODE_CHOOSE_CONTACT -> setSelectContact(BatchSelectHelper.selectedList)
            else -> {
            }
        }
        updateSelectCache(contactAdapter.getSelectedList())
        contactAdapter.notifyDataSetChanged()
        cacheAdapter.notifyDataSetChanged()
    }

    /**
     * Only the MisDoc flow attaches an empty Intent to the cancel result.
     */
    override fun onBackPressed() {
        if (isFromMisDoc) {
            setResult(Activity.RESULT_CANCELED, Intent())
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        super.onBackPressed()
    }

    /**
     * pos and isChecked are not used; the strip is rebuilt from the adapter's current selection.
     */
    @Synchronized
    override fun onCheckedChange(pos: Int, isChecked: Boolean) {
        updateSelectCache(contactAdapter.getSelectedList())
    }

    /**
     * key and params are ignored. The finishing check means a repeated COMPLETED does not finish
     * the page twice.
     */
    override fun onChooseEvent(type: Int, key: String?, params: Any?) {
        // Chooser event COMPLETED closes this page without animation
        if (type == ChooserAction.COMPLETED && !isDestroyed && !isFinishing) {
            overridePendingTransition(0, 0)
            disableActivityAnim()
            finish()
        }
    }

    override fun onClick(v: View) {
        // Search view clicks are identified by their tag and return before the id switch below.
        if (v.tag == "search") {
            val intent = Intent(this, SearchContactGroupActivity::class.java)
            // The selection goes to the search screen as converted beans only when it is not
            // empty, but the chooser is always given the current list.
            if (contactAdapter.getSelectedList().size > 0) {
                val convertSelectedList =
                    Convert.getSelectedIContact2Bean(contactAdapter.getSelectedList())
                intent.putParcelableArrayListExtra(
                    "selectedUsers",
                    convertSelectedList
                )
            }
            chooser?.setData(contactAdapter.getSelectedList())
            intent.putExtra("extra_is_select_contacts", true)
            intent.putExtra("canSelectMe", canSelectMe)
            intent.putExtra("isMChoice", isMChoice)
            intent.putExtra("isFromTodo", isFromTodo)
            intent.putExtra("lockedJson", lockedJson)
            startActivityForResult(intent, REQUEST_CODE_SEARCH)
            // Records "search_transmit_chat" with type 1 for meeting or 2 for schedule; other
            // flows send no event.
            if (isFromMeeting || isFromSchedule) {
                val typeProp = if (isFromMeeting) {
                    1
                } else {
                    2
                }
                val prop = Properties()
                prop["type"] = typeProp
                AnalysisCenter.onEvent(BaseApplication.getAppContext(), "search_transmit_chat", prop)
            }
            return
        }
        when (v.id) {
            R.id.selectContacts -> {
                val intent = Intent(this@BatchSelectActivity, CreateChatActivity::class.java)
                intent.putExtra("isFromMeeting", isFromMeeting)
                intent.putExtra("isFromSchedule", isFromSchedule)
                intent.putExtra("isSearchUser", false)
                intent.putExtra("canSelectMe", canSelectMe)
                intent.putExtra("isMChoice", isMChoice)
                intent.putExtra("isFromTodo", isFromTodo)
                intent.putExtra("title", title)
                intent.putExtra(
                    "useType",
                    if (isFromMeeting) "meeting" else "choseUser"
                )
                intent.putExtra("lockedJson", lockedJson)
                intent.putExtra("max_capacity_room", max)
                intent.putExtra("isFromMisDoc", isFromMisDoc)
                // The picker reads the current selection from BatchSelectHelper; the requestCode
                // is also sent as an extra.
                if (contactAdapter.getSelectedList().size > 0) {
                    BatchSelectHelper.addSelectedList(contactAdapter.getSelectedList())
                }
                chooser?.setData(contactAdapter.getSelectedList())

                intent.putExtra("requestCode", REQUEST_CODE_CHOOSE_CONTACT)
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT)
            }
            R.id.completeEnter -> {

                submitData(contactAdapter.getSelectedList())

            }
            else -> {
            }
        }

    }


    /**
     * useMisStyle runs before super.onCreate; initView must run before initData, which uses the
     * views and overrides the default title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_select)
        initView()
        initData()
    }

    /**
     * Removes the conversation list's scroll listeners, clears the shared BatchSelectHelper
     * selection with null, and releases the presenter.
     */
    override fun onDestroy() {
        findViewById<RecyclerView>(R.id.conversationRecycler).clearOnScrollListeners()
        BatchSelectHelper.addSelectedList(null)
        presenter?.onDestroy()
        super.onDestroy()
    }

    /**
     * Re-binds the strategy to this activity each time it returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        resetStrategy()
    }
}
