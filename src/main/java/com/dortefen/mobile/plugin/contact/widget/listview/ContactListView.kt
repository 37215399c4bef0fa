/*
 * Shows a selectable contact list in a RecyclerView backed by SelectContactAdapter and relays the
 * adapter's events to a DepartmentDirView, an AlreadySelectedView and an OnContactChangeListener,
 * all injected after construction and held as nullable fields. Selection callbacks from the
 * adapter add or remove entries in the selected view and then report the select-all state outward.
 * Removals made in the selected view flow back into the adapter through onRemoveContact. Clicking
 * a department pushes it onto the directory view and reports its id to the listener. Glide image
 * loads pause during fast scrolls and resume when the list slows or settles.
 */
package com.dortefen.mobile.plugin.contact.widget.listview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mobile.base.common.utils.Log4Utils
import com.dortefen.mobile.plugin.contact.adapter.select.SelectContactAdapter
import com.dortefen.mobile.plugin.contact.bean.select.ContactBaseModel
import com.dortefen.mobile.plugin.contact.bean.select.ContactDepartmentModel
import com.dortefen.mobile.plugin.contact.bean.select.ContactPersonModel
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.plugin.contact.widget.DepartmentDirView
import com.dortefen.mobile.plugin.contact.widget.select.AlreadySelectedView
import kotlinx.android.synthetic.main.contact_list_select.view.*

class ContactListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    SelectContactAdapter.OnSelectedListener,
    AlreadySelectedView.OnRemoveContactListener, LifecycleObserver {

    // Built with this view as its OnSelectedListener, so adapter selection and click events come
    // back into the override methods below.
    private val mContactListAdapter = SelectContactAdapter(context, this)

    // Set after construction; while null, department clicks skip the directory push but still
    // notify the change listener.
    private var mDepartmentDirView: DepartmentDirView? = null
    // While null, the selection callbacks return early and record nothing.
    private var mAlreadySelectedView: AlreadySelectedView? = null

    private var mContactChangeListener: OnContactChangeListener? = null

    init {
        initView(context)
    }

    // Host contract: onContactChange receives a clicked department's id, and onSelectAll receives
    // the select-all state after selection changes.
    interface OnContactChangeListener {
        fun onContactChange(parentId: String)

        /*
        selectAll 返回是否全选
         */
        fun onSelectAll(isSelectedAll: Boolean)
    }

    private fun addOnScrollListener() {
        contactRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Idle resumes any loads that onScrolled paused.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(context).resumeRequests()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is the pixel distance of this scroll step, so -45 pauses loads and 12 resumes
                // them; only fast movement in either direction stops image loading.
                if (Math.abs(dy) > 30) {
                    Glide.with(context).pauseRequests()
                } else {
                    Glide.with(context).resumeRequests()
                }
            }
        })
    }

    private fun initView(context: Context) {
        // The synthetic contactRecyclerView reference resolves only after inflating into this
        // layout, so this must come before the setup that follows.
        LayoutInflater.from(context).inflate(R.layout.contact_list_select, this)
        contactRecyclerView.layoutManager = LinearLayoutManager(context)
        contactRecyclerView.adapter = mContactListAdapter
        contactRecyclerView.setHasFixedSize(true)

        addOnScrollListener()
    }

    // The directory view is updated before the listener receives the department id.
    private fun pushDir(department: ContactDepartmentModel) {
        mDepartmentDirView?.pushDir(department)
        mContactChangeListener?.onContactChange(department.id)
    }

    fun setDepartmentDirView(departmentDirView: DepartmentDirView) {
        mDepartmentDirView = departmentDirView
    }

    // 设置已选中视图
    fun setAlreadySelectedView(alreadySelectedList: AlreadySelectedView) {
        mAlreadySelectedView = alreadySelectedList
        mAlreadySelectedView?.setRemoveContactListener(this)
    }

    private fun selectContact(department: ContactBaseModel, isSelect: Boolean) {

        // Without a selected view, the change is not recorded and no select-all notification is
        // sent.
        val selectedList = mAlreadySelectedView ?: return

        if (isSelect) {
            // 点击后，就被选中的
            selectedList.addContact(department)
            // 每当被选中，就需要滚动
            selectedList.smoothScrollToPosition(selectedList.getSelectedSize())

            // After an addition, the adapter decides whether every item is now selected.
            onSelectAll(isSelectedAll())

        } else {
            // 取消点击，就被取消
            selectedList.removeContact(department)
            // Any deselection means not everything is selected, so false is sent without asking
            // the adapter.
            onSelectAll(false)
        }

    }

    fun scrollToHead(){
        contactRecyclerView.scrollToPosition(0)
    }

    fun setContactListData(contacts: List<ContactBaseModel>) {
        mContactListAdapter.setContactList(contacts)
    }

    fun setLockedContacts(contacts: List<ContactBaseModel>) {

        Log4Utils.d("contact", "com.dortefen.mobile.plugin.contact.select lock list size : ${contacts.size}  content is :$contacts")

        // Wraps the list as a map from each model to true, sized to the list; duplicate models
        // collapse into one key.
        val lockedList = ArrayMap<ContactBaseModel, Boolean>(contacts.size)

        for (contact in contacts) {
            lockedList[contact] = true
        }
        mContactListAdapter.setLockedContacts(lockedList)
    }

    // This overload passes the string set to the adapter unchanged.
    fun setLockedContacts(contacts: HashSet<String>) {
        mContactListAdapter.setLockedContacts(contacts)
    }

    fun setOnContactChangeListener(contactChangeListener: OnContactChangeListener) {
        mContactChangeListener = contactChangeListener
    }

    override fun onDepartmentSelect(department: ContactDepartmentModel, isChecked: Boolean) {
        selectContact(department, isChecked)
    }

    override fun onDepartmentClick(department: ContactDepartmentModel) {
        pushDir(department)
    }

    override fun onContactSelect(contact: ContactPersonModel, isChecked: Boolean) {
        selectContact(contact, isChecked)
    }

    // Bulk variant of selectContact; unlike the single-item path, it sends no select-all
    // notification.
    override fun onContactsSelect(contacts: List<ContactBaseModel>, isChecked: Boolean) {

        val selectedList = mAlreadySelectedView ?: return

        if (isChecked) {
            selectedList.addContacts(contacts)
            selectedList.smoothScrollToPosition(selectedList.getSelectedSize())
        } else {
            selectedList.removeContacts(contacts)
        }
    }


    // Called by AlreadySelectedView when an item there is tapped; the adapter drops the contact
    // and redraws its row, and then select-all is recomputed.
    override fun onRemoveContact(contact: ContactBaseModel) {
        mContactListAdapter.removeContact(contact)
        mContactListAdapter.notifyItemChanged(contact)
        onSelectAll(isSelectedAll())
    }

    // Serves as the adapter's callback and is also called from selectContact and onRemoveContact;
    // it forwards to the host listener, then logs.
    override fun onSelectAll(isSelectedAll: Boolean) {
        mContactChangeListener?.onSelectAll(isSelectedAll)
        Log4Utils.d("contact", "is selected all ?  isSelectedAll = $isSelectedAll")
    }


    fun isSelectedAll(): Boolean {
        return mContactListAdapter.isSelectedAll
    }

    // The Boolean result comes straight from the adapter.
    fun addCurrentPageAllContact(): Boolean {
        return mContactListAdapter.addCurrentPageAllContact()
    }

    fun removeCurrentPageAllContact(): Boolean {
        return mContactListAdapter.removeCurrentPageAllContact()
    }

    fun setMaxPerson(maxPerson: Int) {
        mContactListAdapter.setMaxPerson(maxPerson)
    }

    fun getSelectedSize(): Int {
        return mContactListAdapter.selectedSize
    }

    // Runs only if the host adds this view to a lifecycle; it removes the Glide scroll listener
    // added in initView.
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        contactRecyclerView.clearOnScrollListeners()
    }

    fun addContacts(contacts: List<ContactBaseModel>): Boolean {
        return mContactListAdapter.addContacts(contacts)
    }
}
