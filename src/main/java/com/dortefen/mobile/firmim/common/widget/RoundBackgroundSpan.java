/*
 * Draws a span of text on a rounded, filled background. getSize reserves the text width plus left
 * and right padding plus a right margin, while draw fills only the text width plus padding, so a
 * blank gap of marginRight pixels follows each badge.
 */
package com.dortefen.mobile.firmim.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

//用法比如：  " " + "*客服*"  得到  " *客服* "

public class RoundBackgroundSpan extends ReplacementSpan {
    private int backgroundColor;
    private int textColor;

    /**
     * Static, so every instance shares this corner radius.
     */
    private static int cornerRadius = 14;  //弧度
    private int paddingLeft = 10;
    private int paddingRight = 10;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int marginRight = 20;


    public RoundBackgroundSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }


    //计算文本长度
    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float xStart, int top, int y, int bottom, Paint paint) {
        //画背景
        RectF rect = new RectF(xStart, top, xStart + getRectSize(paint, text, start, end), bottom + paddingTop + paddingBottom);
        // Changes the passed paint's color in place, first for the background, then for the text.
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        // Text starts after the left padding, and its baseline moves down by the top padding.
        canvas.drawText(text, start, end, xStart + paddingLeft, y + paddingTop, paint);
    }

    public int getRectSize(Paint paint, CharSequence text, int start, int end){
        return Math.round(measureText(paint, text, start, end) + paddingLeft + paddingRight);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(measureText(paint, text, start, end)) + paddingLeft + paddingRight+marginRight;
    }

    public void setMargingRight(int i) {
        this.marginRight=i;
    }

    public void setPanding(int left, int right, int top, int bottom) {
        paddingLeft = left;
        paddingRight = right;
        paddingTop = top;
        paddingBottom = bottom;
    }
}
