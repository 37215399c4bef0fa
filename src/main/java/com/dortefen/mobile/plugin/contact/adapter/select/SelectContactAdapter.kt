/*
 * A RecyclerView adapter that shows a mixed list of person and department rows with checkboxes and
 * tracks which of them are selected. Selection is held in mSelectContactMap (model to true or
 * false), and mSelectContactCount keeps the running sum of each selected model's size, which is
 * checked against mMaxPerson before a single row or a whole page is added. Locked contacts come
 * either as a map (setLockedContacts with a map) or as person ids matched in setContactList; they
 * are forced to selected, and removeAllContact and removeCurrentPageAllContact leave them
 * selected. Row taps go through clickCheckBox, which updates the map and count before the
 * OnSelectedListener is told, while bulk operations report every changed model in one
 * onContactsSelect call and then redraw the whole list.
 */
package com.dortefen.mobile.plugin.contact.adapter.select

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.collection.ArrayMap
import androidx.collection.SimpleArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.plugin.contact.StorageBox
import com.dortefen.mobile.plugin.contact.bean.select.ContactBaseModel
import com.dortefen.mobile.plugin.contact.bean.select.ContactDepartmentModel
import com.dortefen.mobile.plugin.contact.bean.select.ContactPersonModel
import com.dortefen.mobile.plugin.contact.ext.showToast
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView
import java.util.LinkedList

class SelectContactAdapter(
    _context: Context,
    _itemListener: OnSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mContext: Context = _context
    private val mItemListener: OnSelectedListener = _itemListener

    /**
     * Upper bound for selectedSize; it stays 500 until setMaxPerson is called.
     */
    private var mMaxPerson = 500
    /**
     * Sum of the sizes of models given to setLockedContacts(map); removeAllContact resets the
     * selected count to this value.
     */
    private var mLockedCount = 0
    /**
     * Each model counts by its size value, not as one, so a single department row can add many to
     * this total.
     */
    private var mSelectContactCount = 0

    private val mContactList: ArrayList<ContactBaseModel> = ArrayList()
    /**
     * Both maps are keyed by model, so lookups depend on the models' equals and hashCode.
     */
    private val mLockedContactMap: ArrayMap<ContactBaseModel, Boolean> = ArrayMap()
    private val mSelectContactMap: ArrayMap<ContactBaseModel, Boolean> = ArrayMap()
    /**
     * Person ids; setContactList locks and selects every person row whose id is in this set.
     */
    private var lockedSet: HashSet<String> = HashSet()

    /**
     * Only department rows check this flag: it goes false after a department row is opened and
     * back to true in setContactList.
     */
    internal var mClickEnable: Boolean = true

    inner class ContactHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val selectBox: AppCompatCheckBox = itemView.findViewById(R.id.createChatContactBox)
        private val headerImg: ContactCircleImageView = itemView.findViewById(R.id.createChatContactHeader)
        private val contactNameTxt: TextView = itemView.findViewById(R.id.createChatContactName)

        fun setData(contact: ContactPersonModel) {
            setName(contact.name)
            setHeadIcon(contact.portraituri, contact.gender)
            // The map gives null for a contact never added, which setChecked shows as unchecked.
            setChecked(contact, mSelectContactMap[contact])
        }

        private fun setChecked(contact: ContactPersonModel, isAdded: Boolean?) {
            selectBox.isChecked = isAdded ?: false
            // A recycled holder may have been frozen for a locked row, so the else branch must
            // restore both flags for every other row.
            if (isAdded == true && mLockedContactMap[contact] == true) {
                itemView.isClickable = false
                selectBox.isEnabled = false
            } else {
                itemView.isClickable = true
                selectBox.isEnabled = true
            }
        }

        private fun setHeadIcon(url: String?, sex: Int) {
            // The gender drawable serves as both placeholder and error image, and the fixed query
            // string is appended to whatever url is given.
            Glide.with(BaseApplication.getAppContext())
                .load(url + "?h=100&w=100&ss=1&cpos=middle")
                .centerCrop()
                .dontAnimate()
                .placeholder(getGenderRes(sex))
                .error(getGenderRes(sex))
                .into(headerImg)
        }

        private fun setName(name: String?) {
            contactNameTxt.text = name
        }

        override fun onClick(v: View) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder is being removed
            // or is not yet laid out, and indexing with it would throw.
            if (adapterPosition < 0)
                return

            if (v.id == R.id.createChatContactItem) {
                selectBox.isChecked = !selectBox.isChecked
            }
            // clickCheckBox reads the box after the toggle above: checked means add and unchecked
            // means remove. On false (over capacity or no change) the listener is not told.
            if (!clickCheckBox(v.context, mContactList[adapterPosition].size, selectBox, adapterPosition)) {
                selectBox.isClickable = !selectBox.isClickable
                return
            }

            mItemListener.onContactSelect(mContactList[adapterPosition] as ContactPersonModel, selectBox.isChecked)
        }

        init {
            selectBox.setOnClickListener(this)
            itemView.setOnClickListener(this)
            // This runs after setOnClickListener, which makes a view clickable, so the box ends up
            // not clickable and taps reach the row handler, which toggles the box itself.
            selectBox.isClickable = false
        }
    }

    inner class DepartmentHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val selectBox: CheckBox = itemView.findViewById(R.id.createChatDeptBox)
        private val deptSizeTxt: TextView = itemView.findViewById(R.id.createChatDeptSize)
        private val deptNameTxt: TextView = itemView.findViewById(R.id.createChatDeptName)

        fun setData(contact: ContactDepartmentModel) {
            setName(contact.deptName)
            setChecked(mSelectContactMap[contact])
        }

        private fun setChecked(isAdded: Boolean?) {
            selectBox.isChecked = isAdded ?: false
        }

        private fun setName(name: String?) {
            deptNameTxt.text = name
        }

        private fun setSize(size: String?) {
            deptSizeTxt.text = size
        }

        override fun onClick(v: View) {
            if (!mClickEnable) {
                return
            }
            if (adapterPosition < 0)
                return
            val contact = mContactList[adapterPosition]
            when (v.id) {
                R.id.createChatDeptItem -> {
                    // A selected department is not opened; otherwise the listener is told and
                    // further department clicks are ignored until setContactList resets
                    // mClickEnable.
                    if (selectBox.isChecked)
                        return

                    mItemListener.onDepartmentClick(contact as ContactDepartmentModel)
                    mClickEnable = false
                }
                R.id.createChatDeptBox -> {
                    // The box toggles its own state before this runs. When over capacity,
                    // clickCheckBox unchecks it again and the listener is not told.
                    if (!clickCheckBox(v.context, mContactList[adapterPosition].size, selectBox, adapterPosition)) {
                        return
                    }

                    mItemListener.onDepartmentSelect(mContactList[adapterPosition] as ContactDepartmentModel, selectBox.isChecked)
                }
            }
        }

        init {
            selectBox.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Returns whether the selection changed. For example, with max 500 and selectedSize 495, a
     * size 10 row gives 505 > 500, so a toast is shown, the box is unchecked and false is
     * returned; a size 5 row gives 500, which is allowed.
     */
    private fun clickCheckBox(context: Context, contactSize: Int, selectBox: CheckBox, position: Int): Boolean {
        if (selectBox.isChecked) {
            if (selectedSize + contactSize > mMaxPerson) {
                showToast(context.resources.getString(StorageBox.overSelectedNotice, mMaxPerson))

                selectBox.isChecked = false
                return false
            }
            return addContact(mContactList[position])
        }
        return removeContact(mContactList[position])
    }

    @DrawableRes
    private fun getGenderRes(gender: Int): Int {
        // Gender 0 picks the female icon; every other value picks the male icon.
        return when (gender) {
            0 -> R.mipmap.icon_favicon_female
            -1 -> R.mipmap.icon_favicon_male
            else -> R.mipmap.icon_favicon_male
        }
    }

    override fun getItemCount(): Int {
        return mContactList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The model's contactType is used as the view type, and onCreateViewHolder maps 1 to a
        // department row.
        return mContactList[position].contactType
    }

    /**
     * Filters the map to entries marked true and returns them in the map's iteration order; models
     * from earlier lists stay in the map, so this can include rows not on the current page.
     */
    val selectedList: List<ContactBaseModel>
        get() {
            val selectedMap = LinkedHashMap<ContactBaseModel, Boolean?>()
            for ((key, value) in mSelectContactMap) {
                if (value == true) {
                    selectedMap[key] = value
                }
            }
            return selectedMap.keys.toList()
        }

    /**
     * Sums size over current rows not marked true; null and false both count as unselected.
     */
    private val unselectedSize: Int
        get() {
            var size = 0
            for (contact in mContactList) {
                val isSelected = mSelectContactMap[contact]
                if (isSelected is Boolean && isSelected) {
                    continue
                }
                size += contact.size
            }
            return size
        }

    val selectedSize: Int
        get() = mSelectContactCount

    val isSelectedAll: Boolean
        get() {
            // The map may also hold models from other lists, so this size test only rules out the
            // obvious case; each current row must still map to true.
            if (mSelectContactMap.size < mContactList.size) {
                return false
            }
            for (contact in mContactList) {
                val isSelected = mSelectContactMap[contact]
                if (isSelected != null) {
                    if (!isSelected) {
                        return false
                    }
                } else {
                    return false
                }
            }
            return true
        }

    fun notifyItemChanged(contact: ContactBaseModel) {
        // Uses indexOf, so matching is by equals; a model not in the current list does nothing.
        val index = mContactList.indexOf(contact)
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContactHolder) {
            holder.setData(mContactList[position] as ContactPersonModel)
        } else if (holder is DepartmentHolder) {
            holder.setData(mContactList[position] as ContactDepartmentModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // view type 1 is a department row, anything else a person row
        return if (viewType == 1) {
            DepartmentHolder(inflater.inflate(R.layout.contact_item_select_department, parent, false))
        } else {
            ContactHolder(inflater.inflate(R.layout.contact_item_select_person, parent, false))
        }
    }

    fun removeAllContact() {
        // Locked contacts stay selected, and the count keeps their sizes (mLockedCount).
        mSelectContactCount = mLockedCount
        mSelectContactMap.clear()
        // The cast makes the call resolve to SimpleArrayMap.putAll rather than the Map overload;
        // the whole map is cleared, including other lists' selections.
        mSelectContactMap.putAll(mLockedContactMap as SimpleArrayMap<ContactBaseModel, Boolean>)
        notifyDataSetChanged()
    }

    /**
     * Returns false when the model is already true, so its size is not counted twice; no redraw or
     * listener call happens here.
     */
    fun addContact(contact: ContactBaseModel): Boolean {
        if (mSelectContactMap[contact] == true) {
            return false
        }
        mSelectContactCount += contact.size
        mSelectContactMap[contact] = true
        return true
    }

    fun removeContact(contact: ContactBaseModel): Boolean {
        // Only an explicit false stops the call; true and absent entries both go on to subtract
        // the size.
        if (mSelectContactMap[contact] == false) {
            return false
        }
        mSelectContactCount -= contact.size
        mSelectContactMap[contact] = false
        return true
    }

    /**
     * The map and mSelectContactCount are both updated for newly selected contacts.
     */
    fun addContacts(contacts: List<ContactBaseModel>): Boolean {
        // push adds at the front, so the listener receives the models in reverse list order.
        val list = LinkedList<ContactBaseModel>()
        for (contact in contacts) {
            if (mSelectContactMap[contact] != true) {
                list.push(contact)
                mSelectContactCount += contact.size
                mSelectContactMap[contact] = java.lang.Boolean.TRUE
            }
        }
        // The listener is called even when nothing new was added, and the method returns true in
        // every case.
        mItemListener.onContactsSelect(list, true)
        notifyDataSetChanged()
        return true
    }

    fun removeCurrentPageAllContact(): Boolean {
        val pageItems = LinkedList<ContactBaseModel>()
        for (contact in mContactList) {
            if (mSelectContactMap[contact] == true) {
                // Locked rows stay selected and keep their size in the count.
                val isLocked = mLockedContactMap[contact] ?: false
                if (isLocked) {
                    continue
                }
                pageItems.push(contact)
                mSelectContactCount -= contact.size
                mSelectContactMap[contact] = false
            }
        }
        mItemListener.onContactsSelect(pageItems, false)
        notifyDataSetChanged()
        return true
    }

    fun addCurrentPageAllContact(): Boolean {
        // The whole page is checked at once. For example, with 480 selected, 30 unselected on the
        // page and max 500, 510 > 500 means nothing is added.
        if (selectedSize + unselectedSize > mMaxPerson) {
            showToast(mContext.resources.getString(R.string.contact_max_capacity, mMaxPerson))
            return false
        }
        val pageItems = LinkedList<ContactBaseModel>()
        for (contact in mContactList) {
            if (mSelectContactMap[contact] != true) {
                pageItems.push(contact)
                mSelectContactCount += contact.size
                mSelectContactMap[contact] = java.lang.Boolean.TRUE
            }
        }
        mItemListener.onContactsSelect(pageItems, true)
        notifyDataSetChanged()
        return true
    }

    fun setContactList(contacts: List<ContactBaseModel>) {
        mClickEnable = true
        // The existing list instance is cleared and refilled, so a list passed in earlier is not
        // kept.
        val list = mContactList
        list.clear()
        list.addAll(contacts)

        //锁定并选中已锁定的联系人
        for (model in contacts) {
            // Department rows cast to null, so their id lookup is null.
            val contact = model as? ContactPersonModel
            if (lockedSet.contains(contact?.id)) {
                // These rows are marked locked and selected in the maps, but mSelectContactCount
                // and mLockedCount are not changed here.
                mLockedContactMap[model] = true
                mSelectContactMap[model] = true
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the locked map but adds each model's size to both counters on top of their current
     * values, and marks each model selected without a redraw.
     */
    fun setLockedContacts(lockMap: SimpleArrayMap<ContactBaseModel, Boolean>) {
        mLockedContactMap.clear()
        mLockedContactMap.putAll(lockMap)

        for (contact in mLockedContactMap.keys) {
            mSelectContactCount += contact.size
            mLockedCount += contact.size
            mSelectContactMap[contact] = true
        }
    }

    fun setMaxPerson(max: Int) {
        mMaxPerson = max
    }

    /**
     * Only stores the id set; it takes effect on the next setContactList.
     */
    fun setLockedContacts(lockedSet: HashSet<String>) {
        this.lockedSet = lockedSet
    }

    /**
     * Callbacks run after the adapter has already updated its own selection state.
     */
    interface OnSelectedListener {
        fun onContactSelect(contact: ContactPersonModel, isChecked: Boolean)
        fun onContactsSelect(contacts: List<ContactBaseModel>, isChecked: Boolean)
        fun onDepartmentSelect(department: ContactDepartmentModel, isChecked: Boolean)
        fun onDepartmentClick(department: ContactDepartmentModel)
        fun onSelectAll(isSelectedAll: Boolean)
    }

}
