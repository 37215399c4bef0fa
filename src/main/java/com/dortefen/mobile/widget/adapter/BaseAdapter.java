/*
 * Leaves item creation to subclasses and binds by delegation: onBindViewHolder calls the holder's
 * onBindView with the position. ViewHolder and SimpleHolder are inner classes, so every holder can
 * reach the adapter's context and fields. SimpleHolder inflates a layout with no parent and gives
 * it full-width, content-height RecyclerView params.
 */
package com.dortefen.mobile.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose holders bind themselves: onBindViewHolder hands the position to the
 * holder's onBindView.
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Context mContext;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.onBindView(position);
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindView(int position);

        public final <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }
    }

    /** A holder whose item view is inflated from a layout. */
    public abstract class SimpleHolder extends ViewHolder {
        public SimpleHolder(@LayoutRes int layoutId) {
            // Inflating with a null root drops the layout root's own params, so the next line
            // supplies params that RecyclerView accepts.
            super(LayoutInflater.from(mContext).inflate(layoutId, null, false));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
