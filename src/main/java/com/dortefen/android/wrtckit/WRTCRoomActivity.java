/*
 * Drives the on-screen side of the call held by the WRTCManager singleton. onCreate takes the
 * manager's current State, registers this activity as its subscriber and builds the views. After
 * that, the manager's callbacks swap fragments, move the video views and update status text as the
 * call changes. initViews starts ringing and picks the first fragment, and onJoinedToRoom queues
 * delayed messages that TimeCountHandler turns into status lines, a hang-up or a switch to an IP
 * call. Fragment changes asked for while paused or finishing are replayed in onPostResume, and
 * media, sensors and renderers are released in onPause and onDestroy.
 */
package com.dortefen.android.wrtckit;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.dortefen.android.wrtckit.api.UserInfoRequestProvider;
import com.dortefen.android.wrtckit.controller.FloatingViewController;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.delegate.FinishDelegate;
import com.dortefen.android.wrtckit.model.State;
import com.dortefen.android.wrtckit.util.ShowDialogUtil;
import com.dortefen.android.wrtckit.util.ToastUtil;
import com.dortefen.android.wrtckit.util.VibrationAndSoundUtil;
import com.dortefen.android.wrtckit.util.WRTCEnvi;
import com.dortefen.android.wrtckit.util.WRTCNetworkUtil;
import com.dortefen.android.wrtckit.util.WRTCPermissionUtil;
import com.dortefen.android.wrtckit.view.AudioConnectedFragment;
import com.dortefen.android.wrtckit.view.AudioInviteFragment;
import com.dortefen.android.wrtckit.view.BaseFragment;
import com.dortefen.android.wrtckit.view.IPCallFragment;
import com.dortefen.android.wrtckit.view.PercentFrameLayout;
import com.dortefen.android.wrtckit.view.VideoConnectedFragment;
import com.dortefen.android.wrtckit.view.VideoInviteFragment;
import com.dortefen.mobile.lib.log.MisLog;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.wrtc.RendererCommon;
import org.wrtc.SurfaceViewRenderer;

/**
 * Call screen. It subscribes to WRTCManager state changes and shows one fragment chosen by
 * state.stateCode and state.callType (1 audio, 2 video, 3 IP call).
 */
public class WRTCRoomActivity extends Activity implements WRTCManager.StateSubscriber,
        UserInfoRequestProvider.GetUserInfoCb {

    /**
     * Screen ids for switchFragment; each selects one fragment class, and 3 and 4 also stop the
     * ringtone and vibration there.
     */
    private static final int stateAudioInvite = 1;
    private static final int stateVideoInvite = 2;
    private static final int stateAudioConnected = 3;
    private static final int stateVideoConnected = 4;
    private static final int stateIpCall = 5;

    /**
     * Message what codes for TimeCountHandler; they must differ from each other, since
     * removeMessages and the handler's switch match on them.
     */
    private static final int msgVideoInviteTimeout = 31;
    private static final int msgVideoConnectTimeout = 47;
    private static final int msgAudioInviteTimeout = 63;
    private static final int msgHideFragment = 79;
    private static final int msgIpCallConnecting = 95;
    private static final int msgIpCallStatus = 111;
    private static final int msgAudioToIpSwitch = 127;

    private static final String TAG = WRTCRoomActivity.class.getSimpleName();
    /**
     * Set only in onCreate. registerProximityListener, onKeyDown, layoutVideoViews and the
     * call-type switch in onPostResume read this reference, while most callbacks and the handler
     * fetch the manager's current state again.
     */
    private State state;

    //SurfaceView
    private PercentFrameLayout localVideoLayout;
    private PercentFrameLayout remoteVideoLayout;

    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;
    /**
     * This class only sets them to null in onDestroy.
     */
    public Bitmap localSnapshot;
    public Bitmap remoteSnapshot;

    /**
     * The fragment now in R.id.fragment_container. It receives timer text, audio mode, names and
     * status lines. It is null until switchFragment first adds a fragment.
     */
    private BaseFragment currentFragment;

    //消息
    private TimeCountHandler timeCountHandler = new TimeCountHandler(this);
    /**
     * Created only for state codes 7 and 8 when the ringtone is not muted, and null otherwise;
     * hence the null checks wherever it is stopped.
     */
    private MediaPlayer ringtonePlayer;
    /**
     * A proximity screen-off lock that is not reference-counted, so one release undoes any number
     * of acquires. It is null below Lollipop or when the device lacks that lock level.
     */
    private PowerManager.WakeLock wakeLock;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private SensorEventListener proximityListener;
    //震动
    private Vibrator vibrator;

    /**
     * True between onPause and onResume. While it is set, switchFragment builds no fragment and
     * the auto-hide message leaves the fragment alone.
     */
    private boolean paused;
    /**
     * Public values equal to the private ids stateAudioConnected, stateVideoConnected and
     * stateIpCall.
     */
    public static final int fragmentAudioConnected = 3;
    public static final int fragmentVideoConnected = 4;
    public static final int fragmentIpCall = 5;

    /**
     * Set by onSwitchUI and cleared in the next onResume, so the onPause that follows finish()
     * does not pause the manager while the floating view takes over.
     */
    private boolean switchingToFloating;

    /**
     * Percent inputs for PercentFrameLayout.setPosition. The remote view fills 100 by 100. In
     * state 9 the local view shrinks to a 25 by 25 box at 72 from the left and 3 from the top, so
     * its right edge sits at 97.
     */
    private static final int zeroOffset = 0;
    private static final int fullScreenWidthPercent = 100;
    private static final int fullScreenHeightPercent = 100;
    private static final int zeroOffsetAlt = 0;
    private static final int pipLeftPercent = 72;
    private static final int pipTopPercent = 3;
    private static final int pipWidthPercent = 25;
    private static final int pipHeightPercent = 25;
    private static final int zeroOffsetSecond = 0;

    /**
     * Set when switchFragment added nothing; onPostResume rebuilds the screen from the current
     * state and clears it.
     */
    private boolean fragmentSwitchPending;

    /**
     * Extra setPosition inputs for the aspect-ratio branch of layoutVideoViews, plus invite ids
     * equal to stateAudioInvite and stateVideoInvite.
     */
    private static final int zeroOffsetThird = 0;
    private static final int fullScreenWidthAlt = 100;
    private static final int fullScreenHeightAlt = 100;
    private static final int stateAudioInviteAlt = 1;
    private static final int stateVideoInviteAlt = 2;

    /**
     * Gives the anonymous proximity listener the activity's log tag.
     */
    static String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any sound still playing through VibrationAndSoundUtil is stopped before this screen
        // starts its own ringtone; if the floating view is on, switchUI is called before the state
        // is read.
        VibrationAndSoundUtil.Companion.getInstance().stopAndRelease();
        if (WRTCManager.getInstance().isFloatingViewOn()) {
            WRTCManager.getInstance().switchUI();
        }
        state = WRTCManager.getInstance().getCurrentState();
        // With no current state there is nothing to show, so the activity finishes before any
        // subscriber, window flag or view is set up.
        if (state == null) {
            finish();
            return;
        }
        WRTCManager.getInstance().setWRTCStateSubscriber(this);
        // These flags let the call screen show over the keyguard, turn the display on and keep it
        // on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.wrtc_main);
        initViews();

        // Asked last; the answer arrives in onGetUserInfo, which drops it if no fragment has been
        // shown yet.
        WRTCManager.getInstance().getUserInfoAsync(state.callCommand.targetId, state.callCommand.targetSource, this);
    }

    /**
     * The local and remote downgrades of a video invite both land on the audio invite screen with
     * the same toast.
     */
    @Override
    public void onVideoInvitingSwitchToAudioInvitingLocal() {
        MisLog.d(TAG, "onVideoInvitingSwitchToAudioInvitingLocal");
        switchFragment(stateAudioInviteAlt);
        ToastUtil.showToast(R.string.toast_chat_to_audio_inviting);
    }

    @Override
    public void onVideoInvitingSwitchToAudioInvitingRemote() {
        MisLog.d(TAG, "onVideoInvitingSwitchToAudioInvitingRemote");
        switchFragment(stateAudioInviteAlt);
        ToastUtil.showToast(R.string.toast_chat_to_audio_inviting);
    }

    /**
     * Passing the connected id to switchFragment also stops the ringtone and vibration and
     * registers the proximity listener for the audio call.
     */
    @Override
    public void onVideoConnectedSwitchToAudioConnectedLocal() {
        MisLog.d(TAG, "onVideoConnectedSwitchToAudioConnectedLocal");
        switchFragment(stateAudioConnected);
        ToastUtil.showToast(R.string.toast_chat_to_audio_connected);
    }

    @Override
    public void onVideoConnectedSwitchToAudioConnectedRemote() {
        MisLog.d(TAG, "onVideoConnectedSwitchToAudioConnectedRemote");
        switchFragment(stateAudioConnected);
        ToastUtil.showToast(R.string.toast_chat_to_audio_connected);

    }

    /**
     * Goes straight from the video invite to the audio connected screen, with the connected toast.
     */
    @Override
    public void onVideoInvitingSwitchToAudioConnectedRemote() {
        MisLog.d(TAG, "onVideoInvitingSwitchToAudioConnectedRemote");
        switchFragment(stateAudioConnected);
        ToastUtil.showToast(R.string.toast_chat_to_audio_connected);
    }

    /**
     * Looks up the renderers and their layouts, then acts on state.stateCode. Codes 7 and 8 ring
     * and show the invite screen for the call type, 9 shows the connected screen, and any other
     * code shows nothing here. The proximity sensor is prepared first, because a connected screen
     * registers it from inside switchFragment.
     */
    private void initViews() {
        initProximitySensor();
        localRenderer = findViewById(R.id.local_video_view);
        remoteRenderer = findViewById(R.id.remote_video_view);
        localVideoLayout = findViewById(R.id.local_video_layout);
        remoteVideoLayout = findViewById(R.id.remote_video_layout);

        switch (state.stateCode) {
            case 7:
            case 8:
                if (!state.muteRingtone) {
                    if (!state.initiator) {
                        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        // The pattern alternates wait and vibrate times in milliseconds, starting
                        // with a 3000 ms wait; repeat index 10 loops it from the eleventh entry
                        // until cancel(). Only the callee vibrates.
                        vibrator.vibrate(new long[]{3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000}, 10);
                    }
                    // The ringtone comes from a raw resource via its file descriptor, plays on the
                    // ring stream and loops; the caller hears it at 30 percent volume.
                    ringtonePlayer = new MediaPlayer();
                    AssetFileDescriptor afd = null;
                    try {
                        afd = getResources().openRawResourceFd(R.raw.wrtc_call_incoming);

                        ringtonePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
                        ringtonePlayer.setLooping(true);
                        if (state.initiator) {
                            ringtonePlayer.setVolume(0.3f, 0.3f);
                        }
                        // prepareAsync returns at once, so playback starts in onPrepared. That
                        // step is skipped if the activity began finishing meanwhile, and otherwise
                        // takes ring-stream audio focus before starting.
                        ringtonePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                if (!isFinishing()) {
                                    AudioManager audioService = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                                    audioService.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN);
                                    ringtonePlayer.start();
                                }
                            }
                        });
                        ringtonePlayer.prepareAsync();
                    } catch (IOException e) {
                        MisLog.d(TAG, "响铃异常：" + e.getMessage());
                        e.printStackTrace();
                    } finally {
                        // The resource descriptor is closed in finally whether or not setup threw;
                        // a failure only logs and leaves the call without ringing.
                        if (null != afd) {
                            try {
                                afd.close();
                            } catch (IOException e) {
                                MisLog.d(TAG, "响铃异常：" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Video calls wire up the renderers, with start() in state 7 and changeRender() in
                // state 8. layoutVideoViews then fills the screen with the local view, which
                // starts mirrored while the remote one does not.
                if (state.callType == 2) {
                    if (state.stateCode == 7) {
                        WRTCManager.getInstance().start(localRenderer, remoteRenderer);
                    } else {
                        WRTCManager.getInstance().changeRender(localRenderer, remoteRenderer);
                    }
                    layoutVideoViews();
                    switchFragment(stateVideoInvite);
                    localRenderer.setMirror(true);      // local renderer should mirror by default
                    remoteRenderer.setMirror(false);
                } else if (state.callType == 1) {
                    switchFragment(stateAudioInvite);
                    WRTCManager.getInstance().initVideoEnable(false);
                } else if (state.callType == 3) {
                    switchFragment(stateIpCall);
                    WRTCManager.getInstance().initVideoEnable(false);
                }
                // Only the caller in state 7 asks for permissions here; the invite is sent only
                // after they are granted.
                if (state.stateCode == 7 && state.initiator) {
                    requestPermissionsForState();
                }
                break;
            // In state 9, a video call puts the local view in its corner and rebinds both
            // renderers. If the static minimized flag is set, switchRender is called again and the
            // mirroring follows the flag, as in the local-view tap handler.
            case 9:
                if (state.callType == 2) {
                    layoutVideoViews();
                    switchFragment(stateVideoConnected);
                    WRTCManager.getInstance().changeRender(localRenderer, remoteRenderer);
                    if (VideoConnectedFragment.minimized) {
                        WRTCManager.getInstance().switchRender();
                        remoteRenderer.setMirror(!state.frontCamera);
                        localRenderer.setMirror(false);
                    } else {
                        localRenderer.setMirror(!state.frontCamera);
                        remoteRenderer.setMirror(false);
                    }
                } else if (state.callType == 1) {
                    switchFragment(stateAudioConnected);
                } else if (state.callType == 3) {
                    // For an IP call, ringing and vibration stop here, because switchFragment only
                    // silences them for the audio and video connected ids.
                    if (ringtonePlayer != null) {
                        ringtonePlayer.stop();
                    }
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                    switchFragment(stateIpCall);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each call type asks with its own request code: 1 for video, 2 for audio and 5 for IP calls.
     * Once every permission is granted, the manager sends the invite; otherwise the call ends. On
     * a mobile network, a video call first shows a two-button dialog: one listener ends the call,
     * and the other goes on to the camera and microphone request.
     */
    private void requestPermissionsForState() {
        if (state.callType == 2) {
            if (WRTCNetworkUtil.NetworkConnectType.MOBILE == WRTCNetworkUtil.getNetworkConnectType()) {
                ShowDialogUtil.showDoubleButtonDialog(this, 0, R.string.mobile, 0, 0,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WRTCManager.getInstance().finishCall();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WRTCPermissionUtil.requestPermissions(WRTCRoomActivity.this, new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"},
                                        1, new WRTCPermissionUtil.PermissionCallBack() {
                                            @Override
                                            public void onCheckedPermission(boolean checkAllPermissionSuccess) {
                                                if (checkAllPermissionSuccess) {
                                                    WRTCManager.getInstance().invite();
                                                } else {
                                                    WRTCManager.getInstance().finishCall();
                                                    ToastUtil.showToast(R.string.toast_chat_no_permission);
                                                }
                                            }
                                        });
                            }
                        });
            } else {
                WRTCPermissionUtil.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"},
                        1, new WRTCPermissionUtil.PermissionCallBack() {
                            @Override
                            public void onCheckedPermission(boolean checkAllPermissionSuccess) {
                                if (checkAllPermissionSuccess) {
                                    WRTCManager.getInstance().invite();
                                } else {
                                    WRTCManager.getInstance().finishCall();
                                    ToastUtil.showToast(R.string.toast_chat_no_permission);
                                }
                            }
                        });
            }
        } else if (state.callType == 1) {
            WRTCPermissionUtil.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"},
                    2, new WRTCPermissionUtil.PermissionCallBack() {
                        @Override
                        public void onCheckedPermission(boolean checkAllPermissionSuccess) {
                            if (checkAllPermissionSuccess) {
                                WRTCManager.getInstance().invite();
                            } else {
                                WRTCManager.getInstance().finishCall();
                                ToastUtil.showToast(R.string.toast_chat_no_permission);
                            }
                        }
                    });
        } else if (state.callType == 3) {
            // When an IP call is denied, the ringtone stops and the call ends only after the user
            // confirms the dialog, instead of ending at once with a toast.
            WRTCPermissionUtil.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"},
                    5, new WRTCPermissionUtil.PermissionCallBack() {
                        @Override
                        public void onCheckedPermission(boolean checkAllPermissionSuccess) {
                            if (checkAllPermissionSuccess) {
                                WRTCManager.getInstance().invite();
                            } else {
                                if (ringtonePlayer != null) {
                                    if (ringtonePlayer.isPlaying()) {
                                        ringtonePlayer.stop();
                                    }
                                }
                                ShowDialogUtil.showSingleButtonDialog(WRTCRoomActivity.this, R.string.no_audio_permissions_title, R.string.no_permissions,
                                        R.string.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                WRTCManager.getInstance().finishCall();
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * isWakeLockLevelSupported needs Lollipop. Without it, or without the lock level, every
     * proximity field stays null; registerProximityListener checks sensorManager and onPause
     * checks both, so they skip their work.
     */
    private void initProximitySensor() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG + "wakeLock");
                wakeLock.setReferenceCounted(false);
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                proximityListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {// 和手机距离发生变化
                        MisLog.d(WRTCRoomActivity.getTag(), "onSensorChanged");
                        WRTCManager rtcManager = WRTCManager.getInstance();
                        State state = rtcManager.getCurrentState();
                        // A reading at or above the sensor's maximum range means nothing is near,
                        // so the lock is released. A closer reading acquires it, blanking the
                        // screen. Both apply only to non-video calls in state 9, and the isHeld
                        // checks skip redundant acquire or release calls on repeated readings.
                        if (event.values[0] >= proximitySensor.getMaximumRange()) {
                            if (state != null) {
                                if (state.callType != 2) {
                                    if (wakeLock.isHeld() && state.stateCode == 9) {
                                        wakeLock.release();
                                        MisLog.d(WRTCRoomActivity.getTag(), "mWakeLock: release");
                                    }
                                }
                            }
                        } else {
                            if (state != null) {
                                if (state.callType != 2) {
                                    if (!wakeLock.isHeld() && state.stateCode == 9) {
                                        wakeLock.acquire();
                                        MisLog.d(WRTCRoomActivity.getTag(), "mWakeLock: acquire");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    }    // 精度发生变化
                };
            } else {
                wakeLock = null;
                sensorManager = null;
                proximitySensor = null;
                proximityListener = null;
            }
        } else {
            wakeLock = null;
            sensorManager = null;
            proximitySensor = null;
            proximityListener = null;
        }
    }

    /**
     * The remote view fills the screen. The local view also fills it before state 9 and sits in
     * the upper-right box from state 9 on. The local renderer is detached and reattached around
     * setZOrderMediaOverlay(true), because a SurfaceView takes that setting when its surface is
     * attached.
     */
    private void layoutVideoViews() {
        remoteVideoLayout.setPosition(zeroOffset, zeroOffset, fullScreenWidthPercent, fullScreenHeightPercent);
        remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        if (state.stateCode == 9) {
            localVideoLayout.setPosition(pipLeftPercent, pipTopPercent, pipWidthPercent, pipHeightPercent);
        } else {
            localVideoLayout.setPosition(zeroOffsetAlt, zeroOffsetAlt, fullScreenWidthPercent, fullScreenHeightPercent);
        }
        localVideoLayout.removeView(localRenderer);
        localRenderer.setZOrderMediaOverlay(true);
        localVideoLayout.addView(localRenderer);
        // When the manager has a ratio, the remote view is shrunk to that fraction and centered.
        // For {0.8, 0.6}, the offsets are (1 - 0.8) / 2 * 100 = 10 and (1 - 0.6) / 2 * 100 = 20,
        // giving left 10, top 20, width 80 and height 60.
        float[] remoteRatio = WRTCManager.getInstance().getRatio();
        if (remoteRatio != null) {
            float deltaWidthPercent = (1 - remoteRatio[0]) / 2 * 100;
            float deltaHeightPercent = (1 - remoteRatio[1]) / 2 * 100;
            remoteVideoLayout.setPosition(zeroOffsetSecond + deltaWidthPercent, zeroOffsetThird + deltaHeightPercent,
                    fullScreenWidthAlt * remoteRatio[0], fullScreenHeightAlt * remoteRatio[1]);
        }
        remoteRenderer.requestLayout();
    }

    /**
     * Listens only during an audio call in state 9 or at any time during an IP call, judged from
     * the state captured in onCreate; video calls never register.
     */
    private void registerProximityListener() {
        if ((state.callType == 1)
                && (state.stateCode == 9)) {
            if (sensorManager != null) {
                sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else if (state.callType == 3) {
            if (sensorManager != null) {
                sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * Ids 3 and 4 silence ringing and vibration even when the fragment change itself is deferred.
     * The new fragment is added and the old one removed in one transaction, and currentFragment
     * then points at the new one. While paused or finishing, nothing is built, and
     * fragmentSwitchPending asks onPostResume to retry.
     */
    private void switchFragment(int stateId) {
        MisLog.d(TAG, "switchFragment：" + stateId);
        if (stateId == stateAudioConnected || stateId == stateVideoConnected) {
            if (null != ringtonePlayer) {
                ringtonePlayer.stop();
            }
            if (vibrator != null) {
                vibrator.cancel();
            }
        }
        BaseFragment fragment = null;
        if (!paused && !isFinishing()) {
            switch (stateId) {
                case stateAudioInvite:
                    fragment = new AudioInviteFragment();
                    break;
                case stateVideoInvite:
                    fragment = new VideoInviteFragment();
                    break;
                case stateAudioConnected:
                    // The audio connected screen removes the video tap handlers and any pending
                    // auto-hide, then starts proximity listening.
                    registerProximityListener();
                    timeCountHandler.removeMessages(msgHideFragment);
                    remoteVideoLayout.setOnClickListener(null);
                    localRenderer.setOnClickListener(null);
                    fragment = new AudioConnectedFragment();
                    break;
                case stateVideoConnected:
                    timeCountHandler.removeMessages(msgHideFragment);
                    // The video controls hide themselves 5 s after appearing; removing first keeps
                    // only one hide message queued.
                    timeCountHandler.sendEmptyMessageDelayed(msgHideFragment, 5 * 1000);
                    // A tap on the local view flips the shared minimized flag and asks the manager
                    // to swap renders. Minimized gives the remote renderer !frontCamera mirroring
                    // and leaves the local one unmirrored; otherwise the reverse.
                    localRenderer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VideoConnectedFragment.minimized = !VideoConnectedFragment.minimized;
                            WRTCManager.getInstance().switchRender();
                            State state = WRTCManager.getInstance().getCurrentState();
                            if (state != null) {
                                if (VideoConnectedFragment.minimized) {
                                    remoteRenderer.setMirror(!state.frontCamera);
                                    localRenderer.setMirror(false);
                                } else {
                                    localRenderer.setMirror(!state.frontCamera);
                                    remoteRenderer.setMirror(false);
                                }
                            }
                        }
                    });
                    // A tap on the remote area hides visible controls at once, or shows hidden
                    // ones and restarts the 5 s auto-hide.
                    remoteVideoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentFragment != null) {
                                FragmentManager fmanager = getFragmentManager();
                                FragmentTransaction transaction = fmanager.beginTransaction();
                                if (!currentFragment.isHidden()) {
                                    timeCountHandler.removeMessages(msgHideFragment);
                                    transaction.hide(currentFragment);
                                } else {
                                    timeCountHandler.removeMessages(msgHideFragment);
                                    timeCountHandler.sendEmptyMessageDelayed(msgHideFragment, 5 * 1000);
                                    transaction.show(currentFragment);
                                }
                                transaction.commit();
                            }
                        }
                    });

                    // The local preview box can be dragged only once the video call is connected.
                    localVideoLayout.setDraggable(true);
                    fragment = new VideoConnectedFragment();
                    break;
                case stateIpCall:
                    registerProximityListener();
                    timeCountHandler.removeMessages(msgHideFragment);
                    remoteVideoLayout.setOnClickListener(null);
                    localRenderer.setOnClickListener(null);
                    fragment = new IPCallFragment();
                    // A non-mixed IP call still in state 7 opens with a start warning in its
                    // status line; the 5 s status message later clears it.
                    if (state != null && !state.callCommand.isMixed
                            && (state.stateCode == 7)) {
                        fragment.setConnectionStatus(getString(R.string.ip_call_start_warn));
                    }
                    break;
                default:
                    break;
            }
        }
        if (fragment != null) {
            FragmentManager fmanager = getFragmentManager();
            FragmentTransaction transaction = fmanager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            // The first fragment has nothing to replace, so the transaction only adds.
            if (currentFragment != null) {
                transaction.remove(currentFragment);
            }
            transaction.commit();
            currentFragment = fragment;
        } else {
            // Also reached for an unknown id, which leaves currentFragment unchanged.
            fragmentSwitchPending = true;
        }
    }

    /**
     * Only the renderer that holds the camera-dependent mirroring under the current minimized
     * setting is updated; the other keeps its value.
     */
    @Override
    public void onCameraSwitch(boolean isFrontCamera) {
        MisLog.d(TAG, "onCameraSwitch: " + isFrontCamera);
        if (VideoConnectedFragment.minimized) {
            remoteRenderer.setMirror(!isFrontCamera);
        } else {
            localRenderer.setMirror(!isFrontCamera);
        }
    }

    /**
     * From Android M, drawing over other apps needs the user's grant. Without it, the system
     * settings screen opens and this screen stays. Otherwise the floating view is shown,
     * switchingToFloating stops onPause from pausing the manager, and the activity finishes.
     */
    @Override
    public void onSwitchUI() {
        MisLog.d(TAG, "onSwitchUI");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
        }
        FloatingViewController floatingViewController = new FloatingViewController(getApplication());
        floatingViewController.show();
        switchingToFloating = true;
        finish();
    }

    @Override
    public void onDidChangeVideoSize(SurfaceViewRenderer sfRenderer, int width, int height) {
        MisLog.d(TAG, "onDidChangeVideoSize:  width: " + width + " height: " + height);
        // The manager resizes remoteVideoLayout for the new frame size, and both mirrors are then
        // reapplied from the minimized flag and the current camera.
        WRTCManager.getInstance().resizeVideoWindow(this, width, height, remoteVideoLayout);
        State state = WRTCManager.getInstance().getCurrentState();
        if (state != null) {
            if (VideoConnectedFragment.minimized) {
                remoteRenderer.setMirror(!state.frontCamera);
                localRenderer.setMirror(false);
            } else {
                localRenderer.setMirror(!state.frontCamera);
                remoteRenderer.setMirror(false);
            }
        }
    }

    @Override
    public void onFinishedWithState(State state) {
        MisLog.d(TAG, "onFinishedWithState: " + state);
        // FinishDelegate gets the final state before this activity closes.
        FinishDelegate.finishWithState(this, state);
        finish();
    }

    @Override
    public void onAudioModeChanged(int audioMode) {
        MisLog.d(TAG, "onAudioModeChanged: " + audioMode);
        // Forwarded to the current fragment and ignored if none is shown yet.
        if (currentFragment != null) {
            currentFragment.updateAudioMode(audioMode);
        }
    }

    @Override
    public void onJoinedToRoom() {
        // Only the caller queues timers. For an IP call: at 3 s a connecting line if still in
        // state 8; at 5 s the IP status is cleared; at 20 s a no-response line and at 30 s a
        // cleared status if not yet in state 9; at 120 s the call ends if still not in state 9.
        // Other types end at 60 s, and a mixed audio call tries the IP switch at 10 s.
        if (state != null) {
            if (state.initiator) {
                timeCountHandler.sendEmptyMessageDelayed(msgVideoInviteTimeout, 20 * 1000);
                timeCountHandler.sendEmptyMessageDelayed(msgVideoConnectTimeout, 30 * 1000);

                if (state.callType == 3) {
                    timeCountHandler.sendEmptyMessageDelayed(msgAudioInviteTimeout, 120 * 1000);
                } else {
                    timeCountHandler.sendEmptyMessageDelayed(msgAudioInviteTimeout, 60 * 1000);
                }
                if (state.callType == 3) {
                    timeCountHandler.sendEmptyMessageDelayed(msgIpCallConnecting, 3 * 1000);
                    timeCountHandler.sendEmptyMessageDelayed(msgIpCallStatus, 5 * 1000);
                } else if (state.callType == 1) {
                    if (state.callCommand.isMixed) {
                        timeCountHandler.sendEmptyMessageDelayed(msgAudioToIpSwitch, 10 * 1000);
                    }
                }
            }
        }
    }

    /**
     * The call is through as audio: the connected screen replaces the invite.
     */
    @Override
    public void onAudioConnected() {
        switchFragment(stateAudioConnected);
    }

    /**
     * The call is through as video: the local picture moves to its corner and the connected
     * controls replace the invite.
     */
    @Override
    public void onVideoConnected() {
        layoutVideoViews();
        switchFragment(stateVideoConnected);
    }

    @Override
    public void onIPCallRingtone() {
        MisLog.d(TAG, "onIPCallRingtone");
        // Only silences ringing and vibration; the fragment stays as it is.
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    //count time
    @Override
    public void onChatTimeChanged(int time) {

        // The seconds count is turned into clock text by WRTCEnvi.secondsToClockTime; ticks that
        // arrive before any fragment is shown are dropped.
        if (currentFragment != null) {
            currentFragment.chatTimeCounting(WRTCEnvi.secondsToClockTime(time));
        }
    }

    /**
     * Back presses are swallowed, so the screen closes only through the call ending or the switch
     * to the floating view.
     */
    @Override
    public void onBackPressed() {
        //intercept back
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys stop a playing ringtone for the callee only; the caller's quieter tone keeps
        // playing. The key is always passed on to super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
                if (!state.initiator) {
                    ringtonePlayer.stop();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posted to the UI thread, and shown only while a call state still exists. One button ends the
     * call; the other turns the IP call back into an audio call and shows the audio invite screen.
     */
    @Override
    public void onCalleeNoPhoneNumber() {
        if (!this.isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    State state = WRTCManager.getInstance().getCurrentState();
                    if (state != null) {
                        ShowDialogUtil.showDoubleButtonDialog(WRTCRoomActivity.this, R.string.no_phone_number_title, R.string.no_phone_number, 0, R.string.to_audio,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WRTCManager.getInstance().finishCall();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WRTCManager.getInstance().switchFromIPCall2AudioCall();
                                        switchFragment(stateAudioInvite);
                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public void onGetUserInfo(final String employeeName) {
        MisLog.d(TAG, "onGetUserInfo：userName: " + employeeName);
        // Runs on the UI thread. It does nothing if no fragment has been shown yet, or if the
        // lookup found no name (the provider answers "" then), so the call command's name stays.
        if (!this.isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentFragment == null || employeeName == null || employeeName.isEmpty()) {
                        return;
                    }
                    currentFragment.updateOtherName(employeeName);
                }
            });
        }
    }

    //network unstable!
    @Override
    public void onNetworkStats(int stats) {
        MisLog.d(TAG, "onNetworkStats: " + stats);
        // Only stats value 1 shows the network toast; any other value is just logged.
        if (stats == 1) {
            ToastUtil.showToast(R.string.network_state);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops the proximity screen-off lock and stops sensor updates;
        // onResume registers the listener again.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(proximityListener);
        }
        // The manager is paused unless onSwitchUI is handing the call to the floating view. From
        // here on, switchFragment defers its work.
        if (!switchingToFloating) {
            WRTCManager.getInstance().pause();
        }
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Proximity listening comes back for audio-connected and IP calls, and clearing paused
        // lets switchFragment build fragments again.
        registerProximityListener();
        paused = false;
        switchingToFloating = false;
        // From KitKat, the status and navigation bars are hidden in immersive sticky mode, so a
        // swipe shows them only briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        WRTCManager.getInstance().resume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // A deferred switch is replayed from the manager's current state code combined with the
        // call type captured in onCreate. For example, a video call now in state 9 gets the video
        // connected screen. The flag is cleared even when no state exists, so the replay runs at
        // most once per deferral.
        if (fragmentSwitchPending) {
            WRTCManager rtcManager = WRTCManager.getInstance();
            State state = rtcManager.getCurrentState();
            if (state != null) {
                switch (state.stateCode) {
                    case 7:
                    case 8:
                        switch (this.state.callType) {
                            case 2:
                                switchFragment(stateVideoInvite);
                                break;
                            case 1:
                                switchFragment(stateAudioInvite);
                                break;
                            case 3:
                                switchFragment(stateIpCall);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 9:
                        switch (this.state.callType) {
                            case 2:
                                switchFragment(stateVideoConnected);
                                break;
                            case 1:
                                switchFragment(stateAudioConnected);
                                break;
                            case 3:
                                switchFragment(stateIpCall);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
            fragmentSwitchPending = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Ringing and vibration stop and the player is freed. Both renderers are released before
        // the manager's release(this), and the snapshot references are dropped.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
        }

        if (localRenderer != null) {
            localRenderer.release();
            this.localRenderer = null;
        }
        if (remoteRenderer != null) {
            remoteRenderer.release();
            this.remoteRenderer = null;
        }
        localSnapshot = null;
        remoteSnapshot = null;
        WRTCManager.getInstance().release(this);

        // Removes every queued timeout, so none reaches a destroyed activity.
        timeCountHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    // Handles the delayed call timeouts and UI updates
    private static class TimeCountHandler extends Handler {

        /**
         * Weak so that delayed messages, queued up to 120 s ahead, do not keep a finished activity
         * alive.
         */
        private WeakReference<WRTCRoomActivity> activityRef;

        TimeCountHandler(WRTCRoomActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages for a collected or finishing activity are ignored. Each case reads the
            // manager's state at delivery time, so a timer queued while inviting does nothing once
            // the call reaches state 9.
            WRTCRoomActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                WRTCManager rtcManager = WRTCManager.getInstance();
                State state = rtcManager.getCurrentState();
                switch (msg.what) {
                    // The fallback from an audio invite to an IP call runs only while unconnected,
                    // only when skipIpCallSwitch is not set, and only if the manager accepts the
                    // switch. Its status line goes on the current fragment, and the three invite
                    // timeouts are cancelled so they cannot relabel or end the IP call.
                    case WRTCRoomActivity.msgAudioToIpSwitch:
                        if (null != state) {
                            if (state.callType == 1) {
                                if (state.stateCode != 9
                                        && !state.skipIpCallSwitch) {
                                    if (WRTCManager.getInstance().switchToIPCall()) {
                                        activity.switchFragment(stateIpCall);
                                        activity.currentFragment.setConnectionStatus(activity.getString(R.string.audio_inviting_switch_to_ip));
                                        activity.timeCountHandler.removeMessages(msgVideoInviteTimeout);
                                        activity.timeCountHandler.removeMessages(msgVideoConnectTimeout);
                                        activity.timeCountHandler.removeMessages(msgAudioInviteTimeout);
                                    }
                                }
                            }
                        }
                        break;
                    // Ends a call that is still not in state 9 by its 60 s or 120 s deadline.
                    case WRTCRoomActivity.msgAudioInviteTimeout:
                        if (state != null
                                && (state.stateCode != 9)) {
                            rtcManager.finishCall();
                        }
                        break;
                    case WRTCRoomActivity.msgHideFragment:
                        //just for video
                        if (!activity.paused) {
                            if (activity.currentFragment != null) {
                                if (!activity.currentFragment.isHidden()) {
                                    FragmentManager fmanager = activity.getFragmentManager();
                                    FragmentTransaction transaction = fmanager.beginTransaction();
                                    transaction.hide(activity.currentFragment);
                                    transaction.commit();
                                }
                            }
                        }
                        break;
                    // At 30 s the no-response line shown at 20 s is cleared if the call is still
                    // not in state 9.
                    case WRTCRoomActivity.msgVideoConnectTimeout:
                        if (activity.currentFragment != null) {
                            if (state != null && (state.stateCode != 9)) {
                                activity.currentFragment.setConnectionStatus("");
                            }
                        }
                        break;
                    case WRTCRoomActivity.msgVideoInviteTimeout:
                        if (activity.currentFragment != null) {
                            if (state != null && (state.stateCode != 9)) {
                                activity.currentFragment.setConnectionStatus(activity.getString(R.string.video_inviting_no_response));
                            }
                        }
                        break;
                    // Only an IP call fragment in state 8 gets the connecting line.
                    case WRTCRoomActivity.msgIpCallConnecting:
                        if (activity.currentFragment != null
                                && null != state) {
                            if (state.stateCode == 8) {
                                if (activity.currentFragment instanceof IPCallFragment) {
                                    ((IPCallFragment) activity.currentFragment).setActionStatus(activity.getString(R.string.ip_call_connecting));
                                }
                            }
                        }
                        break;
                    // Clears the IP call screen's status line, such as the start warning, whenever
                    // that screen is current.
                    case WRTCRoomActivity.msgIpCallStatus:
                        if (activity.currentFragment instanceof IPCallFragment) {
                            activity.currentFragment.setConnectionStatus("");
                        }
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }


}
