/*
 * Hosts a single MeFragment2 in the layout_content container and records a mine_page_view
 * analytics event each time the activity is created. That event carries the launching intent's
 * "from" extra as a property whenever the extra is non-empty.
 */
package com.dortefen.mobile.firmim.logic.home.me;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.Properties;

public class MeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_me);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A new fragment is added only on first creation; after recreation the restored
        // fragment is kept.
        if (savedInstanceState == null) {
            Fragment fragment = new MeFragment2();
            // replace rather than add, so any fragment already sitting in the container is removed
            // before MeFragment2 goes in.
            transaction.replace(R.id.layout_content, fragment);
        }

        // After recreation the transaction is empty and committing it changes nothing; the
        // state-loss variant does not throw if state has already been saved.
        transaction.commitAllowingStateLoss();

        trackPageView();
    }

    private void trackPageView() {
        String from = getIntent().getStringExtra("from");
        // An absent or empty "from" extra falls back to the event without properties, so no empty
        // value is ever recorded.
        if(!TextUtils.isEmpty(from)) {
            Properties properties = new Properties();
            properties.put("from", from);
            AnalysisCenter.onEvent(this, "mine_page_view", properties);
        } else {
            AnalysisCenter.onEvent(this, "mine_page_view");
        }

    }

    @Override
    public void onAllNeedPermissionsGranted() {
        super.onAllNeedPermissionsGranted();
    }
}
