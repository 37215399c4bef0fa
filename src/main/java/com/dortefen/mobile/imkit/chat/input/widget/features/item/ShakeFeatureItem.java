/*
 * Sends a shake message in the current conversation after three checks. The conversation must
 * exist and be online per OnLineHelper, the connection must not be offline, and the previous shake
 * must be more than 3 seconds old. A successful send stamps the conversation's shake time, reports
 * TYPE_SHAKE to the callback and logs analytics.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureActionCallback;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imlib.line.OnLineHelper;
import com.dortefen.mobile.imlib.model.conversation.IConversation;

/**
 * @description 抖一抖功能类型
 */
public class ShakeFeatureItem extends FeatureItem {

    private static final int TYPE_SHAKE = 8;

    public ShakeFeatureItem(Context context) {
        super(TYPE_SHAKE, context.getString(R.string.shake), R.drawable.imkit_message_icon_shake);
    }

    @Override
    public void action(Activity activity, @NonNull SendMessageHelper helper, @NonNull FeatureActionCallback callback, @Nullable Object... obj) {
        final IConversation iConversation = ConManager.getInstance().getCurrentConversation();
        // A null conversation and a conversation that is not online both end in the same toast in
        // the outer else branch.
        if (iConversation != null && OnLineHelper.isOnline(iConversation)) {
            if (LineManager.getInstance().isOffline()) {
                Toast.makeText(activity, R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show();
                return;
            }
            long shakeTimeLong = iConversation.getShakeTime();
            // A shake time of 0 means no shake has been recorded. For example, a last shake at
            // 10,000 ms and a tap at 12,500 ms gives a gap of 2,500 ms, which is within 3000, so
            // the tap is refused; a tap at 13,001 ms is sent.
            if (shakeTimeLong != 0 &&
                    System.currentTimeMillis() - shakeTimeLong <= 3000) {
                Toast.makeText(activity, R.string.too_much_shake_tips, Toast.LENGTH_SHORT).show();
            } else {
                helper.sendShakeMessage();
                // The timestamp is taken after the send call, so the 3-second window counts from
                // this send.
                iConversation.setShakeTime(System.currentTimeMillis());
                callback.featureCallback(TYPE_SHAKE);
                clickAnalysis(activity, "抖一抖");
            }
        } else {
            Toast.makeText(activity, R.string.off_line_shake_tips, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActionResult(Activity activity, @NonNull SendMessageHelper helper, Intent data) {

    }
}
