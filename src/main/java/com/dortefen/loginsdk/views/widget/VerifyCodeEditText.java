package com.dortefen.loginsdk.views.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The verify-code field of the code page.
 */
public class VerifyCodeEditText extends CodeInputView {
    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
