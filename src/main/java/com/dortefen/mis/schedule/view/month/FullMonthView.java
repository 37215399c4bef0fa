/*
 * Draws each day cell of a month grid in a full-size layout: the day number, the lunar text, a
 * circle for the selected day or today, a coloured label from a label-type scheme, and stacked
 * event bars below. The constructor sets up the paints, a tiled background bitmap and a shared
 * typeface. onPreviewHook then works out the slot height, spacing and date-area height that
 * onDrawScheme and onDrawText read. Event bars are placed by each scheme's index within the day
 * and can span several cells from the head day, with separate styles for pending, refused and
 * other states.
 */
package com.dortefen.mis.schedule.view.month;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.util.CalendarUtil;
import com.dortefen.mis.schedule.view.day.ScheduleEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * 全尺寸样式
 */
public class FullMonthView extends MonthView {

    /**
     * Decoded once in the constructor; its pixel size is cached in mBitmapWidth and mBitmapHeight
     * for tiling pending bars.
     */
    private Bitmap mPendingBitmap;
    private Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSchemeTextPaint2 = new Paint();
    private Paint mCurrentDayPaint = new Paint();
    private Paint mMiddleLinePaint = new Paint();
    private Paint mPendingPaint = new Paint();
    private Paint mSchemePointPaint = new Paint();
    private TextPaint mTextPaint = new TextPaint();
    private Paint mBorderPaint = new Paint();

    private int mBitmapWidth;
    private int mBitmapHeight;

    /**
     * Stays zero until onPreviewHook sets it to 0.8 of the selected text size; it is also the
     * radius of the selected and current-day circles.
     */
    private float mSelectedTextRadius = 0;
    private float mLunarTextHeight = 0;
    private float mSchemePointRadius = 6;
    private float mSchemeTextSize = 12;
    /**
     * Starting minimum bar height; onPreviewHook only ever raises it and never lowers it, so a
     * larger value carries over to later calls.
     */
    private float mSchemeHeight = 10f;
    /**
     * The one-based slot that holds the "+N" hidden-count bar, and the number of slots the space
     * below the date area is divided into in onPreviewHook.
     */
    private int mMaxCount = 4;
    /**
     * Height kept at the top of a cell for the day number and lunar line; bars start below it.
     */
    private float mDateHeight = 0;
    /**
     * Vertical gap between stacked bars, set in onPreviewHook.
     */
    private float space = 0f;
    private Paint mWorkdayPaint = new Paint();
    private Paint mHolidayPaint = new Paint();

    public FullMonthView(Context context) {
        super(context);
        //矩形
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(CalendarUtil.dipToPx(context, 0.5f));
        mRectPaint.setColor(0x88efefef);

        //矩形文本
        mSchemeTextPaint2.setAntiAlias(true);
        mSchemeTextPaint2.setColor(0xff333333);
        mSchemeTextPaint2.setStyle(Paint.Style.FILL);
        mSchemeTextPaint2.setTextAlign(Paint.Align.CENTER);
        mSchemeTextPaint2.setFakeBoldText(true);

        //当前日期
        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0xffffddd2);
        mCurrentDayPaint.setStrokeWidth(2);

        mMiddleLinePaint.setAntiAlias(true);
        mMiddleLinePaint.setStyle(Paint.Style.FILL);
        mMiddleLinePaint.setColor(0xffaaaaaa);
        mMiddleLinePaint.setStrokeWidth(3);

        //红点
        mSchemePointPaint.setAntiAlias(true);
        mSchemePointPaint.setStyle(Paint.Style.FILL);
        mSchemePointPaint.setColor(0xFFFF5319);
        mSchemePointPaint.setStrokeWidth(2);

        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(0xff333333);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setFakeBoldText(true);

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xff2453b3);
        mBorderPaint.setStrokeWidth(2);
        mBorderPaint.setAntiAlias(true);

        mPendingPaint.setAntiAlias(true);
        mPendingPaint.setStrokeWidth(2);
        mPendingPaint.setColor(0xffE6EEFF);
        mPendingPaint.setStrokeJoin(Paint.Join.ROUND);

        // These paints are inherited; only their colours are overridden here.
        mSelectedLunarTextPaint.setColor(0xFFFF5319);
        mCurDayTextPaint.setColor(0xFFFF5319);
        mCurDayLunarTextPaint.setColor(0xFFE1E1E1);

        mWorkdayPaint.setAntiAlias(true);
        mWorkdayPaint.setStyle(Paint.Style.FILL);
        mWorkdayPaint.setColor(0xff01b218);
        mWorkdayPaint.setTextSize(CalendarUtil.sp2px(context, 11));

        mHolidayPaint.setAntiAlias(true);
        mHolidayPaint.setStyle(Paint.Style.FILL);
        mHolidayPaint.setTextAlign(Paint.Align.CENTER);
        mHolidayPaint.setColor(0xff39a348);
        mHolidayPaint.setTextSize(CalendarUtil.sp2px(context, 12));

        // The bitmap's size is read straight away, so if the resource decodes to null,
        // construction throws.
        mPendingBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.schedule_bg_event_pending);
        mBitmapWidth = mPendingBitmap.getWidth();
        mBitmapHeight = mPendingBitmap.getHeight();

        // One asset typeface is shared by the number paints and the workday label paint, and the
        // fake-bold flags are then cleared on the inherited paints.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "don58-Regular.ttf");
        mOtherMonthTextPaint.setTypeface(typeface);
        mCurMonthTextPaint.setTypeface(typeface);
        mCurDayTextPaint.setTypeface(typeface);
        mSelectTextPaint.setTypeface(typeface);
        mSchemeTextPaint.setTypeface(typeface);
        mWorkdayPaint.setTypeface(typeface);

        mCurDayLunarTextPaint.setFakeBoldText(false);

        mOtherMonthTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);
        mSelectTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
    }

    /**
     * title 长度太长则截取
     */
    private String ellipsize(Paint paint, String title, float width) {
        // Null or empty titles are replaced by a placeholder so a bar is never blank. The text is
        // cut to the given pixel width with a trailing ellipsis, measured by a TextPaint copy of
        // the caller's paint.
        if (title == null || title.length() == 0) {
            title = "无主题";
        }

        TextPaint textPaint = new TextPaint(paint);
        CharSequence ellipsize = TextUtils.ellipsize(title, textPaint, width, TextUtils.TruncateAt.END);
        return ellipsize.toString();
    }

    /**
     * Types 1 and 4 become event bars. Any other type is taken as the label scheme, with the last
     * such one winning, and its title is drawn 35 px left of the cell's right edge at y + 40. Type
     * 1 or 4 schemes with isShow false are counted in size and shown only as a "+size" bar in slot
     * mMaxCount, and only when the cell fits at least mMaxCount slots.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, ScheduleCalendar calendar, int x, int y) {
        List<ScheduleCalendar.Scheme> schemes = calendar.getSchemes();
        if (schemes == null) {
            return;
        }
        if (schemes.size() == 0) {
            return;
        }

        List<ScheduleCalendar.Scheme> listdata = new ArrayList<>();
        ScheduleCalendar.Scheme holidayScheme = null;
        int size = 0;
        for (ScheduleCalendar.Scheme scheme : schemes) {
            if (scheme.getType() == 1 || scheme.getType() == 4) {
                if (!scheme.isShow()) {
                    size++;
                }
                listdata.add(scheme);
            } else {
                holidayScheme = scheme;
            }
        }
        if (holidayScheme != null) {
            float workTotalWidth = mItemWidth + x - 35;
            mWorkdayPaint.setColor(holidayScheme.getThemeColor());
            canvas.drawText(holidayScheme.getTitle(), workTotalWidth, y + 40, mWorkdayPaint);
        }

        if (listdata.size() == 0) {
            return;
        }
        int paddingH = 5;
        //计算最大的item条数
        int count = (int) Math.floor((mItemHeight - mDateHeight - mOtherMonthTextPaint.getTextSize()) / (mSchemeHeight + space));
        if (count <= 0) {
            float h = y + mSelectedTextRadius * 2 + mLunarTextHeight * 1.5f;
            canvas.drawCircle(x + mItemWidth / 2f, h + mSchemePointRadius + paddingH, mSchemePointRadius, mSchemePointPaint);
            return;
        }
        mSchemeTextPaint2.setTextAlign(Paint.Align.LEFT);
        mSchemeTextPaint2.setColor(0xff333333);
        float countTop = y + mDateHeight + space;
        //在最后一个item 位置表示当前item下有多少个日程
        if (size > 0 && count >= mMaxCount) {
            int padding = 5;
            // Example: with mMaxCount 4, bar 31 and gap 4, the "+N" bar sits 105 px below
            // countTop, in the fourth slot.
            float moreTop = countTop + (space + mSchemeHeight) * (mMaxCount - 1);
            RectF rectFDate = new RectF(x + padding, moreTop, x + mItemWidth - padding, moreTop + mSchemeHeight);
            mSchemePaint.setColor(0xFFEFEFEF);
            canvas.drawRoundRect(rectFDate, 10, 10, mSchemePaint);
            mSchemeTextPaint2.setColor(0xff333333);
            mSchemeTextPaint2.setTextSize(mSchemeTextSize);
            Paint.FontMetrics fontMetrics = mSchemeTextPaint2.getFontMetrics();
            // Centres the text vertically in the bar. Ascent -10 and descent 3 give descent minus
            // half the 13 px height, which is -3.5, so the baseline is the bar centre plus 3.5.
            float baseLine = moreTop + mSchemeHeight / 2 - (fontMetrics.descent - (fontMetrics.descent - fontMetrics.ascent) / 2);
            canvas.drawText("+" + size, x + 15, baseLine, mSchemeTextPaint2);
        }

        // Only the first count entries of listdata are looked at, but a bar's row comes from
        // getIndexInDay, not from its position in the list.
        count = Math.min(listdata.size(), count);
        for (int i = 0; i < count; i++) {
            ScheduleCalendar.Scheme scheme = listdata.get(i);
            if (!scheme.isShow()) {
                continue;
            }
            // A multi-day event is drawn once, from its head cell, with a width of getLength()
            // cells; the other cells skip it so the bar is not repeated.
            if (!scheme.isHead()) {
                continue;
            }

            float width = mItemWidth * scheme.getLength() + x;
            float height = countTop + (space + mSchemeHeight) * scheme.getIndexInDay();

            RectF rectFDate = new RectF(x + 5, height, width - 5, height + mSchemeHeight);
            if (scheme.getState() == ScheduleEventType.PENDING.ordinal()) {
                int bh = mBitmapHeight;
                // Clamps the tile height to the bar height. Since h never exceeds mBitmapHeight,
                // scaleY is at most 1.
                if (mSchemeHeight < mBitmapHeight) {
                    bh = (int) mSchemeHeight;
                }
                Rect srcR = new Rect(0, 0, mBitmapWidth, bh);


                int fromX = x + 5;
                float toX = width - 5;
                int h = bh;

                // Number of tiles across, rounded up. Example: a 100 px bar with a 40 px bitmap
                // needs 3 tiles; the third spans 80 to 120 and is cut to end at 100, so the whole
                // source is drawn into that 20 px rect.
                int scaleX = (int) Math.ceil(((toX - fromX) * 1.0f / mBitmapWidth));
                int scaleY = (int) Math.ceil((h * 1.0f / mBitmapHeight));

                // 用待定背景图平铺日程区域
                for (int si = 0; si < scaleY; si++) {
                    for (int sj = 0; sj < scaleX; sj++) {
                        int left = fromX + mBitmapWidth * sj;
                        int top = (int) (si * h + height);
                        int right = left + mBitmapWidth;
                        int bottom = top + h;

                        if (right > toX) {
                            right = (int) toX;
                        }
                        Rect rect = new Rect(left, top, right, bottom);
                        canvas.drawBitmap(mPendingBitmap, srcR, rect, mPendingPaint);
                    }
                }

                // The border is drawn after the tiles so it sits on top of them; its colour
                // follows the scheme's theme colour.
                mBorderPaint.setColor(scheme.getThemeColor());
                canvas.drawRoundRect(rectFDate, 10, 10, mBorderPaint);

                mTextPaint.setTextSize(mSchemeTextSize);
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float baseLine = height + mSchemeHeight / 2 - (fontMetrics.descent - (fontMetrics.descent - fontMetrics.ascent) / 2);
                canvas.drawText(ellipsize(mTextPaint, scheme.getTitle(), rectFDate.width()), x + 15, baseLine, mTextPaint);
            } else if (scheme.getState() == ScheduleEventType.REFUSE.ordinal()) {
                mSchemePaint.setColor(0xffcacaca);
                canvas.drawRoundRect(rectFDate, 10, 10, mSchemePaint);

                mSchemeTextPaint2.setColor(0xC9AAAAAA);
                mSchemeTextPaint2.setTextSize(mSchemeTextSize);
                Paint.FontMetrics fontMetrics = mSchemeTextPaint2.getFontMetrics();
                float baseLine = height + mSchemeHeight / 2 - (fontMetrics.descent - (fontMetrics.descent - fontMetrics.ascent) / 2);

                String title = ellipsize(mSchemeTextPaint2, scheme.getTitle(), rectFDate.width());

                // Where the title text ends, plus 5 px past the 15 px text inset.
                float toX = mSchemeTextPaint2.measureText(title) + x + 20;
                canvas.drawText(title, x + 15, baseLine, mSchemeTextPaint2);

                // 已拒绝的日程画删除线
                toX = toX > mItemWidth + x ? toX - 5 : (mItemWidth + x - 5);
                canvas.drawLine(x + 5, (mSchemeHeight / 2 + height), toX, (height + mSchemeHeight / 2), mMiddleLinePaint);
            } else {
                // Any other state gets a bar filled with the scheme's theme colour and dark text.
                mSchemePaint.setColor(scheme.getThemeColor());
                canvas.drawRoundRect(rectFDate, 10, 10, mSchemePaint);

                mSchemeTextPaint2.setColor(0xff333333);
                mSchemeTextPaint2.setTextSize(mSchemeTextSize);
                Paint.FontMetrics fontMetrics = mSchemeTextPaint2.getFontMetrics();
                float baseLine = height + mSchemeHeight / 2 - (fontMetrics.descent - (fontMetrics.descent - fontMetrics.ascent) / 2);
                canvas.drawText(ellipsize(mSchemeTextPaint2, scheme.getTitle(), rectFDate.width()), x + 15, baseLine, mSchemeTextPaint2);
            }
        }
    }

    /**
     * Draws only the selected circle, centred across the cell and 1.35 radii below y, matching the
     * current-day circle in onDrawText; the day text is left to onDrawText.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, ScheduleCalendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mSelectedTextRadius * 1.35f, mSelectedTextRadius, mSelectedPaint);
        return true;
    }

    /**
     * Draws the day number on a baseline 1.4 times the other-month text size below y, and the
     * lunar text 1.5 times the selected-lunar text size lower. The first scheme of type 100, 103,
     * 104 or 106 supplies a colour for the lunar text, which overrides the other lunar paints. The
     * value -1 means none was found, so a matching scheme whose colour is -1 behaves as if there
     * were no match.
     */
    @Override
    protected void onDrawText(Canvas canvas, ScheduleCalendar calendar, int x, int y,
                              boolean hasScheme, boolean isSelected) {
        int centerX = x + mItemWidth / 2;
        int top = y + (int) (mOtherMonthTextPaint.getTextSize() * 1.4f);
        int bottom = top + (int) (mSelectedLunarTextPaint.getTextSize() * 1.5f);

        boolean isInRange = isInRange(calendar);

        List<ScheduleCalendar.Scheme> schemes = calendar.getSchemes();
        int themeColor = -1;
        if (schemes != null && schemes.size() > 0) {
            for (ScheduleCalendar.Scheme scheme : schemes) {
                if (scheme.getType() == 100 || scheme.getType() == 104 || scheme.getType() == 103 || scheme.getType() == 106) {
                    themeColor = scheme.getThemeColor();
                    break;
                }
            }
        }

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), centerX, top, mSelectTextPaint);
            if (themeColor != -1) {
                mHolidayPaint.setColor(themeColor);
                canvas.drawText(calendar.getLunar(), centerX, bottom, mHolidayPaint);
            } else {
                canvas.drawText(calendar.getLunar(), centerX, bottom, mSelectedLunarTextPaint);
            }
        } else {
            // Today gets its own circle and colour only when it is not selected; days that are out
            // of range or in another month use the other-month paint.
            if (calendar.isCurrentDay()) {
                canvas.drawCircle(x + mItemWidth / 2f, y + mSelectedTextRadius * 1.35f, mSelectedTextRadius, mCurrentDayPaint);
                canvas.drawText(String.valueOf(calendar.getDay()), centerX, top, mCurDayTextPaint);
            } else if (calendar.isCurrentMonth() && isInRange) {
                canvas.drawText(String.valueOf(calendar.getDay()), centerX, top, mCurMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), centerX, top, mOtherMonthTextPaint);
            }
            if (themeColor != -1) {
                mHolidayPaint.setColor(themeColor);
                canvas.drawText(calendar.getLunar(), centerX, bottom, mHolidayPaint);
            } else if (calendar.isCurrentDay() && isInRange) {
                canvas.drawText(calendar.getLunar(), centerX, bottom, mCurDayLunarTextPaint);
            } else if (calendar.isCurrentMonth()) {
                canvas.drawText(calendar.getLunar(), centerX, bottom, mCurMonthLunarTextPaint);
            } else {
                canvas.drawText(calendar.getLunar(), centerX, bottom, mOtherMonthLunarTextPaint);
            }
        }


    }


    /**
     * Recomputes sizes from the paints' current text sizes after the base class hook; the fields
     * below keep their constructor values until this runs.
     */
    @Override
    protected void onPreviewHook() {
        super.onPreviewHook();

        space = CalendarUtil.sp2px(getContext(), 2);
        mSchemeTextSize = CalendarUtil.sp2px(getContext(), 11);
        mLunarTextHeight = mCurMonthLunarTextPaint.getTextSize();
        mSelectedTextRadius = mSelectTextPaint.getTextSize() * 0.8f;

        // Example: text sizes of 30 and 20 give a date area of 50 × 1.6 = 80 px.
        mDateHeight = (mOtherMonthTextPaint.getTextSize() + mSelectedLunarTextPaint.getTextSize()) * 1.6f;
        mHolidayPaint.setTextSize(mCurDayLunarTextPaint.getTextSize());

        //最后一个item补齐
        float spaceFix = (mItemHeight - mDateHeight) / mMaxCount;
        float schemeFix = spaceFix - space;
        if (mSchemeHeight < schemeFix) {
            mSchemeHeight = schemeFix;
        }
    }
}
