/*
 * Caches child view lookups for RecyclerView rows in a SparseArray stored as the row root's tag.
 */
package com.dortefen.mobile.firmim.logic.home.me.adapter

import android.util.SparseArray
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 通用 ViewHolder，子控件缓存在 convertView 的 tag 中
 */
open class BaseViewHolder(private val convertView: View) :
    RecyclerView.ViewHolder(convertView) {
    fun <T : View> findView(viewId: Int): T {
        return this.convertView.findViewOften(viewId)
    }


    /**
     * Any tag that isn't a SparseArray is replaced. The first lookup of an id calls findViewById
     * and caches the result, so later binds of that id reuse it.
     */
    fun <T : View> View.findViewOften(viewId: Int): T {
        val viewHolder = this.tag
        @Suppress("UNCHECKED_CAST")
        val viewHolder2 = if (viewHolder is SparseArray<*>) {
            viewHolder as SparseArray<View>
        } else {
            SparseArray()
        }
        this.tag = viewHolder2
        var childView: View? = viewHolder2.get(viewId)
        if (childView == null) {
            childView = this.findViewById(viewId)
            viewHolder2.put(viewId, childView)
        }
        @Suppress("UNCHECKED_CAST")
        return childView as T
    }
}
