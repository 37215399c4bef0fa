package com.dortefen.wrtc;

import android.content.Context;
import android.media.AudioManager;

/**
 * Routes the call's audio: speakerphone, earpiece or a wired headset, through the system's
 * AudioManager. The change listener runs after each route change.
 */
class AudioManager2 {

    enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    private final AudioManager audioManager;
    private final Runnable onStateChange;
    private final boolean defaultToSpeaker;
    private AudioDevice selected = AudioDevice.NONE;
    private int savedMode = AudioManager.MODE_NORMAL;

    private AudioManager2(Context context, Runnable onStateChange, boolean defaultToSpeaker) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.onStateChange = onStateChange;
        this.defaultToSpeaker = defaultToSpeaker;
    }

    /**
     * defaultToSpeaker: video calls start on the speakerphone, audio calls on the earpiece.
     */
    static AudioManager2 create(Context context, Runnable onStateChange, boolean defaultToSpeaker) {
        return new AudioManager2(context, onStateChange, defaultToSpeaker);
    }

    void start() {
        savedMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (audioManager.isWiredHeadsetOn()) {
            setAudioDevice(AudioDevice.WIRED_HEADSET);
        } else {
            setAudioDevice(defaultToSpeaker ? AudioDevice.SPEAKER_PHONE : AudioDevice.EARPIECE);
        }
    }

    void close() {
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(savedMode);
        selected = AudioDevice.NONE;
    }

    AudioDevice getSelectedAudioDevice() {
        return selected;
    }

    /**
     * Returns whether the route is now the device asked for.
     */
    boolean setAudioDevice(AudioDevice device) {
        if (device == AudioDevice.WIRED_HEADSET && !audioManager.isWiredHeadsetOn()) {
            return false;
        }
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        selected = device;
        if (onStateChange != null) {
            onStateChange.run();
        }
        return true;
    }
}
