/*
 * Registers the native side of several Flutter method channels. On engine attach it builds one
 * handler per channel from the same binary messenger and keeps each in a list. On detach it calls
 * destroy on each handler, which unbinds it from its channel.
 */
package com.dortefen.mis.flutter.plugin.mis_flutter_plugin

import androidx.annotation.NonNull
import com.dortefen.mis.flutter.plugin.mis_flutter_plugin.plugins.LoginUserPlugin
import com.dortefen.mis.flutter.plugin.mis_flutter_plugin.plugins.OkrSharePlugin
import com.dortefen.mis.flutter.plugin.mis_flutter_plugin.plugins.OpenNativePagePlugin
import com.dortefen.mis.flutter.plugin.mis_flutter_plugin.plugins.PluginAnalysis
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding

class MisFlutterPlugin : FlutterPlugin {
    /**
     * Filled in onAttachedToEngine and iterated in onDetachedFromEngine.
     */
    private val plugins = ArrayList<MethodPlugin>()

    fun addPlugin(plugin: MethodPlugin) {
        plugins.add(plugin)
    }

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
        // create channel
        addPlugin(PluginAnalysis(flutterPluginBinding.binaryMessenger))
        addPlugin(LoginUserPlugin(flutterPluginBinding.binaryMessenger))
        addPlugin(OkrSharePlugin(flutterPluginBinding.binaryMessenger))
        addPlugin(OpenNativePagePlugin(flutterPluginBinding.binaryMessenger))
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
        // destroy
        for (plugin in plugins) {
            plugin.destroy()
        }
    }
}
