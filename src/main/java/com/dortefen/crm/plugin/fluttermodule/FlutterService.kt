/*
 * Unbound service that prepares or clears all Flutter engines based on the boolean login extra. A
 * missing extra counts as true and starts every engine. A false value, or a null intent, which
 * gives a null flag, destroys them instead. Exceptions are logged and swallowed, and the return
 * value is Service's default.
 */
package com.dortefen.crm.plugin.fluttermodule

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.dortefen.mobile.base.common.utils.Log4Utils
import com.dortefen.mobile.lib.log.MisLog

/**
 * Desc: FlutterService负责初始化或者清空Flutter引擎,FlutterModuleActivity控制最终出现界面
 */
class FlutterService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            val isLogin = intent?.getBooleanExtra("login", true)
            if (isLogin != null && isLogin) {
                Log4Utils.d("FlutterService", "---initFlutter---")
                FlutterEngineManager.startAll(this)
            } else {
                Log4Utils.d("FlutterService", "---clearFlutter---")
                FlutterEngineManager.destroyAll()
            }
        } catch (e: Exception) {
            MisLog.d("FlutterInit", e.message)
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
