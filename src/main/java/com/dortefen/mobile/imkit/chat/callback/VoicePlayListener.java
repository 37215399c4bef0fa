/*
 * Reports that voice playback ended, with an int type and the audio message.
 */
package com.dortefen.mobile.imkit.chat.callback;

import com.dortefen.mobile.imlib.model.message.IMessage;

public interface VoicePlayListener {

    void onVoiceEnd(int type, IMessage audioMsg);

}
