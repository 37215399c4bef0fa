package com.dortefen.wrtc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.wmdalite.api.WmdaLiteAPI;
import com.dortefen.wrtc.api.OnEnterRoomCallback;
import com.dortefen.wrtc.api.OnLoggingCallback;
import com.dortefen.wrtc.api.OnRequestRoomCallback;
import com.dortefen.wrtc.api.WRTCContext;
import com.dortefen.wrtc.stats.StatsCollector;
import com.dortefen.wrtc.util.AsyncHttpURLConnection;
import com.dortefen.wrtc.util.RoomTransport;
import com.dortefen.wrtc.util.WRTCUtils;
import com.dortefen.wrtc.util.WrtcUtil;
import com.dortefen.wrtccore.OnNativeLoggingCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.wrtc.Camera2Enumerator;
import org.wrtc.EglBase;
import org.wrtc.IceCandidate;
import org.wrtc.Logging;
import org.wrtc.NetworkMonitor;
import org.wrtc.NetworkMonitorAutoDetect;
import org.wrtc.RendererCommon;
import org.wrtc.SessionDescription;
import org.wrtc.StatsReport;
import org.wrtc.SurfaceViewRenderer;
import org.wrtc.relinker.ReLinker;

/**
 * Acts as the event sink for both the signaling client and the peer connection client, and turns
 * their callbacks into session state changes and callback notifications.
 */
public class WRTCSession implements
        SignalingClient.SignalingEvents,
        PeerConnectionClient.PeerConnectionEvents {

    /**
     * Shared-preferences key for the serialized user info; setUserInfo writes it and getUserInfo
     * reads it back when the static copy is empty.
     */
    private static final String USER_INFO = "USER_INFO";

    private static final String TAG = "WRTCSession";

    /**
     * Set only by resetRoomWith, which requestRoomInfo calls on success; enterRoom passes it
     * unchanged into the connection params and tracking map, so it stays null unless one of those
     * ran first.
     */
    private String roomId;
    /**
     * Taken from PeerConnectionClient.getInstance() in initPeerConnectionParams and nulled by
     * disconnect; while it is null, incoming remote SDP and candidates are buffered instead of
     * applied.
     */
    private PeerConnectionClient peerConnection = null;
    /**
     * Set on the main thread when message 100 is handled; it gates stats handling, keypad input,
     * first-frame notification, channel reconnects and the move to the communication state.
     */
    private boolean iceConnected;

    /**
     * Guards reportError so it handles an error only when the flag is clear; resetState clears it
     * again.
     */
    private boolean isClosed;

    /**
     * Static, so every session shares the context given to setContext; it is used for toasts,
     * preferences, tracking events, the audio manager and the camera capability check.
     */
    private static Context context;
    /**
     * Set when enterRoom starts the room connection; every "delay=" value logged later is measured
     * from this instant.
     */
    private long connectStartTime;

    /**
     * Remote description that arrived before the peer connection existed; createPeerConnection
     * uses it only when neither the room info nor the peer connection already holds an offer.
     */
    private SessionDescription remoteSdp = null;

    /**
     * Whether the call carries video. resetState and initRenderers set it to true; audioAccept, a
     * "pid" parameter, fulled code 104 and onVideoEnabled(false) clear it.
     */
    private boolean renderVideo = true;

    /**
     * Built fresh on every createPeerConnection from renderVideo, the video size and the camera
     * capability check.
     */
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    /**
     * Created only after ICE connects and closed in disconnect, so audio routing calls are no-ops
     * before the media path is up.
     */
    private AudioManager2 audioManager = null;

    /**
     * Single EGL context shared by both renderers and handed to the peer connection for video;
     * initRenderers creates it.
     */
    private EglBase eglBase;

    /**
     * Receives room-join success and failure for the current enterRoom call.
     */
    private OnEnterRoomCallback enterRoomCallback;

    /**
     * Views passed to initRenderers or switchRenderers; releaseResources releases and nulls them.
     */
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;

    /**
     * Passed into PeerConnectionParameters, so setVideoSize has effect only when it is called
     * before createPeerConnection; otherwise both stay 0.
     */
    private int videoWidth;
    private int videoHeight;


    /**
     * Serialized user info shared by all sessions; getUserInfo falls back to the persisted copy
     * when this is empty.
     */
    private static String userInfo;
    /**
     * Connection parameters built in enterRoom and handed to the room client; its userInfo is
     * filled just before connecting.
     */
    private SignalingClient.ConnectionParams appRtcConnectionParams;
    /**
     * Room info delivered by onConnectedToRoom; its initiator flag decides whether this side
     * creates the offer or the answer and which SDP type is sent.
     */
    private SignalingClient.RoomInfo signalingParams;

    /**
     * Rebuilt on every enterRoom and copied into each tracking event so that event-specific keys
     * such as errorCode or duration do not modify the shared map.
     */
    private Map<String, String> trackingParams = new HashMap<>();
    /**
     * Last toast shown; it is cancelled before a new one is made so that messages replace each
     * other instead of queuing.
     */
    private Toast toast;

    /**
     * Created per enterRoom and nulled by disconnect; posted runnables check it for null because
     * teardown may have run before they execute.
     */
    private SignalingClient roomClient;
    /**
     * Set from isFirstAnswer in onRemoteDescription; while set, the next remote description goes
     * to setLocalOffer instead of setRemoteDescription, and updateCallState reports the ringtone
     * state.
     */
    private boolean localOfferPending;

    /**
     * Becomes true in onConnectedToRoom; createPeerConnection, accept, audioAccept and
     * sendTransmitMessage do nothing while it is false.
     */
    private boolean roomJoined = false;
    /**
     * Makes createPeerConnection run at most once per room join; enterRoom and resetState clear
     * it.
     */
    private boolean peerConnectionCreated;
    /**
     * Set by accept, audioAccept or fulled codes 102 and 104; combined with iceConnected it moves
     * the call into the communication state.
     */
    private boolean accepted;
    /**
     * Tracks the microphone state that onToggleMicMute flips and returns.
     */
    private boolean micEnabled = true;
    /**
     * Result of the Camera2 support check, passed twice into the peer-connection parameters.
     */
    private boolean cameraSupported;
    //主叫到被叫
    private boolean isOutgoing;
    /**
     * When false, logAndToast only logs.
     */
    private boolean toastEnabled = false;
    /**
     * Last audio-route code sent through onAudioModeStatus; the starting value is the code
     * updateAudioMode uses for SPEAKER_PHONE.
     */
    private int audioMode = 3001;
    /**
     * Application callback for call, room, audio, video and network status; every use checks it
     * for null.
     */
    private WRTCContext.WRTCStatusCallback statusCallback;
    /**
     * Call phase reported through onCallConnected; enterRoom starts it at NEW, ICE connection sets
     * ICE, and updateCallState may move it to RINGTONE or COMMUNICATION.
     */
    private WRTCUtils.CALL_STATE callState;
    /**
     * Raw "isMixCall" value from the enter parameters; it goes into the connection params and the
     * connection-type tracking event.
     */
    private String isMixCall = "false";

    /**
     * Main-looper handler that serializes session work: message 100 handles the ICE-connected
     * transition and message 101 reports the ICE-disconnected status and tears the session down.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    // Time from the start of the room connection to ICE connection, used only for
                    // the log and toast text.
                    long delay = System.currentTimeMillis() - connectStartTime;
                    logAndToast("ICE connected, delay=" + delay + "ms");
                    Logging.dt(TAG, "onIceConnected");
                    WrtcUtil.LogD(TAG, "onIceConnected");
                    WrtcUtil.LogD(TAG_TWO_ANSWER, "onIceConnected");
                    // The flags are set before the closed check, so the state reads as
                    // ICE-connected even when the call is being dropped.
                    iceConnected = true;
                    callState = WRTCUtils.CALL_STATE.WRTC_CALL_STATE_ICE;

                    // If the call was already torn down or failed, no audio manager, monitoring or
                    // stats are started for it.
                    if (peerConnection == null || isClosed) {
                        WrtcUtil.LogW(TAG, "Call is connected in closed or error state");
                        return;
                    }

                    // Audio routing and bitrate capping start only once a media path exists;
                    // startNetworkMonitoring relies on peerConnection being set for its first
                    // bitrate cap.
                    createAudioManager();
                    startNetworkMonitoring();

                    // If the callee already accepted before ICE finished, this call completes the
                    // move to the communication state.
                    updateCallState();

                    // Turns on periodic stats every 3000 ms; these arrive in onPeerConnectionStats
                    // and drive the bandwidth, frame-rate and connection-type reports.
                    peerConnection.enableStatsEvents(true, 3000);
                    peerConnection.setIceConnected(true);
                    break;
                }
                case 101:
                    logAndToast("ICE DISCONNECTED");
                    Logging.e(TAG, "ICE DISCONNECTED");
                    // The status is reported before disconnect so the callback learns the reason
                    // before the session resets.
                    onRoomStatus(2003, null);
                    disconnect();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Two-state latches toggled by stats: bandwidth moves between 4001 and 4002, frame rate
     * between 4003 and 4004, and only changes are reported.
     */
    private int bandwidthState = 4001;
    private int frameRateState = 4003;

    /**
     * Holds the communication start timestamp in milliseconds, then is overwritten with the call
     * duration in seconds when hangup or a 203/204 bye is handled.
     */
    private long callStartTime = 0;

    /**
     * Volatile because it is written by the static initializer and by the ReLinker listener and
     * read in enterRoom.
     */
    private static volatile boolean nativeLibLoaded;
    /**
     * Set when a "fulled" command arrives; the time from then to the first rendered remote frame
     * goes to StatsCollector.
     */
    private long firstFrameRenderTime;

    /**
     * Listener that setLoggingListener installs; the native logging bridge reads this field on
     * every message, so replacing it takes effect at once.
     */
    private OnLoggingCallback loggingCallback;

    static {
        // Loads the native library when the class is first used; an UnsatisfiedLinkError is caught
        // so the class still loads and enterRoom can retry through ReLinker.
        try {
            System.loadLibrary("wrtc_so");
            WrtcUtil.LogD("loadlibrary", " " + "WRTCSession System.loadlibrary");
            nativeLibLoaded = true;
            Logging.setNativeLibLoaded(true);
        } catch (UnsatisfiedLinkError e) {
            Logging.et(TAG, "loadlibrary:" + e.getMessage());
            nativeLibLoaded = false;
        }
    }

    /**
     * Log tag for the path in which a first answer is followed by a second description.
     */
    private static final String TAG_TWO_ANSWER = "TWO_ANSWER";

    /**
     * Attached only to the remote renderer in initRenderers; switchRenderers initializes the new
     * views without these events.
     */
    private RendererCommon.RendererEvents rendererEvents = new RendererCommon.RendererEvents() {
        @Override
        public void onFirstFrameRendered() {
            // Posted to the main thread, and the application is notified only when ICE is already
            // connected, so frames rendered before connection are ignored.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (iceConnected) {
                        // Elapsed milliseconds from the "fulled" command to the first remote
                        // frame.
                        StatsCollector.getInstance().setSequenceNumber(System.currentTimeMillis() - firstFrameRenderTime);
                        Logging.dt(TAG, "onFirstFrameRendered");
                        Logging.dt(TAG, "onFirstFrameRenderedTime = " + (System.currentTimeMillis() - firstFrameRenderTime));
                        WrtcUtil.LogD("aileyRender", "onFirstFrameRendered");
                        notifyFirstFrameRendered();
                    }
                }
            });
        }

        @Override
        public void onFrameResolutionChanged(SurfaceViewRenderer renderer, int videoWidth, int videoHeight, int rotate) {
            Logging.dt(TAG, "onFrameResolutionChanged() called with: renderer = [" + renderer + "], width = [" + videoWidth + "], height = [" + videoHeight + "], i2 = [" + rotate + "]");
            if (statusCallback != null) {
                // A rotation of 90 or 270 degrees swaps the reported size, so a 640x480 frame
                // rotated 90 degrees is reported as 480 wide and 640 high.
                if (rotate == 90 || rotate == 270) {
                    statusCallback.didChangeVideoSize(renderer, videoHeight, videoWidth);
                } else {
                    statusCallback.didChangeVideoSize(renderer, videoWidth, videoHeight);
                }
            }
        }
    };

    //监听网络变化的监听器，当网络变化的时候，会如果wifi切换为2和3g改变网络码率。
    private NetworkMonitorAutoDetect.ConnectionType lastConnectionType = NetworkMonitorAutoDetect.ConnectionType.CONNECTION_NONE;
    /**
     * Re-caps the video bitrate on every network type change: 700 kbps on WiFi and 500 kbps on any
     * other type, including no connection.
     */
    private NetworkMonitor.NetworkObserver networkObserver = new NetworkMonitor.NetworkObserver() {
        @Override
        public void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType newConnectionType) {
            Logging.dt(TAG, "onConnectionTypeChanged type:" + newConnectionType);
            switch (newConnectionType) {
                case CONNECTION_WIFI:
                    setMaxBitrate(700);
                    break;
                default:
                    setMaxBitrate(500);
                    break;
            }
        }
    };

    /**
     * Resets the flags first, then closes signaling, the peer connection and audio, releases the
     * views and EGL context, drops every pending handler message and runnable, and detaches the
     * network observer, so nothing queued earlier runs against the torn-down session.
     */
    private void disconnect() {
        Logging.dt(TAG, "disconnect");
        resetState();
        if (roomClient != null) {
            roomClient.disconnectFromRoom();
            roomClient = null;
        }
        if (peerConnection != null) {
            peerConnection.close();
            peerConnection = null;
        }
        if (audioManager != null) {
            audioManager.close();
            audioManager = null;
        }
        releaseResources();
        // Removing callbacks does not stop a runnable that is currently executing, so disconnect
        // can be called safely from inside posted handlers such as the bye or error handlers.
        handler.removeCallbacksAndMessages(null);
        if (NetworkMonitor.getInstance() != null) {
            NetworkMonitor.getInstance().removeNetworkObserver(networkObserver);
        }
    }

    /**
     * Reports the status with the message wrapped as {"error":"..."} before tearing the session
     * down.
     */
    private void onCriticalError(int status, String errorMessage) {
        Logging.et(TAG, "Critical error  status = " + status + "  errorMessage = " + errorMessage);
        onRoomStatus(status, "{\"error\":\"" + errorMessage + "\"}");
        disconnect();
    }

    /**
     * 设置log和toast
     *
     * @param msg 需要log的文本
     */
    private void logAndToast(String msg) {
        WrtcUtil.LogD(TAG, msg);
        if (toastEnabled) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Converts the map to a string, hands it to StatsCollector and, if setContext already ran,
     * persists it with a synchronous commit so that later sessions can read it back through
     * getUserInfo.
     */
    public static void setUserInfo(Map<String, String> userInfo) {
        WRTCSession.userInfo = WrtcUtil.convertMapToString(userInfo);
        StatsCollector.getInstance().setUserInfo2(WRTCSession.userInfo);

        if (WRTCSession.context == null) {
            return;
        }

        if (WRTCSession.userInfo != null) {
            SharedPreferences.Editor editor = WrtcUtil.getSharedPreferences(WRTCSession.context).edit();
            editor.putString(USER_INFO, WRTCSession.userInfo);
            editor.commit();
        }
    }

    /**
     * 音频管理器状态
     */
    private void createAudioManager() {
        this.audioManager = AudioManager2.create(context, new Runnable() {
            @Override
            public void run() {
                onAudioManagerChangedState();
            }
        }, renderVideo);
        audioManager.start();
    }

    /**
     * 开始网络监控
     */
    private void startNetworkMonitoring() {
        if (NetworkMonitor.getInstance() == null) return;
        lastConnectionType = NetworkMonitor.getInstance().getCurrentConnectionType();
        Logging.dt(TAG, "onConnectionTypeChanged init type:" + lastConnectionType);
        switch (lastConnectionType) {
            case CONNECTION_WIFI:
                setMaxBitrate(700);
                break;
            default:
                setMaxBitrate(500);
                break;
        }
        NetworkMonitor.getInstance().addNetworkObserver(networkObserver);
    }

    /**
     * 设置默认的音频设备
     */
    private void setDefaultAudioDevice() {
        if (null == audioManager) return;
        AudioManager2.AudioDevice audioDevice = audioManager.getSelectedAudioDevice();

        if (audioDevice != AudioManager2.AudioDevice.BLUETOOTH && audioDevice != AudioManager2.AudioDevice.WIRED_HEADSET) {
            if (audioDevice != AudioManager2.AudioDevice.EARPIECE) {
                audioManager.setAudioDevice(AudioManager2.AudioDevice.EARPIECE);
            }
        }
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        if (localRenderer != null) {
            localRenderer.release();
            localRenderer = null;
        }
        if (remoteRenderer != null) {
            remoteRenderer.release();
            remoteRenderer = null;
        }
        if (eglBase != null) {
            try {
                eglBase.release();
            } catch (RuntimeException e) {
                WrtcUtil.LogE(TAG, e.toString());
            }
            eglBase = null;
        }
    }

    /**
     * 设置最大的码率
     */
    private void setMaxBitrate(final int bitrateKbps) {
        Logging.dt(TAG, "setMaxBitrate:" + bitrateKbps);
        if (this.peerConnection != null) {
            this.peerConnection.setVideoMaxBitrate(Integer.valueOf(bitrateKbps));
        }
    }

    /**
     * Runs on the main thread and checks isClosed there. It tracks the failure with its status as
     * errorCode, sends a "bye" carrying msgCode when one is given and the room client still
     * exists, and then onCriticalError reports the status and disconnects. The bye must be sent
     * first because disconnect nulls roomClient.
     */
    private void reportError(final int status, final String msgCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isClosed) {
                    isClosed = true;
                    Map<String, String> errorTracking = new HashMap<>();
                    errorTracking.putAll(trackingParams);
                    errorTracking.put("errorCode", String.valueOf(status));
                    WmdaLiteAPI.trackEvent(context, isOutgoing ? "4005" : "4105", errorTracking);
                    StatsCollector.getInstance().reportAction("0", !isOutgoing ? "4105" : "4005");
                    if (roomClient != null && !TextUtils.isEmpty(msgCode)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "bye");
                        map.put("msgcode", msgCode);
                        roomClient.sendCmdMessage(map);
                    }
                    onCriticalError(status, errorMessage);
                }
            }
        });
    }

    /**
     * Static, so it must be called before any session joins a room; context-dependent steps are
     * skipped or use null until then.
     */
    public static void setContext(Context context) {
        WrtcUtil.LogD(TAG, "current sdk version: 1.2.1");
        WRTCSession.context = context;
    }

    /**
     * Fallback loader using ReLinker with library version "1"; the listener updates
     * nativeLibLoaded, and the method returns the flag's value when loadLibrary returns.
     */
    private boolean loadNativeLibrary(Context context) {
        ReLinker.log(new ReLinker.Logger() {
            @Override
            public void log(String message) {
            }
        }).loadLibrary(context, "wrtc_so" , String.valueOf(1), new ReLinker.LoadListener() {
            @Override
            public void success() {
                WrtcUtil.LogD("WRTCSession", "loadlibrary Relinker " + nativeLibLoaded);
                nativeLibLoaded = true;
            }

            @Override
            public void failure(String message, Throwable error) {
                WrtcUtil.LogE("WRTCSession", "loadlibrary Relinker failed :" + message);
                nativeLibLoaded = false;
            }
        });

        return nativeLibLoaded;
    }

    /**
     * Only forwards to message 100, so all ICE-connected handling runs on the main thread.
     */
    @Override
    public void onIceConnected() {
        WrtcUtil.LogD(TAG, "port onIceConnected");
        handler.sendEmptyMessage(100);
    }

    /**
     * Only logs; teardown is driven by disconnect, not by this event.
     */
    @Override
    public void onPeerConnectionClosed() {
        WrtcUtil.LogD(TAG, "onPeerConnectionClosed");
    }

    /**
     * While a first answer is pending the state is RINGTONE. Otherwise it becomes COMMUNICATION
     * only when ICE is connected and the call is accepted, and that records callStartTime; in any
     * other case the state is left unchanged but still reported. Example: a 102 acceptance before
     * ICE leaves the state as it was, and the later ICE message calls this again and completes the
     * move.
     */
    public void updateCallState() {
        if (localOfferPending) {
            callState = WRTCUtils.CALL_STATE.WRTC_CALL_STATE_RINGTONE;
        } else {
            if(iceConnected){
                if(accepted){
                    peerConnection.setCallConnected(iceConnected && accepted);
                    callStartTime = System.currentTimeMillis();
                    callState = WRTCUtils.CALL_STATE.WRTC_CALL_STATE_COMMUNICATION;
                }
            }
        }

        Logging.dt("wrtcConnect", "WRTCSession callConnected state = " + callState + " --- iceConnected = " + iceConnected + " accept = " + accepted);

        if (statusCallback != null) {
            statusCallback.onCallConnected(callState);
        }
    }

    public void notifyFirstFrameRendered() {
        if (statusCallback != null) {
            statusCallback.onVideoFirstFrameRendered();
        }

    }

    // Called on each audio manager change state change.
    private void onAudioManagerChangedState() {
        Logging.dt(TAG, "onAudioManagerChangedState ---" + (audioManager == null ? -1 : audioManager.getSelectedAudioDevice()));
        updateAudioMode();
    }

    /**
     * Camera failures are fatal: status 2004 with bye message code "4", plus a separate action
     * report.
     */
    @Override
    public void onCameraError(String error) {
        Logging.et(TAG, "onCameraError");
        reportError(2004, "4", error);
        StatsCollector.getInstance().reportAction("1", "10401");
    }

    /**
     * Maps the selected device to a mode code, with 3001 for speaker, 3002 for earpiece, 3003 for
     * wired headset and 3004 for Bluetooth; any other device keeps the previous code, which is
     * still reported.
     */
    public void updateAudioMode() {
        if (null == audioManager) return;
        switch (audioManager.getSelectedAudioDevice()) {
            case SPEAKER_PHONE:
                audioMode = 3001;
                break;
            case EARPIECE:
                audioMode = 3002;
                break;
            case WIRED_HEADSET:
                audioMode = 3003;
                break;
            case BLUETOOTH:
                audioMode = 3004;
                break;
            default:
                break;
        }
        if (statusCallback != null) {
            statusCallback.onAudioModeStatus(audioMode);
        }
    }

    /**
     * Sending is posted to the main thread; candidates generated after disconnect are dropped
     * because roomClient is null by then.
     */
    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        Logging.dt(TAG, "onIceCandidate");
        WrtcUtil.LogD(TAG, "onIceCandidate ---" + candidate.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (roomClient != null) {
                    roomClient.sendLocalIceCandidate(candidate);
                }
            }
        });
    }

    /**
     * Same posting and null handling as onIceCandidate, for candidate removals.
     */
    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (roomClient != null) {
                    roomClient.sendLocalIceCandidateRemovals(candidates);
                }
            }
        });
    }

    /**
     * Requires a joined room and room info, and runs once per join. The initiator creates an
     * offer. The answerer takes the remote offer from the room info, else the description already
     * on the peer connection, else the buffered remoteSdp, then replays the candidates from the
     * room info and the queued remote candidates and removals. Offer and answer SDP are sent back
     * through onSendSessionDescription.
     */
    public void createPeerConnection() {
        if (!roomJoined) {
            WrtcUtil.LogD(TAG, "can't Creating peer connection, please join a room first!");
            return;
        }
        if (peerConnectionCreated || signalingParams == null) {
            return;
        }
        // Set before the remaining checks, so a call that returns at the peer-connection or EGL
        // checks still counts as created until enterRoom or resetState clears the flag.
        peerConnectionCreated = true;

        long delta = System.currentTimeMillis() - connectStartTime;

        // Creates the factory and sets peerConnection from the shared PeerConnectionClient
        // instance.
        initPeerConnectionParams();

        logAndToast("Creating peer connection, delay=" + delta + "ms");

        if (null == peerConnection) return;

        // Video calls need the EGL context from initRenderers; audio-only calls pass a null
        // context.
        if (renderVideo && eglBase == null) return;
        peerConnection.createPeerConnection(renderVideo ? eglBase.getEglBaseContext() : null, localRenderer, remoteRenderer,
                signalingParams);
        if (signalingParams.initiator) {
            this.logAndToast("Creating OFFER...");
            // Create offer. Offer SDP will be sent to answering client in
            // onSendSessionDescription.
            peerConnection.createOffer();
        } else {
            if (signalingParams.offerSdp != null) {
                peerConnection.setRemoteDescription(signalingParams.offerSdp);
                this.logAndToast("Creating ANSWER...");
                // Create answer. Answer SDP will be sent to offering client in
                // onSendSessionDescription.
                peerConnection.createAnswer();
            } else if (peerConnection.getRemoteDescription() != null) {
                peerConnection.setRemoteDescription(peerConnection.getRemoteDescription());
                this.logAndToast("Creating ANSWER...");
                // Create answer. Answer SDP will be sent to offering client in
                // onSendSessionDescription.
                peerConnection.createAnswer();
            } else if (remoteSdp != null) {
                WrtcUtil.LogD("RTCClient", "remoteSdp != null create Answer");
                peerConnection.setRemoteDescription(remoteSdp);
                this.logAndToast("Creating ANSWER...");
                peerConnection.createAnswer();
            }

            // Candidates are added only after a remote description has been set above; the queues
            // are emptied by the next enterRoom, not here.
            if (signalingParams.iceCandidates != null) {
                for (IceCandidate iceCandidate : signalingParams.iceCandidates) {
                    peerConnection.addRemoteIceCandidate(iceCandidate);
                }
            }
            if (queuedRemoteCandidates != null && queuedRemoteCandidates.size() > 0) {
                for (IceCandidate iceCandidate : queuedRemoteCandidates) {
                    peerConnection.addRemoteIceCandidate(iceCandidate);
                }
            }
            if (queuedRemoteCandidateRemovals != null && queuedRemoteCandidateRemovals.length > 0) {
                peerConnection.removeRemoteIceCandidates(queuedRemoteCandidateRemovals);
            }
        }
    }

    /**
     * Flips between speaker and earpiece and returns setAudioDevice's result; it returns false
     * without changing anything when there is no audio manager or a wired headset or Bluetooth
     * device is selected.
     */
    public boolean toggleSpeakerphone() {
        if (null == audioManager) {
            return false;
        }
        Logging.dt(TAG, "onMicSpeaker");
        AudioManager2.AudioDevice audioDevice = audioManager.getSelectedAudioDevice();
        if (audioDevice == AudioManager2.AudioDevice.WIRED_HEADSET) {
            return false;
        } else if (audioDevice != AudioManager2.AudioDevice.BLUETOOTH) {
            if (audioDevice == AudioManager2.AudioDevice.SPEAKER_PHONE) {
                audioDevice = AudioManager2.AudioDevice.EARPIECE;
            } else {
                audioDevice = AudioManager2.AudioDevice.SPEAKER_PHONE;
            }
            return audioManager.setAudioDevice(audioDevice);
        } else {
            return false;
        }
    }

    /**
     * Takes effect only if called before createPeerConnection builds the parameters.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * Marks the call accepted and sends "accept" with an optional addon; the state moves to
     * COMMUNICATION only once updateCallState runs after ICE connects.
     */
    public void accept(String addon) {
        if (!roomJoined) {
            return;
        }
        accepted = true;

        if (roomClient != null) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "accept");
            if (!TextUtils.isEmpty(addon)) {
                map.put("addon", addon);
            }
            roomClient.sendCmdMessage(map);
        }
    }

    /**
     * Accepts as audio-only: video is turned off locally before "audio-accept" is sent, and audio
     * is routed to the earpiece if an audio manager already exists.
     */
    public void audioAccept(String addon) {
        if (!roomJoined) {
            return;
        }
        renderVideo = false;
        accepted = true;
        if (peerConnection != null) {
            peerConnection.setVideoEnabled(false);
        }

        WrtcUtil.LogD(TAG, "audioAccept sendCmdMessage audio");
        if (roomClient != null) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "audio-accept");
            if (!TextUtils.isEmpty(addon)) {
                map.put("addon", addon);
            }
            roomClient.sendCmdMessage(map);
        }
        setDefaultAudioDevice();
    }

    /**
     * Unlike accept, it has no room-joined check; it tracks the cancel, sends "cancel" if
     * signaling exists, and disconnects.
     */
    public void cancel(String addon) {
        WmdaLiteAPI.trackEvent(context, "4002", trackingParams);
        StatsCollector.getInstance().reportAction("0", "4002");

        if (roomClient != null) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "cancel");
            if (!TextUtils.isEmpty(addon)) {
                map.put("addon", addon);
            }
            roomClient.sendCmdMessage(map);
        }
        disconnect();
    }

    /**
     * Must be called before enterRoom, because enterRoom derives the call type from renderVideo.
     */
    public void setInitialVideoEnabled(boolean initialEnableVideo) {
        WrtcUtil.LogD(TAG, "initVideoEnabled renderVideo : " + this.renderVideo);
        this.renderVideo = initialEnableVideo;
    }

    /**
     * Converts callStartTime to a duration in seconds. For example, communication starting at
     * 1,000,000 ms and hangup at 1,065,500 ms gives (65,500)/1000 = 65. It then tracks that, sends
     * "bye" with msgcode "0", and disconnects.
     */
    public void hangup(String addon) {
        callStartTime = (System.currentTimeMillis() - callStartTime) / 1000;
        Map<String, String> success = new HashMap<>();
        success.putAll(trackingParams);
        success.put("duration", String.valueOf(callStartTime));

        WmdaLiteAPI.trackEvent(context, isOutgoing ? "4006" : "4107", success);
        StatsCollector.getInstance().reportAction("0", isOutgoing ? "4006" : "4107");

        if (roomClient != null) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "bye");
            if (!TextUtils.isEmpty(addon)) {
                map.put("addon", addon);
            }
            map.put("msgcode", "0");
            roomClient.sendCmdMessage(map);
        }
        Logging.dt(TAG, "hangup");
        disconnect();
    }

    /**
     * Only indices 0 to 15 are accepted, and only while ICE is connected; otherwise the method
     * returns false.
     */
    public boolean inputKeypadNumber(int index) {
        if (null != peerConnection && this.iceConnected && index >= 0 && index < 16) {
            return peerConnection.inputKeypadNumber(index);
        }
        return false;
    }

    /**
     * Records the permission state with StatsCollector before entering the room.
     */
    public void joinToRoom(boolean isOutgoing, OnEnterRoomCallback enterRoomCallback, Map<String, String> parameters) {
        StatsCollector.getInstance().checkPermissions(context);
        enterRoom(isOutgoing, enterRoomCallback, parameters);
    }

    /**
     * Single funnel for status codes to the application; the message may be null.
     */
    public void onRoomStatus(int status, String errorMessage) {
        WrtcUtil.LogD(TAG, "onRoomStatus: " + status + " message:" + errorMessage);
        if (statusCallback != null) {
            statusCallback.onRoomStatus(status, errorMessage);
        }
    }

    /**
     * 切换静音状态
     *
     * @return 麦克风是否开启
     */
    public boolean onToggleMicMute() {
        Logging.dt(TAG, "onToggleMicMute");
        if (null != this.peerConnection) {
            this.micEnabled = !this.micEnabled;
            this.peerConnection.setAudioEnabled(this.micEnabled);
        }
        return this.micEnabled;
    }

    /**
     * 视频开或关
     * 1.开关摄像头
     * 2.发送新的msg给服务器同步信息
     */
    public void onVideoEnabled(boolean isCameraEnable) {
        this.renderVideo = isCameraEnable;
        WrtcUtil.LogD(TAG, "onVideoEnable renderVideo : " + this.renderVideo);
        if(roomClient != null){
            WrtcUtil.LogD(TAG,"sendCmdMessage " + (this.renderVideo?"video":"audio"));
            Map<String, String> map = new HashMap<>();
            map.put("type" , isCameraEnable?"video":"audio");
            roomClient.sendCmdMessage(map);
        }
        if (null != this.peerConnection) {
            this.peerConnection.setVideoEnabled(isCameraEnable);
        }
    }

    /**
     * Stops the capture source without closing the call; resume restarts it.
     */
    public void pause() {
        if (peerConnection != null) {
            peerConnection.stopVideoSource();
        }
    }

    /**
     * Tracks the refusal, sends "refuse" with an optional addon, and disconnects.
     */
    public void refuse(String addon) {
        WmdaLiteAPI.trackEvent(context, "4103", trackingParams);
        StatsCollector.getInstance().reportAction("0", "4103");
        if (roomClient != null) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "refuse");
            if (!TextUtils.isEmpty(addon)) {
                map.put("addon", addon);
            }
            roomClient.sendCmdMessage(map);
        }
        Logging.dt(TAG, "refuse");
        disconnect();
    }

    /**
     * POSTs to the room-id URL and handles the reply on the main thread: a non-zero errcode
     * reports errmsg as a failure, a non-empty room_id is stored through resetRoomWith and
     * reported as success, and an empty one is reported as "room_id is null". A JSON parse error
     * is only printed, and the callback is not called.
     */
    public void requestRoomInfo(final OnRequestRoomCallback roomCallback) {
        Logging.dt(TAG, "request roomId");
        Logging.dt(TAG, "room server domain url:" + WrtcUtil.getDomainUrl());
        String url = WrtcUtil.getRoomIdUrl();
        AsyncHttpURLConnection httpConnection = new AsyncHttpURLConnection("POST", url, null, new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpComplete(final String response) {
                WrtcUtil.LogD(TAG, "request room_id = " + response);
                WrtcUtil.LogD(TAG, "onFirstFrameRenderedTime request room_id = " + response);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(response);
                            int errcode = json.getInt("errcode");
                            String errmsg = json.getString("errmsg");
                            if (errcode != 0 && roomCallback != null) {
                                roomCallback.onRequestRoom(false, errmsg);
                                return;
                            }
                            String roomId = json.getString("room_id");
                            if (!TextUtils.isEmpty(roomId)) {
                                resetRoomWith(roomId);
                                roomCallback.onRequestRoom(true, roomId);
                            } else {
                                roomCallback.onRequestRoom(false, "room_id is null");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onHttpError(final String errorMessage) {
                Logging.e(TAG, "Room connection error: " + errorMessage);
                WrtcUtil.LogE(TAG, "Room connection error: " + errorMessage);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (roomCallback != null) {
                            roomCallback.onRequestRoom(false, errorMessage);
                        }
                    }
                });
            }
        });
        httpConnection.send();
    }

    /**
     * Resets StatsCollector before giving it the new room id, so stats from an earlier room are
     * not carried over.
     */
    public void resetRoomWith(String roomId) {
        this.roomId = roomId;
        StatsCollector.getInstance().reset();
        StatsCollector.getInstance().setRoomId(roomId);
    }

    public void resume() {
        if (peerConnection != null) {
            peerConnection.startVideoSource();
        }
    }

    /**
     * Only after joining; null or empty content is sent as an empty string.
     */
    public void sendTransmitMessage(String content) {
        if (!roomJoined) {
            return;
        }
        WrtcUtil.LogD(TAG, "sendTransmitMessage : " + content);
        if (roomClient != null) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "transmit");
            map.put("content", TextUtils.isEmpty(content) ? "" : content);
            roomClient.sendCmdMessage(map);
        }
    }

    /**
     * Forwarded to the peer connection; it does nothing before createPeerConnection.
     */
    public void setCameraEnable(boolean enable) {
        WrtcUtil.LogD(TAG, "setCameraEnable : " + enable);
        if (peerConnection != null) {
            peerConnection.setCameraEnable(enable);
        }
    }

    /**
     * Installs one bridge on Logging that forwards native log text and event maps to whatever
     * listener is current.
     */
    public void setLoggingListener(OnLoggingCallback loggingCallback) {
        this.loggingCallback = loggingCallback;
        Logging.setLoggingCallBack(new OnNativeLoggingCallback() {
            @Override
            public void onLogCallBack(String logMsg) {
                if (WRTCSession.this.loggingCallback != null) {
                    WRTCSession.this.loggingCallback.onLogCallBack(logMsg);
                }
            }

            @Override
            public void onLogEventCallBack(Map<String, String> logMap) {
                if (WRTCSession.this.loggingCallback != null) {
                    WRTCSession.this.loggingCallback.onLogEventCallBack(logMap);
                }
            }
        });
    }

    public void setWRTCCallback(WRTCContext.WRTCStatusCallback wrtcStatusCallback) {
        this.statusCallback = wrtcStatusCallback;
    }

    public void switchCamera() {
        Logging.dt(TAG, "switchCamera");
        if (peerConnection != null) {
            peerConnection.switchCamera();
        }
    }

    public void switchRender() {
        if (peerConnection != null) {
            peerConnection.switchRender();
        }
    }

    /**
     * Sends "busy" and disconnects 1000 ms later rather than at once, so the room client stays
     * alive during that interval.
     */
    public void rejectAsBusy(String addon) {
        if (roomClient != null) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "busy");
            if (!TextUtils.isEmpty(addon)) {
                map.put("addon", addon);
            }
            roomClient.sendCmdMessage(map);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logging.dt(TAG, "is busy");
                disconnect();
            }
        }, 1000);
    }

    /**
     * Reconnects the signaling channel only for a call whose ICE is up, after 1000 ms; disconnect
     * during that wait cancels the pending runnable by clearing the handler queue.
     */
    @Override
    public void onChannelClose() {
        Logging.dt(TAG, "onChannelClose");
        WrtcUtil.LogD(TAG, "onChannelClose");
        if (!iceConnected || roomClient == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                roomClient.reconnect();
            }
        }, 1000);

    }

    /**
     * Prefers the in-memory value, then the persisted one; without a context it returns an empty
     * string.
     */
    private String getUserInfo() {
        if (!TextUtils.isEmpty(WRTCSession.userInfo)) {
            return userInfo;
        } else {
            if (WRTCSession.context == null) {
                return "";
            }

            return WrtcUtil.getSharedPreferences(WRTCSession.context).getString(USER_INFO, "");
        }
    }

    /**
     * Clears per-call flags only; remoteSdp, the candidate queues, roomId and the room info are
     * reset by enterRoom or replaced later.
     */
    private void resetState() {
        iceConnected = false;
        renderVideo = true;
        roomJoined = false;
        accepted = false;
        peerConnectionCreated = false;
        isClosed = false;
        micEnabled = true;
        localOfferPending = false;
        audioMode = 3001;
        frameRateState = 4003;
        bandwidthState = 4001;
        callStartTime = 0;
    }

    /**
     * Tracks the join failure with its error code and forwards it to the enter-room callback on
     * the main thread; this path does not disconnect.
     */
    @Override
    public void onJoinRoomError(final int errcode, final String description) {
        Logging.et(TAG, "failed to join room  errcode = " + errcode + " description = " + description);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> success = new HashMap<>();
                success.putAll(trackingParams);
                success.put("errorCode", String.valueOf(errcode));

                WmdaLiteAPI.trackEvent(context, isOutgoing ? "4005" : "4105", success);
                StatsCollector.getInstance().reportAction("0", isOutgoing ? "4005" : "4105");

                if (enterRoomCallback != null) {
                    enterRoomCallback.onJoinToRoomError(errcode, description);
                }
            }
        });
    }

    @Override
    public void onServerInfoMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WrtcUtil.LogD(TAG, "onServerInfoMessage: " + message);
                if (statusCallback != null) {
                    statusCallback.onReceivedServerInfoMessage(message);
                }
            }
        });
    }

    /**
     * Sends the local SDP as an offer on the initiator side and as an answer otherwise; it is
     * dropped if signaling is already gone.
     */
    @Override
    public void onSendSessionDescription(final SessionDescription sdp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (roomClient == null) {
                    return;
                }
                long delta = System.currentTimeMillis() - connectStartTime;
                logAndToast("Sending " + sdp.type + ", delay=" + delta + "ms");
                if (signalingParams.initiator) {
                    roomClient.sendOfferSdp(sdp);
                } else {
                    roomClient.sendAnswerSdp(sdp);
                }
            }
        });
    }


    /**
     * Releases any previous views and EGL context first. Because that also nulls eglBase, a new
     * EglBase is created each time. Only the remote view receives rendererEvents, and the local
     * view is placed above it as a media overlay.
     */
    public void initRenderers(SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer) {
        renderVideo = true;
        releaseResources();
        this.localRenderer = localRenderer;
        this.remoteRenderer = remoteRenderer;
        if (eglBase == null) {
            eglBase = EglBase.create();
        }
        this.localRenderer.init(eglBase.getEglBaseContext(), null);
        this.remoteRenderer.init(eglBase.getEglBaseContext(), rendererEvents);
        this.localRenderer.setZOrderMediaOverlay(true);
    }

    /**
     * 切换本地和远端视频的view
     * 只有当init完了才能切换。要保证renderer不为空。
     */
    public void switchRenderers(SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer) {
        if (eglBase == null || localRenderer == null || remoteRenderer == null) {
            return;
        }

        if (this.localRenderer != null) {
            this.localRenderer.release();
            this.localRenderer = null;
        }

        if (this.remoteRenderer != null) {
            this.remoteRenderer.release();
            this.remoteRenderer = null;
        }

        this.localRenderer = localRenderer;
        this.remoteRenderer = remoteRenderer;


        this.localRenderer.init(eglBase.getEglBaseContext(), null);
        this.remoteRenderer.init(eglBase.getEglBaseContext(), null);
        this.localRenderer.setZOrderMediaOverlay(true);

        if (peerConnection != null) {
            peerConnection.updateRenderers(this.localRenderer, this.remoteRenderer);
        }
    }

    /**
     * If the native library is missing, it retries with ReLinker and reports status 209 on
     * failure. Otherwise it rebuilds the tracking map, picks the peer id and call type, clears the
     * per-join buffers, creates a room client, attaches the user info and starts connecting.
     * Success arrives in onConnectedToRoom and failure in onJoinRoomError.
     */
    public void enterRoom(boolean isOutgoing, final OnEnterRoomCallback enterRoomCallback, Map<String, String> parameters) {
        if (!nativeLibLoaded) {
            //如果加载so库失败的，使用symlinks的方式尝试再一次加载
            if (!loadNativeLibrary(context)) {
                disconnect();
                onRoomStatus(209, "loadlibrary failed");
                return;
            }
            Logging.setNativeLibLoaded(nativeLibLoaded);
        }

        // Each entry restarts the reported call phase.
        callState = WRTCUtils.CALL_STATE.WRTC_CALL_STATE_NEW;

        this.isOutgoing = isOutgoing;

        if (trackingParams != null) {
            trackingParams.clear();
        } else {
            trackingParams = new HashMap<>();
        }

        String peerId = "";
        String callType = "";
        String bsPara = "";

        if (parameters != null) {
            trackingParams.put("roomId", roomId);

            if (parameters.containsKey("fromId")) {
                // The peer is the other party: an incoming call uses fromId and an outgoing one
                // uses toId. For example, outgoing with fromId A and toId B gives peerId B.
                peerId = isOutgoing ? "" : parameters.get("fromId");
                trackingParams.put("fromId", parameters.get("fromId"));
            }
            if (parameters.containsKey("fromSource")) {
                trackingParams.put("fromSource", parameters.get("fromSource"));
            }

            if (parameters.containsKey("toId")) {
                if (isOutgoing) {
                    peerId = parameters.get("toId");
                }
                trackingParams.put("toId", parameters.get("toId"));
            }

            if (parameters.containsKey("toSource")) {
                trackingParams.put("toSource", parameters.get("toSource"));
            }

            if (parameters.containsKey("isMixCall")) {
                this.isMixCall = parameters.get("isMixCall");
            }

            // A "pid" parameter forces an audio-only "freecall"; otherwise the type follows
            // renderVideo as set before this call.
            if (parameters.containsKey("pid")) {
                renderVideo = false;
                callType = "freecall";
            } else {
                if (renderVideo) {
                    callType = "video";
                } else {
                    callType = "audio";
                }
            }

            // In tracking, the "isMixCall" key holds the call type, while the isMixCall field
            // keeps the raw parameter for the connection params.
            trackingParams.put("isMixCall", callType);

            trackingParams.put("version", "1.2.1");

            if (parameters.containsKey("bs_para")) {
                bsPara = parameters.get("bs_para");
            }
        }

        WmdaLiteAPI.trackEvent(context, isOutgoing ? "4001" : "4101", trackingParams);
        StatsCollector.getInstance().reportAction("0", isOutgoing ? "4001" : "4101");

        // Clears per-join state so SDP or candidates from a previous call are not replayed into
        // the new one.
        roomJoined = false;
        peerConnectionCreated = false;
        localOfferPending = false;
        remoteSdp = null;
        // "0" means no candidate type has been seen yet, so the first connection-type report of
        // this call is tracked.
        remoteCandidateType = "0";

        if (queuedRemoteCandidates != null) {
            queuedRemoteCandidates.clear();
            queuedRemoteCandidates = null;
        }
        if (queuedRemoteCandidateRemovals != null) {
            queuedRemoteCandidateRemovals = null;
        }

        this.enterRoomCallback = enterRoomCallback;

        final String roomUrl = WrtcUtil.getDomainUrl();
        Logging.dt(TAG, "room server domain url:" + roomUrl);
        this.roomClient = new RoomClientImpl(WRTCSession.this, new RoomTransport());
        this.appRtcConnectionParams = new SignalingClient.ConnectionParams(
                roomUrl,
                roomId,
                false,
                isOutgoing,
                callType,
                this.isMixCall,
                peerId,
                bsPara);

        if (this.roomClient == null) {
            Logging.et(TAG, "AppRTC client is not allocated for a call.");
            disconnect();
            onRoomStatus(209, "failed to allocate AppRTC client");
            return;
        }
        // Later delay logs are measured from here.
        this.connectStartTime = System.currentTimeMillis();
        Logging.dt(TAG, "start room connection");

        // For pid calls, the stored user info must parse as a JSON object. pid and voipType ("1"
        // only when the parameter is exactly "1", else "0") are added to it. Any exception returns
        // without connecting.
        if (parameters != null && parameters.containsKey("pid")) {
            WrtcUtil.LogD(TAG, "pid: " + parameters.get("pid"));
            try {
                JSONObject userJson = new JSONObject(this.getUserInfo());
                userJson.put("pid", parameters.get("pid"));
                userJson.put("voipType", parameters.containsKey("voipType") && "1".equals(parameters.get("voipType")) ? "1" : "0");

                this.appRtcConnectionParams.userInfo = userJson.toString();
            } catch (Exception e) {
                Logging.et(TAG, "parse verify params exception.");
                WrtcUtil.LogE(TAG, "parse verify params exception.");
                return;
            }
        } else {
            this.appRtcConnectionParams.userInfo = this.getUserInfo();
        }

        this.roomClient.connectToRoom(this.appRtcConnectionParams);
    }

    /**
     * Builds the parameters with renderVideo, the video size, H264 for video and OPUS for audio,
     * then creates the factory on the shared PeerConnectionClient with this session as the event
     * sink.
     */
    private void initPeerConnectionParams() {
        cameraSupported = Camera2Enumerator.isSupported(context);
        this.peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(
                this.renderVideo, false, false, cameraSupported, videoWidth, videoHeight, 0, 0, "H264",
                true, cameraSupported, 0, "OPUS", false, false, true,
                false, false, false , false);

        this.peerConnection = PeerConnectionClient.getInstance();
        long delta = System.currentTimeMillis() - connectStartTime;
        this.peerConnection.createPeerConnectionFactory(context, this.peerConnectionParameters,
                this, renderVideo);

        logAndToast("Creating peer connection, delay=" + delta + "ms");
    }

    /**
     * Remote candidates received before the peer connection exists; createPeerConnection replays
     * them and enterRoom discards them.
     */
    private List<IceCandidate> queuedRemoteCandidates;
    /**
     * Only the latest removal array received before the peer connection exists is kept.
     */
    private IceCandidate[] queuedRemoteCandidateRemovals;

    /**
     * The null check runs on the signaling thread rather than the main thread; early candidates
     * are queued, and later ones are added through a posted runnable.
     */
    @Override
    public void onRemoteIceCandidate(final IceCandidate candidate) {

        if (this.peerConnection == null) {
            WrtcUtil.LogE(TAG,
                    "Received ICE candidate for a non-initialized peer connection.");
            if (queuedRemoteCandidates == null) {
                queuedRemoteCandidates = new ArrayList<>();
            }
            queuedRemoteCandidates.add(candidate);
            WrtcUtil.LogE(TAG,
                    "Received ICE candidate for a non-initialized peer connection. then addList");
            return;
        }
        WrtcUtil.LogD(TAG, "onRemoteIceCandidate: " + candidate);
        handler.post(new Runnable() {
            @Override
            public void run() {
                peerConnection.addRemoteIceCandidate(candidate);
            }
        });

    }

    /**
     * A removal array received while there is no peer connection replaces any earlier queued array
     * rather than being merged with it.
     */
    @Override
    public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
        if (this.peerConnection == null) {
            if (this.queuedRemoteCandidateRemovals == null) {
                this.queuedRemoteCandidateRemovals = new IceCandidate[candidates.length];
            }
            this.queuedRemoteCandidateRemovals = candidates;
            WrtcUtil.LogE(TAG,
                    "Received ICE candidate removals for a non-initialized peer connection." + queuedRemoteCandidateRemovals.length);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                peerConnection.removeRemoteIceCandidates(candidates);
            }
        });

    }

    /**
     * Code 301 is tracked and reported as status 301; any other code is reported as -1 with the
     * addon.
     */
    @Override
    public void onCmdChannelExtend(final int msgcode, final String addon) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logging.dt(TAG, "onCmdChannelExtend msgcode = " + msgcode + "addon = " + addon);
                int status = -1;
                switch (msgcode) {
                    case 301:
                        status = 301;
                        WmdaLiteAPI.trackEvent(context, "4011", trackingParams);
                        StatsCollector.getInstance().reportAction("0", "4011");
                        break;
                    default:
                        break;
                }
                onRoomStatus(status, addon);
            }
        });

    }

    @Override
    public void onTransmitMessage(final String addon) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WrtcUtil.LogD(TAG, "onTransmitMessage: " + addon);
                if (statusCallback != null) {
                    statusCallback.onReceivedTransmitMessage(addon);
                }
            }
        });
    }

    @Override
    public void onPeerConnectionError(String msgCode, final String addon) {
        Logging.et(TAG, "onPeerConnectionError msgcode = " + msgCode + " dsp = " + addon);
        reportError(2002, msgCode, addon);
    }

    /**
     * Marks the room as joined and stores the room info on the calling thread, so that
     * createPeerConnection can run when the posted callback fires.
     */
    @Override
    public void onConnectedToRoom(SignalingClient.RoomInfo params) {
        Logging.dt(TAG, "onConnectedToRoom");
        this.roomJoined = true;
        this.signalingParams = params;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (enterRoomCallback != null) {
                    enterRoomCallback.onConnectedRoom();
                }
            }
        });
    }

    /**
     * 拨号和接听的消息
     *
     * @param sdp           携带的消息
     */
    @Override
    public void onRemoteDescription(final boolean isFirstAnswer, final SessionDescription sdp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                long delta = System.currentTimeMillis() - connectStartTime;
                if (peerConnection == null) {
                    Logging.et(TAG, "Received remote SDP for non-initilized peer connection.");
                    remoteSdp = sdp;
                    return;
                }
                Logging.dt(TAG_TWO_ANSWER, "onRemoteDescription isFirstAnswer:" + isFirstAnswer);
                Logging.dt(TAG, "Received remote " + sdp.type + ", delay=" + delta + "ms");
                if (localOfferPending) {
                    Logging.dt(TAG_TWO_ANSWER, "onRemoteDescription setLocalOffer");
                    peerConnection.setLocalOffer(sdp);
                    localOfferPending = false;
                } else {
                    localOfferPending = isFirstAnswer;
                    peerConnection.setRemoteDescription(sdp);
                    if (!signalingParams.initiator) {
                        Logging.dt(TAG, "onRemoteDescription Creating ANSWER...");
                        peerConnection.createAnswer();
                    }
                }
            }
        });

    }

    /**
     * Maps the bye code to a status and tracks it. Codes 201 and 203 apply only to the answering
     * side and codes 202 and 204 only to the initiator; on the other side they become -1. Code 208
     * keeps status 208, 205, 206 and 210 keep their own codes, and any unknown code becomes 209.
     * Every path then disconnects and reports the status.
     */
    @Override
    public void onCmdChannelBye(final int msgcode, final String addon) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logging.dt(TAG, "onCmdChannelBye; dropping PeerConnection --bye code=" + msgcode);
                int status = 208;
                switch (msgcode) {
                    case 201:
                        if (signalingParams != null && !signalingParams.initiator) {
                            status = 201;
                            break;
                        }
                        status = -1;
                        break;
                    case 202:
                        if (signalingParams != null && signalingParams.initiator) {
                            WmdaLiteAPI.trackEvent(context, "4003", trackingParams);
                            StatsCollector.getInstance().reportAction("0", "4003");
                            status = 202;
                            break;
                        }
                        status = -1;
                        break;
                    case 203:
                        if (signalingParams != null && !signalingParams.initiator) {
                            // Same seconds conversion as in hangup, taken from the communication
                            // start time.
                            callStartTime = (System.currentTimeMillis() - callStartTime) / 1000;
                            Map<String, String> success = new HashMap<>();
                            success.putAll(trackingParams);
                            success.put("duration", String.valueOf(callStartTime));
                            WmdaLiteAPI.trackEvent(context, "4106", success);
                            StatsCollector.getInstance().reportAction("0", "4106");
                            status = 203;
                            break;
                        }
                        status = -1;
                        break;
                    case 204:
                        if (signalingParams != null && signalingParams.initiator) {
                            callStartTime = (System.currentTimeMillis() - callStartTime) / 1000;
                            Map<String, String> outSuccess = new HashMap<>();
                            outSuccess.putAll(trackingParams);
                            outSuccess.put("duration", String.valueOf(callStartTime));
                            WmdaLiteAPI.trackEvent(context, "4007", outSuccess);
                            StatsCollector.getInstance().reportAction("0", "4007");
                            status = 204;
                            break;
                        }
                        status = -1;
                        break;
                    case 205: {
                        Map<String, String> tracking = new HashMap<>();
                        tracking.putAll(trackingParams);
                        tracking.put("errorCode", String.valueOf(205));
                        WmdaLiteAPI.trackEvent(context, isOutgoing ? "4008" : "4108", tracking);
                        StatsCollector.getInstance().reportAction("0", isOutgoing ? "4008" : "4108");
                        status = 205;
                        break;
                    }
                    case 206: {
                        Map<String, String> tracking = new HashMap<>();
                        tracking.putAll(trackingParams);
                        tracking.put("errorCode", String.valueOf(206));
                        WmdaLiteAPI.trackEvent(context, isOutgoing ? "4008" : "4108", tracking);
                        StatsCollector.getInstance().reportAction("0", isOutgoing ? "4008" : "4108");
                        status = 206;
                        break;
                    }
                    case 207:
                        if (signalingParams != null && signalingParams.initiator) {
                            WmdaLiteAPI.trackEvent(context, "4004", trackingParams);
                            StatsCollector.getInstance().reportAction("0", "4004");
                        }
                        status = 207;
                        break;
                    case 208:
                        if (signalingParams != null && signalingParams.initiator) {
                            Map<String, String> tracking = new HashMap<>();
                            tracking.putAll(trackingParams);
                            tracking.put("errorCode", String.valueOf(208));
                            WmdaLiteAPI.trackEvent(context, "4005", tracking);
                            StatsCollector.getInstance().reportAction("0", "4005");
                        }
                        break;
                    case 210: {
                        Map<String, String> tracking = new HashMap<>();
                        tracking.putAll(trackingParams);
                        tracking.put("errorCode", String.valueOf(210));
                        WmdaLiteAPI.trackEvent(context, isOutgoing ? "4005" : "4105", tracking);
                        StatsCollector.getInstance().reportAction("0", isOutgoing ? "4005" : "4105");
                        status = 210;
                        break;
                    }
                    default: {
                        Map<String, String> defaultCode = new HashMap<>();
                        defaultCode.putAll(trackingParams);
                        defaultCode.put("errorCode", String.valueOf(209));
                        WmdaLiteAPI.trackEvent(context, isOutgoing ? "4005" : "4105", defaultCode);
                        StatsCollector.getInstance().reportAction("0", isOutgoing ? "4005" : "4105");
                        status = 209;
                        break;
                    }
                }

                // Teardown runs before the status is reported, so the application sees an already
                // reset session.
                disconnect();
                onRoomStatus(status, addon);
            }
        });
    }

    /**
     * Reported as 2001 with no message code, so reportError sends no bye for channel errors.
     */
    @Override
    public void onChannelError(String message) {
        Logging.et(TAG, "onChannelError" + message);
        reportError(2001, null, message);
    }

    /**
     * "0" means none seen, "1" a non-relay remote candidate and "2" a relay candidate.
     */
    private String remoteCandidateType = "0";

    /**
     * 收到命令之后的操作
     */
    @Override
    public void onCmdChannelCommand(final String command, final int msgcode, final String addon) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (command) {
                    case "fulled":
                        // Set for every "fulled" code, so the first-frame timing starts from the
                        // latest such command.
                        firstFrameRenderTime = System.currentTimeMillis();

                        WrtcUtil.LogD("aileyfulled", " " + command+"--"+msgcode);

                        if (msgcode == 101) {
                            onRoomStatus(101, addon);
                        } else if (msgcode == 102) {
                            WrtcUtil.LogD("aileyConnect", "102");
                            WmdaLiteAPI.trackEvent(context, "4010", trackingParams);
                            StatsCollector.getInstance().reportAction("0", "4010");
                            onRoomStatus(102, addon);
                            accepted = true;
                            updateCallState();
                        } else if (msgcode == 103) {
                            onRoomStatus(103, addon);
                        } else if (msgcode == 104) {
                            WmdaLiteAPI.trackEvent(context, "4010", trackingParams);
                            StatsCollector.getInstance().reportAction("0", "4010");

                            if (peerConnection != null) {
                                peerConnection.setVideoEnabled(false);
                            }
                            renderVideo = false;

                            // Audio routing is changed before the status and state updates so the
                            // application sees the final route.
                            setDefaultAudioDevice();
                            onRoomStatus(104, addon);
                            accepted = true;
                            updateCallState();
                        }
                        break;
                    case "audio":
                        WrtcUtil.LogD("aileyfulled", " " + command+"--"+msgcode);
                        if (peerConnection != null) {
                            peerConnection.setVideoEnabled(false);
                        }

                        onRoomStatus(1001, addon);

                        break;
                    case "video":
                        if (peerConnection != null) {
                            peerConnection.setVideoEnabled(true);
                        }
                        onRoomStatus(1002, addon);
                        break;
                    case "keepalive":
                        if (roomClient != null) {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "keepalive");
                            roomClient.sendCmdMessage(map);
                        }
                        onRoomStatus(1000, addon);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Uses a 100000 threshold on googAvailableSendBandwidth, and non-positive values are ignored.
     * Example: 80000 while in 4001 switches to 4002 and reports it; another 80000 reports nothing;
     * 150000 switches back to 4001.
     */
    private void updateBandwidthState(StatsReport report) {
        for (StatsReport.Value values : report.values) {
            if (values.name.equals("googAvailableSendBandwidth")) {
                int bandWidth = Integer.valueOf(values.value);
                if (bandWidth < 100000 && bandWidth > 0) {
                    if (bandwidthState == 4001) {
                        bandwidthState = 4002;
                        if (statusCallback != null) {
                            statusCallback.onNetworkAndFrameRateStats(bandwidthState);
                        }
                    }
                } else if (bandWidth >= 100000) {
                    if (bandwidthState == 4002) {
                        bandwidthState = 4001;
                        if (statusCallback != null) {
                            statusCallback.onNetworkAndFrameRateStats(bandwidthState);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same latch for googFrameRateSent with a threshold of 15: for example, 10 fps moves 4003 to
     * 4004, and 15 or more moves it back.
     */
    private void updateFrameRateState(StatsReport report) {
        for (StatsReport.Value values : report.values) {
            if (values.name.equals("googFrameRateSent")) {
                int frameRate = Integer.valueOf(values.value);
                if (frameRate > 0 && frameRate < 15) {
                    if (frameRateState == 4003) {
                        frameRateState = 4004;
                        if (statusCallback != null) {
                            statusCallback.onNetworkAndFrameRateStats(frameRateState);
                        }
                    }
                } else if (frameRate >= 15) {
                    if (frameRateState == 4004) {
                        frameRateState = 4003;
                        if (statusCallback != null) {
                            statusCallback.onNetworkAndFrameRateStats(frameRateState);
                        }
                    }
                }
            }
        }
    }

    /**
     * The loop stops at the first value it processes while the active flag is false, so the
     * candidate type is read only when googActiveConnection is the first value of the pair report
     * and equals "true".
     */
    private void updateConnectionType(StatsReport report) {
        boolean isRemoteConnectGoodQuality = false;
        for (StatsReport.Value val : report.values) {
            if (val.name.equals("googActiveConnection")) {
                isRemoteConnectGoodQuality = val.value.equals("true");
            }
            if (!isRemoteConnectGoodQuality) {
                break;
            }

            if (val.name.equals("googRemoteCandidateType")) {
                if (!TextUtils.isEmpty(val.value) && isRemoteConnectGoodQuality) {
                    // Only the first type seen in a call is tracked with 4009 or 4109. Later
                    // reports just update the stored type, for example "relay" to "2" or "host" to
                    // "1".
                    boolean isPrimaryConnect = remoteCandidateType.equals("0");
                    remoteCandidateType = val.value.equals("relay") ? "2" : "1";
                    if (isPrimaryConnect) {
                        Map<String, String> map = new HashMap<>();
                        map.putAll(trackingParams);
                        map.put("connect", remoteCandidateType);
                        map.put("isMixCall", isMixCall);
                        WmdaLiteAPI.trackEvent(context, isOutgoing ? "4009" : "4109", map);
                        StatsCollector.getInstance().reportAction("0", isOutgoing ? "4009" : "4109");
                    }
                    Logging.d(TAG, "updatePeerConnectionType:" + remoteCandidateType + "--" + val.value);
                }
                break;
            }
        }
    }

    /**
     * Empty reports are dropped immediately; the rest are handled on the main thread only while
     * the call is open and ICE is connected, and each report is sent to the bandwidth,
     * send-frame-rate or candidate-pair check by its id and type.
     */
    @Override
    public void onPeerConnectionStats(final StatsReport[] reports) {
        if (reports == null || reports.length == 0 ) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isClosed || !iceConnected) {
                    return;
                }

                for (StatsReport report : reports) {
                    WrtcUtil.LogD("ailey", "statsreport:" + report.toString());
                    if (report.id.equals("bweforvideo")) {
                        updateBandwidthState(report);
                    }
                    if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("send")) {
                        updateFrameRateState(report);
                    }
                    if (report.type.equals("googCandidatePair")) {
                        updateConnectionType(report);
                    }
                }
            }
        });
    }
}
