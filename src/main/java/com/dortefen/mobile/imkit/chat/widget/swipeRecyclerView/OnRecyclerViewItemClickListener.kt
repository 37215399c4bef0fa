/*
 * Callback through which ChatPopItemAdapter reports the tapped row's adapter position.
 */
package com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView

interface OnRecyclerViewItemClickListener {
    fun onSelectedItemClick(position: Int)
}
