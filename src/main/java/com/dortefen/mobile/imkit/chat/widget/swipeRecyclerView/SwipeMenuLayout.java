/*
 * Stacks a left menu, a right menu and the row's content in a frame, with the content added last
 * so it covers both menus. setMenus rebuilds the button rows from SwipeMenu objects and closes the
 * row. onInterceptTouchEvent takes over a gesture once it turns clearly sideways; onTouchEvent
 * then slides the content within the menus' widths and, on release, snaps it open or shut. Button
 * taps reach the OnMenuItemClick as a SwipeMenuBridge that can close this row.
 */
package com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with swipe menus: the row's own view lies over the menu buttons and slides aside when
 * dragged sideways, staying open past half the menu's width.
 */
class SwipeMenuLayout extends FrameLayout {

    interface OnMenuItemClick {
        void onClick(SwipeMenuBridge bridge);
    }

    private final LinearLayout leftMenu;
    private final LinearLayout rightMenu;
    private View content;
    /**
     * Smallest finger travel, in pixels, that the system treats as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The content's translation when the gesture began, so a drag on an open row continues from
     * where the row already is.
     */
    private float startTranslation;
    private boolean dragging;
    private OnMenuItemClick menuItemClick;

    SwipeMenuLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        leftMenu = new LinearLayout(context);
        rightMenu = new LinearLayout(context);
        // Left menu at the start edge, revealed by dragging the content right; right menu at the
        // end edge, revealed by dragging left.
        addView(leftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(rightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    void setContent(View view) {
        content = view;
        // Added after the menus so it is drawn above them and hides them while closed.
        addView(view);
    }

    View getContent() {
        return content;
    }

    void setOnMenuItemClick(OnMenuItemClick menuItemClick) {
        this.menuItemClick = menuItemClick;
    }

    void setMenus(SwipeMenu left, SwipeMenu right) {
        fill(leftMenu, left);
        fill(rightMenu, right);
        // A reused row is reset to closed along with its new menus.
        close();
    }

    private void fill(LinearLayout container, SwipeMenu menu) {
        // Old buttons are removed first so repeated calls do not pile up buttons.
        container.removeAllViews();
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setText(item.getText());
            button.setTextColor(item.getTextColor());
            button.setBackgroundColor(item.getBackgroundColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
            button.setGravity(Gravity.CENTER);
            final int index = i;
            final int direction = menu.getDirection();
            button.setOnClickListener(v -> {
                if (menuItemClick != null) {
                    // A new bridge for each tap, carrying the menu's side and the button's index
                    // within that menu.
                    menuItemClick.onClick(new SwipeMenuBridge(this, direction, index));
                }
            });
            container.addView(button, new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
        }
    }

    void close() {
        if (content != null) {
            // Cancels a running snap animation so it cannot move the content again after the
            // reset.
            content.animate().cancel();
            content.setTranslationX(0);
        }
    }

    private boolean hasMenus() {
        return leftMenu.getChildCount() > 0 || rightMenu.getChildCount() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Rows without content or buttons never intercept, so touches pass to the children
        // untouched.
        if (content == null || !hasMenus()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Recorded here because a gesture intercepted midway never delivers this down to
                // onTouchEvent, which then uses these values.
                startTranslation = content.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Counts as a sideways drag only past the touch slop and when horizontal travel
                // exceeds vertical, so vertical list scrolling and taps still reach the children.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the parent list from taking over the gesture to scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || !hasMenus()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            // Reached when no child took the down event; returning true keeps the rest of the
            // gesture coming here.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = content.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = startTranslation + ev.getX() - downX;
                // Clamped between minus the right menu's width and the left menu's width: with a
                // 240 px right menu, a 300 px leftward drag stops at -240.
                content.setTranslationX(Math.max(-rightMenu.getWidth(), Math.min(leftMenu.getWidth(), translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float x = content.getTranslationX();
                if (x < 0) {
                    // Snaps fully open past half the menu width: with a 240 px right menu, a
                    // release at -130 opens to -240, and a release at -100 returns to 0.
                    content.animate().translationX(-x > rightMenu.getWidth() / 2f ? -rightMenu.getWidth() : 0).setDuration(150).start();
                } else if (x > 0) {
                    // The same half-width rule, mirrored for the left menu.
                    content.animate().translationX(x > leftMenu.getWidth() / 2f ? leftMenu.getWidth() : 0).setDuration(150).start();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
