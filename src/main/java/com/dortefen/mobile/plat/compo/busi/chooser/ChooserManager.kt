/*
 * Keeps a name-to-chooser map that is reached through a lazily created singleton. Registration is
 * internal to the module, while lookup is public.
 */
package com.dortefen.mobile.plat.compo.busi.chooser

class ChooserManager private constructor() {


    companion object {
        private var mInstance: ChooserManager? = null
        fun getInstance(): ChooserManager? {
            if (null == mInstance) {
                // Checked a second time under the class lock so that concurrent first calls create
                // only one instance.
                synchronized(ChooserManager::class.java) {
                    if (null == mInstance) {
                        mInstance = ChooserManager()
                    }
                }
            }
            return mInstance
        }

        /**
         * Because the map lives in the companion object, it is shared across the whole process.
         */
        private val choosers = HashMap<String, Chooser<*>>()
    }


    internal fun registerChooser(key: String, chooser: Chooser<*>) {
        // Registering an existing key replaces the chooser stored under it.
        choosers[key] = chooser
    }

    internal fun unregisterChooser(key: String) {
        choosers.remove(key)
    }

    internal fun unregisterChooser(chooser: Chooser<*>) {
        // choosers are keyed by name, so remove by value
        choosers.values.remove(chooser)
    }

    internal fun unregisterAll() {
        choosers.clear()
    }

    fun getChooser(chooserName: String): Chooser<*>? {
        // Returns null when no chooser is registered under the name.
        return choosers[chooserName]
    }

}
