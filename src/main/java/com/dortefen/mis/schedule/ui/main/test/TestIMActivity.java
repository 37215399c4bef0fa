/*
 * Shows the schedule module hosted as one tab among others. Five fragments, four TestFragment
 * placeholders and one ScheduleMainFragment, are added once to the same container. A RadioGroup
 * switches tabs by hiding four fragments and showing the chosen one. onCreate sets the layout,
 * registers the radio listener and then builds the fragments. The listener works only on the
 * fields that initFragment fills in.
 */
package com.dortefen.mis.schedule.ui.main.test;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.ui.main.ScheduleMainFragment;
import com.dortefen.mobile.base.app.BaseActivity;

/**
 *
 * IM页面， 下面包含 联系人 、消息、日程。 这里展示模拟tab切换将日程模块接进现有TAB当中
 */
public class TestIMActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    /**
     * initFragment assigns these fields. onCheckedChanged hides and shows exactly these instances,
     * so every one must be set before the first tab change.
     */
    private TestFragment homeFragment;
    private TestFragment messageFragment;
    private TestFragment discoveryFragment;
    private TestFragment contactsFragment;
    /**
     * 日程TAB
     */
    private ScheduleMainFragment scheduleFragment;


    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After recreation the FragmentManager restores the fragments that were in the container.
        // Removing them in the same transaction stops new and restored copies from stacking, and
        // keeps the fields pointing at the fragments actually on screen.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.activity_fragment) {
                transaction.remove(restored);
            }
        }
        // Home is the only fragment added visible. The others are added hidden, so exactly one tab
        // shows at start.
        homeFragment = new TestFragment();
        Bundle homeBundle = new Bundle();
        homeBundle.putString("title", "首页");
        homeFragment.setArguments(homeBundle);
        transaction.add(R.id.activity_fragment, homeFragment);
        transaction.show(homeFragment);
        messageFragment = new TestFragment();
        Bundle messageBundle = new Bundle();
        messageBundle.putString("title", "消息");
        messageFragment.setArguments(messageBundle);
        transaction.add(R.id.activity_fragment, messageFragment);
        transaction.hide(messageFragment);

        scheduleFragment = new ScheduleMainFragment();
        transaction.add(R.id.activity_fragment, scheduleFragment);
        transaction.hide(scheduleFragment);

        contactsFragment = new TestFragment();
        Bundle contactsBundle = new  Bundle();
        contactsBundle.putString("title", "通讯录");
        contactsFragment.setArguments(contactsBundle);
        transaction.add(R.id.activity_fragment, contactsFragment);
        transaction.hide(contactsFragment);

        discoveryFragment = new TestFragment();
        Bundle discoveryBundle = new Bundle();
        discoveryBundle.putString("title", "神奇·生活");
        discoveryFragment.setArguments(discoveryBundle);
        transaction.add(R.id.activity_fragment, discoveryFragment);
        transaction.hide(discoveryFragment);
        // commitAllowingStateLoss still commits after the activity has saved its state. In that
        // case the transaction is not part of the saved state.
        transaction.commitAllowingStateLoss();
    }

    private void initView() {
        RadioGroup radioGroup = findViewById(R.id.activity_radio);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (checkedId == R.id.radio_main) {
            transaction.hide(messageFragment);
            transaction.hide(discoveryFragment);
            transaction.hide(contactsFragment);
            transaction.hide(scheduleFragment);
            transaction.show(homeFragment);
        } else if (checkedId == R.id.radio_message) {
            transaction.hide(homeFragment);
            transaction.hide(discoveryFragment);
            transaction.hide(contactsFragment);
            transaction.hide(scheduleFragment);
            transaction.show(messageFragment);
        } else if (checkedId == R.id.radio_schedule) {
            transaction.hide(homeFragment);
            transaction.hide(discoveryFragment);
            transaction.hide(contactsFragment);
            transaction.hide(messageFragment);
            transaction.show(scheduleFragment);
        } else if (checkedId == R.id.radio_contact) {
            transaction.hide(homeFragment);
            transaction.hide(discoveryFragment);
            transaction.hide(scheduleFragment);
            transaction.hide(messageFragment);
            transaction.show(contactsFragment);
        } else if (checkedId == R.id.radio_lift) {
            transaction.hide(homeFragment);
            transaction.hide(contactsFragment);
            transaction.hide(scheduleFragment);
            transaction.hide(messageFragment);
            transaction.show(discoveryFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_activity_test_main);
        // The listener is registered before the fragments exist. User clicks can only arrive after
        // onCreate returns, when the fields are set.
        initView();
        initFragment();
    }
}
