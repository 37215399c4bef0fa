/*
 * Holds one call's peer-connection state and turns the session's calls into events.
 * createPeerConnectionFactory resets the state and stores the parameters and listener, so it must
 * run before the offer, answer or description methods, which call the listener. Offers and answers
 * carry a short text description built from the configured audio codec and, for video calls, the
 * video codec. The first time both a local and a remote description exist, onIceConnected fires.
 * Once the call is marked connected, a video call pushes a frame of the configured size to the
 * remote renderer on the main thread.
 */
package com.dortefen.wrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.wrtc.EglBase;
import org.wrtc.IceCandidate;
import org.wrtc.SessionDescription;
import org.wrtc.StatsReport;
import org.wrtc.SurfaceViewRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The call's peer connection. The media engine (org.wrtc) is a stand-in here, so the session
 * descriptions carry the local settings only, the media path counts as up as soon as both
 * descriptions are set (onIceConnected), and a connected video call hands the remote renderer
 * frames of the negotiated size.
 */
class PeerConnectionClient {

    /**
     * Everything the client can report to the call session. This class raises only
     * onSendSessionDescription, onIceConnected, onPeerConnectionClosed and onPeerConnectionError.
     */
    interface PeerConnectionEvents {
        void onSendSessionDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStats(StatsReport[] reports);

        void onPeerConnectionError(String msgCode, String description);

        void onCameraError(String error);
    }

    /**
     * Fixed for a call. Of these, only videoWidth, videoHeight, audioCodec and videoCodec shape
     * what this class sends or renders.
     */
    static class PeerConnectionParameters {
        final boolean videoCallEnabled;
        final boolean loopback;
        final boolean tracing;
        final boolean useCamera2;
        final int videoWidth;
        final int videoHeight;
        final int videoFps;
        final int videoMaxBitrate;
        final String videoCodec;
        final boolean videoCodecHwAcceleration;
        final boolean captureToTexture;
        final int audioStartBitrate;
        final String audioCodec;
        final boolean noAudioProcessing;
        final boolean aecDump;
        final boolean useOpenSLES;
        final boolean disableBuiltInAEC;
        final boolean disableBuiltInAGC;
        final boolean disableBuiltInNS;
        final boolean enableLevelControl;

        PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing, boolean useCamera2,
                                 int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                                 boolean videoCodecHwAcceleration, boolean captureToTexture, int audioStartBitrate,
                                 String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean useOpenSLES,
                                 boolean disableBuiltInAEC, boolean disableBuiltInAGC, boolean disableBuiltInNS,
                                 boolean enableLevelControl) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.useCamera2 = useCamera2;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.captureToTexture = captureToTexture;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.enableLevelControl = enableLevelControl;
        }
    }

    /**
     * Frames are posted to the main looper, the thread that Android views are driven from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PeerConnectionParameters parameters;
    private PeerConnectionEvents events;
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    /**
     * Keypad digits pressed during the call, appended in the order they were pressed.
     */
    private final StringBuilder dtmf = new StringBuilder();
    private boolean videoEnabled;
    private boolean audioEnabled = true;
    private boolean cameraEnabled = true;
    private boolean frontCamera = true;
    private boolean iceConnected;
    /**
     * Set once onIceConnected has fired. Only createPeerConnectionFactory clears it, so close does
     * not re-arm it.
     */
    private boolean iceReported;
    private boolean callConnected;
    private int maxBitrateKbps;

    /**
     * A new peer connection for each call.
     */
    static PeerConnectionClient getInstance() {
        // Nothing is shared between calls: each call starts from fresh state.
        return new PeerConnectionClient();
    }

    void createPeerConnectionFactory(Context context, PeerConnectionParameters parameters,
                                     PeerConnectionEvents events, boolean renderVideo) {
        this.parameters = parameters;
        this.events = events;
        this.videoEnabled = renderVideo;
        // Clearing the descriptions and flags here is what lets onIceConnected be reported again
        // for a new call.
        localDescription = null;
        remoteDescription = null;
        remoteCandidates.clear();
        dtmf.setLength(0);
        audioEnabled = true;
        iceConnected = iceReported = callConnected = false;
    }

    void createPeerConnection(EglBase.Context eglContext, SurfaceViewRenderer local, SurfaceViewRenderer remote,
                              SignalingClient.RoomInfo roomInfo) {
        // Only the renderers are kept. They can be replaced later through updateRenderers or
        // swapped by switchRender.
        localRenderer = local;
        remoteRenderer = remote;
    }

    void createOffer() {
        localDescription = new SessionDescription(SessionDescription.Type.OFFER, describe());
        events.onSendSessionDescription(localDescription);
        // If the remote answer is not set yet, onIceConnected waits for setRemoteDescription.
        checkConnected();
    }

    void createAnswer() {
        // Answering needs the remote offer first. Without it the session gets error "1" and
        // nothing is sent.
        if (remoteDescription == null) {
            events.onPeerConnectionError("1", "createAnswer without a remote offer");
            return;
        }
        localDescription = new SessionDescription(SessionDescription.Type.ANSWER, describe());
        events.onSendSessionDescription(localDescription);
        checkConnected();
    }

    void setLocalOffer(SessionDescription sdp) {
        remoteDescription = sdp;
        checkConnected();
    }

    void setRemoteDescription(SessionDescription sdp) {
        remoteDescription = sdp;
        checkConnected();
    }

    SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    void addRemoteIceCandidate(IceCandidate candidate) {
        remoteCandidates.add(candidate);
    }

    /**
     * Matches by the candidate's sdp text and removes every copy. The inner loop walks backwards
     * so removals don't shift the indexes still to be checked.
     */
    void removeRemoteIceCandidates(IceCandidate[] candidates) {
        for (IceCandidate candidate : candidates) {
            for (int i = remoteCandidates.size() - 1; i >= 0; i--) {
                if (remoteCandidates.get(i).sdp.equals(candidate.sdp)) {
                    remoteCandidates.remove(i);
                }
            }
        }
    }

    void enableStatsEvents(boolean enable, int periodMs) {
    }

    void setIceConnected(boolean connected) {
        iceConnected = connected;
    }

    /**
     * Once the call is connected a video call shows the remote picture.
     */
    void setCallConnected(boolean connected) {
        callConnected = connected;
        renderRemote();
    }

    void setVideoMaxBitrate(Integer maxBitrateKbps) {
        // A null limit is stored as 0.
        this.maxBitrateKbps = maxBitrateKbps == null ? 0 : maxBitrateKbps;
    }

    void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        renderRemote();
    }

    void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    /**
     * Keypad tones: 0-9, 10 for "*", 11 for "#".
     */
    boolean inputKeypadNumber(int index) {
        // Tones are accepted as soon as either the call or the media path is marked connected.
        if (!callConnected && !iceConnected) {
            return false;
        }
        // e.g. 7 appends "7", 10 appends "*" and 11 appends "#".
        dtmf.append(index < 10 ? String.valueOf(index) : index == 10 ? "*" : index == 11 ? "#" : "");
        return true;
    }

    void stopVideoSource() {
        cameraEnabled = false;
    }

    void startVideoSource() {
        cameraEnabled = true;
    }

    void setCameraEnable(boolean enable) {
        cameraEnabled = enable;
    }

    void switchCamera() {
        frontCamera = !frontCamera;
    }

    void switchRender() {
        // Swaps the two views, then re-renders so the new remote view gets a frame if the call is
        // connected.
        SurfaceViewRenderer local = localRenderer;
        localRenderer = remoteRenderer;
        remoteRenderer = local;
        renderRemote();
    }

    void updateRenderers(SurfaceViewRenderer local, SurfaceViewRenderer remote) {
        localRenderer = local;
        remoteRenderer = remote;
        renderRemote();
    }

    void close() {
        // Drops the renderers and connection flags. The listener is told only if a factory call
        // ever set one.
        localRenderer = remoteRenderer = null;
        callConnected = iceConnected = false;
        if (events != null) {
            events.onPeerConnectionClosed();
        }
    }

    private void checkConnected() {
        // e.g. for a caller, createOffer sets the local description and nothing fires. A later
        // setRemoteDescription with the answer then fires onIceConnected, once.
        if (!iceReported && localDescription != null && remoteDescription != null) {
            iceReported = true;
            events.onIceConnected();
        }
    }

    private void renderRemote() {
        // The view is captured now, so a later swap or update does not redirect this posted frame.
        final SurfaceViewRenderer target = remoteRenderer;
        if (callConnected && videoEnabled && target != null) {
            // Unset or non-positive sizes fall back to 640 by 480.
            final int width = parameters.videoWidth > 0 ? parameters.videoWidth : 640;
            final int height = parameters.videoHeight > 0 ? parameters.videoHeight : 480;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.renderFrame(width, height, 0);
                }
            });
        }
    }

    private String describe() {
        // e.g. audio codec opus with video off gives "v=0", "s=-" and "m=audio 9 RTP/SAVPF opus",
        // each ended by CRLF.
        return "v=0\r\ns=-\r\nm=audio 9 RTP/SAVPF " + parameters.audioCodec
                + (videoEnabled ? "\r\nm=video 9 RTP/SAVPF " + parameters.videoCodec : "") + "\r\n";
    }
}
