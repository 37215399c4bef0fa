/*
 * Holds the contacts picked so far and shows each one as a name with an avatar or icon chosen by
 * its contactType. Adds and removes change mList and then send the matching RecyclerView
 * notification. Tapping a row removes it first and then tells the OnItemClickListener which model
 * left. getContactList hands out a separate list that leaves out group entries.
 */
package com.dortefen.mobile.plugin.contact.adapter.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.utils.Log4Utils
import com.dortefen.mobile.plugin.contact.bean.select.ContactBaseModel
import com.dortefen.mobile.plugin.contact.bean.select.ContactGroupModel
import com.dortefen.mobile.plugin.contact.bean.select.ContactPersonModel
import com.dortefen.mobile.plugin.contact.select.R

class AlreadySelectAdapter(
    private val mItemListener: OnItemClickListener
) : RecyclerView.Adapter<AlreadySelectAdapter.ViewHolder>() {

    private val tag = "AlreadySelectAdapter"
    private val mList = arrayListOf<ContactBaseModel>()

    /**
     * Gender 0 maps to the female icon; -1 and every other value map to the male icon.
     */
    @DrawableRes
    private fun getGenderRes(gender: Int): Int {
        return when (gender) {
            -1 -> {
                R.mipmap.icon_favicon_male
            }
            0 -> {
                R.mipmap.icon_favicon_female
            }
            else -> {
                R.mipmap.icon_favicon_male
            }
        }
    }

    fun addContact(contact: ContactBaseModel): Boolean {
        // Duplicates are found with indexOf, so equality follows the model's equals. A duplicate
        // is refused and false is returned.
        if (mList.indexOf(contact) != -1) {
            return false
        }
        mList.add(contact)
        // The first entry triggers a full refresh. Later entries are inserted at the tail, so a
        // third item is inserted at index 2.
        if (mList.size == 1) {
            notifyDataSetChanged()
        } else {
            notifyItemInserted(mList.size - 1)
        }
        Log4Utils.d(tag, "add person $contact total: ${mList.size}")
        return true
    }

    /**
     * Appends without a duplicate check and returns the new total. With 2 existing and 3 new, the
     * range 2 to 4 is notified and 5 is returned.
     */
    fun addContacts(contacts: List<ContactBaseModel>): Int {
        val position = mList.size
        mList.addAll(contacts)
        if (position == 0) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeInserted(position, contacts.size)
        }
        Log4Utils.d(tag, "add person size: $contacts")
        return mList.size
    }

    fun getContactList(): List<ContactBaseModel> {
        // Builds a new list, so later changes to mList do not show up in the list that was
        // returned.
        val list = ArrayList<ContactBaseModel>()
        mList.forEach {
            if (it !is ContactGroupModel) {
                list.add(it)
            }
        }
        return list
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * 删除指定的联系人
     */
    fun removeContact(contact: ContactBaseModel): Int {
        // The index is read before removal because it serves as both the notified position and the
        // return value.
        val position = mList.indexOf(contact)
        mList.remove(contact)
        notifyItemRemoved(position)
        Log4Utils.d(tag, "delete person $contact index : $position total: ${mList.size}")
        return position
    }

    /**
     * Each model is removed by equality, then one full refresh covers all the gaps; the return
     * value is always 0.
     */
    fun removeContacts(contacts: List<ContactBaseModel>): Int {
        contacts.forEach {
            mList.remove(it)
        }
        notifyDataSetChanged()
        Log4Utils.d(tag, "delete person size: $contacts now total: ${mList.size}")
        return 0
    }

    /**
     * Replaces the contents without notifying; a null list just empties it, and the caller must
     * refresh the adapter.
     */
    fun setContactList(list: List<ContactBaseModel>?) {
        mList.clear()
        list?.let {
            mList.addAll(it)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mList[position]
        holder.setText(data.name)

        // The casts rely on contactType matching the model's class: 0 must be a ContactPersonModel
        // and 2 a ContactGroupModel, or the cast throws.
        when (data.contactType) {
            // person
            0 -> {
                holder.setPersonHead(data as ContactPersonModel)
            }

            // department
            1 -> {
                holder.setDeptIcon()
            }

            // group
            2 -> {
                holder.setGroupHead(data as ContactGroupModel)
            }

            else -> {
                Log4Utils.e(tag, "Contact 类型设置错误，请检查类的设置")
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.contact_item_already_selected, parent, false)
        return ViewHolder(inflate)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val selectedTxt: TextView
        private val selectedImage: ImageView

        init {
            selectedTxt = itemView.findViewById(R.id.select_contact_list_selected_txt)
            selectedImage = itemView.findViewById(R.id.select_contact_list_selected_image)
            itemView.setOnClickListener {
                // adapterPosition is -1 (NO_POSITION) while the row is detached or awaiting
                // layout, so such clicks are ignored.
                if (adapterPosition >= 0) {
                    val data = mList[adapterPosition]
                    // The row leaves the adapter before the listener runs, so the listener already
                    // sees the list without this contact.
                    removeContact(data)
                    mItemListener.onRemoveContactClick(data)
                }
            }
        }

        fun setText(text: String) {
            selectedTxt.text = text
        }

        fun setDeptIcon() {
            selectedImage.setImageResource(R.mipmap.ico_wenjianjia)
        }

        fun setGroupHead(contact: ContactGroupModel) {
            // A fixed sizing query is appended to the avatar address. Glide is bound to the
            // application context, so the load is not tied to an activity.
            val url = "${contact.groupAvatar}?h=100&w=100&ss=1&cpos=middle"
            Glide
                .with(BaseApplication.getAppContext())
                .load(url)
                .centerCrop()
                .dontAnimate()
                .into(selectedImage)
        }

        fun setPersonHead(contact: ContactPersonModel) {

            val url = "${contact.portraituri}?h=100&w=100&ss=1&cpos=middle"

            // The gender icon serves as both placeholder and error image, so a missing or failed
            // portrait falls back to it.
            Glide
                .with(BaseApplication.getAppContext())
                .load(url)
                .centerCrop()
                .dontAnimate()
                .placeholder(getGenderRes(contact.gender))
                .error(getGenderRes(contact.gender))
                .into(selectedImage)
        }
    }

    interface OnItemClickListener {
        fun onRemoveContactClick(contact: ContactBaseModel)
    }

}
