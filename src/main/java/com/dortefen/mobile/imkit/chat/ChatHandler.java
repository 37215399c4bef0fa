/*
 * Handler on the creating thread's looper. It debounces view refreshes to 300 ms and read-receipt
 * syncs to 500 ms, and passes unknown message codes on to the ChatType.
 */
package com.dortefen.mobile.imkit.chat;

import android.os.Handler;
import android.os.Message;

import com.dortefen.mobile.imkit.chat.type.ChatType;

public class ChatHandler extends Handler {

    private static final int MSG_UPDATE_VIEW = 100;
    private static final int MSG_LOAD_DATA = 200;
    private static final int MSG_SYNC_DATA = 201;

    private Contract.View view;
    private ChatPresenter presenter;
    private ChatType chatType;

    ChatHandler(Contract.View view, ChatPresenter presenter, ChatType chatType) {
        super();
        this.view = view;
        this.presenter = presenter;
        this.chatType = chatType;
    }

    void sendSyncMessageDelayed() {
        // Dropping the pending sync first collapses a burst of calls into one sync, 500 ms after
        // the last call.
        removeMessages(MSG_SYNC_DATA);
        sendEmptyMessageDelayed(MSG_SYNC_DATA, 500);
    }

    void sendUpdateViewMessageDelayed() {
        removeMessages(MSG_UPDATE_VIEW);
        sendEmptyMessageDelayed(MSG_UPDATE_VIEW, 300);
    }

    void reset() {
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Once view or presenter is null, all queued work is discarded instead of being run.
        if (presenter == null || view == null) {
            removeCallbacksAndMessages(null);
            return;
        }

        switch (msg.what) {
            case MSG_UPDATE_VIEW:
                view.updateView();
                break;
            case MSG_LOAD_DATA:
                presenter.resetLineIfOffline();
                break;
            case MSG_SYNC_DATA:
                presenter.sendReadReceipt();
                break;
            default:
                // Codes other than the three constants are handled by the chat type, if one was
                // given.
                if (chatType != null) chatType.handleMessage(msg.what);
                break;
        }
    }
}
