/*
 * Inflates a row layout and hands out its child views by id, caching each lookup so later calls
 * skip findViewById.
 */
package com.dortefen.mobile.imkit.chat.search.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row inflated from a layout, handing out its views by id (each looked up once).
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Id-to-view cache; an id that findViewById does not find stores null, so it is looked up
     * again on each call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static ViewHolder get(Context context, ViewGroup parent, int layoutId) {
        // Not attached to parent: the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked: the caller's T must match the view's real class, or the cast fails where the
        // result is used.
        return (T) view;
    }
}
