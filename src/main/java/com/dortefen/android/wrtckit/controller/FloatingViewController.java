/*
 * Shows an ongoing call as a small draggable overlay window above other apps and keeps it in step
 * with the call manager's state callbacks. show() reads the current State, registers a screen
 * on/off receiver, subscribes to WRTCManager, builds an audio or video layout by call type and
 * adds it to the WindowManager. Touches move the window and snap it to the nearer side, and a tap
 * asks the manager to switch UI. onSwitchUI and onFinishedWithState call dismiss(), which releases
 * the renderers, removes the window, unregisters the receiver and unsubscribes. dismiss() clears
 * windowManager, which only the constructor sets, so each controller serves one overlay.
 */
package com.dortefen.android.wrtckit.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.android.wrtckit.R;
import com.dortefen.android.wrtckit.WRTCRoomActivity;
import com.dortefen.android.wrtckit.delegate.FinishDelegate;
import com.dortefen.android.wrtckit.model.State;
import com.dortefen.android.wrtckit.util.ToastUtil;
import com.dortefen.android.wrtckit.util.WRTCEnvi;
import com.dortefen.android.wrtckit.view.AudioConnectedFragment;
import com.dortefen.android.wrtckit.view.IPCallFragment;
import com.dortefen.android.wrtckit.view.PercentFrameLayout;
import com.dortefen.android.wrtckit.view.VideoConnectedFragment;

import org.wrtc.RendererCommon;
import org.wrtc.SurfaceViewRenderer;

public final class FloatingViewController implements WRTCManager.StateSubscriber, View.OnTouchListener,
        View.OnClickListener {
    /**
     * Position and size passed to PercentFrameLayout.setPosition for the local preview inside the
     * video overlay.
     */
    private static final int LOCAL_PERCENT_X = 72;
    private static final int LOCAL_PERCENT_Y = 3;
    private static final int LOCAL_PERCENT_WIDTH = 25;
    private static final int LOCAL_PERCENT_HEIGHT = 25;
    private Context context;
    private WindowManager windowManager;

    /**
     * Root of the overlay window; it is null before show() and after dismiss(), and moveBy,
     * snapToEdge and dismiss check for that.
     */
    private FrameLayout floatingView;
    private SurfaceViewRenderer localVideoView;
    private SurfaceViewRenderer remoteVideoView;
    /**
     * Assigned only for the audio layouts, so on a first show with video it stays null and time
     * updates are skipped.
     */
    private TextView chatTimeText;

    public FloatingViewController(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * With top-left gravity, x and y are offsets from the screen's top-left corner. The float
     * deltas are truncated when added to the int fields, so x 100 plus 2.7 becomes 102.
     */
    private void moveBy(float x, float y) {
        if (floatingView != null) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatingView.getLayoutParams();
            lp.x += x;
            lp.y += y;
            windowManager.updateViewLayout(floatingView, lp);
        }
    }

    /**
     * Moves the window to the left or right edge depending on whether x is past half the screen
     * minus half the window width. Example: screen 1080 and width 270 give a threshold of 405, so
     * x 500 becomes 810 and x 300 becomes 0; y is kept.
     */
    private void snapToEdge() {
        if (floatingView != null) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatingView.getLayoutParams();
            if (lp.x > WRTCEnvi.screenWidth * 0.5 - lp.width * 0.5) {
                lp.x = WRTCEnvi.screenWidth - lp.width;
            } else {
                lp.x = 0;
            }
            windowManager.updateViewLayout(floatingView, lp);
        }
    }

    /**
     * Renderers are released and nulled before the window is removed, so the delayed hide set up
     * in show() finds null and does nothing. The receiver is unregistered only when a window
     * exists; the manager subscription is released in every case.
     */
    private void dismiss() {
        if (windowManager != null && floatingView != null) {
            if (localVideoView != null) {
                localVideoView.release();
                localVideoView = null;
            }

            if (remoteVideoView != null) {
                remoteVideoView.release();
                remoteVideoView = null;
            }

            floatingView.setOnClickListener(null);
            floatingView.setOnTouchListener(null);

            windowManager.removeView(floatingView);
            context.unregisterReceiver(screenReceiver);
        }

        floatingView = null;
        windowManager = null;

        WRTCManager.getInstance().release(this);
    }

    @Override
    public void onAudioConnected() {

    }

    @Override
    public void onAudioModeChanged(int audioMode) {
        // Ignored when no call state exists. Mode 1 shows the audio_mode_speaker toast, mode 2
        // calls onToggleMicMode, and other modes do nothing.
        State state = WRTCManager.getInstance().getCurrentState();
        if (state == null) {
            return;
        }

        switch (audioMode) {
            case 1:
                ToastUtil.showToast(R.string.audio_mode_speaker);
                break;

            case 2:
                WRTCManager.getInstance().onToggleMicMode();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCalleeNoPhoneNumber() {

    }

    @Override
    public void onCameraSwitch(boolean isFrontCamera) {

    }

    @Override
    public void onChatTimeChanged(int chatTime) {
        if (chatTimeText != null) {
            chatTimeText.setText(WRTCEnvi.secondsToClockTime(chatTime));
        }
    }

    @Override
    public void onClick(View v) {
        // Fires only for taps, because onTouch consumes the release that ends a drag.
        WRTCManager.getInstance().switchUI();
    }

    @Override
    public void onDidChangeVideoSize(SurfaceViewRenderer renderer, int width, int height) {
        // Forwards the renderer's new frame size to the manager along with this controller's
        // context.
        WRTCManager.getInstance().resizeVideoWindow(context, width, height, null);
    }

    @Override
    public void onFinishedWithState(State state) {
        // The finish handling runs before dismiss(), while the overlay and the subscription are
        // still in place.
        FinishDelegate.finishWithState(context, state);

        dismiss();
    }

    @Override
    public void onIPCallRingtone() {

    }

    @Override
    public void onJoinedToRoom() {

    }

    @Override
    public void onNetworkStats(int status) {
        // Only status 1 produces the network_state toast; other values are ignored.
        if (status == 1) {
            ToastUtil.showToast(R.string.network_state);
        }
    }

    @Override
    public void onSwitchUI() {
        // The overlay is removed before the activity starts. The local WRTCEnvi.context shadows
        // the field here, and FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is
        // not an Activity.
        dismiss();
        Context context = WRTCEnvi.context;
        Intent intent = new Intent(context, WRTCRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onVideoConnected() {

    }

    @Override
    public void onVideoConnectedSwitchToAudioConnectedLocal() {

    }

    @Override
    public void onVideoConnectedSwitchToAudioConnectedRemote() {
        // Replaces the video overlay with the audio layout in place. The old layout params are
        // reused, so the window keeps its position and only its size changes to 64 by 84.5 dp.
        // Call this only while the overlay is showing, because floatingView and windowManager must
        // be non-null.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatingView.getLayoutParams();

        windowManager.removeView(floatingView);

        floatingView.setOnClickListener(null);
        floatingView.setOnTouchListener(null);

        floatingView = (FrameLayout) View.inflate(context, R.layout.wrtc_floating_audio_layout, null);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            floatingView.setElevation(10);
        }
        chatTimeText = (TextView) floatingView.findViewById(R.id.chat_time_text);

        lp.width = WRTCEnvi.dipToPixel(64);
        lp.height = WRTCEnvi.dipToPixel(84.5f);

        windowManager.addView(floatingView, lp);

        floatingView.setOnClickListener(this);
        floatingView.setOnTouchListener(this);

        ToastUtil.showToast(R.string.toast_chat_to_audio_connected);
    }

    @Override
    public void onVideoInvitingSwitchToAudioInvitingLocal() {

    }

    @Override
    public void onVideoInvitingSwitchToAudioInvitingRemote() {
        ToastUtil.showToast(R.string.toast_chat_to_audio_inviting);
    }

    @Override
    public void onVideoInvitingSwitchToAudioConnectedRemote() {

    }

    /**
     * Last raw pointer position in screen coordinates; 0 on either axis means no ACTION_DOWN has
     * been seen yet, so moves are ignored.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Set once a move exceeds touchSlop and cleared on release; it decides whether the release
     * snaps the window and is consumed.
     */
    private boolean dragged;
    /**
     * 3 dp converted to pixels, compared against the squared move distance dx*dx + dy*dy.
     */
    private int touchSlop = WRTCEnvi.dipToPixel(3);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (lastRawX == 0 || lastRawY == 0) {
                    return false;
                }

                float rawX = event.getRawX();
                float rawY = event.getRawY();

                // Deltas use raw screen coordinates, which stay meaningful while the window itself
                // moves under the finger.
                float dx = rawX - lastRawX;
                float dy = rawY - lastRawY;

                lastRawX = rawX;
                lastRawY = rawY;

                moveBy(dx, dy);

                if (dx * dx + dy * dy > touchSlop) {
                    dragged = true;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Returning true after a drag stops the view from treating the release as a click;
                // returning false otherwise lets the click listener run.
                if (dragged) {
                    snapToEdge();
                    dragged = false;
                    return true;
                }
                break;

            default:
                break;
        }

        return false;
    }

    public void show() {
        State state = WRTCManager.getInstance().getCurrentState();
        // Without a call state nothing is shown; dismiss() then only clears references and
        // unsubscribes.
        if (state == null) {
            dismiss();
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // While the overlay exists, screen off pauses the call and screen on resumes it through
        // the manager.
        context.registerReceiver(screenReceiver, intentFilter);

        WRTCManager.getInstance().setWRTCStateSubscriber(this);

        int type;
        // API 26 and later need TYPE_APPLICATION_OVERLAY for app overlays; API 19 to 22 use
        // TYPE_TOAST, and all other versions use TYPE_PHONE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Each branch below overwrites the MATCH_PARENT size. The window is neither focusable nor
        // touch modal, so key input and touches outside it reach the windows below.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.START | Gravity.TOP;

        // callType 1 and 3 use the audio layout with different icons, 2 uses the video render
        // layout, and any other value shows nothing.
        switch (state.callType) {
            case 1:
                floatingView = (FrameLayout) View.inflate(context, R.layout.wrtc_floating_audio_layout, null);
                ImageView audioIconView = (ImageView) floatingView.findViewById(R.id.audio_icon);
                audioIconView.setImageResource(R.drawable.wrtc_ic_audio_minimize);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    floatingView.setElevation(10);
                }
                chatTimeText = (TextView) floatingView.findViewById(R.id.chat_time_text);

                lp.width = WRTCEnvi.dipToPixel(64);
                lp.height = WRTCEnvi.dipToPixel(84.5f);
                // x starts at the screen width, on the right side. y is 3% of the screen height
                // plus the status bar, so a height of 1920 and a bar of 72 give 129.
                lp.x = WRTCEnvi.screenWidth;
                lp.y = (int) (WRTCEnvi.screenHeight * 0.03f + WRTCEnvi.statusBarHeight);

                // Mode 3 is skipped. Any other mode is stored in AudioConnectedFragment.audioMode,
                // and mode 2 is applied again through onToggleMicMode.
                if (state.audioMode != 3) {
                    AudioConnectedFragment.audioMode = state.audioMode;
                    switch (state.audioMode) {
                        case 1:
                            break;

                        case 2:
                            WRTCManager.getInstance().onToggleMicMode();
                            break;

                        default:
                            break;
                    }
                }

                break;

            case 2:
                floatingView = (FrameLayout) View.inflate(context, R.layout.wrtc_floating_render_layout, null);
                localVideoView = (SurfaceViewRenderer) floatingView.findViewById(R.id.local_video_view);
                remoteVideoView = (SurfaceViewRenderer) floatingView.findViewById(R.id.remote_video_view);
                PercentFrameLayout localVideoLayout = (PercentFrameLayout) floatingView.findViewById(R.id.local_video_layout);
                remoteVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                localVideoLayout.setPosition(LOCAL_PERCENT_X, LOCAL_PERCENT_Y, LOCAL_PERCENT_WIDTH, LOCAL_PERCENT_HEIGHT);
                localVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

                // The window is a quarter of the screen on each axis, scaled by the manager's
                // ratio. For example, width 1080 with ratio[0] of 1 gives 270, and x at 72% gives
                // 777.
                lp.width = (int) (WRTCEnvi.screenWidth * 0.25f * WRTCManager.getInstance()
                        .getRatio()[0]);
                lp.height = (int) (WRTCEnvi.screenHeight * 0.25f * WRTCManager.getInstance().getRatio()[1]);
                lp.x = (int) (WRTCEnvi.screenWidth * 0.72f);
                lp.y = (int) (WRTCEnvi.screenHeight * 0.03f + WRTCEnvi.statusBarHeight);

                // Hands both renderers to the manager, then calls switchRender when
                // VideoConnectedFragment.minimized is set.
                WRTCManager.getInstance().changeRender(localVideoView, remoteVideoView);

                if (VideoConnectedFragment.minimized) {
                    WRTCManager.getInstance().switchRender();
                }

                //自己的画面首次隐藏
                localVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Needed because dismiss() may release and null the renderer during the
                        // 3000 ms delay.
                        if (localVideoView != null) {
                            localVideoView.setVisibility(View.GONE);
                        }
                    }
                }, 3000);

                remoteVideoView.setMirror(false);
                break;

            case 3:
                floatingView = (FrameLayout) View.inflate(context, R.layout.wrtc_floating_audio_layout, null);
                ImageView imageView = (ImageView) floatingView.findViewById(R.id.audio_icon);
                imageView.setImageResource(R.drawable.wrtc_ic_ip_call_minimize);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    floatingView.setElevation(10);
                }
                chatTimeText = (TextView) floatingView.findViewById(R.id.chat_time_text);

                lp.width = WRTCEnvi.dipToPixel(64);
                lp.height = WRTCEnvi.dipToPixel(84.5f);
                lp.x = WRTCEnvi.screenWidth;
                lp.y = (int) (WRTCEnvi.screenHeight * 0.03f + WRTCEnvi.statusBarHeight);

                if (state.audioMode != 3) {
                    // Same handling as the audio branch, but the mode is stored in
                    // IPCallFragment.audioMode.
                    IPCallFragment.audioMode = state.audioMode;
                    switch (state.audioMode) {
                        case 1:
                            break;

                        case 2:
                            WRTCManager.getInstance().onToggleMicMode();
                            break;

                        default:
                            break;

                    }
                }
                break;

            default:
                // Unregistered here because dismiss() unregisters only when a window exists, and
                // none is created for an unknown type.
                context.unregisterReceiver(screenReceiver);
                dismiss();
                return;
        }

        floatingView.setOnTouchListener(this);
        floatingView.setOnClickListener(this);

        windowManager.addView(floatingView, lp);
    }

    /**
     * Created together with the controller, so it already exists when show() registers it.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                WRTCManager.getInstance().pause();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                WRTCManager.getInstance().resume();
            }
        }
    };
}
