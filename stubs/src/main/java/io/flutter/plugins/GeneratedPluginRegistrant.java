// Stand-in for the registrant that the Flutter tool generates from the Flutter module's plugin
// list (not served): the module uses the app's mis_flutter_plugin.
package io.flutter.plugins;

import com.dortefen.mis.flutter.plugin.mis_flutter_plugin.MisFlutterPlugin;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new MisFlutterPlugin());
    }
}
