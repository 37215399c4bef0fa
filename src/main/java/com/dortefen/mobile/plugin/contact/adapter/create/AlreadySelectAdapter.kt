/*
 * Shows the contacts already chosen on a selection screen as a RecyclerView list, with a name and
 * an image in each row. A caller fills the adapter through setContactList and registers an
 * OnItemClickListener. Each ViewHolder records the position it was last bound to and passes that
 * position to the listener when its row is tapped.
 */
package com.dortefen.mobile.plugin.contact.adapter.create

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.imlib.image.ImageLoader
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.router_base.addressbook.ItemType

class AlreadySelectAdapter : RecyclerView.Adapter<AlreadySelectAdapter.ViewHolder>() {
    /**
     * The adapter owns this list, and setContactList replaces its contents, so later structural
     * changes to the caller's list do not show here.
     */
    private val mList: ArrayList<IContact> = ArrayList()
    private var mListener: OnItemClickListener? = null
    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * A null list leaves the adapter empty.
     */
    fun setContactList(list: List<IContact>?) {
        mList.clear()
        list?.let { mList.addAll(it) }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: IContact = mList[position]
        // Stored so that the row's click handler can report which entry it shows; rebinding a
        // recycled holder overwrites it.
        holder.itemPosition = position
        val name: String = item.getName()
        holder.setText(name)
        // Contacts and groups load a head image from the URL and gender, while departments get a
        // fixed mipmap icon.
        when (item.getType()) {
            ItemType.CONTACT.ordinal -> holder.setContactHead(item.getHeadUrl(),item.getGender())
            ItemType.GROUP.ordinal -> holder.setContactHead(item.getHeadUrl(),item.getGender())
            ItemType.DEPT.ordinal -> holder.setDeptIcon()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.imkit_select_contact_list_selected_item, parent, false)
        return ViewHolder(view)
    }

    interface OnItemClickListener {
        fun onSelectedItemClick(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val selectedTxt: TextView
        private val selectedImage: ImageView
        var itemPosition = 0

        fun setContactHead(url: String, sex: Int) {
            ImageLoader.loadImUserImage(url, sex, selectedImage)
        }

        fun setDeptIcon() {
            selectedImage.setImageResource(R.mipmap.ico_wenjianjia)
        }

        fun setText(text: String) {
            selectedTxt.text = text
        }

        init {
            // mListener is read at click time, so a listener set after the holders exist is still
            // used; with no listener, taps do nothing.
            itemView.setOnClickListener(View.OnClickListener {
                if (mListener != null) {
                    mListener!!.onSelectedItemClick(itemPosition)
                }
            })
            selectedTxt = itemView.findViewById(R.id.select_contact_list_selected_txt)
            selectedImage = itemView.findViewById(R.id.select_contact_list_selected_image)
        }
    }
}
