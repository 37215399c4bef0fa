/*
 * Extends BadgeTextView with an icon drawn above the label. init looks up the text_badge_icon
 * CheckBox after the parent's own setup, and setIconDrawable places a drawable at the top of that
 * view.
 */
package com.dortefen.mobile.firmim.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeTextView;

public class BadgeTextViewEx extends BadgeTextView {

    private CheckBox iconView;

    public BadgeTextViewEx(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        super.init(context, attrs);

        iconView = findViewById(R.id.text_badge_icon);
    }

    public void setIconDrawable(Drawable drawable) {
        // From API 17 the relative call also sets the drawable's bounds from its intrinsic size;
        // the older call draws with whatever bounds the drawable already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            iconView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        } else {
            iconView.setCompoundDrawables(null, drawable, null, null);
        }
    }

}
