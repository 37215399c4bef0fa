/*
 * Draws a round shutter button and turns touches into photo or video-recording events for a
 * CaptureListener. When video is enabled a press starts a 500 ms long-press timer; releasing
 * before it fires takes a picture, while firing it enters recording, grows the outer ring and
 * shrinks the inner dot over 100 ms, then calls recordStart and runs a progress arc for
 * recordDuration. Releasing while recording, or the arc reaching its end, goes through
 * finishRecord, which reports a too-short, manual or timed-out recording and animates the button
 * back. Vertical finger movement while recording is reported as a zoom distance.
 */
package com.dortefen.mobile.imkit.chat.record.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.record.listener.CaptureListener;
import com.dortefen.mobile.lib.log.MisLog;

public class CaptureButton extends View {

    //mode
    public static final int FEATURE_PHOTO = 0x101;
    /**
     * FEATURE_VIDEO enables long-press recording and zoom, FEATURE_PHOTO enables tap capture, and
     * FEATURE_BOTH enables both.
     */
    public static final int FEATURE_VIDEO = 0x102;
    public static final int FEATURE_BOTH = 0x103;

    //state
    public static final int STATE_IDLE = 0x00;    //空闲状态
    public static final int STATE_PRESS = 0x01;    //按下
    public static final int STATE_PENDING = 0x02;    //延迟阶段
    public static final int STATE_RECORDING = 0x03;    //录制中
    /**
     * After a timed-out recording the state stays END until the next touch or release sets it
     * idle, so that release does not finish the recording a second time.
     */
    public static final int STATE_END = 0x04;    //录制结束

    private CaptureListener captureListener;    //按钮回调接口
    private LongPressRunnable longPressRunnable;    //长按Runnable
    private RecordRunnable recordRunnable;    //录制Runnable
    /**
     * The animated value is used directly as the arc's sweep in degrees, and its current play time
     * serves as the recorded duration in finishRecord.
     */
    private ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 362);    //录制进度画弧动画

    private Paint paint;    //绘制画笔

    private int state;    //当前按钮状态

    private int buttonFeatures;    //按钮可执行功能
    /**
     * Maximum recording length in milliseconds; the progress arc runs this long.
     */
    private int recordDuration = 10 * 1000;    //录制时长
    /**
     * Manual releases earlier than this many milliseconds are reported as too short.
     */
    private int minDuration = 1 * 1000;    //录制最短时间
    private boolean buttonDisabled = false; // 按钮是否不可点
    /**
     * When true, a press does not schedule the long press, so the button can only take pictures.
     */
    private boolean recordMode = false; // 为true时长按不开始录制

    //绘制参数：RectF、中心点、外圆半径、内圆半径、进度条宽度
    private RectF arcRect;    //画弧的RectF
    private float centerX;    //中心X坐标
    private float centerY;    //中心Y坐标
    private float buttonRadius;    //按钮半径
    private float outsideRadius;    //绘制外圆半径
    private float insideRadius;    //绘制内圆半径
    private float strokeWidth;    //画弧的宽度
    private float progressAngle;    //画弧的度数
    /**
     * Y of the finger at ACTION_DOWN; zoom is measured from here.
     */
    private float touchStartY;  //记录手指按下时屏幕的坐标，用以计算缩放比例
    private int buttonSize;    //按钮大小
    /**
     * The view is larger than the button by twice this value so the grown outer circle fits.
     */
    private int outsideAddSize;    //外圆半径变大的Size
    private int insideReduceSize;    //内圆缩小的Size


    public CaptureButton(Context context) {
        this(context, null);
    }

    public CaptureButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Button diameter comes from the iconSize attribute, defaulting to 70 sp in pixels, and every
     * other dimension derives from it. For buttonSize 210: radius 105, inner radius 63, stroke 14,
     * outer growth 42, inner shrink 21, a 294 px square view with center 147.
     */
    public CaptureButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义属性。
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CaptureButton,
                defStyleAttr, 0);
        int defaultSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 70,
                getResources().getDisplayMetrics());
        buttonSize = a.getDimensionPixelSize(R.styleable.CaptureButton_iconSize, defaultSize);
        a.recycle();

        buttonRadius = buttonSize / 2.0f;
        outsideRadius = buttonRadius;
        insideRadius = buttonRadius * 0.6f;
        // Integer division before the float conversion, so 200 / 15 gives a stroke of 13, not
        // 13.33.
        strokeWidth = buttonSize / 15;
        outsideAddSize = buttonSize / 5;
        insideReduceSize = buttonSize / 10;

        paint = new Paint();
        paint.setAntiAlias(true);
        progressAngle = 0;
        longPressRunnable = new LongPressRunnable();
        recordRunnable = new RecordRunnable();
        state = STATE_IDLE;
        buttonFeatures = FEATURE_BOTH;
        recordDuration = 10 * 1000;
        // Integer division, so an odd total size drops the half pixel: 295 gives center 147.
        centerX = (buttonSize + outsideAddSize * 2) / 2;
        centerY = (buttonSize + outsideAddSize * 2) / 2;
        String outSize = "button_outside_radius=" + outsideRadius + " button_inside_radius=" + insideRadius + " strokeWidth=" + strokeWidth +
                " outside_add_size=" + outsideAddSize + " inside_reduce_size=" + insideReduceSize
                + " center_X= " + centerX + " center_Y=" + centerY;
        /**
         * 外部区域矩形位置
         */
        arcRect = new RectF(centerX - (buttonRadius + outsideAddSize - strokeWidth / 2),
                centerY - (buttonRadius + outsideAddSize - strokeWidth / 2),
                centerX + (buttonRadius + outsideAddSize - strokeWidth / 2),
                centerY + (buttonRadius + outsideAddSize - strokeWidth / 2));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the parent's measure spec asked for, so the view is always sized for
        // the fully grown outer circle and the grow animation is never clipped.
        setMeasuredDimension(buttonSize + outsideAddSize * 2, buttonSize + outsideAddSize * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制内外白色圆环
        paint.setStyle(Paint.Style.FILL);
        // Translucent white outer disc, with an opaque white inner disc drawn over it.
        paint.setColor(0x8FFFFFFF);
        canvas.drawCircle(centerX, centerY, outsideRadius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, centerY, insideRadius, paint);
        if (state == STATE_RECORDING) {
            // 绘制 外部环形
            paint.setAntiAlias(true);
            paint.setColor(0xFF48DC65);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // Starts at the top (-90 degrees) and sweeps clockwise; arcRect is inset by half the
            // stroke from the grown outer radius, so with the numbers above the stroke's center
            // sits at 105 + 42 - 7 = 140 from the center and its outer edge meets the grown
            // circle.
            canvas.drawArc(arcRect, -90, progressAngle, false, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed; for ACTION_DOWN that also means the rest of
        // the gesture is not delivered here.
        if (buttonDisabled)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() > 1)
                    break;
                touchStartY = event.getY();
                state = STATE_PRESS;
                // The long press, and with it recording, is scheduled only when video is enabled
                // and recordMode is off.
                if (!recordMode && (buttonFeatures == FEATURE_VIDEO || buttonFeatures == FEATURE_BOTH))
                    postDelayed(longPressRunnable, 500);
                break;
            case MotionEvent.ACTION_UP:
                handleRelease();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel before the long press fires drops to idle first so handleRelease takes
                // no picture; a cancel while recording still finishes the recording.
                if (state == STATE_PRESS)
                    state = STATE_IDLE;
                handleRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                if (captureListener != null
                        && state == STATE_RECORDING
                        && (buttonFeatures == FEATURE_VIDEO || buttonFeatures == FEATURE_BOTH)) {
                    // Measured from the down position, not the previous move, so each event
                    // carries the total distance in pixels, positive when the finger moved up.
                    float zoom = touchStartY - event.getY(); // 手指在竖直方向上移动的距离
                    captureListener.recordZoom(zoom);
                }
                break;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining window focus runs the release path on whatever state is current, so a press or
        // recording still open at that point is ended as if the finger were lifted.
        if (hasWindowFocus) {
            handleRelease();
        }
    }

    /**
     * handle手指抬起时的不同状态的动作
     */
    private void handleRelease() {
        // Cancels any pending long press, then acts on the state the touch reached: PRESS takes a
        // picture when photo is enabled, RECORDING ends the recording manually. The state is IDLE
        // afterwards in every case.
        removeCallbacks(longPressRunnable);
        switch (state) {
            case STATE_PRESS:
                if (captureListener != null && (buttonFeatures == FEATURE_PHOTO || buttonFeatures == FEATURE_BOTH))
                    captureListener.takePictures();
                break;
            case STATE_RECORDING:
                state = STATE_END;
                // If the grow animation already posted recordRunnable but it has not run, this
                // keeps the progress arc from starting after the release.
                removeCallbacks(recordRunnable);
                finishRecord(false);
                break;
        }
        state = STATE_IDLE;
    }

    /**
     * 构造LongPressRunnable
     */
    private class LongPressRunnable implements Runnable {

        @Override
        public void run() {
            // The state is set before the grow animation, whose end callback calls recordStart
            // only if still RECORDING; a release within those 100 ms finishes with play time 0,
            // giving recordShort and recordReset with no recordStart.
            state = STATE_RECORDING;
            animateButton(outsideRadius, outsideRadius + outsideAddSize, insideRadius, insideRadius - insideReduceSize);
        }
    }

    private class RecordRunnable implements Runnable {

        @Override
        public void run() {
            // The progress animator is shared across recordings, so old listeners are removed
            // before new ones are added or callbacks from earlier recordings would stack up.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The angle follows the animator only while recording; after a finish,
                    // resetButton has already set it to 0.
                    if (state == STATE_RECORDING)
                        progressAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Runs on natural end and also when resetButton cancels the animator; the
                    // state check limits finishRecord(true) to a real timeout.
                    if (state == STATE_RECORDING)
                        finishRecord(true);
                }
            });
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.setDuration(recordDuration);
            progressAnimator.start();
        }
    }

    /**
     * button动画效果
     *
     * @param outsideStart
     * @param outsideEnd
     * @param insideStart
     * @param insideEnd
     */
    private void animateButton(float outsideStart, float outsideEnd, float insideStart, float insideEnd) {
        // Both radii animate together over 100 ms, but only the outer animator's end decides
        // whether recording proceeds. resetButton reuses this to shrink back, and since the state
        // is then no longer RECORDING, no new recording starts.
        ValueAnimator outsideAnimator = ValueAnimator.ofFloat(outsideStart, outsideEnd);
        ValueAnimator insideAnimator = ValueAnimator.ofFloat(insideStart, insideEnd);
        outsideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outsideRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        insideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                insideRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        outsideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (state == STATE_RECORDING) {
                    if (captureListener != null)
                        captureListener.recordStart();
                    post(recordRunnable);
                }
            }
        });
        outsideAnimator.setDuration(100);
        insideAnimator.setDuration(100);
        outsideAnimator.start();
        insideAnimator.start();
    }

    /**
     * 录制结束，如果时长不小于最短录制时间，成功，否则失败
     *
     * @param isTimeOut true:时间到了， false:还没到时间，手动结束
     */
    private void finishRecord(boolean isTimeOut) {
        // END is set first so the end callback that resetButton's cancel triggers does not call
        // finishRecord again.
        state = STATE_END;
        if (captureListener != null) {
            MisLog.d("CaptureButton", "CurrentPlayTime() = " + progressAnimator.getCurrentPlayTime());
            // With minDuration 1000 and recordDuration 10000: a manual release at 600 ms reports
            // recordShort(600) then recordReset, at 4000 ms recordEnd(false, 4000), and a timeout
            // recordEnd(true, 10000) whatever the play time. Without a listener the button still
            // resets.
            if (progressAnimator.getCurrentPlayTime() < minDuration && !isTimeOut) {
                captureListener.recordShort(progressAnimator.getCurrentPlayTime());
                captureListener.recordReset();
            } else if (isTimeOut) {
                captureListener.recordEnd(true, recordDuration);
            } else {
                captureListener.recordEnd(false, progressAnimator.getCurrentPlayTime());
            }
        }
        resetButton();
    }

    /**
     * 重置状态
     */
    private void resetButton() {
        // The arc's end callback sees END and does nothing; the radii then animate from their
        // current values back to the resting sizes set in the constructor.
        progressAnimator.cancel();
        progressAngle = 0;
        invalidate();
        animateButton(outsideRadius, buttonRadius, insideRadius, buttonRadius * 0.6f);
    }

    /**
     * True turns off long-press recording; see recordMode.
     */
    public void isRecord(boolean recordMode) {
        this.recordMode = recordMode;
    }

    /**
     * @return 是否处于“录制中”
     */
    public boolean isRecording() {
        return state == STATE_RECORDING;
    }

    //对外接口
    public void setDuration(int min, int max) {
        // Both in milliseconds; max takes effect when the next recording's progress animator is
        // set up, and min is read when a recording finishes.
        this.minDuration = min;
        this.recordDuration = max;
    }

    public void setCaptureListener(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setButtonFeatures(int state) {
        // Expects one of the FEATURE constants; any other value enables neither tap capture nor
        // long-press recording.
        this.buttonFeatures = state;
    }

    // 设置按钮是否可用
    public void setButtonEnable(boolean enable) {
        // Only blocks later touch events; a recording already running is not stopped by this call.
        this.buttonDisabled = !enable;
    }
}
