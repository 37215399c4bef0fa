/*
 * Lets the user pick one of three no-disturb modes, shown as three checks of which exactly one is
 * on: all day is 1, night only is 2 and off is 0. The screen starts from the state held by
 * SettingHelper. Picking a different mode while online updates the checks, stores the mode in
 * SettingHelper and sends it to the server via setNotificationQuietHours with no callback, so
 * server failures are not reported.
 */
package com.dortefen.mobile.firmim.logic.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.unit.tools.SettingHelper;
import com.dortefen.mobile.immanager.IMClient;

public class NoDisturbActivity extends BaseActivity implements View.OnClickListener {

    private CheckedTextView allDayCheck;
    private CheckedTextView onlyNightCheck;
    private CheckedTextView closeCheck;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messnge_no_disturb);
        ActivityUtils.initToolbar(NoDisturbActivity.this);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(R.string.title_setting_no_disturb);
        }
        initView();
    }

    /**同步免打扰状态到服务器端
     * @param state 1为全天开启，2为夜间免打扰，0为关闭
     */
    private void pushQuietHours(int state){
        // Passes a null callback, so the result of the call is never observed here.
        IMClient.connectionAdapter.setNotificationQuietHours(state, "quietHours", null);
    }

    /**根据当前状态改变checked状态
     * @param state 1为全天开启，2为夜间免打扰，其他为关闭
     */
    private void applyCheckState(int state){
        // Exactly one check ends up on. isOnlyNightCheck starts true and the default branch clears
        // it, so any value other than 1 or 2, such as 0 or -1, shows the off option. For example,
        // state 2 leaves all-day false, night true and off false.
        boolean isAllDayCheck=false;
        boolean isOnlyNightCheck=true;
        boolean isCloseCheck=false;
        switch (state){
            default:
                isCloseCheck=true;
                isOnlyNightCheck=false;
                break;
            case 1:
                isAllDayCheck=true;
                isOnlyNightCheck=false;
                break;
            case 2:
                isOnlyNightCheck=true;
                break;
        }
        allDayCheck.setChecked(isAllDayCheck);
        onlyNightCheck.setChecked(isOnlyNightCheck);
        closeCheck.setChecked(isCloseCheck);
    }

    private void selectDisturbMode(int state) {
        // While offline nothing changes: the checks, the stored state and the server stay as they
        // were, and only a toast is shown.
        if (LineManager.getInstance().isOffline()) {
            Toast.makeText(this, R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show();
            return;
        }
        applyCheckState(state);
        SettingHelper.getInstance().setNoDisturbState(state);
        pushQuietHours(state);
    }


    private void initView(){
        allDayCheck=findViewById(R.id.setting_no_disturb_all_day_check);
        onlyNightCheck=findViewById(R.id.setting_no_disturb_only_night_check);
        closeCheck=findViewById(R.id.setting_no_disturb_close_check);

        allDayCheck.setOnClickListener(this);
        onlyNightCheck.setOnClickListener(this);
        closeCheck.setOnClickListener(this);

        applyCheckState(SettingHelper.getInstance().getNoDisturbState());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_no_disturb_all_day_check:
                // Tapping the option that is already checked does nothing, so the same mode is not
                // stored or sent twice.
                if (!allDayCheck.isChecked()) {
                    selectDisturbMode(1);
                }
                break;
            case R.id.setting_no_disturb_only_night_check:
                if (!onlyNightCheck.isChecked()) {
                    selectDisturbMode(2);
                }
                break;
            case R.id.setting_no_disturb_close_check:
                if (!closeCheck.isChecked()) {
                    selectDisturbMode(0);
                }
                break;
        }

    }

}
