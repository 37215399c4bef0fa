/*
 * Reorders a list in place while an item is dragged in any direction, and tells the adapter about
 * each step so the display follows the list. Swiping is turned off. Long-press dragging is off as
 * well, so the owner must start drags itself through ItemTouchHelper.startDrag. The items list
 * must be the same list the adapter binds, or the positions reported to notifyItemMoved will not
 * match the data.
 */
package com.dortefen.mobile.pluginappcenter.ui.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 拖拽排序
 */
public class DragHelper<T> extends ItemTouchHelper.Callback {

    private RecyclerView.Adapter adapter;
    private ArrayList<T> items;

    public DragHelper(RecyclerView.Adapter adapter, ArrayList<T> items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A drag starts only when the caller asks for one, for example from a LongClickListener.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags =
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Zero swipe flags means onSwiped is never triggered.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        // Adjacent swaps move one item and shift the ones between it and the target; from 1 to 3
        // in [A,B,C,D], swap(1,2) gives A,C,B,D and swap(2,3) gives A,C,D,B.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; ++i) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; --i) {
                Collections.swap(items, i, i - 1);
            }
        }
        // Called after the list has changed, so the adapter's positions agree with the data when
        // it animates the move.
        adapter.notifyItemMoved(fromPosition, toPosition);
        // Returning true means ItemTouchHelper calls onMoved.
        return true;
    }

    /**
     * Left empty because getMovementFlags allows no swipe.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

}
