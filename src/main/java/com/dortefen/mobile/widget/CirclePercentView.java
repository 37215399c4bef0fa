/*
 * Draws a progress indicator: an outlined ring of the given radius around the view centre, a
 * filled pie sector whose sweep follows a percent, and, optionally, the percent as centred white
 * text. Styled attributes supply the widths, colours, sizes and starting percent. onMeasure fixes
 * the centre and the pie bounds that onDraw uses. setPercent changes the value and schedules a
 * redraw.
 */
package com.dortefen.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.mobile.widget.guideview.DimenUtil;

public class CirclePercentView extends View {

    private static final String TAG = CirclePercentView.class.getSimpleName();

    /**
     * 条纹宽度
     */
    private float mStripeWidth;
    /**
     * 当前百分比
     */
    private int mCurPercent;
    /**
     * 小圆心颜色
     */
    private int mSmallColor;
    /**
     * 大圆心颜色
     */
    private int mBigColor;
    /**
     * 文字大小
     */
    private float mCenterTextSize;
    /**
     * 外圆半径，view半径
     */
    private float mRadius;

    private final Paint mBigCirclePaint = new Paint();
    private final Paint mSectorPaint = new Paint();
    private final Paint mTextPaint = new Paint();

    private long mMessageId;
    private int mPercent;
    /**
     * Centre of the view in pixels, set in onMeasure only when both dimensions are exact.
     */
    private int x, y;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    private boolean mHideText;

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyleAttr, 0);
        mStripeWidth = typedArray.getDimension(R.styleable.CirclePercentView_stripeWidth, 0);
        mCurPercent = typedArray.getInteger(R.styleable.CirclePercentView_percent, 0);
        mSmallColor = typedArray.getColor(R.styleable.CirclePercentView_smallColor, 0xffafb4db);
        mBigColor = typedArray.getColor(R.styleable.CirclePercentView_bigColor, 0xff6950a1);
        mCenterTextSize = typedArray.getDimensionPixelSize(R.styleable.CirclePercentView_centerTextSize, 0);
        mRadius = typedArray.getDimensionPixelSize(R.styleable.CirclePercentView_viewRadius, 0);
        // The text stays hidden unless the layout sets hiddenText to false.
        mHideText = typedArray.getBoolean(R.styleable.CirclePercentView_hiddenText, true);
        typedArray.recycle();

        init();
    }

    private RectF mPieRect = new RectF();
    private int mWidth;
    private int mHeight;
    private float mPieRectInset;

    private void init() {
        // The pie bounds are later shrunk by this 4 dp amount on every side, so the sector keeps
        // clear of the view edges.
        mPieRectInset = Float.parseFloat("" + DimenUtil.dp2px(getContext(), 4));
        mBigCirclePaint.setAntiAlias(true);
        // The stripe width becomes the ring's stroke; with the default of 0, Android draws a
        // one-pixel hairline.
        mBigCirclePaint.setStrokeWidth(mStripeWidth);//设置外圆边框的宽度
        mBigCirclePaint.setStyle(Paint.Style.STROKE);
        mBigCirclePaint.setColor(mBigColor);

        mSectorPaint.setColor(mSmallColor);
        mSectorPaint.setAntiAlias(true);
    }

    private int mEndAngle;

    @Override
    protected void onDraw(Canvas canvas) {
        // 弧以0度从右中(3点钟方向)开始
        mEndAngle = (int) (3.6 * mCurPercent);
        canvas.drawCircle(x, y, mRadius, mBigCirclePaint);

        // The sweep starts at 270, which is 12 o'clock, and runs clockwise. Passing true for
        // useCenter fills a pie wedge instead of drawing a bare arc.
        canvas.drawArc(mPieRect, 270, mEndAngle, true, mSectorPaint);

        if (!mHideText) {
            String text = mCurPercent + "%";
            //绘制百分比
            mTextPaint.setTextSize(mCenterTextSize);
            float precentTextWidth = mTextPaint.measureText(text);
            mTextPaint.setColor(Color.WHITE);
            // x is shifted left by half the measured text width to centre it; y is used as the
            // baseline, so the text sits just above the centre line.
            canvas.drawText(text, x - (precentTextWidth / 2), y, mTextPaint);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Size and centre are taken only when both specs are EXACTLY. Otherwise the previous
        // values are kept; these start at 0, so a wrap_content view measures 0x0 on its first
        // pass.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            x = sizeWidth / 2;
            y = sizeHeight / 2;
            mWidth = sizeWidth;
            mHeight = sizeHeight;
        }
        // Recomputed on every measure pass. For example, a 100x100 px view at 2x density, inset by
        // 8 px, gets pie bounds (8,8)-(92,92).
        mPieRect.set(0, 0, mWidth, mHeight);
        mPieRect.inset(mPieRectInset, mPieRectInset);
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Values above 100 throw. postInvalidate lets this be called from a thread other than the UI
     * thread.
     */
    public void setPercent(int percent, long messageId) {
        if (percent > 100) {
            throw new IllegalArgumentException("percent must less than 100!");
        }
        mCurPercent = percent;
        mMessageId = messageId;
        postInvalidate();
    }
}
