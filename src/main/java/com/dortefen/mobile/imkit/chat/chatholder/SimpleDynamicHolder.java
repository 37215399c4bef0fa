/*
 * Shows a dynamic card message as its plain text inside a chat bubble styled as a sent or received
 * row. Item clicks are not handled and onTouch returns false, so those events pass on.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody;

import io.github.rockerhieu.textview.MisTextClickListener;
import io.github.rockerhieu.textview.MisTextView;

public class SimpleDynamicHolder extends ItemHolder<IMessageDynamicCardBody> implements View.OnTouchListener, MisTextClickListener {

    private static final String TAG = SimpleDynamicHolder.class.getSimpleName();

    private MisTextView textView;
    View backgroundView;

    public SimpleDynamicHolder(View itemView) {
        super(itemView);
        textView = (MisTextView) itemView.findViewById(R.id.tv_chatcontent);
        backgroundView = itemView.findViewById(R.id.ly_bg);
        textView.setOnClickListener(this);
    }

    /**
     * Only delegates to the base setData, which leads to the typed setData below.
     */
    @Override
    public void setData(IMessage message) {
        super.setData(message);
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        return false;
    }

    @Override
    public void setData(@NonNull IMessageDynamicCardBody messageBody) {
        textView.setText(messageBody.getPlainText());
        // The send background is used only when the adapter does not ignore direction and the
        // message is not received. Otherwise the receive background is used, and this holder
        // becomes the text click listener.
        if (!chatListBaseAdapter.isIgnoreMessageDirection()
                && message.getMessageDirection() != IMessage.IMessageDirection.RECEIVE) {
            backgroundView.setBackgroundResource(R.drawable.bg_chat_row_send_text);
        } else {
            textView.setTextClickListener(this);
            backgroundView.setBackgroundResource(R.drawable.bg_chat_row_receive_text);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Text clicks reach this holder but have no effect.
     */
    @Override
    public void onTextClick(String type, String link, int index) {
    }
}
