package com.dortefen.mis.schedule.view.custom.group;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.TreeMap;

/**
 * Room for a header above each group's first row and a gap below the rows; the subclass draws the
 * pinned header over the list. The groups come from the list's GroupRecyclerAdapter.
 */
public class GroupItemDecoration<Parent> extends RecyclerView.ItemDecoration {

    /** Each group's first row position, with the group. */
    protected final TreeMap<Integer, Parent> mGroup = new TreeMap<>();
    protected int mGroupHeight;
    protected int mChildItemOffset;
    protected int mPaddingLeft;
    protected float mTextBaseLine;
    protected boolean isCenter;
    protected Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemCount;

    void setGroups(GroupRecyclerAdapter<Parent, ?> adapter) {
        mGroup.clear();
        mGroup.putAll(adapter.groupStarts);
        itemCount = adapter.getItemCount();
    }

    /** The group of the row at the position, or null past the last row. */
    protected Object getCroup(int position) {
        if (position < 0 || position >= itemCount) return null;
        Map.Entry<Integer, Parent> start = mGroup.floorEntry(position);
        return start == null ? null : start.getValue();
    }

    protected float getTextX(String text) {
        return mTextPaint.measureText(text) / 2;
    }

    protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, int itemPosition) {
        outRect.set(0, mGroup.containsKey(itemPosition) ? mGroupHeight : 0, 0, mChildItemOffset);
    }

    protected void onDrawOverGroup(Canvas c, RecyclerView parent) {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (mGroupHeight == 0) {
            float density = parent.getResources().getDisplayMetrics().density;
            mGroupHeight = Math.round(60 * density);
            mPaddingLeft = Math.round(16 * density);
            mTextPaint.setTextSize(14 * density);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            mTextBaseLine = mGroupHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2;
        }
        getItemOffsets(outRect, view, parent, parent.getChildAdapterPosition(view));
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        onDrawOverGroup(c, parent);
    }
}
