/*
 * Sets the time labels and vertical spacing of one chat row from MessageBlockManager data. The
 * time for position p+1 is drawn at the bottom of row p, so a label sits between two messages; row
 * 0 also shows its own time as a header at the top. Spacing below a row is 20 dp when
 * blockManager.isNextSenderDiferent is true and half of 4 dp otherwise. Each bind also writes view
 * tags for whether a header time shows, the time block height and an extra bottom padding height.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.text.TextUtils;
import android.view.View;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.data.block.MessageBlockManager;

public class ChatTimeAndMarginController {
    private ChatListView chatListView;
    private final int smallMargin;
    private final int largeMargin;
    private MessageBlockManager blockManager;

    public ChatTimeAndMarginController(MessageBlockManager blockManager, ChatListView chatListView) {
        this.blockManager = blockManager;
        this.chatListView = chatListView;
        // Spacing in pixels: 4 dp and 20 dp, converted once here from the app context.
        smallMargin = SizeUtils.dp2px(BaseApplication.getAppContext(),4);
        largeMargin =SizeUtils.dp2px(BaseApplication.getAppContext(),20);


    }

    //展示时间在最下面
    private void showTimeText(AbstractChatLayoutContainer container, String time, int position) {

        // With the label at the bottom, the header is hidden and padding is cleared, since the
        // label itself separates this row from the next.
        container.topTimeContainer.setVisibility(View.GONE);
        container.bottomTimeContainer.setVisibility(View.VISIBLE);
        container.bottomTimeView.setText(time);
        container.setPadding(0, 0, 0, 0);
        container.adjustTopTimeDefault();
    }

    //展示时间在最上面
    private void showTimeHeader(AbstractChatLayoutContainer container, String time, int paddingBottom) {
        container.bottomTimeContainer.setVisibility(View.GONE);
        container.topTimeContainer.setVisibility(View.VISIBLE);
        container.topTimeView.setText(time);
        // The header keeps the normal bottom spacing under the message, while the bottom label
        // clears it.
        container.setPadding(0, 0, 0, paddingBottom);

        //标记当前条目显示顶部时间
        container.setTag(R.id.view_tag_header_time_key, true);
        container.adjustTopTimeShow();
    }

    //只是设置顶部paddingTop
    private void applyTopPadding(AbstractChatLayoutContainer container, int paddingTop) {
        container.bottomTimeContainer.setVisibility(View.GONE);
        container.topTimeContainer.setVisibility(View.GONE);
        container.setPadding(0, paddingTop, 0, 0);
        container.adjustTopTimeDefault();
    }

    //只是设置底部paddingBottom
    private void applyBottomPadding(AbstractChatLayoutContainer container, int paddingBottom) {
        container.bottomTimeContainer.setVisibility(View.GONE);
        container.topTimeContainer.setVisibility(View.GONE);
        container.setPadding(0, 0, 0, paddingBottom);
        container.adjustTopTimeDefault();
    }

    public void bindTimeOrMargin(AbstractChatLayoutContainer container, int position) {
        //默认不显示顶部时间
        container.setTag(R.id.view_tag_header_time_key, false);

        boolean showLargeMargin = blockManager.isNextSenderDiferent(position);

        // Example: at a density where 4 dp is 12 px, a row gets 6 px below it, or the full 20 dp
        // when the next sender differs.
        int paddingBottom = showLargeMargin? largeMargin : smallMargin / 2;
        if (position == 0) {
            showTimeHeader(container, blockManager.getTime(position), paddingBottom);
            String nextTime = blockManager.getTime(position + 1);
            // When row 0 is also followed by a time, both labels show and padding drops to zero,
            // overriding the header's bottom padding.
            if (!TextUtils.isEmpty(nextTime)) {
                container.bottomTimeContainer.setVisibility(View.VISIBLE);
                container.bottomTimeView.setText(nextTime);
                container.setPadding(0, 0, 0, 0);
                container.setTag(R.id.view_tag_time_height_key, SizeUtils.dp2px(BaseApplication.getAppContext(),55));
                container.setTag(R.id.view_tag_bottom_padding_height_key, 0);
            }
        } else {
            // Looks one position ahead: a non-empty time for the next message means a time break
            // falls below this row.
            String time = blockManager.getTime(position + 1);
            if (!TextUtils.isEmpty(time)) {
                showTimeText(container, time , position);
                container.setTag(R.id.view_tag_time_height_key, SizeUtils.dp2px(BaseApplication.getAppContext(),55));
                container.setTag(R.id.view_tag_bottom_padding_height_key, 0);
            } else {
                applyBottomPadding(container, paddingBottom);
                // The extra bottom height tag holds the large gap plus 5 dp only when the sender
                // changes; otherwise it is 0.
                if (showLargeMargin){
                    container.setTag(R.id.view_tag_bottom_padding_height_key, paddingBottom + SizeUtils.dp2px(BaseApplication.getAppContext(), 5));
                }else {
                    container.setTag(R.id.view_tag_bottom_padding_height_key, 0);
                }
                container.setTag(R.id.view_tag_time_height_key,  SizeUtils.dp2px(BaseApplication.getAppContext(),0));
            }
        }
    }
}
