/*
 * Passes every touch event seen by a RecyclerView to a gesture detector and, on a long press over
 * an item, gives that item's ViewHolder to the subclass. It only watches touches, never consumes
 * them, so scrolling and item clicks keep working. Subclasses supply onItemLongClick, for example
 * to start a drag.
 */
package com.dortefen.mobile.pluginappcenter.ui.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LongClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    /**
     * 作为RecyclerView的onItemTouchListener，识别条目长按
     *
     * @param recyclerView
     */
    public LongClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        // The detector calls ItemGestureDetectorListener back on this thread as events arrive.
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemGestureDetectorListener());

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false means the events are watched without being intercepted, so children
        // still receive them.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    /**
     * Called on the thread that delivers touch events, with the holder under the finger.
     */
    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    private final class ItemGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // Coordinates are relative to the RecyclerView; a press on a gap finds no child, and
            // nothing is reported.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);

                onItemLongClick(holder);


            }

        }
    }
}
