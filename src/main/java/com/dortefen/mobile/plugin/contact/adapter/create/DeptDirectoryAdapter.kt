/*
 * Shows a department path as rows of names, where each row but the last gets a right arrow and the
 * primary text color, and the last row is drawn in the accent color without an arrow. Callers pass
 * in the list with setDeptList and register an OnItemClickListener. A tap on a name reports that
 * row's current adapter position through onDeptItemClick.
 */
package com.dortefen.mobile.plugin.contact.adapter.create

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.router_base.addressbook.IContact

class DeptDirectoryAdapter : RecyclerView.Adapter<DeptDirectoryAdapter.ViewHolder>() {

    private var list: ArrayList<IContact> = arrayListOf()

    private var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.imkit_show_contact_list_directory_item, parent, false)
        return ViewHolder(layout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val name = list[position].name
        holder.setText(name)
        holder.setStatus(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Swaps in the caller's list without any notify call, so the caller must refresh the adapter
     * itself for the rows to change.
     */
    fun setDeptList(list: ArrayList<IContact>) {
        this.list = list
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }


    /**
     * Declared inner so it can read the adapter's list and listener directly.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        val deptNameTxt: TextView

        init {
            deptNameTxt = itemView.findViewById(R.id.show_contact_list_dept_name_txt)
            // Only the name text is clickable, not the whole row.
            deptNameTxt.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // NO_POSITION is skipped; it occurs while the row is being removed or before a layout
            // pass has placed it.
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener!!.onDeptItemClick(adapterPosition)
            }
        }

        fun setText(text: String) {
            deptNameTxt.text = text
        }

        /**
         * Position 0 always ends in the primary color, even when it is also the last row. With a
         * one-item list, the first when sets the accent color and drops the arrow, then the second
         * when recolors it primary, leaving it without an arrow.
         */
        fun setStatus(position: Int) {
            val context = deptNameTxt.context
            val arraw: Drawable?
            when (position) {
                list.size - 1 -> {
                    deptNameTxt.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                    deptNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                else -> {
                    arraw = ContextCompat.getDrawable(context, R.drawable.imkit_right_arraw)
                    deptNameTxt.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    deptNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, arraw, null)
                }
            }

            when (position) {
                0 -> {
                    deptNameTxt.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    return
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onDeptItemClick(position: Int)
    }
}
