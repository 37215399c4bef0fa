package com.dortefen.mobile.imageviewer.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps one page view, tracking its attached state and its position in the container.
 */
public abstract class ViewHolder {

    private static final String STATE_KEY = "ViewHolder";
    public final View itemView;
    /**
     * -1 means no previous position.
     */
    public int lastPosition = -1;
    int position;
    boolean attached;

    public ViewHolder(View itemView) {
        // Rejected up front because every other method dereferences itemView.
        if (itemView == null) {
            throw new IllegalArgumentException("itemView should not be null");
        }
        this.itemView = itemView;
    }

    /**
     * restore the state from the saved parcelable instance.
     * @see {@link Bundle}
     *
     * @param state , parcelable instance.
     */
    void restoreState(final Parcelable state) {
        // Anything that is not a Bundle, or a Bundle without the STATE_KEY entry, is ignored and
        // the view keeps its current state.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            SparseArray<Parcelable> sparseParcelableArray = bundle.containsKey(STATE_KEY) ?
                    bundle.getSparseParcelableArray(STATE_KEY) : null;
            if (sparseParcelableArray != null) {
                itemView.restoreHierarchyState(sparseParcelableArray);
            }
        }
    }

    /**
     * bind the position and data.
     *
     * @param itemPosition adapter position.
     * @param data         data to bind.
     */
    public abstract void bind(final int itemPosition, final Object data);

    /**
     * attach view to the container.
     * <p>
     * Mark the holder as attached.
     */
    public void attach(ViewGroup container, int position) {
        // Flags are set before addView, so they are already updated if addView throws.
        this.attached = true;
        this.position = position;
        container.addView(itemView);
    }

    /**
     * save the state of the itemView.
     *
     * @return {@link Bundle}
     */
    Parcelable saveState() {
        SparseArray<Parcelable> sparseArray = new SparseArray<>();
        itemView.saveHierarchyState(sparseArray);
        Bundle state = new Bundle();
        // Stored under the same key that restoreState reads, so the two must stay paired.
        state.putSparseParcelableArray(STATE_KEY, sparseArray);
        return state;
    }

    /**
     * may be scaled.
     *
     * @return true for may be scaled.
     */
    public abstract boolean isScaled();

    /**
     * reset scale
     */
    public abstract void resetScale();

    /**
     * detach view from the container.
     */
    public void detach(ViewGroup container) {
        container.removeView(itemView);

        // Cleared only after the view has been removed.
        this.attached = false;
    }

    /**
     * image may be at the top of screen.
     *
     * @return true for may be at the top.
     */
    public abstract boolean isTop();

    /**
     * image may be at the bottom of screen.
     *
     * @return true for may be at the bottom.
     */
    public abstract boolean isBottom();

}
