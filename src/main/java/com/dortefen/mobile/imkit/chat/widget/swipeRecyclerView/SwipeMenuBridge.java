package com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView;

/** The tapped swipe-menu button: its side, its index in the menu, and a way to close the menu. */
public class SwipeMenuBridge {

    private final SwipeMenuLayout layout;
    private final int direction;
    private final int position;

    SwipeMenuBridge(SwipeMenuLayout layout, int direction, int position) {
        this.layout = layout;
        this.direction = direction;
        this.position = position;
    }

    /** SwipeMenu.LEFT_DIRECTION or SwipeMenu.RIGHT_DIRECTION. */
    public int getDirection() {
        return direction;
    }

    public int getPosition() {
        return position;
    }

    public void closeMenu() {
        layout.close();
    }
}
