package com.dortefen.mis.schedule.view.custom.group;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A list of groups: a change to its adapter's groups reaches its group decorations. */
public class GroupRecyclerView extends RecyclerView {

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the adapter's groups to the group decorations and redraws the rows. */
    @SuppressWarnings("unchecked")
    public void notifyDataSetChanged() {
        Adapter<?> adapter = getAdapter();
        if (!(adapter instanceof GroupRecyclerAdapter)) return;
        for (int i = 0; i < getItemDecorationCount(); i++) {
            if (getItemDecorationAt(i) instanceof GroupItemDecoration) {
                ((GroupItemDecoration<Object>) getItemDecorationAt(i)).setGroups((GroupRecyclerAdapter<Object, ?>) adapter);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
