package com.dortefen.crm.plugin.fluttermodule

import io.flutter.embedding.android.FlutterActivity

/**
 * The page that shows a module's cached engine; FlutterModuleActivity starts it.
 */
class MyFlutterActivity : FlutterActivity()
