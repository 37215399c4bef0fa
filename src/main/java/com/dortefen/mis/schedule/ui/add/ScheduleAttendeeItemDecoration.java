/*
 * Draws the separators of the attendee list. The row at adapter position 0 gets a 10dp band above
 * it in the header paint, and every other row gets a 1-pixel line above it in the item paint.
 * getItemOffsets reserves the gap above each row and onDraw paints into that same gap, so the
 * heights used in the two methods must agree.
 */
package com.dortefen.mis.schedule.ui.add;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.view.common.ScheduleSizeUtil;

public class ScheduleAttendeeItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private Paint itemDividerPaint;
    private Paint headerDividerPaint;
    private float dividerHeight;

    public ScheduleAttendeeItemDecoration(Context context) {
        this.context = context;
        itemDividerPaint = new Paint();
        itemDividerPaint.setAntiAlias(true);
        itemDividerPaint.setColor(0xffe6e6e6);

        headerDividerPaint = new Paint();
        headerDividerPaint.setAntiAlias(true);
        headerDividerPaint.setColor(0xfff2f3f5);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Offsets are computed per row. The first adapter row reserves 10dp and every other row
        // reserves 1 pixel, which is the same value that dividerHeight uses in onDraw.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = ScheduleSizeUtil.dp2px(context, 10);
        } else {
            outRect.top = 1;
        }
        // dividerHeight is assigned only here, so it stays 0 until at least one offset pass has
        // run; onDraw depends on layout having called this first.
        dividerHeight = 1f;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // getChildCount counts only attached child views, so only rows that are currently laid out
        // get a divider.
        int itemCount = parent.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View view = parent.getChildAt(i);
            // This checks the adapter position, not the child index; the band covers the 10dp
            // reserved above it.
            if (parent.getChildAdapterPosition(view) == 0) {
                float left = 0;
                float top = view.getTop() - ScheduleSizeUtil.dp2px(context, 10);
                float right = parent.getWidth();
                float bottom = view.getTop();
                c.drawRect(left, top, right, bottom, headerDividerPaint);
            } else {
                // Item dividers are inset 16dp from the left and run to the parent's full width,
                // while the header band uses the full width.
                float left = ScheduleSizeUtil.dp2px(context, 16);
                float top = view.getTop() - dividerHeight;
                float right = parent.getWidth();
                float bottom = view.getTop();
                c.drawRect(left, top, right, bottom, itemDividerPaint);
            }
        }
    }
}
