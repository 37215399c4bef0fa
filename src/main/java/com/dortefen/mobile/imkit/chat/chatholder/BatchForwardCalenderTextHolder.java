/*
 * Holder for calendar-helper message bodies. It always shows a fixed placeholder label instead of
 * any data from the body. It consumes neither message clicks nor touches, and forwards long
 * presses on the text to the shared long-click listener.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.callback.ChatLongClickListener;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageCalendarHelperBody;

import io.github.rockerhieu.textview.MisTextClickListener;
import io.github.rockerhieu.textview.MisTextView;

public class BatchForwardCalenderTextHolder extends ItemHolder<IMessageCalendarHelperBody> implements View.OnTouchListener, MisTextClickListener {

    private static final String tag = BatchForwardCalenderTextHolder.class.getSimpleName();
    private MisTextView contentView;
    View bgView;

    public BatchForwardCalenderTextHolder(View itemView) {
        super(itemView);
        contentView = (MisTextView) itemView.findViewById(R.id.tv_chatcontent);
        // Taps on the text are routed to this holder as its click listener.
        contentView.setOnClickListener(this);
        bgView = itemView.findViewById(R.id.ly_bg);
    }

    @Override
    public boolean onMessageClick(final IMessage msg) {
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        // Only long presses on the text view reach the listener; any other view goes to the base
        // handling.
        if (id == R.id.tv_chatcontent) {
            ChatLongClickListener chatLongClickListener = this.chatLongClickListener;
            if (null != chatLongClickListener) {
                chatLongClickListener.longClickMessage(message,v);
                // Returns true only when a listener is present; without one, control falls to
                // super.
                return true;
            }
        }
        return super.onLongClick(v);
    }

    @Override
    public void setData(@NonNull IMessageCalendarHelperBody body) {
        // The body is ignored; every calendar item shows the same "[日程]" label.
        contentView.setText("[日程]");
    }

    @Override
    public void onTextClick(String text, String link, int position) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets touch events continue to other handlers.
        return false;
    }

}
