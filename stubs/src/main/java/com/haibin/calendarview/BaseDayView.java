package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the CalendarView library's shared day-grid view (com.haibin:calendarview, not served
 * here): the paints and cell sizes that the app's MonthView/WeekView subclasses draw with, the days
 * it shows, and a tap that selects a day through the owning CalendarView. Written from the callers.
 */
abstract class BaseDayView extends View {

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
    protected float mTextBaseLine;

    /** The days shown, row by row, seven a row. */
    Calendar[] mItems = new Calendar[0];
    CalendarView mOwner;

    BaseDayView(Context context) {
        super(context);
    }

    /** Sets the paints' defaults; subclasses restyle them after calling this. */
    protected void initPaint() {
        // The colours and text sizes below are fixed here. The library takes them from
        // CalendarView attributes such as current_month_text_color and selected_theme_color.
        float density = getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint,
                mSchemeTextPaint, mSelectTextPaint}) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(14 * density);
        }
        for (Paint p : new Paint[]{mCurMonthLunarTextPaint, mOtherMonthLunarTextPaint,
                mCurDayLunarTextPaint, mSelectedLunarTextPaint, mSchemeLunarTextPaint}) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(10 * density);
            p.setColor(Color.GRAY);
        }
        mCurMonthTextPaint.setColor(Color.BLACK);
        mOtherMonthTextPaint.setColor(Color.LTGRAY);
        mCurDayTextPaint.setColor(Color.RED);
        mSchemeTextPaint.setColor(Color.BLACK);
        mSelectTextPaint.setColor(Color.WHITE);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setColor(Color.RED);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(Color.BLUE);
    }

    void setup(CalendarView owner, int itemHeight) {
        mOwner = owner;
        mItemHeight = itemHeight;
        initPaint();
        measureBaseLine();
    }

    private void measureBaseLine() {
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2;
    }

    int rows() {
        return (mItems.length + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mItemHeight * rows());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
        measureBaseLine();
    }

    /** The day under a point, or null outside the grid. */
    Calendar dayAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0 || x < 0 || y < 0) return null;
        int index = (int) (y / mItemHeight) * 7 + Math.min(6, (int) (x / mItemWidth));
        return index < mItems.length ? mItems[index] : null;
    }

    /** Called before each drawing pass, after the cell sizes are known. */
    protected void onPreviewHook() {
    }

    protected boolean isSelected(Calendar day) {
        return mOwner != null && day.equals(mOwner.getSelectedCalendar());
    }

    boolean hasScheme(Calendar day) {
        return mOwner != null && mOwner.applyScheme(day);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift selects a day here, and a long press does nothing. The library also
        // reports long presses through its long-click listener.
        if (event.getAction() == MotionEvent.ACTION_UP && mOwner != null) {
            Calendar day = dayAt(event.getX(), event.getY());
            if (day != null) {
                mOwner.select(day, true);
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
