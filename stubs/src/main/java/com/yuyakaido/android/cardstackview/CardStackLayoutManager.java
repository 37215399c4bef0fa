/* Stand-in for CardStackView 2.x (com.yuyakaido.android:card-stack-view, not served): written from the app's callers. */
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lays the adapter's items out as a stack: the item at topPosition in front, up to visibleCount
 * items behind it, each shifted by translationInterval dp and scaled by scaleInterval. Cards are
 * only swiped away in code (the app removes the top item), so the top stays at position 0.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private final Context context;
    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    private float translationInterval = 8f;
    private float scaleInterval = 0.95f;
    /**
     * Like maxDegree, directions and overlayInterpolator below, this is only stored and never read
     * here, since this stub has no touch dragging; in CardStackView it decides how far a drag must
     * go to count as a swipe.
     */
    private float swipeThreshold = 0.3f;
    private float maxDegree = 20f;
    private List<Direction> directions = Direction.HORIZONTAL;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    private SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    private Interpolator overlayInterpolator;
    private int topPosition = 0;

    public CardStackLayoutManager(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (topPosition >= count) {
            topPosition = Math.max(0, count - 1);
        }
        int last = Math.min(count, topPosition + visibleCount) - 1;
        float density = context.getResources().getDisplayMetrics().density;
        // Drawn back to front so the top card is added last and shows in front.
        for (int position = last; position >= topPosition; position--) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            int left = getPaddingLeft();
            int top = getPaddingTop();
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
            int depth = position - topPosition;
            float scale = (float) Math.pow(scaleInterval, depth);
            child.setScaleX(scale);
            child.setScaleY(scale);
            float shift = depth * translationInterval * density;
            child.setTranslationY(stackFrom == StackFrom.Top ? -shift : stackFrom == StackFrom.Bottom ? shift : 0);
            child.setTranslationX(stackFrom == StackFrom.Left ? -shift : stackFrom == StackFrom.Right ? shift : 0);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontal && swipeableMethod != SwipeableMethod.None;
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertical && swipeableMethod != SwipeableMethod.None;
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setTopPosition(int topPosition) {
        this.topPosition = topPosition;
        requestLayout();
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
    }

    /**
     * Values below 1 are raised to 1 here, whereas CardStackView throws IllegalArgumentException
     * for them.
     */
    public void setVisibleCount(int visibleCount) {
        this.visibleCount = Math.max(1, visibleCount);
    }

    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
    }

    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    public void setOverlayInterpolator(Interpolator overlayInterpolator) {
        this.overlayInterpolator = overlayInterpolator;
    }
}
