package com.dortefen.mobile.imkit.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The mark under the chat list that counts new messages that came in below what is shown.
 */
public class ChatBottomMarkUnread extends ChatTopMark {

    public ChatBottomMarkUnread(Context context) {
        super(context);
    }

    public ChatBottomMarkUnread(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
