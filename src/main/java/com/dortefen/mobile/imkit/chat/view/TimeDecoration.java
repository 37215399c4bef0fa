/*
 * Spaces out chat rows in a RecyclerView and draws a time label in the gap above each row for
 * which MessageBlockManager returns a time string. For every row, getItemOffsets asks the manager
 * for that string. Rows that have one get a tall top gap, and the others get a gap that depends on
 * whether the sender changed. onDraw walks the attached children and draws each non-empty time
 * centred above its row, using the paint set up in the constructor.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.data.block.MessageBlockManager;

public class TimeDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final Rect textBounds = new Rect();
    private final int timeHeight;
    private final int textPaddingBottom;
    private final int largeGap;
    /**
     * 布局中相同类型 item 之间的间距
     */
    private final int smallGap;
    private final int senderGap;
    private ChatListView chatListView;
    private MessageBlockManager blockManager;
    private int baselineOffset = 0;

    public TimeDecoration(Context context, ChatListView listView, MessageBlockManager manager) {
        super();
        chatListView = listView;
        blockManager = manager;
        timeHeight = SizeUtils.dp2px(context, 55);
        smallGap = SizeUtils.dp2px(context, 4);
        largeGap = SizeUtils.dp2px(context, 20);
        int fontSize = SizeUtils.sp2px(context, 12);
        textPaddingBottom = SizeUtils.dp2px(context, 6);
        senderGap = SizeUtils.dp2px(context, 20);
        paint.setColor(Color.parseColor("#8F959E"));
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // This is the distance from the vertical centre of the text box down to the baseline: half
        // the full font height minus the descent below the baseline.
        baselineOffset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    private void drawTime(Canvas c, String time, View child, RecyclerView.LayoutParams params, int paddingLeft,
                          int paddingRight) {
        if (!TextUtils.isEmpty(time) && time.length() != 0) {
            paint.getTextBounds(time, 0, time.length(), textBounds);
            int textHeight = textBounds.height();
            // With centre alignment, x = (width - right padding) / 2 centres the label, e.g. 540
            // on a 1080px list without padding. y places the baseline above the child top by half
            // the space left around the text, plus textPaddingBottom. With timeHeight 110px, text
            // 24px and textPaddingBottom 12px, y = top - 43 - 12 = top - 55.
            c.drawText(time, paddingRight >> 1, child.getTop() - ((timeHeight - textHeight) >> 1) - textPaddingBottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With no data, outRect is left as it was passed in, so rows get no extra spacing from
        // here.
        if (blockManager.isDataNull()) {
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Adapter position is used rather than layout position, so the time lookup uses the item's
        // index in the adapter data.
        int position = params.getViewAdapterPosition();
        String time = blockManager.getTime(position);
        if (TextUtils.isEmpty(time) || time.length() == 0) {
            boolean isPreviousSenderDifferent = blockManager.isPreviousSenderDiferent(position);
            // With no time, a row whose previous message came from another sender gets 20dp above
            // it, and any other row gets half of smallGap, which is 2dp.
            outRect.set(0, isPreviousSenderDifferent ? senderGap : smallGap / 2, 0, 0);
            // The tag records how much of the top gap belongs to the time label: 0 here,
            // timeHeight in the other branch.
            view.setTag(R.id.view_tag_time_height_key, 0);
        } else {
            // 55dp is reserved above a row that carries a time, and onDraw places the label inside
            // that band.
            outRect.set(0, timeHeight, 0, 0);
            view.setTag(R.id.view_tag_time_height_key, timeHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int paddingLeft = parent.getPaddingLeft();
        final int paddingRight = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Only attached children are visited, so labels are drawn just for rows currently laid
        // out.
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) view.getLayoutParams();
            final int position = params.getViewAdapterPosition();
            String time = blockManager.getTime(position);
            drawTime(c, time, view, params, paddingLeft, paddingRight);
        }
    }
}
