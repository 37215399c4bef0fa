/*
 * Flattens groups and their children into one list of adapter positions. expandState, keyed by
 * group index, decides how many rows each group spans. getItemCount, getGroupAdapterPosition and
 * locate all walk the groups from the start under that rule. changeGroup flips a group's state and
 * notifies the inserted or removed child range so RecyclerView animates it, then tells the visible
 * header and the subclass hook. Subclasses supply the counts, holder creation and binding in group
 * and child coordinates.
 */
package com.dortefen.mobile.plugin.mistodo.internal.widget.expandablerecyclerview;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over groups and their children: each group is a header row followed, while
 * the group is expanded, by its child rows. Groups start collapsed; a tap on a header toggles it.
 */
public abstract class ExpandableAdapter<VH extends ExpandableAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;
    private static final long ANIM_DURATION = 300;

    /**
     * Absent keys read as false, so an untouched group counts as collapsed. Keys are group
     * indices, so adding or removing groups shifts which group a stored state belongs to.
     */
    private final SparseBooleanArray expandState = new SparseBooleanArray();
    /**
     * Set only while attached, so changeGroup skips the header callback when the adapter has no
     * RecyclerView.
     */
    private RecyclerView recyclerView;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract VH onCreateGroupViewHolder(ViewGroup viewGroup, int viewType);

    public abstract VH onCreateChildViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindGroupViewHolder(VH holder, int groupPosition, boolean expand, List<Object> payloads);

    public abstract void onBindChildViewHolder(VH holder, int groupPosition, int childPosition, List<Object> payloads);

    /** The header of a group that was just expanded or collapsed, to animate its state. */
    public abstract void onGroupViewHolderExpandChange(VH holder, int groupPosition, long animDuration, boolean expand);

    /** Called after a group was expanded or collapsed. */
    public void onGroupExpandChange(int groupPosition, boolean expand) {
    }

    public boolean isExpand(int groupPosition) {
        return expandState.get(groupPosition);
    }

    public boolean isAllGroupExpand() {
        // With no groups, the loop never runs and the answer is true.
        for (int i = 0; i < getGroupCount(); i++) {
            if (!isExpand(i)) return false;
        }
        return true;
    }

    public void expandGroup(int groupPosition, boolean anim) {
        changeGroup(groupPosition, true, anim);
    }

    public void collapseGroup(int groupPosition, boolean anim) {
        changeGroup(groupPosition, false, anim);
    }

    public void expandAllGroup() {
        for (int i = 0; i < getGroupCount(); i++) {
            // Expands without animation. Groups already expanded are left alone by changeGroup's
            // early return.
            changeGroup(i, true, false);
        }
    }

    private void changeGroup(int groupPosition, boolean expand, boolean anim) {
        // A request for the state a group already has does nothing, so no notify is sent twice.
        if (isExpand(groupPosition) == expand) return;
        // Only groups before this one count toward the header position, so reading it before the
        // put gives the same value as after.
        int header = getGroupAdapterPosition(groupPosition);
        expandState.put(groupPosition, expand);
        // The child count is read from the subclass now. It must match the count used when the
        // group was expanded, or the removed range will not match the rows shown.
        int children = getChildCount(groupPosition);
        if (expand) {
            // Children sit right after the header. A header at 4 with 3 children inserts or
            // removes positions 5 to 7.
            notifyItemRangeInserted(header + 1, children);
        } else {
            notifyItemRangeRemoved(header + 1, children);
        }
        if (recyclerView != null) {
            // Null when the header is off screen. Then only onGroupExpandChange hears of the
            // change.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(header);
            if (holder instanceof ViewHolder) {
                //noinspection unchecked
                onGroupViewHolderExpandChange((VH) holder, groupPosition, anim ? ANIM_DURATION : 0, expand);
            }
        }
        onGroupExpandChange(groupPosition, expand);
    }

    /** The adapter position of a group's header. */
    public int getGroupAdapterPosition(int groupPosition) {
        // With groups of 2 and 3 children and group 0 expanded, group 1's header is at 0 + 1 + 2 =
        // 3.
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += 1 + (isExpand(i) ? getChildCount(i) : 0);
        }
        return position;
    }

    /** The group an adapter position belongs to (its header or one of its children). */
    public int getGroupPosition(int adapterPosition) {
        // Returns -1 for a position past the last row.
        return locate(adapterPosition)[0];
    }

    /** {group, child} of an adapter position; child is -1 for a header. */
    private int[] locate(int adapterPosition) {
        // Walks the groups in order, spending one position on each header and then its shown
        // children. With group 0 expanded over 2 children, position 2 gives {0, 1} and position 3
        // gives {1, -1}.
        int position = adapterPosition;
        for (int group = 0; group < getGroupCount(); group++) {
            if (position == 0) return new int[]{group, -1};
            position--;
            int children = isExpand(group) ? getChildCount(group) : 0;
            if (position < children) return new int[]{group, position};
            position -= children;
        }
        // Reached only when the position lies beyond every row.
        return new int[]{-1, -1};
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += 1 + (isExpand(i) ? getChildCount(i) : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Each call walks the groups again, so the cost grows with the number of groups.
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Routed through the payload form with an empty list, so both bind paths share one body.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        int[] at = locate(position);
        if (at[1] < 0) {
            final int group = at[0];
            onBindGroupViewHolder(holder, group, isExpand(group), payloads);
            // The listener is set on every bind and captures this bind's group index, so a rebind
            // after positions shift replaces it.
            holder.itemView.setOnClickListener(v -> {
                // Taps always animate, unlike expandAllGroup.
                if (isExpand(group)) collapseGroup(group, true); else expandGroup(group, true);
            });
        } else {
            onBindChildViewHolder(holder, at[0], at[1], payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so changeGroup can find the header holder. It is cleared on detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }
}
