/*
 * Shows the new-message notification settings: two switches whose state is read from SpHelper when
 * the screen is built, a row that opens the no-disturb screen, and a row that opens the system
 * notification settings for this app. Tapping a switch flips it, stores the new value under its
 * key and sends it to the server through the setting center's pushSet request. Only failures of
 * that request are reported to the user, as a toast with the server's message.
 */
package com.dortefen.mobile.firmim.logic.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class NewMessageNoticeActivity extends BaseActivity implements View.OnClickListener {

    private TextView noDisturbText;
    private View notificationItem;
    private CheckedTextView messageNoticeSwitch;
    private CheckedTextView othersNoticeSwitch;

    /**
     * Preference keys for the two switches; initData reads them and pushReceiveSetting writes
     * them, so both must use the same names.
     */
    private final static String RECEIVE_MESSAGE_KEY = "setting_receive_message";
    private final static String OTHERS_MESSAGE_KEY = "setting_receive_message_others";

    /**
     * initView runs after setContentView because it looks up views in that layout.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new_message);
        ActivityUtils.initToolbar(NewMessageNoticeActivity.this);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(R.string.title_new_message_notice);
        }
        initView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_no_disturb_text:
                startActivity(new Intent(this,NoDisturbActivity.class));
                break;
            case R.id.setting_notification:
                openNotificationSettings();
                break;
            // CheckedTextView does not toggle itself on click, so the state is flipped here first
            // and the new value is what gets sent. Type "1" belongs to this switch and "2" to the
            // other one.
            case R.id.setting_message_notice_switch:
                messageNoticeSwitch.setChecked(!messageNoticeSwitch.isChecked());
                pushReceiveSetting(messageNoticeSwitch.isChecked(),"1");
                break;
            case R.id.setting_others_notice_switch:
                othersNoticeSwitch.setChecked(!othersNoticeSwitch.isChecked());
                pushReceiveSetting(othersNoticeSwitch.isChecked(),"2");
                break;
        }

    }

    /**
     * Tries the app notification settings screen first, passing the package and uid under both the
     * platform extra names and the plain app_package/app_uid names. If starting it throws, for
     * example because no activity handles the action, it falls back to the app details screen. A
     * failure there is only logged.
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra(Intent.EXTRA_UID, getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    private void updateQuietHours(boolean isOpen){
        IMClient.connectionAdapter.setNotificationQuietHours(isOpen?0:1, "quietHours", new IMCallback<Boolean>() {
            @Override
            public void onError(String errorCode, Boolean clientTag, int errorId, String errorInfo) {
            }

            @Override
            public void onSuccess(String successMsg, Boolean clientTag) {
            }
        });
    }

    /**
     * Stores the switch state locally before sending, so the saved value follows the switch
     * whatever the server answers. The request key is the reverse of the boolean: on sends "2" and
     * off sends "1". For example, turning the message switch on sends key "2" with type "1". A
     * type other than "1" or "2" stores nothing but is still sent.
     */
    private void pushReceiveSetting(final boolean isSwitchOn, final String type){
        if (type.equals("1")) {
            SpHelper.getInstance(this).put(RECEIVE_MESSAGE_KEY, isSwitchOn, false);
        }else if (type.equals("2")){
            SpHelper.getInstance(this).put(OTHERS_MESSAGE_KEY, isSwitchOn, false);
        }
        ParamsArrayList pushParams=new ParamsArrayList();
        pushParams.addString("key",isSwitchOn?"2":"1");
        pushParams.addString("type",type);
        AppRequestCenter.getInstance().getSettingCenter().pushSet(
                "pushset",  "NewMessageNoticeActivity",  pushParams, requestCallback);
    }

    /**
     * Shared callback for pushSet. Success is ignored, and a failure tagged pushset shows errInfo
     * as a short toast.
     */
    private final IRequestUICallBack requestCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String tag, Object data, HashMap extraInfo) {
        }

        @Override
        public void onUIThreadFail(String tag, String errCode, String errInfo, HashMap extraInfo) {
            if ("pushset".equals(tag)) {
                Toast.makeText(NewMessageNoticeActivity.this,errInfo,Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initView(){
        noDisturbText=findViewById(R.id.setting_no_disturb_text);
        notificationItem=findViewById(R.id.setting_notification);
        messageNoticeSwitch=findViewById(R.id.setting_message_notice_switch);
        othersNoticeSwitch=findViewById(R.id.setting_others_notice_switch);

        initData();

        noDisturbText.setOnClickListener(this);
        notificationItem.setOnClickListener(this);
        messageNoticeSwitch.setOnClickListener(this);
        othersNoticeSwitch.setOnClickListener(this);
    }

    /**
     * Default true: with nothing stored yet, both switches start on.
     */
    private void initData(){
        messageNoticeSwitch.setChecked(SpHelper.getInstance(this)
                .getBoolean(RECEIVE_MESSAGE_KEY, true));
        othersNoticeSwitch.setChecked(SpHelper.getInstance(this)
                .getBoolean(OTHERS_MESSAGE_KEY, true));
    }


}
