package com.dortefen.mobile.widget.video;

import android.content.Context;
import android.media.AudioManager;

public class MediaUtils {
    /**
     * true takes the audio focus for a while, which tells other players to pause; false gives it
     * back. Returns whether the system granted the change.
     */
    public static boolean muteAudioFocus(Context context, boolean mute) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        int result = mute
                ? audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                : audioManager.abandonAudioFocus(null);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
