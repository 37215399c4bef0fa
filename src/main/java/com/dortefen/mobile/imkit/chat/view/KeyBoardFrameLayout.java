/*
 * A FrameLayout that keeps measuring at its earlier, taller height when the height from its parent
 * drops to 70% or less of the first non-zero height, as when a soft keyboard shrinks the window.
 * It caches the last height spec at or above that threshold and reuses it for smaller heights.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class KeyBoardFrameLayout extends FrameLayout {
    private int savedHeightSpec = 0;
    private int keyboardThreshold = 0;

    public KeyBoardFrameLayout(@NonNull Context context) {
        super(context);
    }

    public KeyBoardFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int currentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 初始化键盘判断阈值（基于初始高度）
        if (keyboardThreshold == 0 && currentHeight != 0) {
            // Set only once, from the first non-zero height: 2000 px gives 2000 - 600 = 1400 px.
            keyboardThreshold = currentHeight - (int) (currentHeight * 0.3);
        }

        // 缓存正常状态的高度
        if (currentHeight >= keyboardThreshold) {
            savedHeightSpec = heightMeasureSpec;
        }

        // 根据键盘状态选择测量模式
        if (currentHeight <= keyboardThreshold) {
            super.onMeasure(widthMeasureSpec, savedHeightSpec);  // 键盘弹出时使用缓存高度
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
