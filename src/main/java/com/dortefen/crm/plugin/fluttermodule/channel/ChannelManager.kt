/*
 * Builds two channels on a Dart executor and keeps a reference only to the navigation one.
 */
package com.dortefen.crm.plugin.fluttermodule.channel

import io.flutter.embedding.engine.dart.DartExecutor

class ChannelManager {

    /**
     * Null until register runs; each later call replaces it with a new channel.
     */
    var navigationChannel: NavigationChannel? = null
    fun register(dartExecutor: DartExecutor) {
        navigationChannel = NavigationChannel(dartExecutor)
        MisSystemChannel(dartExecutor)
    }
}
