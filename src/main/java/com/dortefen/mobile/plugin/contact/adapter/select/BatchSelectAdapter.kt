/*
 * Shows contacts in a RecyclerView as one header row followed by checkable contact rows, and keeps
 * the set of checked contacts. Row n shows dataList[n-1], so every position is shifted by one for
 * the header. The selection lives in CacheList, which holds a map keyed by id for lookups and a
 * list that keeps order, and updates both together. A row click toggles the selection, keeps
 * locked ids checked, refuses picks that would push the summed sizes past max, and then tells the
 * listener. The adapter never calls notify methods itself, so callers must do that after setData,
 * updateData or setLocked.
 */
package com.dortefen.mobile.plugin.contact.adapter.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.mobile.imlib.image.ImageLoader
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.router_base.addressbook.ItemType

class BatchSelectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_LIST = 2
    }

    /**
     * Caps the sum of the contacts' size values, not the number of contacts. For example, with
     * selected sizes 40 and 50 (total 90), adding a size 20 entry gives 110, which is over 100, so
     * it is refused.
     */
    private var max = 100
    var isMChoice = true
    var isMeeting = true
    var isFromTodo = false
    var isFromMisDoc = false


    private val cache = CacheList()
    /**
     * Only the presence of a key matters here; its Boolean value is never read.
     */
    private val locked = HashMap<String, Boolean>()
    private val dataList = ArrayList<IContact>()
    private var listener: OnItemClickListener? = null

    inner class CacheList {
        var selectedMap = HashMap<String, IContact>()
        var selectedList = ArrayList<IContact>()

        /**
         * Ignores duplicate ids, so the map and the list always hold the same contacts.
         */
        fun addContact(contact: IContact) {
            if (isSelected(contact)) return

            selectedMap[contact.id] = contact
            selectedList.add(contact)

        }

        /**
         * Scans the list for the first entry with the same id and removes it from both
         * collections. The loop breaks right after removeAt, so the shifted indices are never
         * read. If the id is not found, nothing changes.
         */
        fun delContact(contact: IContact) {
            val id = contact.id
            val size = selectedList.size
            var i = 0
            if (size > 0) {
                do {
                    val i1 = i + 1
                    if (id == selectedList[i].id) {
                        selectedList.removeAt(i)
                        selectedMap.remove(id)
                        break
                    }
                    i = i1
                } while (i1 < size)
            }
        }

        fun isSelected(contact: IContact) = isSelected(contact.id)


        fun isSelected(id: String) = selectedMap.containsKey(id)


        /**
         * Adds up the size of every selected entry. For example, entries of size 1 and 12 give 13.
         */
        fun getSelectedSize(): Int = selectedList.sumOf { it.size }


        /**
         * Has the same effect as clear(), except that it returns early when the list is empty.
         */
        fun removeContact() {
            if (selectedList.isNullOrEmpty()) return
            selectedList.clear()
            selectedMap.clear()
        }


        fun clear() {
            selectedList.clear()
            selectedMap.clear()
        }

    }

    fun getSelectedSize(): Int = cache.getSelectedSize()

    fun addContact(bean: IContact) = cache.addContact(bean)

    fun delContact(contact: IContact) = cache.delContact(contact)

    fun removeAllContact() = cache.removeContact()

    /**
     * The header row exists only when there is data. For example, 3 contacts give 4 rows, and an
     * empty list gives none.
     */
    override fun getItemCount() = if (dataList.isEmpty()) 0 else dataList.size + 1

    /**
     * Returns the cache's own list, not a copy. Changes a caller makes to it will not be reflected
     * in selectedMap.
     */
    fun getSelectedList(): ArrayList<IContact> = cache.selectedList

    fun setMax(m: Int) {
        max = m
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ListHolder -> {
                if (dataList.isNotEmpty()) {
                    // Subtracts one to skip the header at position 0. TitleHolder rows are never
                    // bound.
                    val contact = dataList[position - 1]
                    holder.setHead(contact.headUrl)
                    // The member count shows only for group items. Otherwise it is INVISIBLE, so
                    // it keeps its space in the layout.
                    holder.setSize(
                        contact.type == ItemType.GROUP.ordinal,
                        "(${contact.size}人)"
                    )
                    holder.setName(contact.name)

                    // Locked contacts show as checked and disabled, whether or not they are in the
                    // selection cache.
                    if (locked.containsKey(contact.id)) {
                        holder.setChecked(true, false)
                    } else {
                        holder.setChecked(cache.isSelected(contact))
                    }
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_TITLE -> {
                val inflate = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_contact_forward_list_title,
                    parent,
                    false
                )
                // The header text is replaced only when the inflated root view is a TextView.
                if (isFromTodo){
                    (inflate as? TextView)?.text = "可能想添加的人"
                }
                return TitleHolder(inflate)
            }
            TYPE_LIST -> {
                return ListHolder(
                    isMChoice, LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_batch_select, parent, false)
                )
            }
        }
        // Falls back to a contact row for any view type other than the two constants.
        return ListHolder(
            isMChoice, LayoutInflater.from(parent.context)
                .inflate(R.layout.item_batch_select, parent, false)
        )
    }

    /**
     * Replaces the contents. A null or empty argument leaves the list empty.
     */
    fun setData(l: ArrayList<IContact>?) {
        dataList.clear()
        l?.let {
            if (it.isNotEmpty())
                dataList.addAll(it)
        }

    }

    /**
     * Appends only contacts not already present according to equals, keeping the existing order
     * and entries.
     */
    fun updateData(l: ArrayList<IContact>?) {

        l?.let {
            if (it.isNotEmpty()) {
                for (contact in it) {
                    if (!dataList.contains(contact)) {
                        dataList.add(contact)
                    }
                }
            }
        }

    }

    fun setLocked(l: HashMap<String, Boolean>) {
        locked.clear()
        if (l.isNotEmpty())
            locked.putAll(l)
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        this.listener = l
    }

    interface OnItemClickListener {
        fun onCheckedChange(position: Int, isChecked: Boolean)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_TITLE
        } else {
            return TYPE_LIST
        }
    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    inner class ListHolder(isMChoice: Boolean, itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {


        init {
            itemView.findViewById<CheckBox>(R.id.batchSelectCheckbox).let {
                it.setOnClickListener(this)
                // With single choice the checkbox is INVISIBLE but still takes up space. Row
                // clicks still toggle its state.
                it.visibility = if (isMChoice) View.VISIBLE else View.INVISIBLE
            }
            itemView.setOnClickListener(this)
        }


        fun setHead(url: String) {
            val headView = itemView.findViewById<ImageView>(R.id.batchSelectHead)
            ImageLoader.loadImUserImage(url, R.drawable.icon_favicon_male, headView)
        }


        fun setSize(isGroup: Boolean, size: String) {
            val sizeView = itemView.findViewById<TextView>(R.id.batchSelectSize)
            sizeView.visibility = if (isGroup) View.VISIBLE else View.INVISIBLE
            sizeView.text = size
        }


        fun setName(name: String) {
            itemView.findViewById<TextView>(R.id.batchSelectName).text = name
        }


        fun setChecked(isChecked: Boolean, enable: Boolean = true) {
            itemView.findViewById<CheckBox>(R.id.batchSelectCheckbox).let {
                it.isChecked = isChecked
                it.isEnabled = enable
            }
        }

        override fun onClick(v: View) {

            val checkbox = itemView.findViewById<CheckBox>(R.id.batchSelectCheckbox)
            // Converts the adapter position to a data index. An out-of-range index throws in the
            // lookup below, and the click is then ignored.
            val position = adapterPosition - 1

            val bean: IContact

            try {
                bean = dataList[position]
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

            // By this point a tap on the checkbox has already toggled it, so this forces it back
            // to checked.
            if (locked.containsKey(bean.id)) {
                checkbox.isChecked = true
                return
            }
            // Only a click on the batchSelectItem view toggles the box here. A click on the
            // checkbox itself has already toggled it.
            if (v.id == R.id.batchSelectItem) {
                checkbox.isChecked = !checkbox.isChecked
            }

            if (checkbox.isChecked) {
                // 选中的时候，数量不能超过设置的值
                if (!isFromMisDoc && bean.size + getSelectedSize() > max) {
                    val string = v.context.resources.getString(
                        if (isMeeting) R.string.meeting_max_capacity else R.string.contact_max_capacity,
                        max
                    )
                    Toast.makeText(
                        v.context, String.format(string, max),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Undoes the toggle so the box matches the unchanged selection.
                    checkbox.isChecked = !checkbox.isChecked
                    return
                }
                addContact(bean)
            } else {

                delContact(bean)
            }

            // Passes the data index, not the adapter position. This call is not reached for
            // locked, refused or out-of-range clicks.
            listener?.onCheckedChange(position, checkbox.isChecked)
        }

    }
}
