package com.dortefen.mobile.imkit.chat.input.listener;

import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.mobile.imlib.model.message.MisQuoteContent;

/** What the input bar reports while the user types, mentions, speaks and sends. */
public interface OnInputListener {
    void onOverMaxLength();

    void onAtInput();

    void onEmptyContent();

    void onIsTyping();

    void onDeleteText(String allText, int deletePosition);

    void setTextSpan(Editable s, int deletePosition);

    /** True when the text was sent. */
    @Deprecated
    boolean onSendMessage(String content);

    /** True when the text (quoting quoteContent, when not null) was sent. */
    boolean onSendMessage(String content, MisQuoteContent quoteContent);

    boolean onPressToSpeak(View view, MotionEvent event);
}
