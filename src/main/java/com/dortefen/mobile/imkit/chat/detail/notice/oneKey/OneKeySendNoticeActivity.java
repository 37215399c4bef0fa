/*
 * Shows a single full-screen button that asks the group adapter to send the unread-notice mail for
 * the current conversation. On success the activity finishes. On failure it shows the server's
 * message in a toast and stays open, so the button can be tapped again.
 */
package com.dortefen.mobile.imkit.chat.detail.notice.oneKey;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.immanager.IMClient;

import java.util.HashMap;

/**
 * Route /im/group/onekey: with one tap, the open group's notice goes by mail to its members
 * (the group adapter's unread-notice mail); the page closes once the server took it.
 */
public class OneKeySendNoticeActivity extends ChatBaseActivity {

    /**
     * Passed as both of the first two arguments of the mail request.
     */
    private static final String TAG = "OneKeySendNoticeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button send = new Button(this);
        send.setText("一键发送通知");
        send.setOnClickListener(v -> sendNotice());
        setContentView(send);
    }

    private void sendNotice() {
        // Read at tap time, so the mail goes to whatever conversation ConManager holds as current
        // at that moment.
        IConversation group = ConManager.getInstance().getCurrentConversation();
        IMClient.groupAdapter.sendUnReadNoticeEmail(TAG, TAG, group, null, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String requestID, Object result, HashMap extra) {
                finish();
            }

            @Override
            public void onUIThreadFail(String requestID, String errorCode, String errorMsg, HashMap extra) {
                // Only the message is shown; the error code is not used.
                Toast.makeText(OneKeySendNoticeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
