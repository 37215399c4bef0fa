/*
 * Callback for a choice between an audio call, a video call or cancelling.
 */
package com.dortefen.mobile.imkit.chat.widget

interface IAudioCallSelectListener {
    fun selectAudioCall()

    fun selectVideoCall()

    fun cancel()
}
