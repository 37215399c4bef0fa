/*
 * Draws one circle for a colour picker, either filled or as a ring, in a colour taken from XML
 * attributes or setters. init reads the attributes and configures the single Paint. Each setter
 * updates both the field and the paint, then asks for a redraw, and getColorRgb turns the current
 * colour into a hex string.
 */
package com.dortefen.mis.schedule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.util.ColorUtil;
import com.dortefen.mobile.base.common.utils.DisplayUtil;

/**
 * 用于在选择日程颜色的单个颜色显示，支持实心圆 以及 描边 两种模式，
 * 1、 接收颜色
 * 2、处理 填充/空心  stroke fill
 */
public class ColorCircle extends View {
    private Paint paint = new Paint();

    // 提供给外部读取设置颜色用
    private int color = Color.RED;

    /**
     * A view built in code keeps this 4 px default, while one inflated from XML defaults to 1dp.
     */
    private float strokeWidth = 4;
    private boolean isFill = true;


    public ColorCircle(Context context) {
        super(context);
        init(context, null);
    }

    public ColorCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColorCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorCircle);

            if (typedArray != null) {
                color = typedArray.getColor(R.styleable.ColorCircle_bgcolor, Color.RED);
                strokeWidth =
                        typedArray.getDimension(
                                R.styleable.ColorCircle_strokeWidth,
                                DisplayUtil.dip2px(getContext(), 1.0F));
                isFill = typedArray.getBoolean(R.styleable.ColorCircle_isFill, true);
                typedArray.recycle();
            }
        }

        // The style, stroke and colour are set after the attribute read so the XML values win over
        // the field defaults.
        paint.setStyle(isFill ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The radius is half the width minus half the stroke, so a ring stays inside the bounds.
        // Width 40 and stroke 4 give radius 18. Only the width is used, so a non-square view clips
        // vertically.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - strokeWidth / 2f, paint);
    }

    public String getColorRgb() {
        // Reads the stored field, which is kept in step with the paint by setColor.
        return ColorUtil.int2Hex(color);
    }

    /**
     * 设置圆的颜色
     *
     * @param color 颜色
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * 设置圆内是否填充
     *
     * @param fill fill is true, stroke is false
     */
    public void setFill(boolean fill) {
        isFill = fill;
        paint.setStyle(isFill ? Paint.Style.FILL : Paint.Style.STROKE);
        postInvalidate();
    }

    /**
     * 边框大小
     *
     * @param strokeWidth 单位像素
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        postInvalidate();
    }

}
