/*
 * Base activity that closes itself when the login process ends successfully. It registers an exit
 * callback with LoginEventRegistry in onCreate and unregisters it in onDestroy, so the registry
 * does not keep a destroyed activity. A finger lift that reaches the activity hides the soft
 * keyboard, and subclasses can override hideSoftInput to change that.
 */
package com.dortefen.loginsdk.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.loginsdk.internal.LoginEventCallback;
import com.dortefen.loginsdk.internal.LoginEventRegistry;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.utils.DeviceUtils;

@Keep
public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Fires when the login process exits; it finishes only on success and skips the call if the
     * activity is already finishing.
     */
    private LoginEventCallback mExitLoginCallback = new LoginEventCallback() {
        @Override
        public void onExitLoginProcess(boolean loginSuccess, String userId, PassportCommonBean bean) {
            if (loginSuccess && !isFinishing()) {
                finish();
            }
        }
    };

    protected void hideSoftInput() {
        DeviceUtils.hideSoftInputFromWindow(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginEventRegistry.register(mExitLoginCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginEventRegistry.unregister(mExitLoginCallback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach this method, and only the lift of the
        // finger hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

}
