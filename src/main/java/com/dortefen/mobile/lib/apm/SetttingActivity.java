/*
 * Settings screen with five switches that choose which APM monitors ApmAppCallBack starts.
 * onCreate inflates the layout, init finds the views and wires the listeners, and initData loads
 * the saved flags and sets each switch. A shared check listener copies every toggle into a field.
 * Nothing is saved until Confirm is pressed, which writes all five fields to SpHelper under the
 * keys ApmAppCallBack reads. Saved values take effect only when ApmAppCallBack.init next runs.
 */
package com.dortefen.mobile.lib.apm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.example.matrixmodlelib.R;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.SpHelper;

@Route(path = "mis://apm/config")
public class SetttingActivity extends BaseActivity {

    private Switch mFpsSwitch;
    private Switch mTranceSwitch;
    private Switch mIocanarySwitch;

    private Switch mResourceSwitch;
    private Switch mWebMonitorSwitch;
    private Button mConfirm;

    /**
     * Working copies of the switch states. They hold the saved values after initData, and
     * confirmData writes these fields, not the switches themselves.
     */
    private boolean isFpsEnable=false;
    private boolean isTranceEnable=false;
    private boolean isIocanaryEnable=false;
    private boolean isResourceEnable=false;
    private boolean isWebMonitorEnable=false;

    private String TAG="SetttingActivity";

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One listener serves all five switches and tells them apart by view id; a switch with
            // any other id changes nothing.
            int id = buttonView.getId();
            if (id == R.id.fps_sw) {
                isFpsEnable=isChecked;
            }
            else if (id == R.id.trance_sw) {
                isTranceEnable=isChecked;

            }
            else if(id==R.id.iocanary_sw){
                isIocanaryEnable=isChecked;

            }
            else if(id==R.id.resource_sw){
                isResourceEnable=isChecked;


            }
            else if(id==R.id.web_monitor_sw){
                isWebMonitorEnable=isChecked;
            }
        }
    };

    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmData();

        }
    };

    private void confirmData() {
        SpHelper spHelper= SpHelper.getInstance(getApplicationContext());
        // All five keys are written together, so Confirm saves every switch, not only those that
        // were toggled.
        spHelper.put("fps_sp",isFpsEnable,false);
        spHelper.put("trance_sp",isTranceEnable,false);
        spHelper.put("iocanary_sp",isIocanaryEnable,false);
        spHelper.put("resource_sp",isResourceEnable,false);
        spHelper.put("web_monitor_sp",isWebMonitorEnable,false);
        Toast.makeText(SetttingActivity.this,"保存成功",Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting);
        // init must run first, because initData calls setChecked on the switch fields that init
        // looks up.
        init();
        initData();
    }

    public void init() {
        mFpsSwitch=(Switch) findViewById(R.id.fps_sw);
        mTranceSwitch=(Switch) findViewById(R.id.trance_sw);
        mIocanarySwitch=(Switch) findViewById(R.id.iocanary_sw);
        mResourceSwitch=(Switch) findViewById(R.id.resource_sw);
        mWebMonitorSwitch=(Switch) findViewById(R.id.web_monitor_sw);

        mConfirm=(Button)findViewById(R.id.confirm);

        mFpsSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mTranceSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mIocanarySwitch.setOnCheckedChangeListener(checkedChangeListener);
        mResourceSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mWebMonitorSwitch.setOnCheckedChangeListener(checkedChangeListener);

        mConfirm.setOnClickListener(listener);

    }

    public void initData(){
        SpHelper spHelper=SpHelper.getInstance(getApplicationContext() );

        // These display defaults differ from ApmAppCallBack's. On a fresh install the screen shows
        // FPS and trace as on, yet neither runs until Confirm saves true.
        isFpsEnable=spHelper.getBoolean("fps_sp",true);
        isTranceEnable=spHelper.getBoolean("trance_sp",true);
        isIocanaryEnable=spHelper.getBoolean("iocanary_sp",false);
        isResourceEnable=spHelper.getBoolean("resource_sp",false);
        isWebMonitorEnable=spHelper.getBoolean("web_monitor_sp",true);

        // If setChecked changes a switch's state, it fires the check listener, which writes the
        // same value back into its field.
        mFpsSwitch.setChecked(isFpsEnable);
        mTranceSwitch.setChecked(isTranceEnable);
        mIocanarySwitch.setChecked(isIocanaryEnable);
        mResourceSwitch.setChecked(isResourceEnable);
        mWebMonitorSwitch.setChecked(isWebMonitorEnable);
    }

}
