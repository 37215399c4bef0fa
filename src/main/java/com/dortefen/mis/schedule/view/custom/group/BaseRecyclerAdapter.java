/*
 * Keeps the rows in mItems, which subclasses fill, and splits binding so subclasses get the row's
 * item along with its holder. Each holder gets one click listener when created, and that listener
 * looks up the row's current position at tap time rather than the one it was bound with.
 */
package com.dortefen.mis.schedule.view.custom.group;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over mItems whose rows report taps to its item-click listener. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, long itemId);
    }

    protected final Context mContext;
    protected List<T> mItems = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = onCreateDefaultViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // NO_POSITION (-1) while the row is being removed or the data is changing, so such
            // taps are dropped.
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position >= 0) {
                // getItemId is RecyclerView's default NO_ID (-1) unless a subclass overrides it.
                onItemClickListener.onItemClick(position, getItemId(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
