/*
 * Base adapter that places one fixed header row above the items a subclass provides, shifting
 * every item position by one. Subclasses report only their own count, create item holders and bind
 * items with zero-based indices; the header layout is inflated here and never bound.
 */
package com.dortefen.mobile.plugin.contact.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.plugin.contact.select.R;

public abstract class ContactListRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter {
    protected static final int TYPE_HEAD = 1;
    protected static final int TYPE_ITEM = 2;

    protected abstract int getItemLength();

    protected abstract RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    protected abstract void onBindView(VH viewHolder, int position);

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int length = getItemLength();
        // An empty list returns 0, so no header shows either; three items give 4 rows.
        return length > 0 ? length + 1 : length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position > 0) {
            // Adapter position 2 binds subclass item 1; the header at position 0 is skipped.
            onBindView((VH) holder, position - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEAD) {
            return new ContactHeadHolder(inflater.inflate(R.layout.imkit_main_contact_list_head, parent, false));
        }
        return onCreateView(parent, viewType);
    }
}
