package com.dortefen.mobile.plugin.contact.widget.headview;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.mobile.widget.CircleImageView;

/**
 * Round avatar of the contact lists. mDrawableRadius is the radius of the drawn circle, kept for
 * subclasses that draw on it (ContactOnlineStateView badges the user's status); this base shows no
 * status.
 */
public class ContactCircleImageView extends CircleImageView {
    protected float mDrawableRadius;

    public ContactCircleImageView(Context context) {
        super(context);
    }

    public ContactCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDrawableRadius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    public void setUserStatus(String status) {
    }

    public void hideStatus() {
    }
}
