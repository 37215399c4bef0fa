/*
 * Schedule-creation screen for the chat input panel, with the same handling as the contact picker:
 * disableActivityAnim before creation and the bottom-dialog exit on finish.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.agent;

import android.os.Bundle;

import com.dortefen.mis.schedule.ui.make.ScheduleMakeActivity;
import com.dortefen.mobile.imkit.R;

public class AgentScheduleActivity extends ScheduleMakeActivity {
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.bottom_dialog_out_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the setting is in place while the parent screen is
        // created.
        this.disableActivityAnim();
        super.onCreate(savedInstanceState);
    }
}
