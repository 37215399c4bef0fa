/*
 * Inflates a row layout at full parent width and wrapped height; subclasses implement setData to
 * fill the row, using the id-based view lookup and click helpers.
 */
package com.dortefen.mobile.plugin.mistodo.internal.tododetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseHolder<T>(private val context: Context, val adapter: BaseAdapter<T>, private val layoutId: Int)
    : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutId, null)) {

    /**
     * Inflating with a null parent leaves the root without layout params, so they are set here.
     */
    init {
        itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun <V : View> getView(viewId: Int): V = itemView.findViewById<V>(viewId)

    fun setListener(viewId: Int, listener: View.OnClickListener) = itemView.findViewById<View>(viewId).setOnClickListener(listener)

    abstract fun setData(position: Int, data: T)
}
