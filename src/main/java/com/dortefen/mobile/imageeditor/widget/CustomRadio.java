/*
 * Draws a radio button as a filled circle of diameter solidWidth centered in the view, with a ring
 * around it whose width depends on the checked state. Colors and widths come from ColorRadio
 * attributes or from the setters, which the group widgets call right after construction. A change
 * of checked state starts or reverses a 200 ms animator whose frames only call invalidate, so draw
 * repeats while it runs. draw itself reads isChecked and uses the final ring width straight away.
 */
package com.dortefen.mobile.imageeditor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.dortefen.mobile.imageeditor.R;
import com.dortefen.mobile.imageeditor.util.Utils;

public class CustomRadio extends AppCompatRadioButton implements ValueAnimator.AnimatorUpdateListener {

    public static final int DEFAULT_TYPE = 0x00;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private int color;
    private int ringColor;
    private float solidWidth;
    private float strokeWidth;
    private float defaultStrokeWidth;

    public CustomRadio(Context context) {
        this(context, null, 0);
    }

    public CustomRadio(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFromAttributes(context, attrs, 0);
    }

    public CustomRadio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initFromAttributes(context, attrs, defStyle);
    }

    /**
     * With null attrs every value takes its default: black fill, white ring, 14 dp solid diameter,
     * 3 dp checked stroke and 0 dp unchecked stroke.
     */
    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorRadio);
        // 圆的颜色
        color = a.getColor(R.styleable.ColorRadio_image_color, Color.parseColor("#000000"));
        //边环的颜色
        ringColor = a.getColor(R.styleable.ColorRadio_image_stroke_color, Color.parseColor("#FFFFFF"));
        //圆内实心直径
        solidWidth = a.getFloat(R.styleable.ColorRadio_image_solid_width, Utils.dip2px(context, 14));
        //选中时的边环宽度
        strokeWidth = a.getFloat(R.styleable.ColorRadio_image_stroke_width, Utils.dip2px(context, 3));
        //未选中时的边环宽度
        defaultStrokeWidth = a.getFloat(R.styleable.ColorRadio_image_default_stroke_width, Utils.dip2px(context, 0));
        a.recycle();

        //替换系统默认的样式
        setButtonDrawable(null);
        paint.setColor(color);
        paint.setStrokeWidth(defaultStrokeWidth);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }


    /**
     * The animator is created lazily and then reused, so start and reverse act on the same
     * animation across toggles.
     */
    private ValueAnimator getAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(this);
            animator.setDuration(200);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        return animator;
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        canvas.save();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(x, y, solidWidth / 2, paint);

        float stroke = isChecked() ? strokeWidth : defaultStrokeWidth;

        // A zero unchecked width draws no ring at all.
        if (stroke > 0) {
            paint.setStrokeWidth(stroke);
            paint.setColor(ringColor);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is centered on its path, so a radius of (solid + stroke) / 2 puts its
            // inner edge on the edge of the fill. For example, solid 14 and stroke 5 give radius
            // 9.5, which covers 7 to 12.
            canvas.drawCircle(x, y, (solidWidth + paint.getStrokeWidth()) / 2, paint);
        }

        canvas.restore();
    }

    public int getColor() {
        return color;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {

        // Compared before super.setChecked changes the state, so setting the same state again
        // starts no animation.
        boolean needAnim = checked != isChecked();
        super.setChecked(checked);
        if (needAnim) {
            ValueAnimator animator = getAnimator();
            if (checked) {
                animator.start();
            } else {
                animator.reverse();
            }
        }
    }

    /**
     * Updates both the field that draw reads and the paint, but does not call invalidate itself.
     */
    public void setColor(@ColorInt int color) {
        this.color = color;
        paint.setColor(color);
    }

    /**
     * The width setters and setRingColor also skip invalidate, so they take effect on the next
     * redraw.
     */
    public void setDefaultStrokeWidth(float defaultStrokeWidth) {
        this.defaultStrokeWidth = defaultStrokeWidth;
    }

    public void setRingColor(@ColorInt int ringColor) {
        this.ringColor = ringColor;
    }

    public void setSolidWidth(float solidWidth) {
        this.solidWidth = solidWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
