/*
 * Shows the contacts already picked in a batch selection as a row of avatar-and-name items, and
 * tapping an item asks the listener to remove that contact. setData copies a list into the
 * adapter's own cacheList. onBindViewHolder reads from that list, and each inner ViewHolder looks
 * up its clicked row in the same list before calling delContact.
 */
package com.dortefen.mobile.imkit.contact.select.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.router_base.addressbook.ItemType
import com.dortefen.mobile.widget.RoundImageView

class BatchSelectCacheAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: OnItemClickListener? = null

    /**
     * Holds its own copy of the elements passed to setData, so later changes to the caller's list
     * are not seen here.
     */
    private val cacheList = ArrayList<IContact>()

    override fun getItemCount(): Int {
        return cacheList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contact = cacheList[position]

        if (holder is ViewHolder) {
            holder.setName(contact.name)

            // Department entries show the fixed folder mipmap instead of contact.headUrl, while
            // every other type loads its URL.
            if (contact.type == ItemType.DEPT.ordinal) {
                holder.setHead(R.mipmap.ico_wenjianjia)
            } else {
                holder.setHead(contact.headUrl)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                                 .inflate(R.layout.item_contact_forward_select_conversation, parent, false);
        return ViewHolder(view)
    }

    /**
     * A null or empty list just leaves the adapter empty, and the RecyclerView only redraws once
     * something notifies the adapter of the change.
     */
    fun setData(list: ArrayList<IContact>?) {
        cacheList.clear()
        if (list != null && list.isNotEmpty()) {
            cacheList.addAll(list)
        }
    }

    fun setOnItemClickListener(l: OnItemClickListener?) {
        this.listener = l
    }

    /**
     * It is an inner class so that the click handler can reach the adapter's listener and
     * cacheList.
     */
    inner class ViewHolder : RecyclerView.ViewHolder {

        private val avatarImg: RoundImageView
        private val nameTxt: TextView

        constructor(itemView: View) : super(itemView) {
            itemView.setOnClickListener {
                val position = adapterPosition
                // adapterPosition is NO_POSITION while the row is being removed or is not yet laid
                // out, and indexing cacheList with it would throw.
                if (position != RecyclerView.NO_POSITION) {
                    listener?.delContact(cacheList.get(position))
                }
            }

            avatarImg = itemView.findViewById(R.id.forward_select_item_img)
            nameTxt = itemView.findViewById(R.id.forward_select_item_name_txt)
        }

        /**
         * Both setHead overloads use the male icon as the placeholder and on error, and
         * thumbnail(0.1f) first shows a load at a tenth of the size.
         */
        fun setHead(url: String) {
            val defaultImg = R.drawable.icon_favicon_male
            Glide.with(avatarImg.context).load(url)
                .placeholder(defaultImg)
                .error(defaultImg)
                .thumbnail(0.1f)
                .centerCrop()
                .into(avatarImg)
        }

        fun setName(name: String) {
            nameTxt.text = name
        }

        fun setHead(url: Int) {
            val defaultImg = R.drawable.icon_favicon_male
            Glide.with(avatarImg.context).load(url)
                .placeholder(defaultImg)
                .error(defaultImg)
                .thumbnail(0.1f)
                .centerCrop()
                .into(avatarImg)
        }

    }

    interface OnItemClickListener {
        fun delContact(contact: IContact)
    }

}
