package com.dortefen.mobile.imageviewer.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashSet;

/**
 * Base adapter whose page objects are ViewHolders. Subclasses create and bind holders, and this
 * class adds and removes their views.
 */
public abstract class SimplePagerAdapter<VH extends ViewHolder> extends PagerAdapter {

    private static final String TAG = "SimplePagerAdapter";
    private static final String LOG_TAG = TAG;
    /**
     * Position-to-holder map of this adapter instance.
     */
    protected SparseArray<ViewHolder> holders = new SparseArray<>();
    protected HashSet<ViewHolder> activeHolders;
    public static boolean enabled = false;

    @Override
    public void destroyItem(@NonNull ViewGroup container, int i, @NonNull Object o) {
        if (o instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) o;
            holder.detach(container);
        }
        // Removes the entry by position, whether or not the object was a ViewHolder.
        holders.delete(i);
        activeHolders.remove(o);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Order matters: the view is added to the container before binding, and the holder is
        // recorded only after binding succeeds.
        VH holder = onCreateViewHolder(container, position);
        holder.attach(container, position);
        onBindViewHolder(holder, position);
        holders.append(position, holder);

        activeHolders.add(holder);
        return holder;
    }

    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
        // Works only because instantiateItem returns the holder itself, not its view.
        return ((ViewHolder) o).itemView == v;
    }

    /**
     * Construct a new ViewHolder
     *
     * @param container view of the created holder should be attached to.
     * @param position  adapter position.
     * @return new created holder.
     */
    public abstract VH onCreateViewHolder(@NonNull ViewGroup container, int position);

    /**
     * bind the view to the viewHolder.
     *
     * @param viewHolder holder to bind the view to.
     * @param position   adapter position.
     */
    public abstract void onBindViewHolder(@NonNull VH viewHolder, int position);

    /**
     * Returns the number of items represented by this adapter
     *
     * @return the number of items in the adapter.
     */
    public abstract int getItemCount();

    /**
     * @param position adapter position.
     * @return viewType of the position.
     */
    public int getItemViewType(int position) {
        // A single view type for every position.
        return 0;
    }

    /**
     * @param position adapter position.
     * @return id of the position.
     */
    public int getItemId(int position) {
        // The id is the position, so ids change when items move.
        return position;
    }

}
