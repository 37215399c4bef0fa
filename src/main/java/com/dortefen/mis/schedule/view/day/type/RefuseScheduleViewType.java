/*
 * Colors a refused schedule in grays with the text struck through. The expired variant uses the
 * same hues at a partial alpha, the leading 0x99 byte of each ARGB value.
 */
package com.dortefen.mis.schedule.view.day.type;

import android.content.Context;
import android.graphics.Color;

/**
 * 拒绝的日程
 */
public class RefuseScheduleViewType extends ScheduleViewType {

    private static final int BACKGROUND_COLOR = Color.parseColor("#EFEFEF");
    private static final int LINE_COLOR = Color.parseColor("#999999");
    private static final int TEXT_COLOR = Color.parseColor("#808080");

    private static final int EXPIRED_BACKGROUND_COLOR = Color.parseColor("#99EDEDED");
    private static final int EXPIRED_LINE_COLOR = Color.parseColor("#99999999");
    private static final int EXPIRED_TEXT_COLOR = Color.parseColor("#99808080");

    public RefuseScheduleViewType(Context context) {
        super(context);
    }

    @Override
    protected void setDefaultColor() {
        mBackgroundPaint.setColor(BACKGROUND_COLOR);
        mLinePaint.setColor(LINE_COLOR);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setStrikeThruText(true);
    }

    /**
     * Only the three colors change here; the strike-through flag is left as it was, so the text
     * stays struck through if setDefaultColor set it.
     */
    @Override
    protected void setExpiredColor() {
        mBackgroundPaint.setColor(EXPIRED_BACKGROUND_COLOR);
        mLinePaint.setColor(EXPIRED_LINE_COLOR);
        mTextPaint.setColor(EXPIRED_TEXT_COLOR);
    }
}
