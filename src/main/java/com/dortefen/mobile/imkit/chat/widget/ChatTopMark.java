package com.dortefen.mobile.imkit.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The mark over the chat list that counts unread messages above what is shown; tapping it (the
 * list's click listener) scrolls up to them. Hidden while there are none.
 */
public class ChatTopMark extends AppCompatTextView {

    private int unReadCount;

    public ChatTopMark(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public ChatTopMark(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setUnReadCount(int count) {
        unReadCount = count;
        if (count <= 0) {
            hideUnRead();
            return;
        }
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(VISIBLE);
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void hideUnRead() {
        unReadCount = 0;
        setVisibility(GONE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }
}
