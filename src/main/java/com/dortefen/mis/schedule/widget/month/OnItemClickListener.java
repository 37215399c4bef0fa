/*
 * Callback for an item click, given a base reference and a position.
 */
package com.dortefen.mis.schedule.widget.month;

public interface OnItemClickListener {
    void onItemClick(int baseReference, int position);
}
