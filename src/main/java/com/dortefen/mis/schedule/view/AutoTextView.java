/*
 * Single-line text view that shrinks its font to fit its width. The text size set at construction
 * is the upper bound. Whenever the width or the text changes, refitText measures the text with a
 * private paint, starting from that maximum and stepping down one pixel at a time to a 12-pixel
 * floor, then applies the result in sp.
 */
package com.dortefen.mis.schedule.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoTextView extends AppCompatTextView {
    private float mMinTextSize = 12f;
    private float mMaxTextSize;
    private Paint mTextPaint;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public AutoTextView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs   文本属性集
     */
    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 设置文本属性
        setGravity(getGravity() | Gravity.CENTER_VERTICAL);
        setLines(1);
        // 初始化方法
        initialise();
    }

    private void initialise() {
        // 初始化画笔
        mTextPaint = new TextPaint();
        // A separate paint is used so that trial sizes never touch the view's own paint until the
        // final size is set.
        mTextPaint.set(getPaint());
        // 设置文本大小
        mMaxTextSize = getTextSize();
    }

    /**
     * 计算当前容器的宽度，重置字体大小
     *
     * @param text  文本内容
     * @param width 容器宽度
     */
    private void refitText(String text, int width) {
        if (width > 0) {
            // 容器宽度
            int availableWidth = width - getPaddingLeft() - getPaddingRight();
            // 字体大小
            float trySize = mMaxTextSize;
            mTextPaint.setTextSize(trySize);
            // 根据字体大小自适应容器宽度，字号减一，重新计算宽度，直到容器宽度能够容下该字体
            while ((mTextPaint.measureText(text) > availableWidth)) {
                trySize -= 1f;
                if (trySize <= mMinTextSize) {
                    trySize = mMinTextSize;
                    break;
                }
                mTextPaint.setTextSize(trySize);
            }
            // 设置字体大小
            setTextSize(px2sp(getContext(), trySize));
        }
    }

    /**
     * 字体单位像素转sp
     *
     * @param context 上下文
     * @param pxValue 字体像素值
     */
    public static float px2sp(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 重写方法，当前容器宽度变化时重新计算字体大小，属性：w 新的宽度，h 新的高度，oldw 原来的宽度，oldh 原来的高度
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // 文本内容变化回调方法
        refitText(text.toString(), getWidth());
        super.onTextChanged(text, start, before, after);
    }
}
