/*
 * Shows the activity_test layout under a transparent status bar.
 */
package com.dortefen.mobile.firmim.logic.home;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.StatusBarUtil;
import com.dortefen.mobile.firmim.R;

public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The activity animation is disabled before super.onCreate runs.
        disableActivityAnim();
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBar(this, true);
        setContentView(R.layout.activity_test);
    }
}
