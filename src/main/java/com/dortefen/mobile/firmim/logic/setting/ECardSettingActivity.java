/*
 * Keeps one switch in sync with the stored boolean "ecard_shake_enter". It reads the value,
 * defaulting to false, when the screen opens and writes it back under the same key each time the
 * switch changes.
 */
package com.dortefen.mobile.firmim.logic.setting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;

public class ECardSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch ecardSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ecard);
        initView();
    }

    private void initView() {
        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("摇一摇");
        }
        ecardSwitch = (Switch) findViewById(R.id.setting_ecard_switch_button);
        boolean isCheck = SpHelper.getInstance().getBoolean("ecard_shake_enter", Boolean.FALSE);
        // The switch is set before the listener is attached, so loading the stored value does not
        // trigger a write back.
        ecardSwitch.setChecked(isCheck);
        ecardSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only changes from this switch are saved, even though the listener method accepts any
        // CompoundButton.
        if (buttonView.getId() == R.id.setting_ecard_switch_button) {
            SpHelper.getInstance().put("ecard_shake_enter", Boolean.valueOf(isChecked), true);
        }
    }
}
