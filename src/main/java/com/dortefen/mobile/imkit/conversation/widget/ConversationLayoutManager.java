/*
 * A linear layout manager whose smooth scrolls bring the target item to the top edge of the list.
 * One scroller is created on first use and reused for later requests. Each scroll lasts four times
 * the library's deceleration time for the distance, capped at 600 ms.
 */
package com.dortefen.mobile.imkit.conversation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ConversationLayoutManager extends LinearLayoutManager{

    private RecyclerView.SmoothScroller smoothScroller;

    /**
     * Only this constructor turns on the smooth scrollbar and auto-measure; the others keep the
     * library defaults.
     */
    public ConversationLayoutManager(Context context) {
        super(context);
        setSmoothScrollbarEnabled(true);
        setAutoMeasureEnabled(true);
    }

    public ConversationLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ConversationLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (smoothScroller == null) {
            smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        }
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class TopSnappedSmoothScroller extends LinearSmoothScroller {
        TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action updateAction) {
            // SNAP_TO_START gives the offset that aligns the item's top with the list's top; it is
            // negated because update takes a scroll distance, which runs opposite to the view's
            // move.
            int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
            // Example: a deceleration time of 120 ms becomes 480 ms, while 200 ms would become 800
            // and be clamped to 600.
            int time = calculateTimeForDeceleration(Math.abs(dy)) * 4;
            if(time > 600){
                time = 600;
            }

            // A zero time, as for a zero distance, sends no update.
            if (time > 0) {
                updateAction.update(0, -dy, time, mDecelerateInterpolator);
            }
        }
    }
}
