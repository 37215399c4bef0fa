/*
 * Shows an outgoing or incoming video call invite and turns its button taps into calls on
 * WRTCManager. onActivityCreated binds the views, reads the current call State and sets labels and
 * buttons by whether this side started the call. The buttons then end the call, accept it with
 * video, or go on with audio. Accepting goes through answer, which asks for runtime permissions
 * before it calls WRTCManager. setConnectionStatus and updateOtherName may run before the views
 * exist, so both check their fields first.
 */
package com.dortefen.android.wrtckit.view;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.android.wrtckit.R;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.model.State;
import com.dortefen.android.wrtckit.util.ClickUtil;
import com.dortefen.android.wrtckit.util.ToastUtil;
import com.dortefen.android.wrtckit.util.WRTCPermissionUtil;

/**
 * The video invite over the local camera picture. The caller can cancel or go on as audio; the
 * callee can refuse, accept, or answer with audio only.
 */
public class VideoInviteFragment extends BaseFragment {

    /**
     * Null until onActivityCreated, which is why updateOtherName checks it.
     */
    private TextView nameText;
    private TextView actionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wrtc_fragment_video_invite, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = getView();
        nameText = root.findViewById(R.id.tv_audio_invite_name);
        actionText = root.findViewById(R.id.tv_audio_action);
        statusText = root.findViewById(R.id.invite_status);
        Button refuseButton = root.findViewById(R.id.btn_refuse);
        Button acceptButton = root.findViewById(R.id.btn_accept);
        Button audioButton = root.findViewById(R.id.to_audio);
        // Reapplies a status that setConnectionStatus stored before statusText existed;
        // statusText, connectionStatus and callCommand are inherited, not declared here.
        setConnectionStatus(connectionStatus);
        State state = WRTCManager.getInstance().getCurrentState();
        // Without a current State the name stays empty and no button gets a listener.
        if (state == null) {
            return;
        }
        callCommand = state.callCommand;
        nameText.setText(callCommand.getTargetName());
        final boolean initiator = callCommand.isInitiator;
        // The caller sees cancel and no accept button; the callee sees refuse and accept.
        refuseButton.setText(initiator ? R.string.inviting_cancel : R.string.invited_refuse);
        actionText.setText(initiator ? R.string.waiting_for_accepting : R.string.video_chat_invited);
        acceptButton.setVisibility(initiator ? View.GONE : View.VISIBLE);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtil.clickTooFast flags are dropped, so a quick second tap does
                // nothing.
                if (!ClickUtil.clickTooFast()) {
                    WRTCManager.getInstance().finishCall();
                }
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.clickTooFast()) {
                    answer(false);
                }
            }
        });
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.clickTooFast()) {
                    return;
                }
                // The caller has nothing to accept, so this button turns its own video off; the
                // callee accepts with audio only.
                if (initiator) {
                    WRTCManager.getInstance().onVideoEnabled(false);
                } else {
                    answer(true);
                }
            }
        });
    }

    /**
     * Asks for the microphone, plus the camera unless audioOnly. On grant it accepts as audio or
     * video; on refusal it ends the call and shows a toast.
     */
    private void answer(final boolean audioOnly) {
        State state = WRTCManager.getInstance().getCurrentState();
        // No permission request is made without a State or while stateCode is 8 or 9.
        if (state == null || state.stateCode == 8 || state.stateCode == 9) {
            return;
        }
        String[] permissions = audioOnly ? new String[]{Manifest.permission.RECORD_AUDIO}
                : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        WRTCPermissionUtil.requestPermissions(getActivity(), permissions, 3, new WRTCPermissionUtil.PermissionCallBack() {
            @Override
            public void onCheckedPermission(boolean granted) {
                if (!granted) {
                    WRTCManager.getInstance().finishCall();
                    ToastUtil.showToast(R.string.toast_chat_no_permission);
                    return;
                }
                // Set before the accept call, so the label changes as soon as permissions are
                // granted.
                actionText.setText(R.string.call_connecting);
                if (audioOnly) {
                    WRTCManager.getInstance().audioAccept();
                } else {
                    WRTCManager.getInstance().accept();
                }
            }
        });
    }

    @Override
    public void setConnectionStatus(String status) {
        // Stored even without a view, so onActivityCreated can show it later.
        connectionStatus = status;
        if (statusText != null) {
            // An empty or null status hides the line instead of showing blank text.
            statusText.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
            statusText.setText(status);
        }
    }

    @Override
    public void updateOtherName(String name) {
        if (nameText != null) {
            nameText.setText(name);
        }
    }
}
