package com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView;

/** Fills the left and right swipe menus of the row at position, each time the row is shown. */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
