/*
 * Keeps one prewarmed FlutterEngine per registered module in FlutterEngineCache under the module
 * id, plus a ChannelManager per module for native-Dart messaging. startAll and startModule build
 * engines by registering channels on the Dart executor, setting the initial route, running the
 * default entrypoint and then caching the engine. destroyAll destroys and evicts the cached
 * engines but leaves channelManagerMap entries in place. Callers look up entries and channel
 * managers by module id.
 */
package com.dortefen.crm.plugin.fluttermodule

import android.content.Context

import com.dortefen.crm.plugin.fluttermodule.channel.ChannelManager

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

object FlutterEngineManager {
    private val channelManagerMap = mutableMapOf<String, ChannelManager>()

    /**
     * The map key and the moduleId are the same string, and that string is also the engine cache
     * key; all five modules start at route /xfjy.
     */
    private var flutterEngineRegister = hashMapOf(
        "roster_list" to FlutterModuleRegisterEntry("roster_list", "/xfjy"),
        "salary_login" to FlutterModuleRegisterEntry("salary_login", "/xfjy"),
        "contract_signed" to FlutterModuleRegisterEntry("contract_signed", "/xfjy"),
        "user_auth" to FlutterModuleRegisterEntry("user_auth", "/xfjy"),
        "register_list" to FlutterModuleRegisterEntry("register_list", "/xfjy")
    )

    fun startAll(context: Context) {
        flutterEngineRegister.values.forEach {
            startFlutterEngine(context, it)
        }
    }

    fun destroyAll() {
        flutterEngineRegister.values.forEach {
            FlutterEngineCache.getInstance().get(it.moduleId)?.destroy()
            FlutterEngineCache.getInstance().remove(it.moduleId)
        }
    }

    fun getEngineRegister(module: String): FlutterModuleRegisterEntry? {
        return flutterEngineRegister[module]
    }

    fun getEngineRegisters(): Collection<FlutterModuleRegisterEntry> {
        return flutterEngineRegister.values
    }

    private fun startFlutterEngine(context: Context, module: FlutterModuleRegisterEntry) {
        val flutterEngine = FlutterEngine(context.applicationContext)
        val channelManager = ChannelManager()
        channelManager.register(flutterEngine.dartExecutor)
        // Starting a module again replaces its ChannelManager with the one bound to the new
        // engine.
        channelManagerMap[module.moduleId] = channelManager
        // The initial route must be set before the Dart entrypoint runs, because Flutter reads it
        // at startup.
        flutterEngine.navigationChannel.setInitialRoute(module.entryRouter)
        flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        // Any engine already cached under this id is destroyed before the new one is put, so a
        // repeated login does not leave the old engine running.
        FlutterEngineCache.getInstance().get(module.moduleId)?.destroy()
        FlutterEngineCache.getInstance().put(module.moduleId, flutterEngine)
    }

    fun startModule(context: Context, moduleId: String) {
        // An unregistered id does nothing.
        val module = flutterEngineRegister[moduleId]
        module?.let {
            startFlutterEngine(context, it)
        }
    }

    fun getChannelManager(moduleId: String): ChannelManager? {
        return channelManagerMap[moduleId]
    }

}
