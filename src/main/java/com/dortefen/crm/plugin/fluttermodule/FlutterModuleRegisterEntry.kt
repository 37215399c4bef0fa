/*
 * Pairs a module id, used as the engine cache key, with its initial Flutter route.
 */
package com.dortefen.crm.plugin.fluttermodule

class FlutterModuleRegisterEntry(val moduleId: String, val entryRouter: String) {

}
