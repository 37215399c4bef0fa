/*
 * Horizontal strip that lists chosen contacts through AlreadySelectAdapter, keeps a running count
 * shown on the confirm button, and hides itself while that count is zero. Each add or remove
 * changes the count by the model's size rather than by one, so a single entry can count for
 * several people. Taps on an entry are reported to the OnRemoveContactListener; ContactListView
 * uses this to clear its own selection. Confirm passes the current list and a size sum recomputed
 * from it to a callback that must be set with setOnConfirmListener first, because the lateinit
 * field throws if it is read unset.
 */
package com.dortefen.mobile.plugin.contact.widget.select

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.mobile.base.common.utils.Log4Utils
import com.dortefen.mobile.plugin.contact.adapter.select.AlreadySelectAdapter
import com.dortefen.mobile.plugin.contact.bean.select.ContactBaseModel
import com.dortefen.mobile.plugin.contact.select.R
import kotlinx.android.synthetic.main.contact_list_already_selected.view.*

class AlreadySelectedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AlreadySelectAdapter.OnItemClickListener {

    // 确认的监听器
    private lateinit var mConfirmListener: (data: List<ContactBaseModel>, currentSize: Int) -> Unit
    // 适配器
    private val mSelectAdapter : AlreadySelectAdapter = AlreadySelectAdapter(this)
    // 移除监听器
    private var mRemoveContactListener: OnRemoveContactListener? = null
    // Running sum of model sizes, updated incrementally and clamped at zero; it is separate from
    // getSelectedSize(), which counts list entries.
    private var mCurrentSelectedCount = 0

    init {
        init(context)
    }

    interface OnRemoveContactListener {
        fun onRemoveContact(contact: ContactBaseModel)
    }

    private fun hideView(){
        if (visibility == View.GONE) return
        visibility = View.GONE
    }

    private fun init(context: Context) {

        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL

        LayoutInflater.from(context).inflate(R.layout.contact_list_already_selected, this)
        selectedContactRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        selectedContactRecyclerView.adapter = mSelectAdapter
        selectedContactRecyclerView.setHasFixedSize(true)

        // The size passed on confirm is recomputed from the adapter's list rather than taken from
        // mCurrentSelectedCount.
        selectConfirmButton.setOnClickListener(OnClickListener {
            val selectItem = mSelectAdapter.getContactList()
            mConfirmListener.invoke(selectItem, getSelectedSize(selectItem))
        })
    }

    private fun showView() {
        if (visibility == View.VISIBLE) return
        visibility = View.VISIBLE
    }

    private fun updateCurrentNumber(updateSize: Int) {
        // With a count of 3, removing a model of size 5 gives -2, which is clamped to 0; the view
        // then hides and the button shows 0.
        mCurrentSelectedCount += updateSize

        if (mCurrentSelectedCount < 0) {
            mCurrentSelectedCount = 0
        }
        if (mCurrentSelectedCount == 0) {
            hideView()
        } else {
            showView()
        }
        selectConfirmButton.text = context.getString(R.string.contact_select_confirm, mCurrentSelectedCount)
    }

    fun addContact(contact: ContactBaseModel) : Boolean {
        // The count changes only when the adapter reports that it accepted the contact.
        if (mSelectAdapter.addContact(contact)) {
            updateCurrentNumber(contact.size)
            return true
        }
        return false
    }

    fun addContacts(contacts: List<ContactBaseModel>) : Boolean {
        // The count grows by the summed sizes before the adapter is updated, and true is returned
        // in every case.
        var updateSize = 0
        for (contact in contacts) { updateSize += contact.size }
        updateCurrentNumber(updateSize)
        mSelectAdapter.addContacts(contacts)
        Log4Utils.d("contact", "total: ${getSelectedSize()}")
        return true
    }

    fun getSelectedContacts() : MutableList<ContactBaseModel> {
        return mSelectAdapter.getContactList().toMutableList()
    }

    // Counts entries, not sizes; ContactListView uses this value as a scroll target.
    fun getSelectedSize() : Int {
        return mSelectAdapter.getContactList().size
    }

    // The listener is told before the count is lowered by this contact's size.
    override fun onRemoveContactClick(contact: ContactBaseModel) {
        mRemoveContactListener?.onRemoveContact(contact)
        updateCurrentNumber(-contact.size)
    }

    fun removeContact(contact: ContactBaseModel) : Int {
        var index = mSelectAdapter.removeContact(contact)
        // An index of -1 from the adapter means the contact was not found, so the count stays
        // unchanged.
        if(index!=-1){
            updateCurrentNumber(-contact.size)
        }
        Log4Utils.d("contact", "total: ${getSelectedSize()}")
        return index
    }

    fun removeContacts(contacts: List<ContactBaseModel>) : Int {
        var updateSize = 0
        for (contact in contacts) { updateSize += contact.size }
        // The count is lowered by the full summed size whatever index the adapter returns.
        var index=mSelectAdapter.removeContacts(contacts)
        updateCurrentNumber(-updateSize)
        return index
    }

    fun setOnConfirmListener(confirmListener: (selectedData: List<ContactBaseModel>, currentSelectedSize: Int) -> Unit) {
        this.mConfirmListener = confirmListener
    }

    fun setRemoveContactListener(removeListener: OnRemoveContactListener) {
        mRemoveContactListener = removeListener
    }

    fun smoothScrollToPosition(position: Int) {
        selectedContactRecyclerView.smoothScrollToPosition(position)
    }

    // Models of sizes 1, 1 and 4 give 6 here, while getSelectedSize() gives 3.
    private fun getSelectedSize(selectItem: List<ContactBaseModel>): Int {
        var selectSize = 0
        for (contact in selectItem) {
            selectSize+=contact.size
        }
        return selectSize
    }
}
