package com.dortefen.mobile.imkit.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The "back to the newest" button shown once the chat list is scrolled away from its end.
 */
public class ChatBottomMarkBack extends AppCompatImageView {

    public ChatBottomMarkBack(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public ChatBottomMarkBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void showSelf() {
        setVisibility(VISIBLE);
    }

    public void hideSelf() {
        setVisibility(GONE);
    }
}
