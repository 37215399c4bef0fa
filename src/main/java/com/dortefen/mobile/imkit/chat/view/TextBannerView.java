/*
 * Draws a single string itself and, when the string is wider than the view, slides it sideways and
 * back in an endless loop. setContent stores the text, clears the measured size and any running
 * animation, and requests a redraw. onDraw then measures the text once, draws it at offsetX and
 * starts the animator. Each animator update changes offsetX and requests another redraw. Detaching
 * cancels the animator, and showBanner fades the view in.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

public class TextBannerView extends AppCompatTextView {

    private Paint paint;
    private String content;

    private int textWidth, textHeight;
    private ValueAnimator animator;
    private float offsetX;

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Scrolls only when the text is wider than the view (width is the view width minus the text width).
    private void startScroll(float width) {
        if (animator != null) {
            return;
        }
        // A width above zero means the text fits, so no scrolling is needed. Once created, the
        // animator is kept until setContent changes the text or the view is detached.
        if (width > 0 || content == null) {
            return;
        }
        final float start = getPaddingLeft();
        final float end = width - getPaddingRight() * 2;
        // Four values make three equal segments: hold at start, slide to end, hold at end, and
        // REVERSE then plays them backwards. Example: a 300px view with 500px text and no padding
        // gives width -200, so offsetX holds at 0, moves to -200 and holds there. With 20
        // characters the duration is 1800ms, which is 600ms per segment.
        animator = ValueAnimator.ofFloat(start, start, end, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetX = (float) animation.getAnimatedValue();
                // Redraws are skipped while offsetX equals end, or 0 when there is no left
                // padding, so frames held at those values do not each trigger a redraw.
                if (offsetX != 0 && offsetX != end) {
                    invalidate();
                }
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(content.length() * 90);
        animator.start();
    }

    /**
     * Measures only while textHeight is 0. setContent resets it so that new text is measured
     * again.
     */
    private void getSpacing() {
        if (content != null && textHeight == 0) {
            Rect text = new Rect();
            paint.getTextBounds(content, 0, content.length(), text);
            // Bounds come from the view's own paint, so they reflect the current text size. The
            // height is later used as the baseline offset below the top padding.
            textHeight = text.height();
            textWidth = text.width();
        }
    }

    private void init() {
        paint = getPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (content == null) return;
        getSpacing();
        // The baseline sits textHeight below the top padding, so the top of the text lands near
        // paddingTop. x is the animated offset, which is 0 when the text is not scrolling.
        canvas.drawText(content, offsetX, textHeight + getPaddingTop(), paint);
        // This is called on every draw, but startScroll returns early once an animator exists or
        // when the text fits.
        startScroll(getWidth() - textWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void setContent(String content) {
        this.content = content;
        // Zeroing textHeight makes the next onDraw measure the new string. The old animator is
        // dropped because its range and duration were derived from the old text.
        textHeight = 0;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        offsetX = 0;
        invalidate();
    }

    public void showBanner() {
        // Alpha is forced to 0 at the start and rises to 1 over 500ms, whatever the view's alpha
        // was before.
        ObjectAnimator visAnim = ObjectAnimator.ofFloat(this, "alpha", 0F, 1F);
        visAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        visAnim.setDuration(500);
        visAnim.start();
    }
}
