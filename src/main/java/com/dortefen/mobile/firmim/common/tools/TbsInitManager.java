/*
 * Starts the X5 (TBS) web engine setup at most once per process, through a lazily created
 * singleton. initTbs goes ahead only when the device is online and write-external-storage
 * permission is granted. It then marks the start, allows the kernel to download on any network,
 * applies the loader settings and hands off to QbSdk's asynchronous init, whose callbacks only
 * log. A call that fails the network or permission check leaves the flag unset, so a later call
 * can try again.
 */
package com.dortefen.mobile.firmim.common.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tencent.smtt.sdk.QbSdk;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.lib.log.MisLog;

import java.util.HashMap;

/**
 * 初始化tbs环境
 */

public class TbsInitManager {

    /**
     * Set only once the network and permission checks pass and never reset, so it holds for the
     * life of the instance.
     */
    private boolean tbsInitStarted; // 初始化是否已启动

    private static volatile TbsInitManager instance;

    public static TbsInitManager getInstance(){
        if (instance == null){
            synchronized (TbsInitManager.class){
                if (instance == null){
                    instance = new TbsInitManager();
                }
            }
        }
        return instance;
    }

    public void initTbs(Context context) {

        if (context == null){
            return;
        }

        if (tbsInitStarted) {
            // 如果初始化已经开始，就不做重复初始化了
            return;
        }

        // The application context is used for the checks and for the SDK init, so callers may pass
        // any Context.
        Context appContext = context.getApplicationContext();

        if (NetworkUtils.isConnected(appContext) && ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            tbsInitStarted = true;
        } else {
            MisLog.d("X5Webview", "-----onViewInitFail-noPermissionOrNet----");
            return;
        }
        //非wifi条件下允许下载X5内核
        QbSdk.setDownloadWithoutWifi(true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader",true);
        map.put("use_dexloader_service",true);
        QbSdk.initTbsSettings(map);
        // x5内核初始化接口
        QbSdk.initX5Environment(appContext, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                MisLog.d("X5Webview", "-----onCoreInitFinished-----");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                MisLog.d("X5Webview", "-----onViewInitFinished-----" + b);
            }
        });
    }
}
