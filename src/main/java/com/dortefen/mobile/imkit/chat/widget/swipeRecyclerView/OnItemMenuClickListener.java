package com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView;

/** Told which swipe-menu button of which row (adapter position, headers left out) was tapped. */
public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
