/*
 * Renders a group-notice chat row with a fixed title and a body whose links are made clickable. A
 * tapped link opens in the in-app web page only when it starts with "http"; any other link is
 * reported back as not handled. A long-press on the body goes through onLongClick to the chat
 * long-click listener. Tapping the message itself is not consumed, and block making is turned off
 * for this row.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.content.Intent;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.utils.BetterLinkMovementMethod;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageGroupNoticeBody;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;

public class GroupNoticeHolder extends ItemHolder<IMessageGroupNoticeBody> {
    private TextView titleView;
    private TextView contentView;

    public GroupNoticeHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_chat_title);
        contentView = itemView.findViewById(R.id.tv_chat_content);
        // bubbleLayout comes from the base holder, so the notice background is set once per
        // holder, not on every bind.
        bubbleLayout.setBackgroundResource(R.drawable.imkit_chat_row_group_notice_bg);
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        return false;
    }

    private boolean onContentLongClick(View contentView) {
        return onLongClick(contentView);
    }



    private boolean openLink(String link) {
        if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
            Log4Utils.d("TextHolder", "跳转的页面地址是：" + link);
            DefaultConfig.Builder builder = new DefaultConfig.Builder().setUrl(link);
            Intent intent = WebActivity.newIntent(mContext, new SimpleConfig(builder));
            mContext.startActivity(intent);
            return true;
        }
        return false;
    }


    @Override
    public void setData(@NonNull IMessageGroupNoticeBody messageBody) {
        titleView.setText("群公告");
        String text = messageBody.getContent();
        // Linkify and the link listener are attached only for non-empty content.
        if (!TextUtils.isEmpty(text)) {
            contentView.setText(text);
            BetterLinkMovementMethod.linkify(Linkify.ALL,contentView).setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
                @Override
                public boolean onClick(TextView textView, String url) {
                    return openLink(url);
                }
            });
        }
        // The long-click listener is attached on every bind, whether or not there is any content.
        contentView.setOnLongClickListener((v)-> onContentLongClick(v));
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the body view is reported to the chat long-click listener, and only when one is
        // set; every other view, or a missing listener, falls back to the base holder.
        if (v.getId() == R.id.tv_chat_content && chatLongClickListener != null) {
            chatLongClickListener.longClickMessage(message, v);
            return true;
        }
        return super.onLongClick(v);
    }

    @Override
    protected boolean isCanMakeBlock() {
        return false;
    }
}
