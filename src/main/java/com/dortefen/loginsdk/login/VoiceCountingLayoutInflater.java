package com.dortefen.loginsdk.login;

import android.view.View;

/**
 * Holds the voice-code entry a page shows while counting; detach lets go of it.
 */
public class VoiceCountingLayoutInflater {

    private View voiceLayout;

    public void attach(View voiceLayout) {
        this.voiceLayout = voiceLayout;
    }

    public void detach() {
        voiceLayout = null;
    }
}
