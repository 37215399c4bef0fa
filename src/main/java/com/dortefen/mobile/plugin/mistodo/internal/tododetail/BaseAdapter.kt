/*
 * Keeps the rows' items in an in-memory list and reports each change through the matching
 * RecyclerView notify call, so only the affected rows redraw; binding hides rows whose entry is
 * null and lets the BaseHolder subclass fill the rest.
 */
package com.dortefen.mobile.plugin.mistodo.internal.tododetail

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.show

abstract class BaseAdapter<T>(val context: Context) : RecyclerView.Adapter<BaseHolder<T>>() {

    val dataList = ArrayList<T>()

    /**
     * Position defaults to the current size, so the item is appended: with 3 items it lands at
     * index 3.
     */
    fun addData(data: T, position: Int = dataList.size) {
        dataList.add(position, data)
        notifyItemInserted(position)
    }

    fun addDataList(data: ArrayList<T>, position: Int = dataList.size) {
        dataList.addAll(position, data)
        notifyItemRangeInserted(position, data.size)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun removeData(data: T) {
        val position: Int = dataList.indexOf(data)
        val numItems = dataList.size
        // indexOf gives -1 when the item is absent, so this check makes removal a no-op; only the
        // first equal entry goes.
        if (position in 0 until numItems) {
            dataList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun setData(list: ArrayList<T>) {
        this.dataList.clear()
        this.dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseHolder<T>, position: Int) {
        // Null entries act as placeholders and are hidden
        if (dataList[position] == null) {
            holder.itemView.hide()
        } else {
            // Holders are recycled, so one hidden for a null entry must be shown again when
            // rebound.
            holder.itemView.show()
            holder.setData(position, dataList[position])
        }
    }
}
