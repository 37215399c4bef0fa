/*
 * Routed activity that reads the module and route extras and opens MyFlutterActivity on that
 * module's cached engine with a transparent background. It then finishes itself whether or not the
 * module was found. When a route is given, every intent extra is turned into JSON and appended as
 * a query string. That string is pushed on the module's navigation channel and also passed along
 * as the customRoute extra. An empty or unregistered module shows a toast and logs an error.
 */
package com.dortefen.crm.plugin.fluttermodule

import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.google.gson.Gson
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.lib.log.MisLog

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.embedding.engine.FlutterEngineCache

@Route(path = "mis://flutter/main")
class FlutterModuleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val module = getIntent().getStringExtra("module")
        val inputRoute = getIntent().getStringExtra("route")
        // TextUtils.isEmpty also covers null, so module is non-null once this check passes.
        if (!TextUtils.isEmpty(module) && FlutterEngineManager.getEngineRegister(module!!) != null) {
            val intent = FlutterActivity.CachedEngineIntentBuilder(
                MyFlutterActivity::class.java,
                module
            ).backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent).build(this)
            if (!TextUtils.isEmpty(inputRoute)) {
                // Pass all intent extras to the Flutter route as a JSON query
                val arguments = getIntent().extras
                val map = mutableMapOf<String, Any>()
                arguments?.let {
                    // The map includes the module and route extras themselves.
                    for (key in arguments.keySet()) {
                        map[key] = arguments.get(key)!!
                    }
                }
                // For example, module=roster_list, route=/detail and id=5 give
                // /detail?{"module":"roster_list","route":"/detail","id":5}.
                val params = Gson().toJson(map)
                FlutterEngineManager.getChannelManager(module)?.navigationChannel
                    ?.pushRoute("$inputRoute?$params")
                intent.putExtra("customRoute", "$inputRoute?$params")
            }
            startActivity(intent)
            MisLog.d(
                "FlutterModuleActivity",
                "flutter start with cache：$module- hasCache:${
                    FlutterEngineCache.getInstance().contains(module)
                }"
            )
        } else {
            Toast.makeText(this, "不支持的应用", Toast.LENGTH_SHORT).show()
            MisLog.e("FlutterModuleActivity", "flutter module not found：$module")
        }
        // Finishing in both branches keeps this activity out of the back stack.
        finish()
    }

}
