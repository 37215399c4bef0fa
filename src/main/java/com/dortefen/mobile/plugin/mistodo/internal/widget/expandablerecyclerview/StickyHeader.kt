/*
 * Pins a copy of the header of the group at the top of a RecyclerView child, drawn over that list
 * inside this FrameLayout. Each scroll of the list and each setShowHeader call runs refreshHeader.
 * It finds the first visible adapter position, maps it to a group through the adapter, and rebinds
 * one group view holder to that group. The holder is created on first need and added after the
 * list, so it draws on top. When there is nothing to show it is hidden, not removed.
 */
package com.dortefen.mobile.plugin.mistodo.internal.widget.expandablerecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

private val DEBUG = false

/**
 * Holds the list (an ExpandableAdapter's RecyclerView) and pins the header of the group at the top
 * of the list over it; a tap on the pinned header expands or collapses that group.
 */
class StickyHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var showHeader = true
    private var headerHolder: ExpandableAdapter.ViewHolder? = null
    /**
     * Group the header is showing. The click listener reads this field at tap time, so a tap acts
     * on the group shown then, not the one shown when the holder was made.
     */
    private var headerGroup = RecyclerView.NO_POSITION

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            refreshHeader()
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // Only RecyclerView children get the scroll listener, so the header view added later by
        // refreshHeader is not hooked.
        if (child is RecyclerView) child.addOnScrollListener(scrollListener)
    }

    fun setShowHeader(isShowHeader: Boolean) {
        showHeader = isShowHeader
        refreshHeader()
    }

    @Suppress("UNCHECKED_CAST")
    fun refreshHeader() {
        // Uses the first RecyclerView child found; any further lists are ignored.
        val list = (0 until childCount).map { getChildAt(it) }.firstOrNull { it is RecyclerView } as RecyclerView?
        val adapter = list?.adapter as? ExpandableAdapter<ExpandableAdapter.ViewHolder>
        // A layout manager that is not a LinearLayoutManager yields NO_POSITION, which hides the
        // header below.
        val first = (list?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
            ?: RecyclerView.NO_POSITION
        headerGroup = if (adapter == null || first == RecyclerView.NO_POSITION) RecyclerView.NO_POSITION
        else adapter.getGroupPosition(first)
        // A negative group from getGroupPosition also hides the header. No holder is created until
        // a group can actually be shown.
        if (!showHeader || adapter == null || headerGroup < 0) {
            headerHolder?.itemView?.visibility = GONE
            return
        }
        val holder = headerHolder ?: adapter.onCreateGroupViewHolder(this, 0).also {
            headerHolder = it
            addView(it.itemView)
            it.itemView.setOnClickListener {
                if (adapter.isExpand(headerGroup)) adapter.collapseGroup(headerGroup, true)
                else adapter.expandGroup(headerGroup, true)
            }
        }
        holder.itemView.visibility = VISIBLE
        // An empty payload list asks the adapter for a full bind with the group's current expanded
        // state.
        adapter.onBindGroupViewHolder(holder, headerGroup, adapter.isExpand(headerGroup), emptyList())
    }
}
