/*
 * Shows a stack of department directories as a row of crumbs. pushDir appends a crumb and popDir
 * removes the last one. Tapping a crumb reports its id and then drops every crumb after it. The
 * last crumb is styled as the current one (accent colour, no arrow), and the earlier crumbs show
 * an arrow.
 */
package com.dortefen.mobile.plugin.contact.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.mobile.base.common.utils.Log4Utils
import com.dortefen.mobile.plugin.contact.bean.select.ContactDepartmentDirModel
import com.dortefen.mobile.plugin.contact.select.R

import java.util.LinkedList

class DepartmentDirAdapter(private val mItemListener: OnItemClickListener) :
    RecyclerView.Adapter<DepartmentDirAdapter.ViewHolder>() {

    /**
     * Used as a stack: index 0 is the root and the last element is the current directory.
     */
    private val mList = LinkedList<ContactDepartmentDirModel>()


    /**
     * 移除集合中的 [lastCount] 个元素
     */
    private fun dropLast(lastCount: Int) {
        // The do-while body always runs at least once, so this guard stops a count of zero or less
        // from removing anything.
        if (lastCount > 0) {
            var countMinus = 0
            do {
                countMinus++
                mList.removeLast()
            } while (countMinus < lastCount)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun popDir(): ContactDepartmentDirModel {
        // An empty stack returns a fresh default model instead of throwing, and sends no
        // notification.
        if (mList.size == 0) {
            return ContactDepartmentDirModel()
        }
        val last = mList.removeLast()
        // After removal, size equals the removed index and size - 1 is the new last crumb. For
        // example, with 3 items, index 2 is reported removed and index 1 is rebound so it takes
        // the current-crumb styling.
        notifyItemRemoved(mList.size)
        notifyItemChanged(mList.size - 1)
        Log4Utils.i("contact", "pop dir, current is: $last  stack list $mList")
        return last
    }

    fun pushDir(department: ContactDepartmentDirModel) {
        mList.add(department)
        notifyItemInserted(mList.size - 1)
        // Rebinds the previous last crumb so it loses the accent styling and gains the arrow.
        notifyItemChanged(mList.size - 2)
        Log4Utils.i("contact", "push dir, current is:  ${department.departname}")

    }

    /**
     * No change notification is sent here.
     */
    fun setDeptList(list: List<ContactDepartmentDirModel>) {
        mList.clear()
        mList.addAll(list)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mList[position].apply {
            holder.setName(departname)
            holder.setStatus(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.contact_item_department_dir, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val deptNameTxt: TextView = itemView.findViewById(R.id.show_contact_list_dept_name_txt)
        private val arrowView = ContextCompat.getDrawable(
            deptNameTxt.context,
            R.mipmap.imkit_right_arraw
        )

        init {
            deptNameTxt.setOnClickListener(this)
        }


        private fun notifyMyDataChanged(lastIndex: Int) {
            // Runs after dropLast, so it reports the block that followed the tapped crumb. For
            // example, with 5 items and a tap on index 2, positions 3 and 4 are reported removed.
            notifyItemRangeRemoved(adapterPosition + 1, lastIndex)
            // Tapping the root rebinds everything; otherwise only the new last crumb is rebound to
            // pick up the current styling.
            if (adapterPosition == 0) {
                notifyDataSetChanged()
            } else {
                notifyItemChanged(mList.size - 1)
            }
        }

        override fun onClick(v: View) {
            // NO_POSITION (-1) means the holder has no current position, so the tap is ignored.
            if (adapterPosition > -1) {
                // The listener receives the id before the stack is trimmed.
                mItemListener.onDeptItemClick(mList[adapterPosition].id)
                // Number of crumbs after the tapped one, and so the number to remove.
                val countMinus = mList.size - 1 - adapterPosition
                dropLast(countMinus)
                notifyMyDataChanged(countMinus)
            }
        }

        fun setName(text: String) {
            deptNameTxt.text = text
        }

        fun setStatus(position: Int) {
            deptNameTxt.context.apply {
                if (position == itemCount - 1) {
                    deptNameTxt.setTextColor(
                        ContextCompat.getColor(this, R.color.contact_txt_accent)
                    )
                    deptNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else {
                    deptNameTxt.setTextColor(
                        ContextCompat.getColor(this, R.color.contact_txt_normal_department)
                    )
                    deptNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowView, null)
                }

                // Position 0 always gets the normal colour, even when it is also the last crumb
                // and would otherwise get the accent colour.
                if (position == 0) {
                    deptNameTxt.setTextColor(
                        ContextCompat.getColor(this, R.color.contact_txt_normal_department)
                    )
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onDeptItemClick(departmentId : String)
    }
}
