/*
 * Draws and drives a schedule block that is being created: a filled rounded rectangle with a
 * border, one line of text, and two round handles, one at the top right and one at the bottom
 * left. onDraw stores the handle centers, and the DOWN handler hit-tests against them. MOVE then
 * shifts the start or end time through a handle, or moves the whole block once the finger passes
 * 15 minutes' worth of pixels. Each time change re-measures and re-lays out the view, and a short
 * tap with no drag reports a CREATE event.
 */
package com.dortefen.mis.schedule.view.day.type;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.view.day.ScheduleEvent;
import com.dortefen.mis.schedule.view.day.ScheduleEventType;
import com.dortefen.mis.schedule.view.day.ScheduleLayout;
import com.dortefen.mis.schedule.view.day.ScheduleView;
import com.dortefen.mobile.base.common.utils.Log4Utils;

public class CreateScheduleViewType extends DragedScheduleViewType {

    /**
     * Number of DOWN events since the last UP or CANCEL reset it.
     */
    protected int mClick;
    private static final int BORDER_COLOR = 0xFFFF5319;

    private static final String TAG = "CreateScheduleViewType";

    private static final int BACKGROUND_COLOR = 0xFFFFF4F0;
    private static final int TEXT_COLOR = 0xFFFF5319;

    private final Paint mBorderPaint;

    //圆点边缘的画笔
    private final Paint mCircleBorderPaint;
    //圆点内容的画笔
    private final Paint mCirclePaint;

    //背景相对边框的内缩宽度
    private int borderWidth = 2;

    //圆点边缘的半径
    private final int mCircleBorderRadius;
    //圆点内容的半径
    private final int mCircleRadius;

    //边界的上边界
    private int mBorderMarginTop;

    //圆点的触摸的通用padding
    private int mCircleTouchPadding;
    //边界的下边界
    private int mBorderMarginBottom;

    /**
     * Each handle's inset from its side of the view; it is set to one eighth of the width on the
     * first draw and kept after that, so a 400 px width gives 50.
     */
    private int mCircleMargin;

    /**
     * mBorderMarginTop is fixed here from the base margins as they stand at construction, while
     * the bottom margin waits for the first draw.
     */
    CreateScheduleViewType(Context context) {
        super(context);
        mBackgroundPaint.setColor(BACKGROUND_COLOR);

        mTextPaint.setColor(TEXT_COLOR);

        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(BORDER_COLOR);
        mBorderPaint.setStrokeWidth(2);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setColor(context.getResources().getColor(R.color.color_FFFFFF));

        mCircleBorderPaint = new Paint();
        mCircleBorderPaint.setAntiAlias(true);
        mCircleBorderPaint.setStyle(Paint.Style.STROKE);
        mCircleBorderPaint.setStrokeWidth(4);
        mCircleBorderPaint.setColor(BORDER_COLOR);

        // Both radii are converted from dp once; the 2dp fill sits inside a 3dp ring drawn with a
        // 4 px stroke.
        mCircleBorderRadius = dp2px(context, 3f);
        mCircleRadius = dp2px(context, 2f);
        mBorderMarginTop = this.mMarginTop + this.mLayoutMargin;

        //15dp的触摸模块
        mCircleTouchPadding = dp2px(context, 15f);

    }

    /**
     * True when the event's x and y lie between the view's left/right and top/bottom values, edges
     * included.
     */
    private boolean isInView(MotionEvent event, ScheduleView v) {
        if (event.getX() > v.getRight()) {
            return false;
        }
        if (event.getY() > v.getBottom()) {
            return false;
        }
        if (event.getX() < v.getLeft()) {
            return false;
        }
        if (event.getY() < v.getTop()) {
            return false;

        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, ScheduleView v) {
        String message = "dispatchTouchEvent: " + event.getAction();
        // Stops the parent from intercepting the rest of the gesture, so a scrolling parent cannot
        // take over a drag; this needs the view to be attached.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    protected void layoutView(ScheduleView scheduleView) {
        // The block spans the pixel offsets of its start and end times below the timeline top,
        // widened by mLayoutMargin on each side; for example, offset 20, start 300, end 360 and
        // margin 10 give top 310 and bottom 390.
        int top = getTimeLineMarginTop(scheduleView)
                + scheduleView.calculateSizeByTime(scheduleView.getStartTime())
                - mLayoutMargin;
        int bottom = getTimeLineMarginTop(scheduleView)
                + scheduleView.calculateSizeByTime(scheduleView.getEndTime())
                + mLayoutMargin;
        Log4Utils.d(TAG, "left: " + scheduleView.getLeft() + " top: " + top + " right:" + scheduleView.getRight() + " bottom:" + bottom);
        // Only top and bottom change; left and right keep their current values.
        scheduleView.layout(scheduleView.getLeft(),
                top,
                scheduleView.getRight(),
                bottom);
    }

    private void drawScrollTime(ScheduleView v) {
        // The parent must be a ScheduleLayout, or the cast throws.
        ScheduleLayout parent = (ScheduleLayout) v.getParent();
        parent.drawScrollTime(v);

    }

    @Override
    public void onDraw(Canvas canvas, int w, int h) {

        //计算下边界
        if (mBorderMarginBottom == 0) {
            mBorderMarginBottom = mMarginBottom + mLayoutMargin;
        }

        //1、整体的背景
        RectF rect = new RectF(
                this.borderWidth,
                this.borderWidth + mBorderMarginTop,
                w - mMarginRight - this.borderWidth,
                h - mBorderMarginBottom - this.borderWidth);

        // The fill is inset by borderWidth from the border on the top, right and bottom, so the 2
        // px border drawn next stays visible over it.
        canvas.drawRoundRect(rect, mRadius, mRadius, mBackgroundPaint);

        //2、边框
        RectF border = new RectF(
                this.mMarginLeft,
                mBorderMarginTop,
                w - mMarginRight,
                h - mBorderMarginBottom);

        canvas.drawRoundRect(border, mRadius, mRadius, mBorderPaint);

        //3、 时间和标题文案
        if (!TextUtils.isEmpty(mEllipsizeContentTxt)) {
            canvas.drawText(mEllipsizeContentTxt,
                    mTxtMarginLeft + mLineWidth,
                    mTxtMarginTop + mTextPaint.getTextSize() + mBorderMarginTop,
                    mTextPaint);
        }

        if (mCircleMargin == 0) {
            mCircleMargin = w / 8;
        }

        //4、 绘制上圆点
        //背景
        this.mTopCircleX = w - mMarginRight - mCircleMargin;
        // These stored centers are what inTopCircle and inBottomCircle test, so hit testing uses
        // the positions from the latest draw.
        this.mTopCircleY = mBorderMarginTop;
        canvas.drawCircle(mTopCircleX, mTopCircleY, mCircleRadius, mCirclePaint);
        //边框
        canvas.drawCircle(mTopCircleX, mTopCircleY, mCircleBorderRadius, mCircleBorderPaint);

        //5、 绘制下圆点
        //背景
        this.mBottomCircleX = mCircleMargin;
        // The bottom handle sits mCircleMargin in from the left edge, on the bottom border line.
        this.mBottomCircleY = h - mBorderMarginBottom;
        canvas.drawCircle(mBottomCircleX, mBottomCircleY, mCircleRadius, mCirclePaint);
        //边框
        canvas.drawCircle(mBottomCircleX, mBottomCircleY, mCircleBorderRadius, mCircleBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, ScheduleView v) {
        String message = "onTouchEvent: " + event.getAction();
        int action = event.getAction();

        if (mMinDragSize == 0) {
            mMinDragSize = v.calculateSizeByTime(15);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mClick++;
                mLastX = event.getX();
                mLastY = event.getY();
                // Both hit tests run on every DOWN; if both match, MOVE serves the bottom handle
                // because it is checked first.
                inBottomCircle(event, v);
                inTopCircle(event, v);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Zero means there has been no anchor since the last reset, so the first MOVE
                // anchors at its own position; a touch exactly at 0 is re-anchored as well.
                if (mLastX == 0 || mLastY == 0) {
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                float distanceY = event.getY() - mLastY;

                // Handle drags skip the threshold, because each handle method rounds the distance
                // to whole 15-minute steps itself.
                if (mTouchBottomCircle) {
                    dragBottomCircle(distanceY, v, event);
                    return true;
                }

                if (mTouchTopCircle) {
                    String topCircle = "mTouchBottomCircle: distance  " + distanceY;
                    dragTopCircle(distanceY, v, event);
                    return true;
                }

                if (distanceY > mMinDragSize) {
                    dragDown(distanceY, v);
                    mIsDrag = true;
                    return true;
                }

                if (distanceY < -mMinDragSize) {
                    dragUp(-distanceY, v);
                    mIsDrag = true;
                    return true;
                }

                return true;
            case MotionEvent.ACTION_UP:
                // A tap means under 10 px from the last anchor, no drag, and a DOWN seen in
                // this gesture.
                if (
                        Math.abs(event.getX() - mLastX) < 10
                                && Math.abs(event.getY() - mLastY) < 10
                                && !mIsDrag && mClick > 0) {
                    onclick(v);
                }
            // The handle flags are only set true by the hit tests, so this reset is what clears
            // them for the next gesture.
            case MotionEvent.ACTION_CANCEL:
                mTouchTopCircle = false;
                mTouchBottomCircle = false;
                mIsDrag = false;
                mLastX = 0;
                mLastY = 0;
                mClick = 0;
                return true;
        }
        return false;
    }

    @Override
    boolean onclick(ScheduleView scheduleView) {
        if (mClickEventListener != null) {
            long time = System.currentTimeMillis();
            // Reported taps are at least 500 ms apart: taps at 1000 and 1300 ms report once, and
            // one at 1600 ms reports again. The method returns false when there is no listener.
            if (time - mClickTime > 500) {
                mClickTime = time;
                ScheduleEvent event = scheduleView.toEvent();
                event.setType(ScheduleEventType.CREATE);
                mClickEventListener.onClick(event);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void setDefaultColor() {

    }

    @Override
    protected void setExpiredColor() {

    }

    /**
     * 拖动底部圆圈
     *
     * @param distanceY   y轴上移动的距离
     * @param scheduleView scheduleView
     */
    protected void dragBottomCircle(float distanceY, ScheduleView scheduleView, MotionEvent event) {
        //计算出dragItemSize对应的时间，dragItemSize和每分钟占的dip数都是恒定的，因此得出的时间等于实际滑动的时间
        int min = (int) (distanceY / scheduleView.getDragItemSize());
        // Truncates toward zero: with a 30 px step, 70 px gives 2 steps, or 30 minutes, and -40 px
        // gives -15 minutes; the leftover 10 px is dropped because mLastY moves to the current y.
        min = min * 15;
        String calculateMin = "计算时间：" + min;
        // Below one step nothing changes and mLastY stays put, so small moves add up until they
        // reach a whole step.
        if (min == 0) {
            return;
        }
        mLastY = event.getY();
        mIsDrag = true;
        scheduleView.addEndTime(min);
        String dragBottom = "下拖动时间：" + min;
        String timeRange = "startTime: " + scheduleView.getStartTime() + " endTime: " + scheduleView.getEndTime();
        // Measuring first makes the new height match the span that layoutView sets from the
        // updated times.
        measureView(scheduleView);
        layoutView(scheduleView);
    }

    /**
     * 计算刷新布局
     *
     * @param scheduleView scheduleView
     */
    private void measureView(ScheduleView scheduleView) {
        int width = View.MeasureSpec.makeMeasureSpec(scheduleView.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        // The height is the duration in pixels plus mLayoutMargin on each side, the same span
        // layoutView gives.
        int height = View.MeasureSpec.makeMeasureSpec(scheduleView.calculateSizeByTime(scheduleView.getDuration()) + mLayoutMargin * 2, View.MeasureSpec.EXACTLY);

        scheduleView.measure(width, height);
    }

    /**
     * 拖动头部圆圈
     *
     * @param distanceY   y轴上移动的距离
     * @param scheduleView scheduleView
     */
    protected void dragTopCircle(float distanceY, ScheduleView scheduleView, MotionEvent event) {
        //计算出dragItemSize对应的时间，dragItemSize和每分钟占的dip数都是恒定的，因此得出的时间等于实际滑动的时间
        int min = (int) (distanceY / scheduleView.getDragItemSize());
        // Same rounding as the bottom handle; a negative value moves the start earlier.
        min = min * 15;
        if (min == 0) {
            return;
        }
        mLastY = event.getY();
        mIsDrag = true;
        scheduleView.addStartTime(min);
        String dragBottom = "上拖动时间：" + min;
        String timeRange = "startTime: " + scheduleView.getStartTime() + " endTime: " + scheduleView.getEndTime();
        measureView(scheduleView);
        layoutView(scheduleView);
    }

    /**
     * 判断用户按住的是否为底部圆圈
     *
     * @param event        event
     * @param scheduleView scheduleView
     */
    protected void inBottomCircle(MotionEvent event, ScheduleView scheduleView) {
        float eventX = event.getX();
        float eventY = event.getY();

        // The hit box reaches mCircleTouchPadding in each direction from the handle center, edges
        // excluded; a 45 px padding around (50, 200) accepts x in 5–95 and y in 155–245.
        if (eventX > mBottomCircleX - mCircleTouchPadding && eventX < mBottomCircleX + mCircleTouchPadding && eventY < mBottomCircleY + mCircleTouchPadding && eventY > mBottomCircleY - mCircleTouchPadding) {
            mTouchBottomCircle = true;
        }
    }

    /**
     * 判断用户是否按住的是头部圆圈
     *
     * @param event        event
     * @param scheduleView scheduleView
     */

    protected void inTopCircle(MotionEvent event, ScheduleView scheduleView) {
        float eventX = event.getX();
        float eventY = event.getY();

        // The same square test around the top handle; the flag is only ever set here and cleared
        // by the touch reset.
        if (eventX > mTopCircleX - mCircleTouchPadding && eventX < mTopCircleX + mCircleTouchPadding && eventY < mTopCircleY + mCircleTouchPadding && eventY > mTopCircleY - mCircleTouchPadding) {
            mTouchTopCircle = true;
        }
    }


    @Override
    public String toString() {
        return TAG;
    }
}
