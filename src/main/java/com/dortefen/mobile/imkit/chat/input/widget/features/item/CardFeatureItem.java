/*
 * Input-panel entry that opens AgentCardActivity, a company-contact picker, in card mode. The
 * extras ask for single choice with a limit of 100, and the picker is started for a result under
 * request code 6. The picker's result is not processed here, since onActionResult is empty.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureActionCallback;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.agent.AgentCardActivity;

public class CardFeatureItem extends FeatureItem {
    private final static int featureId = 6;

    public CardFeatureItem(Context context) {
        super(featureId, context.getString(R.string.contact_card), R.drawable.selector_chat_feature_card);
    }

    @Override
    public void action(Activity activity, @NonNull SendMessageHelper helper,
                       @NonNull FeatureActionCallback actionCallback, @Nullable Object... objects) {
        Intent intent = new Intent(activity, AgentCardActivity.class);
        intent.putExtra("isMChoice", false);
        intent.putExtra("isFromCard", true);
        intent.putExtra("isTranspond", true);
        intent.putExtra("isFromForWard", false);
        intent.putExtra("isSearchUser", false);
        intent.putExtra("max", 100);
        // featureId 6 is the request code attached to the picker's result.
        activity.startActivityForResult(intent, featureId);
        // The bottom-dialog enter animation here matches the bottom-dialog exit AgentCardActivity
        // plays in finish.
        activity.overridePendingTransition(R.anim.bottom_dialog_in_anim, R.anim.bottom_dialog_no_anim);
        clickAnalysis(activity, "个人名片");
    }

    @Override
    public void onActionResult(Activity activity, @NonNull SendMessageHelper helper, Intent data) {

    }
}
