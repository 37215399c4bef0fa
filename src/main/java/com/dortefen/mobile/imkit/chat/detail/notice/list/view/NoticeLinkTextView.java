package com.dortefen.mobile.imkit.chat.detail.notice.list.view;

import android.content.Context;
import android.text.Spannable;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text of a group notice with its web links, addresses and numbers made links; only a touch
 * on a link is taken (see NoticeLinkMovementMethod).
 */
public class NoticeLinkTextView extends AppCompatTextView {

    public NoticeLinkTextView(Context context) {
        super(context);
        setAutoLinkMask(Linkify.ALL);
    }

    public NoticeLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoLinkMask(Linkify.ALL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (!(text instanceof Spannable) || !NoticeLinkMovementMethod.isOnLink(this, (Spannable) text, event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
