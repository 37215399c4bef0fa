/*
 * Shows a red-packet receipt notice as the body's message text; taps on it are not handled.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageRedPacketReceiveBody;

public class RedPacketReceiveHolder extends ItemHolder<IMessageRedPacketReceiveBody> {
    private TextView contentView;

    public RedPacketReceiveHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.tv_chat_info_content);
    }

    @Override
    public void setData(@NonNull IMessageRedPacketReceiveBody messageBody) {
        contentView.setText(messageBody.getMessage());
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        // Returning false reports the tap as not handled by this holder.
        return false;
    }
}
