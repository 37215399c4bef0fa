package com.dortefen.mobile.search.screen.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a horizontal row of filter chips: `space` pixels before every chip and after the
 * last one.
 */
class ScreenSpacesItemDecoration(context: Context, private val space: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = space
        outRect.right = if (position == state.itemCount - 1) space else 0
    }
}
