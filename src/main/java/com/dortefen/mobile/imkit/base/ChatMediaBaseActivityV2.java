/*
 * Lighter full-screen media base that keeps the same screen-bright wake lock cycle as
 * ChatMediaBaseActivity: acquired in onCreate and in each onResume, and released in onPause and on
 * a back press that interceptBackPress does not consume. It sets the subclass layout directly and
 * only adds notch display, without a wrapper frame or system bar handling.
 */
package com.dortefen.mobile.imkit.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.smarx.notchlib.NotchScreenManager;

/**
 * 全屏播放视频的activity的基类V2
 */
public abstract class ChatMediaBaseActivityV2 extends ChatBaseActivity {

    /**
     * Acquired in onCreate and in every onResume. Released in onPause and when a back press is
     * not intercepted.
     */
    private PowerManager.WakeLock wakeLock;

    //保持屏幕常亮
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
        // Non-counted, so repeated acquires from onCreate and onResume need only one release.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is set, so the notch setting applies to this window's content.
        NotchScreenManager.getInstance().setDisplayInNotch(this);
    }

    protected abstract boolean interceptBackPress();

    @Override
    public void onBackPressed() {
        if (interceptBackPress()) {
            return;
        }
        super.onBackPressed();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }
}
