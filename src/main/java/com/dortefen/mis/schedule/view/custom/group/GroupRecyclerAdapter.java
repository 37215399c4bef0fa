package com.dortefen.mis.schedule.view.custom.group;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/** The rows of several groups in one list: each group's children follow one another. */
public abstract class GroupRecyclerAdapter<Parent, Child> extends BaseRecyclerAdapter<Child> {

    /** The position of each group's first row, with the group. */
    final TreeMap<Integer, Parent> groupStarts = new TreeMap<>();

    public GroupRecyclerAdapter(Context context) {
        super(context);
    }

    /** Replaces the rows with the children of the groups, in the order of the group list. */
    protected void resetGroups(LinkedHashMap<Parent, List<Child>> children, List<Parent> groups) {
        mItems.clear();
        groupStarts.clear();
        for (Parent group : groups) {
            List<Child> rows = children.get(group);
            if (rows == null || rows.isEmpty()) continue;
            groupStarts.put(mItems.size(), group);
            mItems.addAll(rows);
        }
    }
}
