/*
 * Vertical letter index bar: draws labels (those from setData, or '#' and A–Z by default) in equal
 * slots down the view, highlights the touched one, and reports each change of touched label to a
 * listener. The current label is also shown in an optional TextView. dispatchTouchEvent maps the
 * touch's y position to a slot, stores it as the selection and redraws. Lifting, cancelling or
 * calling dismiss clears the selection and hides the TextView. onDraw also caps the bar's height
 * to fit the labels.
 */
package com.dortefen.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.mobile.base.common.utils.SizeUtils;

/**
 * 字母索引导航条
 */

public class SideBar extends View {

    /**
     * Used instead of the defaults only when it is non-null and non-empty.
     */
    private String[] customLetters;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    public static String[] indexLetters = new String[]{ "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z"};
    /**
     * Index of the highlighted label, or -1 when none is highlighted.
     */
    private int choose = -1;
    private Paint paint = new Paint();

    private TextView mTextDialog;

    public void setData(String[] customData) {
        this.customLetters = customData;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final String[] b = getList();
        int height = getHeight();
        int width = getWidth();
        // Each label gets an equal slice, and integer division drops the remainder: 27 labels in
        // 540 px give 20 px slots.
        int singleHeight = height / b.length;
        //条目大小再加每个条目上下
        int letterSize = SizeUtils.dp2px(getContext(),15);
        int padding = SizeUtils.dp2px(getContext(),10);
        // The cap is 15 dp per label plus 10 dp at top and bottom; 27 labels at 2x density give
        // 27*30+2*20 = 850 px.
        maxHeight = letterSize * b.length + padding * 2;
        // When the view is taller than the cap, it shrinks its own layout height and returns
        // without drawing. The next layout pass then draws at the capped height.
        if (height > maxHeight){
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null){
                // When no layout params exist yet, new ones are created using the current width.
                params = new ViewGroup.LayoutParams(width,maxHeight);
            }
            params.height = maxHeight;
            setLayoutParams(params);
            postInvalidate();
            return;
        }
        for (int i = 0; i < b.length; i++) {
            // The paint is reset at the end of every iteration, so colour, antialiasing and size
            // are set again each time, and the bold flag from the chosen label does not carry
            // over.
            paint.setColor(Color.parseColor("#2c2c2c"));
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimension(R.dimen.contact_list_side_bar_fontsize));
            if (i == choose) {
                paint.setColor(Color.parseColor("#FC8529"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(b[i]) / 2;
            // The baseline sits 5 px above the slot's bottom edge: slot 2 of 20 px draws at y =
            // 55.
            float yPos = singleHeight * i + singleHeight-5;
            canvas.drawText(b[i], xPos, yPos, paint);
            paint.reset();
        }

    }

    private String[] getList() {
        if (customLetters != null && customLetters.length > 0) {
            return customLetters;
        }
        return indexLetters;
    }

    private int maxHeight;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //禁止父布局拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final String[] b = getList();
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps y to a slot: y = 250 in a 540 px view with 27 labels gives 12.5, which truncates to
        // 12. Results below 0 or past the end are ignored below.
        final int c = (int) (y / getHeight() * b.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // The listener and the TextView are updated only when the slot changes, so moving
                // within one slot reports once.
                if (oldChoose != c) {
                    if (c >= 0 && c < b.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(b[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(b[c]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }

                break;
        }
        // Always returns true, so every event of the gesture, including ACTION_UP, keeps arriving
        // here.
        return true;
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    /**
     * Clears the bar the same way a lifted finger does, so callers can reset it outside a touch.
     */
    public void dismiss() {
        choose = -1;
        invalidate();
        if (mTextDialog != null) {
            mTextDialog.setVisibility(View.INVISIBLE);
        }
    }
}
