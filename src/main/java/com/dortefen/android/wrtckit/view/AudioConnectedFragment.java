/*
 * Shows the connected audio call and routes its buttons to WRTCManager. Mute toggles the
 * microphone and redraws from the returned state. Hands-free asks for a route change and waits for
 * updateAudioMode to redraw. Minimize switches the UI, and hang-up ends the call. Views are bound
 * in onActivityCreated, so the update methods check for null before using them. The static
 * audioMode keeps the last speaker or earpiece choice across fragment instances.
 */
package com.dortefen.android.wrtckit.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.android.wrtckit.R;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.model.State;

/**
 * The connected audio call: the peer's name, the call time, mute, hands-free, minimize to the
 * floating window and hang up.
 */
public class AudioConnectedFragment extends BaseFragment {

    /**
     * The route last drawn: 1 speaker, 2 earpiece.
     */
    public static int audioMode = 2;

    private TextView nameText;
    private TextView chatTimeText;
    private Button muteButton;
    private Button handsFreeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wrtc_fragment_audio_connected, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = getView();
        nameText = root.findViewById(R.id.tv_audio_invite_name);
        chatTimeText = root.findViewById(R.id.tv_chat_time);
        muteButton = root.findViewById(R.id.btn_mute);
        handsFreeButton = root.findViewById(R.id.btn_hands_free);
        // With no current call, the name and mute icon keep their layout defaults and callCommand
        // stays unset.
        State state = WRTCManager.getInstance().getCurrentState();
        if (state != null) {
            callCommand = state.callCommand;
            nameText.setText(callCommand.getTargetName());
            drawTop(muteButton, state.muted ? R.drawable.wrtc_ic_mute_selected : R.drawable.wrtc_ic_mute_normal);
        }
        // Draws hands-free from the static value, so a recreated fragment shows the route last
        // reported.
        updateAudioMode(audioMode);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager's return value is taken as the new mute state, so the icon follows
                // the manager rather than a local flag.
                boolean muted = WRTCManager.getInstance().onToggleMicMute();
                drawTop(muteButton, muted ? R.drawable.wrtc_ic_mute_selected : R.drawable.wrtc_ic_mute_normal);
            }
        });
        handsFreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is redrawn here. The button changes only when the activity passes the
                // new route to updateAudioMode.
                WRTCManager.getInstance().onToggleMicMode();
            }
        });
        root.findViewById(R.id.iv_minimize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WRTCManager.getInstance().switchUI();
            }
        });
        root.findViewById(R.id.btn_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WRTCManager.getInstance().finishCall();
            }
        });
    }

    @Override
    public void chatTimeCounting(String timeStr) {
        if (chatTimeText != null) {
            chatTimeText.setText(timeStr);
        }
    }

    /**
     * 1 draws hands-free as on, 2 as off; other routes (headset, bluetooth) draw it off.
     */
    @Override
    public void updateAudioMode(int mode) {
        // Only 1 and 2 are stored. A headset route such as 3 draws the button off but keeps the
        // stored choice, so the next fragment still shows the last speaker or earpiece state.
        if (mode == 1 || mode == 2) {
            audioMode = mode;
        }
        if (handsFreeButton != null) {
            drawTop(handsFreeButton, mode == 1 ? R.drawable.wrtc_ic_hands_free_selected : R.drawable.wrtc_ic_hands_free_normal);
        }
    }

    @Override
    public void updateOtherName(String name) {
        if (nameText != null) {
            nameText.setText(name);
        }
    }

    private void drawTop(Button button, int drawableRes) {
        // setBounds to the drawable's own size is needed because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws nothing without bounds.
        Drawable drawable = getResources().getDrawable(drawableRes, null);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(null, drawable, null, null);
    }
}
