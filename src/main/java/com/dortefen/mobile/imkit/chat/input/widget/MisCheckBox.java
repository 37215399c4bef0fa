/*
 * Subclasses AppCompatCheckBox without changing its behaviour: all three constructors pass
 * straight to the superclass.
 */
package com.dortefen.mobile.imkit.chat.input.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

public class MisCheckBox extends AppCompatCheckBox {
    public MisCheckBox(@NonNull Context context) {
        super(context);
    }

    /**
     * Only calls super, so the measured size is exactly the base check box's.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public MisCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MisCheckBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
