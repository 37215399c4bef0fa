/*
 * Drives one Recorder from a screen's lifecycle and buttons, and forwards its listener events to
 * an IRecorderView. attachView must come before onCreate, because onCreate builds the Recorder
 * from the view's activity, preview and parameters. Until then, and after onDestroy, every action
 * returns false, null or -1 instead of reaching a recorder. An inner listener passes most events
 * straight to the view and thins recording progress to one update per tick of recTickTime. When a
 * recording stops, the presenter may compose the clips once their total length reaches maxRecTime.
 * Each event checks the view reference, so events that arrive after onDestroy are dropped.
 */
package com.zenvelor.recorder.wrapper;

import android.graphics.Rect;
import android.os.Bundle;

import com.zenvelor.capture.ICameraPictureCallback;
import com.zenvelor.core.other.ReadOnlyList;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.util.LogUtils;
import com.zenvelor.recorder.IRecorderListener;
import com.zenvelor.recorder.Recorder;
import com.zenvelor.recorder.video.Clip;

import org.json.JSONObject;

/**
 * Runs a Recorder for a recording screen: creates it in onCreate, opens the camera on resume,
 * closes it on pause and releases it on destroy. Button actions map to recorder calls and the
 * recorder's events go to the attached view.
 */
public class RecorderPresenter {
    private static final String TAG = "RecorderPresenter";

    private long recTickTime;
    /**
     * Besides going to the recorder, this is the limit onRecordStopped compares the recorded
     * length with for auto-compose; updateRecTime keeps both in step.
     */
    private long maxRecTime;
    private final String savePath;
    private final boolean autoCompose;
    /**
     * Index of the last progress tick sent to the view; -1 means none has been sent for the
     * current recording, so the first update, tick 0, always goes through.
     */
    private long lastTick = -1;
    private IRecorderView view;
    private Recorder recorder;

    /**
     * @param recTickTime progress reaches the view once per tick, in ms
     * @param maxRecTime  recording stops when all clips together reach this length, in ms
     * @param savePath    folder the composed video is written to
     * @param autoCompose compose as soon as recording stops at the maximum length
     */
    public RecorderPresenter(long recTickTime, long maxRecTime, String savePath, boolean autoCompose) {
        this.recTickTime = recTickTime;
        this.maxRecTime = maxRecTime;
        this.savePath = savePath;
        this.autoCompose = autoCompose;
    }

    public void attachView(IRecorderView view) {
        this.view = view;
    }

    public void onCreate(Bundle bundle) {
        // Without an attached view there is nothing to build the recorder from, so it stays null
        // and every later call falls back to its no-recorder result.
        if (view == null) {
            return;
        }
        // maxRecTime is handed to the recorder only here and in updateRecTime; changing the field
        // alone would not reach the recorder.
        recorder = new Recorder(view.getActivity(), view.getPreview(), view.getRecorderParameters(),
                maxRecTime, new RecorderListener());
        recorder.initialize();
    }

    public void onResume() {
        if (recorder != null) {
            recorder.openCamera(true);
        }
    }

    public void onPause() {
        if (recorder != null) {
            // A running recording is ended through stopRecord before the camera is closed, so the
            // recorder finishes the clip while it still has the camera.
            if (recorder.getRecordState() == Recorder.RECORD_STATE_RECORDING) {
                recorder.stopRecord();
            }
            recorder.closeCamera();
        }
    }

    public void onDestroy() {
        if (recorder != null) {
            recorder.release();
            // Clearing the reference turns every later action into its no-recorder result instead
            // of reaching a released recorder.
            recorder = null;
        }
        // With the view gone, listener events that still arrive are dropped by their null checks.
        view = null;
    }

    /**
     * Called when the screen closes; stops a recording that is still running.
     */
    public void finish() {
        if (recorder != null && recorder.getRecordState() == Recorder.RECORD_STATE_RECORDING) {
            recorder.stopRecord();
        }
    }

    public void updateRecTime(long recTickTime, long maxRecTime) {
        // The new tick length applies from the next progress event; changing from 1000 to 500 ms
        // at 2300 ms gives tick 4 instead of 2, which differs from lastTick and is forwarded at
        // once.
        this.recTickTime = recTickTime;
        this.maxRecTime = maxRecTime;
        if (recorder != null) {
            recorder.setMaxTime(maxRecTime);
        }
    }

    public long getMaxRecTime() {
        return maxRecTime;
    }

    /**
     * -1 while there is no usable recorder.
     */
    public int getRecordState() {
        return recorder == null ? -1 : recorder.getRecordState();
    }

    public ReadOnlyList<Clip> getClips() {
        return recorder == null ? null : recorder.getClips();
    }

    public boolean recordClick() {
        return recorder != null && recorder.startRecord();
    }

    public boolean stopClick() {
        return recorder != null && recorder.stopRecord();
    }

    public boolean composeClick() {
        return recorder != null && recorder.compose(savePath);
    }

    public boolean switchCameraClick() {
        return recorder != null && recorder.switchCamera();
    }

    public void deleteAllClipsClick() {
        // getClips is non-null only while recorder is set, so deleteClip below is reached only
        // with a recorder. The size of the same list is re-read on each pass, and the loop stops
        // early when a delete fails, so a refused delete cannot spin forever.
        ReadOnlyList<Clip> clips = getClips();
        while (clips != null && clips.size() > 0) {
            if (!recorder.deleteClip()) {
                break;
            }
        }
    }

    public boolean focus(Rect rect) {
        return recorder != null && recorder.focus(rect);
    }

    public void setExposureCompensation(float compensation) {
        if (recorder != null) {
            recorder.setExposureCompensation(compensation);
        }
    }

    public boolean takenPhoto(ICameraPictureCallback callback) {
        return recorder != null && recorder.takePhoto(callback);
    }

    protected void onRecordStopped(int index) {
        // Reset so the next recording's first progress event is forwarded even when its tick
        // equals the one this recording ended on, for example both 0 for clips shorter than one
        // tick.
        lastTick = -1;
        if (view != null) {
            view.onRecordStop(index);
        }
        // With maxRecTime 15000, a stop at a total length of 15000 ms composes into savePath,
        // while one at 14999 ms does not; with autoCompose off, nothing is composed here.
        if (autoCompose && recorder != null && recorder.getRecordLength() >= maxRecTime) {
            composeClick();
        }
    }

    protected void onRecording(int index, long time) {
        if (view != null) {
            view.onRecording(index, time);
        }
    }

    /**
     * Receives the recorder's events. Initialize and release are only logged, and clip moves and
     * clip data changes are ignored. Progress and stops go through the presenter's own methods,
     * and everything else goes straight to the view when one is attached.
     */
    private class RecorderListener implements IRecorderListener {
        @Override
        public void onInitialized() {
            LogUtils.i(TAG, "recorder initialized");
        }

        @Override
        public void onReleased() {
            LogUtils.i(TAG, "recorder released");
        }

        @Override
        public void onError(int code, String msg) {
            if (view != null) {
                view.onError(code, msg);
            }
        }

        @Override
        public void onCameraOpened(boolean success) {
            if (view != null) {
                view.onCameraOpened(success);
            }
        }

        @Override
        public void onCameraClosed(boolean success) {
            if (view != null) {
                view.onCameraClosed(success);
            }
        }

        @Override
        public void onCameraPreviewed(boolean success) {
            if (view != null) {
                view.onCameraPreviewed(success);
            }
        }

        @Override
        public void onCameraSwitched(boolean success) {
            if (view != null) {
                view.onCameraSwitched(success);
            }
        }

        @Override
        public void onFocused(boolean success) {
            if (view != null) {
                view.onFocused(success);
            }
        }

        @Override
        public void onFlashOpened() {
            // Both flash events share one view method, told apart by the flag.
            if (view != null) {
                view.onFlashChanged(true);
            }
        }

        @Override
        public void onFlashClosed() {
            if (view != null) {
                view.onFlashChanged(false);
            }
        }

        @Override
        public void onJsonLoaded(JSONObject json) {
            if (view != null) {
                view.onJsonLoaded(json);
            }
        }

        @Override
        public void onRecordStarted(int index) {
            if (view != null) {
                view.onRecordStart(index);
            }
        }

        /**
         * Passes progress on once per tick of recTickTime.
         */
        @Override
        public void onRecording(int index, long duration) {
            // Progress is bucketed into ticks: with recTickTime 100, durations 40 and 99 both give
            // tick 0, so only the first is forwarded, while 100 gives tick 1. A tick length of 0
            // or less makes each distinct duration its own tick.
            long tick = recTickTime > 0 ? duration / recTickTime : duration;
            if (tick != lastTick) {
                lastTick = tick;
                RecorderPresenter.this.onRecording(index, duration);
            }
        }

        @Override
        public void onRecordStopped(int index) {
            RecorderPresenter.this.onRecordStopped(index);
        }

        @Override
        public void onRecordingFrame(BaseFrame frame) {
            if (view != null) {
                view.onRecordingFrame(frame);
            }
        }

        @Override
        public void onClipAdded(int index) {
            if (view != null) {
                view.onClipAdded(index);
            }
        }

        @Override
        public void onClipDeleted(int index) {
            if (view != null) {
                view.onClipDeleted(index);
            }
        }

        @Override
        public void onClipMoved(int from, int to) {
        }

        @Override
        public void onClipStateChanged(int index) {
            ReadOnlyList<Clip> clips = getClips();
            // The state is read from the recorder's current clip list; an index past its end is
            // skipped rather than calling get on it.
            if (view != null && clips != null && index < clips.size()) {
                view.onClipStateChanged(index, clips.get(index).getState());
            }
        }

        @Override
        public void onClipDataChanged(int index, String data) {
        }

        @Override
        public void onComposeBegin() {
            if (view != null) {
                view.onComposeBegin();
            }
        }

        @Override
        public void onComposing(int progress) {
            if (view != null) {
                view.onComposing(progress);
            }
        }

        @Override
        public void onComposeFinished(String json) {
            if (view != null) {
                view.onComposeFinish(json);
            }
        }
    }
}
