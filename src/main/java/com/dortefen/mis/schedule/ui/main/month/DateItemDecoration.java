/*
 * Draws day-group headers for a RecyclerView list. It reserves vertical space above group-start
 * rows and pins the first visible row's group header at the top, drawn as a small rounded bar with
 * the date text on the left and the count text on the right. Group membership, text paint and
 * metrics come from inherited GroupItemDecoration fields. init converts every size from dp to
 * pixels once, in the constructor, before any offset or drawing code reads them.
 */
package com.dortefen.mis.schedule.ui.main.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.util.CalendarUtil;
import com.dortefen.mis.schedule.view.custom.group.GroupItemDecoration;

public class DateItemDecoration extends GroupItemDecoration {
    private Paint indicatorPaint;
    private Context context;
    private int headerHeight;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorRadius;
    private int indicatorTop;
    private int textMargin;

    public DateItemDecoration(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        indicatorPaint = new Paint();
        indicatorPaint.setColor(0xFFDDDDDD);
        indicatorPaint.setAntiAlias(true);

        headerHeight = CalendarUtil.dipToPx(context, 60);
        // Inherited spacing placed under the last row of a group; it is set here so getItemOffsets
        // can use it.
        mChildItemOffset = CalendarUtil.dipToPx(context, 10);

        indicatorWidth = CalendarUtil.dipToPx(context, 35);
        indicatorHeight = CalendarUtil.dipToPx(context, 4);
        indicatorRadius = CalendarUtil.dipToPx(context, 2);

        indicatorTop = CalendarUtil.dipToPx(context, 13);
        textMargin = CalendarUtil.dipToPx(context, 10);
    }

    @Override
    protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, int itemPosition) {
        // Positions found in mGroup start a group and get headerHeight of room on top. A row gets
        // the bottom gap only when the next position does not start a group. For example, with
        // group starts {0, 3}, row 0 gets 60dp on top, and rows 2 and the final row get
        // mChildItemOffset below.
        if (mGroup.containsKey(itemPosition)) {
            outRect.set(0, headerHeight, 0, mGroup.containsKey(itemPosition + 1) ? 0 : mChildItemOffset);
        } else {
            outRect.set(0, 0, 0, mGroup.containsKey(itemPosition + 1) ? 0 : mChildItemOffset);
        }
    }

    @Override
    protected void onDrawOverGroup(Canvas c, RecyclerView parent) {
        final int firstVisiblePosition =
                ((LinearLayoutManager) (parent.getLayoutManager())).findFirstVisibleItemPosition();
        // -1 means no item is visible, for example with an empty adapter, so nothing is pinned.
        if (firstVisiblePosition == -1) {
            return;
        }

        MonthDateHeader item = (MonthDateHeader) getCroup(firstVisiblePosition);
        if (item == null) {
            return;
        }

        String header = item.dateText;
        String subHeader = item.countText;
        if (TextUtils.isEmpty(header)) {
            return;
        }

        // Records whether the canvas was saved, so the restore at the end pairs with exactly one
        // save.
        boolean flag = false;
        Object nextItem = getCroup(firstVisiblePosition + 1);
        if (nextItem != null && !item.equals(nextItem)) {
            final RecyclerView.ViewHolder firstHolder =
                    parent.findViewHolderForAdapterPosition(firstVisiblePosition);
            final View firstView = firstHolder != null ? firstHolder.itemView : null;
            // When the next row belongs to a different group and the first row's bottom has risen
            // above mGroupHeight, the canvas shifts up by the difference so the incoming header
            // pushes this one off. For example, a bottom at 30px with mGroupHeight 90px translates
            // by -60px.
            if (firstView != null && firstView.getTop() + firstView.getMeasuredHeight() < mGroupHeight) {
                c.save();
                flag = true;

                c.translate(0, firstView.getTop() + firstView.getMeasuredHeight() - mGroupHeight);
            }
        }

        mBackgroundPaint.setColor(Color.WHITE);
        // A white backing across the padded width hides rows that scroll under the pinned header.
        c.drawRect(parent.getPaddingLeft(),
                parent.getPaddingTop(),
                parent.getWidth() - parent.getPaddingRight(),
                parent.getPaddingTop() + headerHeight,
                mBackgroundPaint);

        // The bar is centred horizontally: in a 1080px wide list a 105px bar spans 487.5 to 592.5.
        // Its top is indicatorTop from the canvas top, not from the padding.
        RectF cur = new RectF((parent.getWidth() - indicatorWidth) / 2f,
                indicatorTop,
                (parent.getWidth() + indicatorWidth) / 2f,
                indicatorTop + indicatorHeight);
        c.drawRoundRect(cur, indicatorRadius, indicatorRadius, indicatorPaint);

        // Both texts are drawn only when the count text is non-empty, and they share one baseline
        // below the bar.
        if (!TextUtils.isEmpty(subHeader)) {
            float textY = parent.getPaddingTop() + mTextBaseLine + textMargin + indicatorHeight;
            float textLeft = isCenter ?
                    (parent.getMeasuredWidth() / 2f - getTextX(header)) : mPaddingLeft;
            mTextPaint.setColor(0xFF888888);
            c.drawText(header, textLeft, textY, mTextPaint);
            float width = mTextPaint.measureText(subHeader);
            // Right-aligns the count by mirroring the left inset, so its right edge sits textLeft
            // pixels from the right side.
            c.drawText(subHeader, parent.getWidth() - textLeft - width, textY, mTextPaint);
        }

        if (flag) {
            c.restore();
        }
    }

}
