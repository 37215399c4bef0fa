/*
 * Draws one busy block: a coloured rectangle with either a "my schedule" or a "busy" label in the
 * top-left corner. setMe picks the label, fill colour and text colour together and pushes them
 * into the paints. Start and end times are only stored here for callers to read.
 */
package com.dortefen.mis.schedule.view.multi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.mis.schedule.view.common.ScheduleSizeUtil;

/**
 * 日程块，文字忙碌／我的日程
 */
public class SinglePersonScheduleView extends View {
    private static final String MY_SCHEDULE = "我的日程";
    private static final String BUSY = "忙碌";

    /**
     * Colours are ARGB. Text uses alpha 0xAA and the fills use the more transparent 0x44.
     */
    private static final int MY_TEXT_COLOR = 0xAA2453B3;
    private static final int BUSY_TEXT_COLOR = 0xAA808080;

    private static final int MY_BUSY_COLOR = 0x444D88FF;
    private static final int BUSY_COLOR = 0x44999999;

    // 文字的顶部预留
    private final int mTextMarginTop;
    // 文字的左侧预留
    private final int mTextMarginLeft;

    private int mColor;
    private String mContent;

    private int mTextColor;
    private int mTextHeight;

    private final Paint mBackgroundPaint = new Paint();
    private final Paint mTextPaint;

    private int startTime;
    private int endTime;

    public SinglePersonScheduleView(Context context) {
        this(context, null);
    }

    public SinglePersonScheduleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SinglePersonScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mBackgroundPaint.setColor(BUSY_COLOR);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mTextPaint.setTextSize(ScheduleSizeUtil.sp2px(context, 13.0F));
        mTextPaint.setColor(BUSY_TEXT_COLOR);

        Rect textBounds = new Rect();
        // The text height is measured once from BUSY and is used as the baseline offset for both
        // labels.
        mTextPaint.getTextBounds(BUSY, 0, 2, textBounds);
        mTextHeight = textBounds.height();

        mTextMarginTop = ScheduleSizeUtil.dp2px(context, 4);
        mTextMarginLeft = ScheduleSizeUtil.dp2px(context, 5);
    }

    private void updateColor() {
        mBackgroundPaint.setColor(mColor);
        mTextPaint.setColor(mTextColor);
    }

    public String getContent() {
        return mContent;
    }

    public int getDuration() {
        // abs keeps the duration positive even if the end was set before the start.
        return Math.abs(getEndTime() - getStartTime());
    }

    public int getEndTime() {
        return endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mContent starts null, so setMe or setContent must run before the first draw.
        canvas.drawRect(0, 0, getRight(), getBottom(), mBackgroundPaint);
        // The baseline is the text height plus the top margin, so the glyph tops sit about
        // mTextMarginTop below the block's top.
        canvas.drawText(mContent,
            mTextMarginLeft,
            mTextHeight + mTextMarginTop,
            mTextPaint
        );
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setMe(boolean settingMe) {
        if (settingMe) {
            mContent = MY_SCHEDULE;
            mColor = MY_BUSY_COLOR;
            mTextColor = MY_TEXT_COLOR;
        } else {
            mContent = BUSY;
            mColor = BUSY_COLOR;
            mTextColor = BUSY_TEXT_COLOR;
        }

        updateColor();
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
}
