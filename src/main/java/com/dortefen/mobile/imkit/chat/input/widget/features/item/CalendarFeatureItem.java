/*
 * Input-panel entry that opens a schedule-creation screen for the current group. When a group was
 * supplied, action hides the soft keyboard if the host activity implements InputStatusListener,
 * logs an analytics event and starts AgentScheduleActivity. The group's member count, source,
 * name, avatar and id go along as extras. The click is recorded whether or not a group is present,
 * and no result is expected back.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.callback.InputStatusListener;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureActionCallback;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.agent.AgentScheduleActivity;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

public class CalendarFeatureItem extends FeatureItem {
    private final static int featureId = 9;
    private DGroup group;

    public CalendarFeatureItem(Context context, DGroup group) {
        super(featureId, context.getString(R.string.calendar_create), R.drawable.selector_chat_feature_calendar);
        this.group = group;
    }

    @Override
    public void action(Activity activity, @NonNull SendMessageHelper helper,
                       @NonNull FeatureActionCallback actionCallback, @Nullable Object... objects) {
        // With a null group nothing is opened, but the click analytics at the end still runs.
        if (group != null) {
            // 隐藏输入键盘
            if (activity instanceof InputStatusListener) {
                ((InputStatusListener)activity).onShouldHideInput();
            }

            AnalysisCenter.onEvent(activity, "im_inputpannel_calendar_create");
            Intent intent = new Intent(activity, AgentScheduleActivity.class);
            intent.putExtra("groupNumber", group.memberCount);
            intent.putExtra("targetSource", group.source);
            intent.putExtra("groupName", group.groupName);
            intent.putExtra("groupAvatar", group.avatar);
            intent.putExtra("groupId", group.groupId);
            // Started without a request code, so this screen sends no result back to the chat,
            // which is why onActionResult is left empty.
            activity.startActivity(intent);
            // Pairs the bottom-dialog enter animation with the bottom-dialog exit that
            // AgentScheduleActivity plays in finish.
            activity.overridePendingTransition(R.anim.bottom_dialog_in_anim, R.anim.bottom_dialog_no_anim);
        }
        clickAnalysis(activity, "日程创建");
    }

    @Override
    public void onActionResult(Activity activity, @NonNull SendMessageHelper helper, Intent data) {

    }
}
