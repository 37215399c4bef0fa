package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon image of the login pages.
 */
public class RecycleImageView extends AppCompatImageView {

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
