/*
 * Renders a recalled message. A received row shows the body's text; a sent row shows a fixed line
 * and, when allowed, a re-edit button. An optional quote block shows the quoted text and image; a
 * long-press on it opens the message menu, and a click goes to the original content while the
 * quote allows it. Timestamps are shown, block making is off and a plain tap is not consumed.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.utils.MessageCardUtils;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageRecallBody;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.plugin.login.mvp.view.RxView;

public class RecallHolder extends ItemHolder<IMessageRecallBody> {

    /**
     * Shown on sent rows instead of the body's text.
     */
    private static final String recallSelfText = "你撤回了一条消息";
    private static final String recallOtherText = "'%1$s'撤回了一条消息";

    private RelativeLayout containerLayout;
    private TextView contentView;
    private Button reeditButton;
    private RelativeLayout quoteContainer;
    private ImageView quoteImage;
    private TextView quoteContent;

    public RecallHolder(View itemView) {
        super(itemView);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        reeditButton = itemView.findViewById(R.id.bt_reedit);
        contentView = (TextView) itemView.findViewById(R.id.tv_chatcontent);
        quoteContainer = itemView.findViewById(R.id.chat_quote_container);
        quoteImage = itemView.findViewById(R.id.input_quote_img);
        quoteContent = itemView.findViewById(R.id.input_quote_content);
    }

    @Override
    protected boolean isCanShowTime() {
        return true;
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        return false;
    }

    /**
     * Always consumes the long-press after reporting the message to the chat long-click listener.
     */
    private boolean onQuoteLongClick(View v) {
        chatLongClickListener.longClickMessage(message, v);
        return true;
    }

    private void onQuoteClick(MisQuoteContent misQuoteContent, View v) {
        // Rechecks at click time that a listener exists and that the quote is still clickable.
        if (chatClickListener != null && misQuoteContent.canClick()) {
            chatClickListener.clickOriginContent(message);
        }
    }

    private void onReEditClick(View v) {
        if (chatClickListener != null) {
            chatClickListener.clickReEdit(message);
        }
    }

    @Override
    public void setData(@NonNull IMessageRecallBody recallBody) {
        String recallText = null;
        MisQuoteContent quoteContent = recallBody.getMisQuoteContent();
        if (quoteContent != null) {
            // The quoted text comes from the quote; when it is empty, "..." is shown instead.
            recallText = MessageCardUtils.getQuoteOriginText(mContext, quoteContent);
            quoteContainer.setVisibility(View.VISIBLE);
            this.quoteContent.setText(!TextUtils.isEmpty(recallText) ? recallText : "...");
            this.quoteContent.setOnLongClickListener((v)-> onQuoteLongClick(v));
            MessageCardUtils.setQuoteImage(mContext, quoteImage, quoteContent);
            if (quoteContent.canClick()) {
                // Both the container and the text open the original. In the other branch both
                // listeners are cleared, so a recycled row cannot keep a handler from an earlier
                // clickable quote.
                RxView.setOnClickListeners((v)-> onQuoteClick(quoteContent, v), new View[]{quoteContainer, this.quoteContent});
            } else {
                quoteContainer.setOnClickListener(null);
                this.quoteContent.setOnClickListener(null);
            }
        } else {
            // Without a quote the block is only hidden; its listeners are left as they are.
            quoteContainer.setVisibility(View.GONE);
        }

        if (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
            containerLayout.setBackgroundResource(R.drawable.bg_chat_row_receive_text);
            reeditButton.setVisibility(View.GONE);
            contentView.setText(recallBody.getText());
        } else {
            containerLayout.setBackgroundResource(R.drawable.bg_chat_row_send_text);
            contentView.setText(recallSelfText);
            // The button is shown only when the body allows editing. Its click handler is attached
            // only while the button is visible.
            reeditButton.setVisibility(recallBody.isCanShowEdit() ? View.VISIBLE : View.GONE);
            if (reeditButton.getVisibility() == View.VISIBLE) {
                reeditButton.setOnClickListener((v)-> onReEditClick(v));
            }
        }
    }

    @Override
    protected boolean isCanMakeBlock() {
        return false;
    }
}
