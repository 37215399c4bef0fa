/*
 * Renders a shake notice as one line of text chosen by message direction. Time display is allowed,
 * isCanMakeBlock returns false, and the text view is the row's target id.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageShakeBody;

public class ShakeHolder extends ItemHolder<IMessageShakeBody> {
    private TextView contentView;
    public ShakeHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.text_view_chat_shake_content);
    }

    @Override
    public void setData(@NonNull IMessageShakeBody shakeBody) {
        String content;
        // Sent messages use the fixed self text; any other direction formats the other string with
        // the body's user name.
        if (message.getMessageDirection() == IMessage.IMessageDirection.SEND) {
            content = mContext.getResources().getString(R.string.im_chat_row_shake_me);
        } else {
            content = mContext.getResources().getString(R.string.im_chat_row_shake_you, shakeBody.getUserName());
        }
        contentView.setText(content);
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        return false;
    }

    @Override
    protected boolean isCanShowTime() {
        return true;
    }

    @Override
    protected boolean isCanMakeBlock() {
        return false;
    }

    /**
     * Points the base holder at the shake text view as this row's target.
     */
    @Override
    public int getTargetId() {
        return R.id.text_view_chat_shake_content;
    }
}
