/*
 * Frame container that inflates the bottom-sheet layout into itself and fills its parent with a 20
 * px top gap. All three constructors run the same init after the superclass constructor.
 */
package com.dortefen.mis.schedule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mis.schedule.R;

public class FrameBottomSheetLayout extends FrameLayout {
    public FrameBottomSheetLayout(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_bottom_sheet, this);// R.layout.xxx表示要load的layout文件
        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The value is raw pixels, not dp, so the gap looks different on screens of different
        // density.
        params.topMargin = 20;
        setLayoutParams(params);
    }

    public FrameBottomSheetLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameBottomSheetLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
