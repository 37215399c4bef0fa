/*
 * Exposes the call SDK through one shared instance that passes each instance method on to the
 * WRTCSession it owns. The static setters configure the session class, the network monitor and the
 * server domain for all sessions, not just for this instance. busy is the one method that builds a
 * separate session: it joins the given room and rejects there once connected, leaving the current
 * call untouched.
 */
package com.dortefen.wrtc.api;

import android.content.Context;

import com.dortefen.wrtc.WRTCSession;
import com.dortefen.wrtc.util.WRTCUtils;
import com.dortefen.wrtc.util.WrtcUtil;

import org.wrtc.NetworkMonitor;
import org.wrtc.SurfaceViewRenderer;

import java.util.Map;

/**
 * The call SDK's entry: one session for the current call, plus a short-lived one that answers
 * another room's invite as busy.
 */
public class WRTCContext {

    /**
     * Events the session reports to the app, registered through setWRTCCallback. Only the current
     * session gets this callback; the busy sessions never do.
     */
    public interface WRTCStatusCallback {
        void didChangeVideoSize(SurfaceViewRenderer renderer, int width, int height);

        void onAudioModeStatus(int mode);

        void onCallConnected(WRTCUtils.CALL_STATE callState);

        void onNetworkAndFrameRateStats(int state);

        void onReceivedServerInfoMessage(String message);

        void onReceivedTransmitMessage(String message);

        void onRoomStatus(int roomStatus, String roomMessage);

        void onVideoFirstFrameRendered();
    }

    /**
     * Created when the class loads, so getInstance never returns null and all callers share one
     * session.
     */
    private static final WRTCContext instance = new WRTCContext();

    /**
     * Never replaced, so every instance method except busy acts on the same call.
     */
    private final WRTCSession session = new WRTCSession();

    public static WRTCContext getInstance() {
        return instance;
    }

    /**
     * Static: it sets up WRTCSession and NetworkMonitor as classes, so it also covers the sessions
     * that busy creates.
     */
    public static void setContext(Context context) {
        WRTCSession.setContext(context);
        NetworkMonitor.init(context);
    }

    public static void setWRTCServeURL(String url) {
        WrtcUtil.setDomainUrl(url);
    }

    /**
     * Kept on WRTCSession as a class, so the busy sessions share the same user info.
     */
    public static void initWithUserInfo(Map<String, String> userInfo) {
        WRTCSession.setUserInfo(userInfo);
    }

    public void setWRTCCallback(WRTCStatusCallback callback) {
        session.setWRTCCallback(callback);
    }

    public void setLoggingListener(OnLoggingCallback callback) {
        session.setLoggingListener(callback);
    }

    public void requestRoomInfo(OnRequestRoomCallback callback) {
        session.requestRoomInfo(callback);
    }

    public void resetRoomWith(String roomId) {
        session.resetRoomWith(roomId);
    }

    public void joinToRoom(boolean isOutgoing, OnEnterRoomCallback callback, Map<String, String> extra) {
        session.joinToRoom(isOutgoing, callback, extra);
    }

    /**
     * Joins the other room on a session of its own and answers "busy" there.
     */
    public void busy(String roomId, Map<String, String> extra, final String addon) {
        // A new session for each invite, so the reject never goes through the current call's
        // session.
        final WRTCSession busySession = new WRTCSession();
        busySession.resetRoomWith(roomId);
        // Joined as not outgoing, with the caller's extra. The reject waits for onConnectedRoom,
        // so it is sent only into a room that was joined.
        busySession.joinToRoom(false, new OnEnterRoomCallback() {
            @Override
            public void onConnectedRoom() {
                busySession.rejectAsBusy(addon);
            }

            // A failed join is dropped: no reject is sent and the caller hears nothing.
            @Override
            public void onJoinToRoomError(int statusCode, String message) {
            }
        }, extra);
    }

    /**
     * The room is joined and the invite is out or answered: the peer connection starts.
     */
    public void enableOnConnectedToRoomInternal() {
        // Only the current session gets a peer connection; the busy sessions never reach this
        // method.
        session.createPeerConnection();
    }

    public void accept(String addon) {
        session.accept(addon);
    }

    public void audioAccept(String addon) {
        session.audioAccept(addon);
    }

    public void cancel(String addon) {
        session.cancel(addon);
    }

    public void refuse(String addon) {
        session.refuse(addon);
    }

    public void hangup(String addon) {
        session.hangup(addon);
    }

    public void initVideoEnable(boolean enable) {
        session.setInitialVideoEnabled(enable);
    }

    public void initVideoRenderer(SurfaceViewRenderer local, SurfaceViewRenderer remote) {
        session.initRenderers(local, remote);
    }

    public void changeRender(SurfaceViewRenderer local, SurfaceViewRenderer remote) {
        session.switchRenderers(local, remote);
    }

    public void switchRender() {
        session.switchRender();
    }

    public void switchCamera() {
        session.switchCamera();
    }

    public void setCameraEnable(boolean enable) {
        session.setCameraEnable(enable);
    }

    public void onVideoEnabled(boolean enable) {
        session.onVideoEnabled(enable);
    }

    public boolean onToggleMicMute() {
        return session.onToggleMicMute();
    }

    /**
     * Speakerphone and earpiece take turns.
     */
    public boolean onToggleMicMode() {
        return session.toggleSpeakerphone();
    }

    public boolean inputKeypadNumber(int index) {
        return session.inputKeypadNumber(index);
    }

    public void sendTransmitMessage(String content) {
        session.sendTransmitMessage(content);
    }

    /**
     * Pause and resume reach only the current session.
     */
    public void onPause() {
        session.pause();
    }

    public void onResume() {
        session.resume();
    }
}
