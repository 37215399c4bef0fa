package com.dortefen.mobile.search.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar of the search results: the served circle image view, plus the user's status
 * (set for contacts, hidden for the other kinds).
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    private String userStatus;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserStatus(String status) {
        userStatus = status;
        invalidate();
    }

    public void hideStatus() {
        userStatus = null;
        invalidate();
    }

    public String getUserStatus() {
        return userStatus;
    }
}
