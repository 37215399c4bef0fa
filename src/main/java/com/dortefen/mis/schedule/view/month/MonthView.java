/*
 * Lays out the day cells that the owning calendar puts in mItems as rows of seven, and measures
 * itself to fit them, while subclasses do the actual drawing. The owner sets mItems and mOwner,
 * then asks for layout and a redraw. Each draw pass walks the cells in order and decides for each
 * one whether the selection, the marks and the text are drawn. A tap is mapped back to a cell
 * index and handed to the owner, which keeps the selected day.
 */
package com.dortefen.mis.schedule.view.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The day grid of the month calendar: seven days a row, each cell drawn by the subclass's hooks;
 * a tap selects the day through the owning ScheduleView.
 */
public abstract class MonthView extends View {

    /**
     * Shared paints for subclasses to draw with; the constructor sets only their colour, size,
     * alignment and style defaults.
     */
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected int mItemWidth;
    protected int mItemHeight;

    ScheduleCalendar[] mItems = new ScheduleCalendar[0];
    ScheduleView mOwner;

    public MonthView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Every text paint starts centred, anti-aliased, 14dp and black; the two fill paints are
        // left out of this loop and set further down.
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSchemeTextPaint,
                mSelectTextPaint, mCurMonthLunarTextPaint, mOtherMonthLunarTextPaint, mCurDayLunarTextPaint,
                mSelectedLunarTextPaint, mSchemeLunarTextPaint}) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(14 * density);
            p.setColor(Color.BLACK);
        }
        // The lunar paints come after the general loop so that their smaller 10dp grey overrides
        // it.
        for (Paint p : new Paint[]{mCurMonthLunarTextPaint, mOtherMonthLunarTextPaint, mCurDayLunarTextPaint,
                mSelectedLunarTextPaint, mSchemeLunarTextPaint}) {
            p.setTextSize(10 * density);
            p.setColor(Color.GRAY);
        }
        mOtherMonthTextPaint.setColor(Color.LTGRAY);
        mCurDayTextPaint.setColor(Color.RED);
        mSelectTextPaint.setColor(Color.WHITE);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(Color.BLUE);
        // A fixed row height of 90dp, e.g. 270 px at density 3; the cell width is only known once
        // the view is laid out.
        mItemHeight = Math.round(90 * density);
    }

    /** Draws the selected day's background; true asks for the marks as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, ScheduleCalendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, ScheduleCalendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, ScheduleCalendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Whether the day lies in the years the calendar offers. */
    protected boolean isInRange(ScheduleCalendar calendar) {
        return calendar.getYear() >= ScheduleView.MIN_YEAR && calendar.getYear() <= ScheduleView.MAX_YEAR;
    }

    /** Called before each drawing pass, after the cell sizes are known. */
    protected void onPreviewHook() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row count is the cell count divided by seven, rounded up: 42 cells give 6 rows, 7
        // give 1, and no cells give a height of 0.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight * ((mItems.length + 6) / 7));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division can leave up to six pixels unused at the right edge.
        mItemWidth = w / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onPreviewHook();
        for (int i = 0; i < mItems.length; i++) {
            ScheduleCalendar day = mItems[i];
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean hasScheme = day.hasScheme();
            // Days are equal by their date key, so the freshly built selected day still matches
            // its cell.
            boolean selected = mOwner != null && day.equals(mOwner.getSelectedCalendar());
            boolean drawScheme = hasScheme;
            // A selected day's marks are drawn only when it has some and the subclass's selected
            // hook asks for them; a day that is not selected always gets its marks. The text is
            // drawn last, so it sits on top.
            if (selected) drawScheme = onDrawSelected(canvas, day, x, y, hasScheme) && hasScheme;
            if (drawScheme) onDrawScheme(canvas, day, x, y);
            onDrawText(canvas, day, x, y, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The width check avoids dividing by zero before the first size change.
        if (event.getAction() == MotionEvent.ACTION_UP && mOwner != null && mItemWidth > 0) {
            // The column is clamped to 6 for taps in the leftover pixels past seven whole cells;
            // e.g. width 1080 gives cells of 154, so x 1079 yields 7, clamped to 6.
            int index = (int) (event.getY() / mItemHeight) * 7 + Math.min(6, (int) (event.getX() / mItemWidth));
            if (index >= 0 && index < mItems.length) mOwner.select(mItems[index], true);
        }
        // Consuming every event, including the down, is what lets the view receive the later up.
        return true;
    }
}
