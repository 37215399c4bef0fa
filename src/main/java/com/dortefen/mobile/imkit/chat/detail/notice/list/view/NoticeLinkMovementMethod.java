package com.dortefen.mobile.imkit.chat.detail.notice.list.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens the links of a notice's text and takes no other touch, so a tap beside a link reaches the
 * notice's row.
 */
public class NoticeLinkMovementMethod extends LinkMovementMethod {

    private static NoticeLinkMovementMethod instance;

    public static NoticeLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new NoticeLinkMovementMethod();
        }
        return instance;
    }

    /** True when the touch is on a link of the text. */
    static boolean isOnLink(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        return buffer.getSpans(offset, offset, ClickableSpan.class).length > 0;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (!isOnLink(widget, buffer, event)) {
            return false;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
