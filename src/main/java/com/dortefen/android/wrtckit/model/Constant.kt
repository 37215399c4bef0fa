/*
 * Holds intent extra keys for a call target's id and source.
 */
package com.dortefen.android.wrtckit.model

class Constant {
    companion object {
        //Intent事件
        const val EXTRA_TARGET_ID = "extra_target_id"
        const val EXTRA_TARGET_SOURCE = "extra_target_source"
    }
}
