/*
 * Contact-picker screen for the chat input panel; it calls disableActivityAnim before the parent
 * is created and closes with the bottom-dialog exit animation.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.agent;

import android.os.Bundle;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.plugin.contact.activity.select.SelectCompanyContactActivity;

public class AgentCardActivity extends SelectCompanyContactActivity {
    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so it replaces the closing transition; 0 gives the screen shown
        // again no animation.
        overridePendingTransition(0, R.anim.bottom_dialog_out_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.disableActivityAnim();
        super.onCreate(savedInstanceState);
    }
}
