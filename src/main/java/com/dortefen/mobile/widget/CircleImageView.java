package com.dortefen.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's round image, drawn by the served circleimageview library.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
