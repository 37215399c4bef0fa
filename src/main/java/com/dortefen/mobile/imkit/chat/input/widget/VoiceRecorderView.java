/*
 * Shows the hold-to-talk recording overlay and drives a shared AudioRecorder from the touch events
 * of a press-to-speak button. Pressing starts recording and holds a screen wake lock. Moving
 * switches between the move-up hint and the cancel image depending on where the finger is.
 * Releasing either discards the clip or stops it and hands its path and length to a
 * VoiceRecorderCallback. While recording, the recorder posts volume, countdown and too-long
 * messages to messageHandler, which updates the mic image or countdown text and can end the
 * recording by itself. The flags isCancelling, isHintShown, recordCompleted and startFailed carry
 * state between these touch events and handler messages.
 */
package com.dortefen.mobile.imkit.chat.input.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.common.utils.SDCardUtils;
import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.sdkinterface.AudioRecorder;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;

/**
 * 按住录音时的布局
 */
public class VoiceRecorderView extends FrameLayout {
    protected Context context;
    protected AudioRecorder audioRecorder;
    protected PowerManager.WakeLock wakeLock;
    protected ImageView micImage;
    protected TextView recordingHint;
    /**
     * Raw screen Y below which the finger counts as slid up; it is set once in initView from the
     * screen height.
     */
    private int slideThreshold;
    /**
     * True while the finger is above slideThreshold; it stops volume and countdown messages from
     * replacing the cancel image.
     */
    private boolean isCancelling;
    /**
     * Set by the first countdown message; after that, volume messages no longer show the mic image
     * and showMoveUpToCancelHint leaves it hidden.
     */
    private boolean isHintShown;
    /**
     * Set when the too-long message has already delivered the clip, so the release that follows
     * does not show the too-short toast.
     */
    private boolean recordCompleted = false;
    /**
     * Set when startRecording fails, so the following release only resets state and returns.
     */
    private boolean startFailed = false;
    private ImageView cancelImage;
    private TextView micNumText;
    /**
     * Replaced on every touch event and read by messageHandler for speaking and completion calls.
     */
    private VoiceRecorderCallback callback;

    public VoiceRecorderView(Context context) {
        super(context);
        initView(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_voice_recorder, this);
        micImage = (ImageView) findViewById(R.id.mic_image);
        cancelImage = (ImageView) findViewById(R.id.voice_cancel_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        micNumText = (TextView) findViewById(R.id.mic_num);
        audioRecorder = SDKManager.getInstance().getAudioRecorder();
        audioRecorder.setVoicePowerLevel(9);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Screen-dim wake lock held from startRecording until the recording is stopped or
        // discarded, so the screen stays on while the button is held.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        //手指在屏幕高度的4分之3以上时视为上滑取消
        slideThreshold = ScreenUtils.getScreenHeight(context.getApplicationContext()) * 3 / 4;
    }

    /**
     * 初始化最初的状态
     */
    private void resetState() {
        isCancelling = false;
        isHintShown = false;
    }

    /**
     * Hides the cancel image and releases the wake lock in every case, but discards and hides the
     * overlay only while a recording is running; recorder errors are printed and swallowed.
     */
    public void discardRecording() {
        cancelImage.setVisibility(View.GONE);

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        try {
            // 停止录音
            if (audioRecorder.isRecording()) {
                audioRecorder.discardRecording();
                this.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getVoiceFileName() {
        return audioRecorder.getVoiceFileName();
    }

    public String getVoiceFilePath() {
        return audioRecorder.getVoiceFilePath();
    }

    public boolean isRecording() {
        return audioRecorder.isRecording();
    }

    /**
     * 检测按住说话按钮上的触摸事件
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, VoiceRecorderCallback callback) {
        // The callback is stored on every event, so messageHandler reports to the one given with
        // the latest touch; down, move and up return true so the button keeps receiving the
        // gesture.
        this.callback = callback;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // startFailed is cleared before each attempt; startRecording catches its own
                // errors and sets it, so this catch only unpresses the button when something else
                // throws.
                try {
                    v.setPressed(true);
                    startFailed = false;
                    startRecording();
                } catch (Exception e) {
                    v.setPressed(false);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a 1920-pixel-high screen the threshold is 1440, so a raw Y of 1200 shows
                // the cancel image and 1600 shows the move-up hint.
                if (event.getRawY() < slideThreshold) {
                    //手势向上滑动
                    showCancelImg();
                } else {
                    showMoveUpToCancelHint();
                }
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                //手势抬起，初始化录音界面布局
                resetState();
                // resetState has already run, so a failed start still leaves the flags cleared for
                // the next press.
                if (startFailed) {
                    return true;
                }

                // Releasing above the threshold cancels: the clip is thrown away and
                // recordCompleted is cleared.
                if (event.getRawY() < slideThreshold) {
                    recordCompleted = false;
                    discardRecording();
                } else {
                    try {
                        // A positive length goes to the callback; -1011 shows the no-permission
                        // toast; any other value shows the too-short toast, unless the too-long
                        // message already sent the clip, in which case only the flag is cleared.
                        int length = stopRecoding();
                        if (length > 0 && callback != null) {
                            callback.onVoiceRecordComplete(getVoiceFilePath(), length);
                        } else if (length == -1011) {
                            Toast.makeText(context, R.string.Recording_without_permission,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (recordCompleted) {
                                recordCompleted = false;
                            } else {
                                Toast.makeText(context, R.string.The_recording_time_is_too_short,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A failure while stopping shows the send-failure toast instead of
                        // escaping the touch handler.
                        e.printStackTrace();
                        Toast.makeText(context, R.string.send_failure_please,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            // Other actions, such as a cancelled gesture, discard any running recording and return
            // false.
            default:
                discardRecording();
                return false;
        }
    }

    /**
     * 显示取消发送提示，手指滑动声音消失
     */
    public void showCancelImg() {
        // Marks the gesture as cancelling so handler updates leave the cancel image in place; the
        // hint gets a background here and a transparent one in the move-up state.
        isCancelling = true;
        recordingHint.setText(context.getString(R.string.release_to_cancel));
        recordingHint.setBackgroundResource(R.drawable.bg_recording_text_hint);
        micImage.setVisibility(View.GONE);
        micNumText.setVisibility(View.GONE);
        cancelImage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示上移取消提示
     */
    public void showMoveUpToCancelHint() {
        // Returns to the move-up hint; the mic image comes back only before the countdown has
        // started, since after that the countdown text takes its place.
        isCancelling = false;
        recordingHint.setText(context.getString(R.string.move_up_to_cancel));
        recordingHint.setBackgroundColor(Color.TRANSPARENT);
        if (!isHintShown) {
            micImage.setVisibility(View.VISIBLE);
        }
        cancelImage.setVisibility(GONE);
    }

    /**
     * 获取声音大小的Handler
     */
    private Handler messageHandler = new Handler(Looper.myLooper()) {
        // Bound to the looper of the thread that builds the view, so recorder messages are handled
        // there; msg.obj holds the message kind and msg.what holds its value.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is unboxed to int, so every message posted here must carry an Integer in
            // obj.
            switch ((int) msg.obj) {
                case AppConstant.VoiceConstant.VOICE_POWER:
                    if (!isCancelling && !isHintShown) {
                        //手指向上滑动的时候不显示录音图标
                        if (micNumText.getVisibility() == View.VISIBLE) {
                            micNumText.setVisibility(View.GONE);
                        }

                        if (micImage.getVisibility() == View.GONE) {
                            micImage.setVisibility(View.VISIBLE);
                        }

                        //计算音量大小
                        int level = msg.what > 4 ? 4 : msg.what;
                        // msg.what is capped at 4 before it becomes the drawable level, so a
                        // reading of 7 shows level 4 and a reading of 2 shows level 2.
                        micImage.getDrawable().setLevel(level);
                        if (callback != null) {
                            callback.onIsSpeaking();
                        }
                    }
                    break;
                case AppConstant.VoiceConstant.VOICE_COUNT_DOWN:
                    //显示录音计数
                    if (!isHintShown) {
                        // Once set, isHintShown stays true until a release or the too-long message
                        // resets it.
                        isHintShown = true;
                    }
                    if (!isCancelling) {
                        if (micImage.getVisibility() == View.VISIBLE) {
                            micImage.setVisibility(View.GONE);
                        }
                        if (micNumText.getVisibility() == View.GONE) {
                            micNumText.setVisibility(View.VISIBLE);
                        }

                        // msg.what is the remaining count, shown as text.
                        micNumText.setText(String.valueOf(msg.what));
                    }
                    break;
                case AppConstant.VoiceConstant.VOICE_TOO_LONG:
                    // The flags are reset here because this recording ends without a release; the
                    // "!" is set just before stopRecoding hides the overlay.
                    isCancelling = false;
                    isHintShown = false;
                    //当录音时间超过最长录音时间时停止录音并发送出去
                    if (micImage.getVisibility() == View.VISIBLE) {
                        micImage.setVisibility(View.GONE);
                    }

                    if (micNumText.getVisibility() == View.GONE) {
                        micNumText.setVisibility(View.VISIBLE);
                    }
                    micNumText.setText("!");
                    int length = stopRecoding();
                    if (length > 0 && callback != null) {
                        // Set only when the clip was delivered, so the later release skips the
                        // too-short toast.
                        recordCompleted = true;
                        callback.onVoiceRecordComplete(getVoiceFilePath(), length);
                    }

                    // Hides the count text so the next recording starts from the mic image.
                    micNumText.setVisibility(View.GONE);
                    break;
                default:
                    //do nothing
                    break;
            }
        }
    };

    /**
     * 开始录制
     */
    public void startRecording() {
        // Without external storage, the method shows a toast and returns without setting
        // startFailed.
        if (!SDCardUtils.isSDCardEnable()) {
            Toast.makeText(context, R.string.Send_voice_need_sdcard_support,
                    Toast.LENGTH_SHORT).show();

            return;
        }

        try {
            // The wake lock is acquired before the overlay is shown and the recorder is started;
            // on any failure the lock is released, the recorder discarded and startFailed set, so
            // the coming release is ignored.
            wakeLock.acquire();
            this.setVisibility(View.VISIBLE);
            recordingHint.setText(context.getString(R.string.move_up_to_cancel));
            recordingHint.setBackgroundColor(Color.TRANSPARENT);
            // This handler receives the power, countdown and too-long messages for this recording.
            audioRecorder.startRecording(messageHandler, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }

            if (audioRecorder != null) {
                audioRecorder.discardRecording();
            }

            startFailed = true;

            this.setVisibility(View.INVISIBLE);
            Toast.makeText(context, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public int stopRecoding() {
        // Hides the overlay and releases the wake lock before stopping; the recorder's returned
        // length drives the positive, -1011 or other branches in both callers.
        this.setVisibility(View.INVISIBLE);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        return audioRecorder.stopRecoding();
    }

    /**
     * Implemented by whoever calls onPressToSpeakBtnTouch; onIsSpeaking fires on each volume
     * message while not cancelling and before the countdown, and onVoiceRecordComplete receives
     * the file path and length.
     */
    public interface VoiceRecorderCallback {
        void onIsSpeaking();

        void onVoiceRecordComplete(String voiceFilePath,
                                   int voiceTimeLength);
    }
}
