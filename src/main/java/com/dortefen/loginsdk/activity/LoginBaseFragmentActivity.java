package com.dortefen.loginsdk.activity;

import android.widget.TextView;

import com.dortefen.loginsdk.R;

/**
 * Base of the SDK's pages with a title bar.
 */
public class LoginBaseFragmentActivity extends BaseFragmentActivity {

    protected void setActivityTitle(String title) {
        TextView titleView = findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
