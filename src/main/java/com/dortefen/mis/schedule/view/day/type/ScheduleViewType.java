/*
 * Draws one event and tracks its touch gesture for the ScheduleView that delivers the events.
 * onLayout must run before onDraw for the content text to be cut to the width; until then onDraw
 * shows the full text. The sizes are set from dp values at construction, and the colour hooks are
 * empty here, so only an override changes colours when setIsExpired runs. mView keeps the last
 * view that delivered a touch, and the long-press runnable reports to that view.
 */
package com.dortefen.mis.schedule.view.day.type;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dortefen.mis.schedule.view.day.ScheduleView;
import com.dortefen.mis.schedule.view.day.listener.OnClickEventListener;
import com.dortefen.mis.schedule.view.day.listener.OnLongClickEventListener;

/**
 * How one event of the day view looks and answers touches: a rounded block in the background
 * colour with a coloured line on its left and the content text cut to fit. A tap sends the event
 * to the click listener (at most one each 500 ms); a press held for the long-press time sends the
 * view to the long-click listener and counts as a long click until the finger lifts. The colours
 * come from setDefaultColor, or setExpiredColor for an event that is over, once setIsExpired is called.
 */
public abstract class ScheduleViewType {

    protected final Context mContext;
    protected final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected int mMarginLeft;
    protected int mMarginTop;
    protected int mMarginRight;
    protected int mMarginBottom;
    protected int mRadius;
    protected int mLineWidth;
    protected int mTxtMarginLeft;
    protected int mTxtMarginTop;

    protected String mContentTxt;
    protected String mEllipsizeContentTxt;
    protected boolean mIsExpired;

    protected OnClickEventListener mClickEventListener;
    protected OnLongClickEventListener mLongClickEventListener;
    protected long mClickTime;
    protected ScheduleView mView;

    private float mDownX;
    private float mDownY;
    private boolean mMoved;
    private boolean mLongClick;
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            // Set even with no listener, so a held press never also counts as a tap.
            mLongClick = true;
            if (mLongClickEventListener != null && mView != null) {
                mLongClickEventListener.onLongClick(mView);
            }
        }
    };

    ScheduleViewType(Context context) {
        mContext = context;
        // dp2px rounds to the nearest pixel: 1 dp at density 1.5 gives (int)(1.5 + 0.5) = 2 px.
        mMarginLeft = dp2px(context, 1);
        mMarginTop = dp2px(context, 1);
        mMarginRight = dp2px(context, 1);
        mMarginBottom = dp2px(context, 1);
        mRadius = dp2px(context, 2);
        mLineWidth = dp2px(context, 2);
        mTxtMarginLeft = dp2px(context, 4);
        mTxtMarginTop = dp2px(context, 2);
        mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        // These blue defaults stay until setBackgroundColor or a colour hook changes the paints.
        mBackgroundPaint.setColor(Color.parseColor("#1A4886FF"));
        mLinePaint.setColor(Color.parseColor("#FF4886FF"));
        mTextPaint.setColor(Color.parseColor("#FF333333"));
    }

    protected int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected void setDefaultColor() {
    }

    protected void setExpiredColor() {
    }

    protected void resetColor() {
        if (mIsExpired) {
            setExpiredColor();
        } else {
            setDefaultColor();
        }
    }

    public void setIsExpired(boolean expired) {
        mIsExpired = expired;
        resetColor();
    }

    /** The book's colour: the line in full, the block in a light shade of it. */
    public void setBackgroundColor(int backgroundColor) {
        mLinePaint.setColor(backgroundColor);
        // The block takes the colour at alpha 0x26 (38 of 255) or, when expired, 0x14 (20 of 255);
        // mIsExpired is read here, so the shade follows whatever setIsExpired last set.
        mBackgroundPaint.setColor(Color.argb(mIsExpired ? 0x14 : 0x26, Color.red(backgroundColor),
                Color.green(backgroundColor), Color.blue(backgroundColor)));
    }

    public void setContentTxt(String content) {
        mContentTxt = content;
        // Shown uncut until the next onLayout recomputes the cut text.
        mEllipsizeContentTxt = content;
    }

    public String getContentTxt() {
        return mContentTxt;
    }

    public void setOnClickEventListener(OnClickEventListener listener) {
        mClickEventListener = listener;
    }

    public void setOnLongClickEventListener(OnLongClickEventListener listener) {
        mLongClickEventListener = listener;
    }

    protected boolean isLongClick() {
        return mLongClick;
    }

    public void onLayout(int width, int height) {
        // Width left for text: at density 2 a 100 px block leaves 100 - 2 - 2 - 4 - 16 = 76 px.
        float room = width - mMarginLeft - mMarginRight - mLineWidth - 2 * mTxtMarginLeft;
        // Empty text or no room keeps the text as it is.
        mEllipsizeContentTxt = TextUtils.isEmpty(mContentTxt) || room <= 0 ? mContentTxt
                : TextUtils.ellipsize(mContentTxt, new android.text.TextPaint(mTextPaint), room,
                TextUtils.TruncateAt.END).toString();
    }

    public void onDraw(Canvas canvas, int width, int height) {
        RectF block = new RectF(mMarginLeft, mMarginTop, width - mMarginRight, height - mMarginBottom);
        canvas.drawRoundRect(block, mRadius, mRadius, mBackgroundPaint);
        // The coloured line is a square-cornered bar over the block's left edge, drawn after the
        // block so it lies on top.
        canvas.drawRect(mMarginLeft, mMarginTop, mMarginLeft + mLineWidth, height - mMarginBottom, mLinePaint);
        if (!TextUtils.isEmpty(mEllipsizeContentTxt)) {
            canvas.drawText(mEllipsizeContentTxt, mMarginLeft + mLineWidth + mTxtMarginLeft,
                    mMarginTop + mTxtMarginTop + mTextPaint.getTextSize(), mTextPaint);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event, ScheduleView view) {
        mView = view;
        // Only records the view and claims nothing.
        return false;
    }

    /** A tap: the event goes to the click listener, at most once each 500 ms. */
    boolean onclick(ScheduleView scheduleView) {
        long time = System.currentTimeMillis();
        // mClickTime starts at 0, so the first tap passes; a tap 400 ms after an accepted one is
        // dropped, one 600 ms after goes through.
        if (mClickEventListener != null && time - mClickTime > 500) {
            mClickTime = time;
            mClickEventListener.onClick(scheduleView.getEvent());
            return true;
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, ScheduleView view) {
        mView = view;
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                mLongClick = false;
                // The runnable fires after the system long-press time unless an ACTION_MOVE past
                // the slop, ACTION_UP or ACTION_CANCEL removes it first.
                view.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > slop || Math.abs(event.getY() - mDownY) > slop) {
                    mMoved = true;
                    // Once the long press has fired, moving no longer matters: the flag stays set
                    // until the finger lifts.
                    if (!mLongClick) {
                        view.removeCallbacks(mLongPress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                view.removeCallbacks(mLongPress);
                // A tap needs both: no move past the slop and no long press.
                if (!mMoved && !mLongClick) {
                    onclick(view);
                }
                // Cleared after every lift or cancel so the next press starts fresh; isLongClick
                // is true only while the finger is still down after a long press.
                mLongClick = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(mLongPress);
                mLongClick = false;
                return true;
            default:
                return false;
        }
    }
}
