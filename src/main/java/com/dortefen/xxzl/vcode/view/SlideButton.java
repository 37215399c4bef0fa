/*
 * A horizontal drag control: the user drags a thumb from the left edge, a progress drawable fills
 * behind it, and a centered hint text lies underneath. Touch handling moves the thumb by the drag
 * distance, clamps it to the view width minus the thumb width, and records a deduplicated track of
 * points timed from touch-down, which getTrack exposes read-only. Listeners hear start, each
 * progress change and stop. reset re-enables the view and clears progress and track, while
 * setSuccess marks the outcome through the enabled and selected states that the drawables render.
 */
package com.dortefen.xxzl.vcode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.xxzl.vcode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlideButton extends View {
    public interface OnSlideBarChangeListener {
        void onProgressChanged(SlideButton slideButton, int progress, boolean fromUser);

        void onSlideStart(SlideButton slideButton);

        void onSlideStop(SlideButton slideButton);
    }

    /**
     * One recorded touch sample: x and y as whole pixels, x truncated by the caller and y rounded
     * here, plus milliseconds since the gesture's touch-down.
     */
    public static class TrackPoint {
        private long time;
        private int x;
        private int y;

        public TrackPoint(int X, float Y, long time) {
            this.x = X;
            this.y = Math.round(Y);
            this.time = time;
        }

        public long getTime() {
            return this.time;
        }

        public float getX() {
            return (float) this.x;
        }

        public float getY() {
            return (float) this.y;
        }
    }

    /**
     * Default hint, replaced by setText.
     */
    private String hintText = "向右滑动滑块填充拼图";
    private OnSlideBarChangeListener listener;
    /**
     * A private copy of the previous recorded event, used to skip samples at the same pixel; it is
     * recycled before being replaced or dropped.
     */
    private MotionEvent lastEvent;
    private Drawable progressDrawable;

    private int progress = 0;
    /**
     * Thumb width in pixels; it also bounds where a touch-down may start and shortens the progress
     * range.
     */
    private int thumbWidth = 96;
    private Drawable thumbDrawable;

    /**
     * Overwritten in initAttributes, which falls back to 30 px, before any drawing.
     */
    private int textSize = 12;
    private int textColor = Color.BLACK;

    private TextPaint textPaint = new TextPaint();
    /**
     * x of the touch-down, so progress follows the drag distance rather than the absolute finger
     * position.
     */
    private int downX = 0;
    private ArrayList<TrackPoint> track = new ArrayList<TrackPoint>();
    /**
     * True from an accepted touch-down until up or cancel; move events are ignored while it is
     * false.
     */
    private boolean tracking;

    private void onTouchDown(MotionEvent event) {
        setPressed(true);
        this.downX = (int) event.getX();
        notifyStart();
        recordTrack(event);
        // Keeps a scrolling parent from taking over the gesture once the drag has begun.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void onTouchMove(MotionEvent event) {
        // Example: downX 40 and the finger at 300 give progress 260.
        updateProgress(Math.round(event.getX()) - downX, true);
        recordTrack(event);
        invalidate();
    }

    /**
     * Clamps to the range 0 to width minus thumbWidth; with width 600 and thumbWidth 96, a request
     * of 660 becomes 504 and -20 becomes 0. If the view is narrower than the thumb, the range is
     * negative and the max step yields 0. The listener receives the clamped value even when it has
     * not changed.
     */
    private void updateProgress(int progress, boolean fromUser) {
        int range = getWidth() - thumbWidth;
        this.progress = progress;
        this.progress = Math.min(this.progress, range);
        this.progress = Math.max(0, this.progress);
        OnSlideBarChangeListener listener = this.listener;
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, fromUser);
        }
    }

    /**
     * Adds a point only when the integer position differs from the last recorded one, so a resting
     * finger does not flood the track; MotionEvent.obtain copies the event because the system
     * reuses dispatched events.
     */
    private void recordTrack(MotionEvent event) {
        if (this.lastEvent == null || !((int) event.getX() == (int) this.lastEvent.getX() && (int) event.getY() == (int) this.lastEvent.getY())) {
            track.add(new TrackPoint((int) event.getX(), event.getY(), event.getEventTime() - event.getDownTime()));
            recycleLastEvent();
            this.lastEvent = MotionEvent.obtain(event);
        }
    }

    private void recycleLastEvent() {
        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }
    }

    /**
     * Restores enabled, clears selected and notifies the listener of progress 0 with fromUser
     * false, so a new drag can start.
     */
    public void reset() {
        setEnabled(true);
        setSelected(false);
        updateProgress(0, false);
        track.clear();
        invalidate();
    }

    /**
     * Pushes the pressed, selected and enabled states into both drawables, so touches and
     * setSuccess restyle them; both drawables must be non-null by now.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        progressDrawable.setState(getDrawableState());
        thumbDrawable.setState(getDrawableState());
        invalidate();
    }

    void notifyStart() {
        tracking = true;
        OnSlideBarChangeListener listener = this.listener;
        if (listener != null) {
            listener.onSlideStart(this);
        }
    }

    /**
     * A read-only view over the live list, so later moves and reset show through it.
     */
    public List<TrackPoint> getTrack() {
        return Collections.unmodifiableList(track);
    }

    void notifyStop() {
        tracking = false;
        OnSlideBarChangeListener listener = this.listener;
        if (listener != null) {
            listener.onSlideStop(this);
        }
    }

    private void drawHint(Canvas canvas) {
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        // baseline that centers the text vertically
        int baseline = (getHeight() - metricsInt.bottom - metricsInt.top) / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Example baseline: height 90, top -28 and bottom 8 give (90 - 8 + 28) / 2 = 55.
        canvas.drawText(hintText, getWidth() / 2, baseline, textPaint);
    }

    private void drawProgress(Canvas canvas) {
        if (progress > 0) {
            progressDrawable.setBounds(0, 0, progress, getHeight());
            progressDrawable.draw(canvas);
        }
    }

    private void drawThumb(Canvas canvas) {
        // The thumb's left edge sits at progress, so the fill ends where the thumb begins.
        thumbDrawable.setBounds(progress, 0, progress + thumbWidth, getHeight());
        thumbDrawable.draw(canvas);
    }

    /**
     * The hint is drawn first, so the progress fill and thumb cover it as the thumb advances.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHint(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // A down event more than thumbWidth pixels from the left edge returns false, so only a
        // grab at the start position begins a drag and the rest of that gesture is not delivered
        // here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() > thumbWidth) {
                    return false;
                }
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    onTouchMove(event);
                }
                break;
            // UP has no break: after onTouchMove and notifyStop, tracking is false, so the CANCEL
            // block below only recycles the saved event and redraws.
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    onTouchMove(event);
                    notifyStop();
                }
            // A cancel during a drag records the last position and ends tracking without a final
            // progress update.
            case MotionEvent.ACTION_CANCEL: {
                if (tracking) {
                    recordTrack(event);
                    notifyStop();
                }
                recycleLastEvent();
                invalidate();
                break;
            }
        }
        return true;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SlideButton, defStyleAttr, defStyleRes);
        setProgressDrawable(array.getDrawable(R.styleable.SlideButton_android_progressDrawable));
        setThumb(array.getDrawable(R.styleable.SlideButton_android_thumb));
        // Attribute values replace the field defaults; size falls back to 30 px and colour to
        // black.
        int textSize = array.getDimensionPixelSize(R.styleable.SlideButton_android_textSize, 30);
        int textColor = array.getColor(R.styleable.SlideButton_android_textColor, Color.BLACK);
        array.recycle();
        setTextSize(textSize);
        setTextColor(textColor);
        textPaint.setAntiAlias(true);
    }

    public void setOnSlideBarChangeListener(OnSlideBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int value) {
        updateProgress(value, false);
        invalidate();
    }

    public void setProgressDrawable(Drawable drawable) {
        if (progressDrawable != null && progressDrawable != drawable) {
            progressDrawable.setCallback(null);
        }

        if (drawable != null) {
            drawable.setCallback(this);
        }

        progressDrawable = drawable;
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(getDrawableState());
        }

        // Redraws only the filled area, from 0 to progress.
        invalidate(0, 0, progress, getHeight());
    }

    /**
     * Success disables the control, which blocks further touches; failure sets selected but leaves
     * it enabled, so reset is needed to clear the failed look.
     */
    public void setSuccess(boolean success) {
        setPressed(false);
        if (success) {
            setEnabled(false);
        } else {
            setSelected(true);
        }
        invalidate();
    }

    public void setText(String hint) {
        this.hintText = hint;
        // postInvalidate allows the text to be changed from a non-UI thread.
        postInvalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setTextSize(int size) {
        this.textSize = size;
        invalidate();
    }

    public void setThumb(Drawable thumb) {
        if (thumbDrawable != null && thumbDrawable != thumb) {
            thumbDrawable.setCallback(null);
        }

        if (thumb != null) {
            thumb.setCallback(this);
        }

        thumbDrawable = thumb;
        if (thumbDrawable != null && thumbDrawable.isStateful()) {
            thumbDrawable.setState(getDrawableState());
        }

        // Redraws only the thumb's current rectangle.
        invalidate(progress, 0, progress + thumbWidth, getHeight());
    }

    public void setThumbSize(int size) {
        thumbWidth = size;
        invalidate();
    }

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * SlideButtonStyle supplies the defaults when neither the layout nor the theme sets these
     * attributes.
     */
    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, R.style.SlideButtonStyle);
    }
}
