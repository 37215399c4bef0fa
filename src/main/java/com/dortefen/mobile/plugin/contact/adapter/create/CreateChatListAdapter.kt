/*
 * Drives a multi-select list of contact and department rows, where the checked entries persist
 * across page reloads. The selection lives in a CacheList, which keeps an id-keyed map beside an
 * ordered list. curPageHashMap mirrors, for the ids on the current page only, whether each one is
 * checked. Each holder's click handler checks the lock list, the current user's own row and the
 * selection limit, then updates the cache and the page map through addContact or delContact, and
 * finally reports the new state to the listener. The binding step copies the cached state back
 * into the check boxes.
 */
package com.dortefen.mobile.plugin.contact.adapter.create

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.imlib.image.ImageLoader
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.router_base.addressbook.ItemType

class CreateChatListAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows of the current page, indexed by adapter position; both the bound holders and their
     * click handlers read from it through pos.
     */
    private var contactList: ArrayList<IContact> = ArrayList()
    /**
     * Only the keys are used: a listed id is bound disabled, and clicking it forces its box back
     * to checked.
     */
    private val lockedMap = HashMap<String, Boolean>()
    /**
     * Maps each id on the current page to whether it is selected. It is rebuilt by setContactList
     * and updated by addContact, delContact and removeAllContact.
     */
    private val curPageHashMap: HashMap<String, Boolean> = HashMap()
    /**
     * Selection that outlives setContactList, so choices made on earlier pages stay selected.
     */
    private var cache: CacheList
    private var isMChoice : Boolean = false
    private var listener: OnItemClickListener? = null
    /**
     * "meeting" and "choseUser" pick the at-most-max limit and their own messages; any other value
     * applies the stricter contact limit and the im message.
     */
    private var useType: String? = ""
    private var isDepartmentLock: Boolean = false
    /**
     * When false, the row whose id equals userId is shown checked and cannot be toggled.
     */
    private var canSelectMe = false
    private var max = 0//最大选择数
    private var userId = ""

    init {
        // Read once at construction; onClick and setChecked compare each contact row's id against
        // it.
        userId = SpHelper.getInstance(BaseApplication.getAppContext()).getString("userID", "")
        cache = CacheList()
    }

    /**
     * onItemClick is raised only when an unchecked department row is tapped; onCheckedChange is
     * raised after a click has changed the selection.
     */
    interface OnItemClickListener{

        fun onItemClick(position: Int, type: ItemType)

        fun onCheckedChange(position: Int, isChecked: Boolean)
    }

    fun addContact(bean: IContact) {
        // Updates the page map before the cache so that isSelectedAll and getUnselectedSize see
        // the change. A duplicate id only rewrites true, because the cache ignores it.
        this.curPageHashMap[bean.id] = true
        this.cache.addContact(bean)
    }

    fun delContact(contact: IContact) {
        // Marks the id as unselected even if it was not cached; the cache removal does nothing for
        // an unknown id.
        this.curPageHashMap[contact.id] = false

        this.cache.delContact(contact)
    }

    /**
     * Returns the cache's own list, not a copy, so later selections show up in it.
     */
    fun getSelectedList(): ArrayList<IContact> {
        return this.cache.selectedList
    }

    /**
     * Counts weighted sizes rather than rows: a department counts as its size.
     */
    fun getSelectedSize(): Int {
        return this.cache.getSelectedSize()
    }

    fun getUnselectedSize(): Int {
        var size = 0
        for (contact in contactList) {
            val selected = this.curPageHashMap[contact.id]
            // Ids with no entry in the page map are skipped; rows that are present and false add
            // their size.
            if (selected != null && !selected) {
                size += contact.size
            }
        }
        return size
    }

    fun isSelectedAll(): Boolean {
        // An empty page is never reported as all selected.
        if (this.curPageHashMap.isEmpty()) {
            return false
        }

        for (entry in this.curPageHashMap.entries) {
            if (!entry.value) {
                return false
            }
        }

        return true
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContactHolder) {
            val bean = contactList[position]

            holder.setHeadIcon(bean.headUrl ,bean.gender)
            // setName must run before setChecked because it sets contactId, which setChecked
            // compares with userId to find the user's own row.
            holder.setName(bean.id, bean.name)
            holder.setChecked(isMChoice, this.cache.isSelected(bean), !lockedMap.containsKey(bean.id))
            holder.setOnline(bean.status)

            holder.pos = position
        } else if (holder is DepetHolder) {
            val bean = contactList[position]
            // Without the department lock, department rows stay enabled even when their id is in
            // lockedMap. Their click handler still refuses locked ids either way.
            if (isDepartmentLock) {
                holder.setChecked(isMChoice, this.cache.isSelected(bean),
                        !lockedMap.containsKey(bean.id))
            } else {
                holder.setChecked(isMChoice, this.cache.isSelected(bean))
            }
            holder.setName(bean.name)
            holder.pos = position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View
        val inflater = LayoutInflater.from(parent.context)
        // Only the DEPT ordinal gets the department layout; every other type value falls through
        // to a contact row.
        return if (viewType == ItemType.DEPT.ordinal) {
            view = inflater.inflate(
                R.layout.imkit_create_chat_dept_item,
                parent, false)
            DepetHolder(view)
        } else {
            view = inflater.inflate(
                R.layout.imkit_create_chat_contact_item,
                parent, false)
            ContactHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The stored type is compared against ItemType ordinals in onCreateViewHolder, so it must
        // hold an ordinal.
        return contactList[position].type
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    fun removeAllContact() {
        for (contact in this.cache.selectedList) {
            // Only ids on this list are reset, contact and department rows alike, since the
            // cache below is emptied.
            if (this.curPageHashMap.containsKey(contact.id)) {
                this.curPageHashMap[contact.id] = false
            }
        }
        // Runs after the loop because the loop walks the cached list that this call empties.
        this.cache.removeContact()
    }

    fun setCanSelectMe(canSelectMe: Boolean) {
        this.canSelectMe = canSelectMe
    }

    fun setContactList(contacts: ArrayList<IContact>?) {
        if (contacts == null) {
            contactList.clear()
        } else {
            // Keeps the passed list itself, so later changes the caller makes to it show up in
            // this adapter.
            contactList = contacts
        }

        // Rebuilding from the cache restores check marks for ids that were selected on earlier
        // pages.
        this.curPageHashMap.clear()
        for (contact in contactList) {
            this.curPageHashMap[contact.id] = this.cache.isSelected(contact)
        }
    }

    fun setDepartmentLock(isDepartmentLock: Boolean) {
        this.isDepartmentLock = isDepartmentLock
    }

    fun setIsMoreChoice(isMChoice: Boolean) {
        this.isMChoice = isMChoice
    }

    /**
     * The map's entries are copied, so later changes to the caller's map do not affect this
     * adapter.
     */
    fun setLockedMap(map: HashMap<String, Boolean>) {
        lockedMap.clear()
        if (!map.isEmpty()) {
            lockedMap.putAll(map)
        }
    }

    fun setMax(max: Int) {
        this.max = max
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setUseType(type: String?) {
        useType = type
    }

    /**
     * selectedMap and selectedList always change together: the map gives id lookups and the list
     * keeps selection order.
     */
    inner class CacheList {
        var selectedList: ArrayList<IContact>
        var selectedMap: HashMap<String, IContact>
        fun addContact(contact: IContact) {
            // Duplicate ids are ignored, so neither the list nor the weighted size is counted
            // twice.
            if (this.selectedMap.containsKey(contact.id)) {
                return
            }
            this.selectedMap[contact.id] = contact
            this.selectedList.add(contact)
        }

        fun clear() {
            this.selectedList.clear()
            this.selectedMap.clear()
        }

        fun delContact(contact: IContact) {
            val delId = contact.id
            var i = 0
            val len = this.selectedList.size
            if (0 < len) {
                // Removes only the first entry with a matching id and returns at once, which keeps
                // the loop's fixed len from going past the shrunken list.
                while (i < len) {
                    if (delId == this.selectedList[i].id) {
                        this.selectedList.removeAt(i)
                        this.selectedMap.remove(delId)
                        return
                    }
                    i++
                }
            }
        }

        /**
         * Example: two contacts of size 1 and a department of size 30 give 32.
         */
        fun getSelectedSize(): Int {
            var size = 0
            for (contact in this.selectedList) {
                size += contact.size
            }
            return size
        }

        fun isSelected(contact: IContact): Boolean {
            return this.selectedMap.containsKey(contact.id)
        }

        fun removeContact() {
            if (this.selectedList.isEmpty()) {
                return
            }
            clear()
        }

        init {
            this.selectedList = ArrayList()
            this.selectedMap = HashMap()
        }
    }

    inner class ContactHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {

        private val contactNameTxt: TextView = itemView.findViewById(
            R.id
                .createChatContactName)
        private val headerImg: ContactCircleImageView = itemView.findViewById(
            R.id
                .createChatContactHeader)
        private val selectBox: CheckBox = itemView.findViewById(R.id.createChatContactBox)
        public var pos = 0
        var contactId = ""

        init {
            selectBox.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        /**
         * Nothing happens until a listener is set, including the toggle and the limit checks.
         */
        override fun onClick(v: View) {
            if (listener != null) {

                // Re-checks the box in case the tap on it unchecked it.
                if (lockedMap.containsKey(contactId)) {
                    selectBox.isChecked = true
                    return
                }

                // The user's own row ignores taps unless canSelectMe is set; setChecked has
                // already made its box unclickable.
                if (contactId == userId && !canSelectMe) {
                    return
                }

                val id = v.id
                // A tap on the box toggles the box by itself, so only a tap on the row needs a
                // manual toggle to stay in step.
                if (id == R.id.createChatContactItem) {
                    selectBox.isChecked = !selectBox.isChecked
                }

                if (selectBox.isChecked) {
                    if(useType == "meeting"){
                        // Example, max 10: with 10 already selected a new pick is refused, so up
                        // to 10 may be chosen.
                        if (getSelectedSize() >= max){
                            val str = String.format(v.context.resources.getString(R.string.meeting_max_capacity, max),
                                    max)
                            Toast.makeText(v.context, str, Toast.LENGTH_SHORT).show()
                            // Unchecks the box again so the refused pick leaves no mark.
                            selectBox.isChecked = !selectBox.isChecked
                            return
                        }
                    } else if(useType == "choseUser"){
                        if (getSelectedSize() >= max){
                            val str = String.format(v.context.resources.getString(R.string.contact_max_capacity, max),
                                    max)
                            Toast.makeText(v.context, str, Toast.LENGTH_SHORT).show()
                            selectBox.isChecked = !selectBox.isChecked
                            return
                        }
                    } else {
                        // Example, max 10: with 9 selected, 9 + 1 >= 10 refuses the pick, so at
                        // most 9 can be chosen this way.
                        if (getSelectedSize() + 1 >= max){
                            val str = String.format(v.context.resources.getString(R.string.im_max_capacity, max),
                                    max)
                            Toast.makeText(v.context, str, Toast.LENGTH_SHORT).show()
                            selectBox.isChecked = !selectBox.isChecked
                            return
                        }
                    }
                    // pos was set at bind time, so the row indexed is the one this holder last
                    // showed.
                    addContact(contactList[pos])
                } else {
                    delContact(contactList[pos])
                }

                // Called only after the cache and the page map are updated, so the listener sees
                // the new counts.
                listener?.onCheckedChange(pos, selectBox.isChecked)
            }
        }

        /**
         * choice decides whether the box is shown; enable is false for locked ids.
         */
        fun setChecked(choice: Boolean, isChecked: Boolean, enable: Boolean = true) {
            if (choice) {
                selectBox.visibility = View.VISIBLE
            } else {
                selectBox.visibility = View.GONE
            }

            if (!canSelectMe) {
                if(contactId == userId) {
                    selectBox.isChecked = true
                    selectBox.isClickable = false
                } else {
                    selectBox.isClickable = true
                    selectBox.isChecked = isChecked
                }
            } else {
                selectBox.isClickable = true
                selectBox.isChecked = isChecked
            }

            // Disabling happens after the check state is set, so a locked row still shows its
            // cached state.
            selectBox.isEnabled = enable
        }

        fun setHeadIcon(url: String, gender: Int) {
            ImageLoader.loadImUserImage(url, gender, headerImg)
        }

        fun setName(id:String, text: String) {
            this.contactId = id
            this.contactNameTxt.text = text
        }

        fun setOnline(status: String) {
            headerImg.setUserStatus(status)
        }
    }

    inner class DepetHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val deptNameTxt =
            itemView.findViewById<View>(R.id.createChatDeptName) as TextView
        private val deptSizeTxt =
            itemView.findViewById<View>(R.id.createChatDeptSize) as TextView
        private val selectBox =
            itemView.findViewById<View>(R.id.createChatDeptBox) as CheckBox
        public var pos: Int = 0

        init {
            selectBox.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        /**
         * Like ContactHolder, the handler does nothing without a listener. Unlike it, there is no
         * check for the user's own row.
         */
        override fun onClick(v: View) {
            if (listener != null) {
                val contact = contactList[pos]

                // The lock is applied here whatever isDepartmentLock says.
                if (lockedMap.containsKey(contact.id)) {
                    selectBox.isChecked = true
                    return
                }

                when (v.id) {
                    R.id.createChatDeptItem -> {
                        // A checked department cannot be opened; tapping the row then does
                        // nothing.
                        if (selectBox.isChecked) {
                            return
                        }
                        listener?.onItemClick(pos, ItemType.DEPT)
                    }
                    R.id.createChatDeptBox -> {
                        if (selectBox.isChecked) {
                            // The whole department's size counts toward the limit. Example: max
                            // 50, 20 selected and a size of 30 give 50 >= 50, so the pick is
                            // refused.
                            if (contact.size + getSelectedSize() >= max) {

                                val str: String = if(useType == "meeting"){
                                    v.context.resources.getString(R.string.meeting_max_capacity, max)
                                }else if (useType == "choseUser"){
                                    v.context.resources.getString(R.string.contact_max_capacity, max)
                                }else {
                                    v.context.resources.getString(R.string.im_max_capacity, max)
                                }

                                val toast = String.format(str, max)
                                Toast.makeText(v.context, toast, Toast.LENGTH_SHORT)
                                    .show()
                                // Unchecks the box again so a refused department stays unselected.
                                selectBox.isChecked = !selectBox.isChecked
                                return
                            }
                            addContact(contact)
                        } else {
                            delContact(contact)
                        }

                        listener?.onCheckedChange(pos, selectBox.isChecked)
                    }
                }
            }
        }

        /**
         * Unlike the contact row, there is no own-row handling here, so the cached state is
         * applied directly.
         */
        fun setChecked(choice: Boolean, isChecked: Boolean, enable: Boolean = true) {
            if (choice) {
                selectBox.visibility = View.VISIBLE
            } else {
                selectBox.visibility = View.GONE
            }
            selectBox.isChecked = isChecked
            selectBox.isEnabled = enable
        }

        fun setName(text: String) {
            deptNameTxt.text = text
        }

        fun setSize(size: String) {
            deptSizeTxt.text = size
        }
    }
}
