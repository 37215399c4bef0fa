package com.dortefen.mobile.plugin.mistodo.internal.utils

import org.greenrobot.eventbus.EventBus

object TodoEvent {

    /**
     * This is the process-wide default EventBus, so it is shared with every subscriber in the app.
     */
    val event = EventBus.getDefault()

    fun post() {

    }
}
