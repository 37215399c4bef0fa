/*
 * Waits for a downloaded update and launches its installer when the app returns to the foreground.
 * On create it subscribes to the event bus and, only in the main process, to foreground and
 * background callbacks. An "update_download_completed" event that arrives while the app is in the
 * background records the APK path. The next switch to the foreground calls tryInstall, which
 * starts the install if the file exists, marks it done, removes both listeners and stops the
 * service.
 */
package com.dortefen.mobile.firmim.logic.setting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.mobile.firmim.common.tools.FileUtil;
import com.dortefen.mobile.firmim.common.tools.ForegroundCallbacks;
import com.dortefen.androidcomponent.util.ProcessUtil;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstallService extends Service implements ForegroundCallbacks.Listener {

    /**
     * Set by the foreground callbacks; onMessageEvent reads it to decide whether to keep the path.
     */
    private boolean inBackground = false;

    /**
     * Set once an install has started, so later foreground switches do not launch it again.
     */
    private boolean installed = false;

    /**
     * Path carried by the download-completed event; it stays null until such an event arrives
     * while the app is in the background.
     */
    private String apk_path = null;


    private void tryInstall() {
        // Does nothing without a path or after an install; a missing file also leaves the service
        // waiting for the next foreground switch.
        if (!TextUtils.isEmpty(apk_path) && !installed) {
            File file = new File(apk_path);
            if (file.exists()) {
                FileUtil.installApk(this, apk_path);
                installed = true;
                unregisterAndStop();
            }
        }
    }


    /**
     * Reads the first line of /proc/<pid>/cmdline, trimmed, and returns null on any read error.
     */
    private String readProcessCmdline(int pid) {
        String p_path = "/proc/" + pid + "/cmdline";
        BufferedReader bufferedReader = null;
        String name = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(p_path));
            name = bufferedReader.readLine();
            if (!TextUtils.isEmpty(name)) {
                name = name.trim();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    private void registerListeners() {
        MyEventBus.getInstance().register(this);
        String processName = ProcessUtil.getCruProcessName(getApplication());
        // Foreground callbacks are added only in the process whose name equals the package name;
        // other processes still receive bus events.
        if (!TextUtils.equals(processName, getPackageName())) {
            return;
        }
        ForegroundCallbacks.init(getApplication()).addListener(this);
    }

    private void unregisterAndStop() {
        ForegroundCallbacks.get().removeListener(this);
        MyEventBus.getInstance().unregister(this);
        Intent intent = new Intent(getBaseContext(), InstallService.class);
        getApplication().stopService(intent);
    }

    @Override
    public void onBecameBackground() {
        inBackground = true;
    }

    @Override
    public void onBecameForeground() {
        inBackground = false;
        tryInstall();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MyEventBusEvent myEvent) {
        if (myEvent == null) {
            return;
        }
        if (TextUtils.equals("update_download_completed", myEvent.type)) {
            if (inBackground) {
                // The path is kept only when the event arrives while the app is in the background.
                apk_path = (String)myEvent.data;
            }
        }
    }
}
