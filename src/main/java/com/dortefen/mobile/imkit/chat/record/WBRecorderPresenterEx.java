/*
 * A process-wide presenter for the recorder screen, built on the recorder library's
 * RecorderPresenter with a 1 s progress tick and a 10 s total limit. It keeps a simple RecState,
 * sums clip durations to choose between recording, stopping and composing, turns single taps on
 * the preview into focus requests with an animation, and sizes the output video from the preview
 * ratio. The view calls init, attachView and onCreate in that order; onCreate reads the screen
 * size that onTouch needs for its offsets. After composing, onComposeFinish opens the video editor
 * from the stored context, which must be an Activity.
 */
package com.dortefen.mobile.imkit.chat.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.orhanobut.logger.Logger;
import com.zenvelor.core.other.ReadOnlyList;
import com.zenvelor.core.preview.SquareLayout;
import com.zenvelor.core.util.OpenGlUtils;
import com.zenvelor.recorder.Recorder;
import com.zenvelor.recorder.RecorderParameters;
import com.zenvelor.recorder.video.Clip;
import com.zenvelor.recorder.wrapper.RecorderPresenter;
import com.dortefen.mobile.imkit.chat.record.widget.FocusAnimation;
import com.dortefen.mobile.imlib.file.WChatUiUtil;
import com.dortefen.wchat.lib.utils.CloseUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WBRecorderPresenterEx extends RecorderPresenter {

    private static final String TAG = "WBRecorderPresenterEx";

    /**
     * Holds the single presenter until onDestroy clears it, so the next init builds a new one with
     * a new context.
     */
    private static WBRecorderPresenterEx instance;
    private final Context context;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set once in the constructor from WChatUiUtil.getSaveVideoFileDirectory and handed both to
     * the base recorder and to callers.
     */
    private String savePath;
    private static final int VIDEO_WIDTH = 720;// 视频宽度，高度按预览比例计算
    private static final int RECORD_TICK_MS = 1000;
    private static final int MAX_DURATION_MS = 10 * 1000;
    /**
     * Changed only by updateStateAfterStop, markRecStarted and notifyRecording; listeners are told
     * only of STATE_RECORDING.
     */
    private RecState recState = RecState.STATE_UNINIT;
    private List<RecorderStateListener> stateListeners;

    // 用于实现触屏对焦
    private float touchDownX = 0.0f;
    private float touchDownY = 0.0f;

    private WBRecorderPresenterEx(Context context, String savePath) {
        // The final false is passed to the base recorder as it stands.
        super(RECORD_TICK_MS, MAX_DURATION_MS, savePath, false);
        this.context = context;
        this.savePath = savePath;
    }

    /**
     * Double-checked creation: when an instance already exists, the given context is ignored and
     * the first one is kept.
     */
    public static WBRecorderPresenterEx init(Context context) {
        if (instance == null) {
            synchronized (WBRecorderPresenterEx.class) {
                if (instance == null) {
                    String savePath = WChatUiUtil.getSaveVideoFileDirectory(context);
                    instance = new WBRecorderPresenterEx(context, savePath);
                }
            }
        }
        return instance;
    }

    /**
     * 设置录制时长上限为10秒
     */
    public void do10secTimeAction() {
        updateRecTime(RECORD_TICK_MS, MAX_DURATION_MS);
    }

    /**
     * 录制状态的自动变化
     */
    public void doAutoRecordAction() {
        // Example with a 10000 ms limit: idle with 9950 ms recorded is within 100 ms of the limit,
        // so the clips are composed; idle with 4000 ms starts another clip; while recording, the
        // clip is stopped.
        long totalDuration = getTotalDuration();
        if (getRecordState() == Recorder.RECORD_STATE_IDLE) {
            // 超过时间直接结束
            if (totalDuration >= (getMaxRecTime() - 100)) {
                composeClick();
            } else {
                recordClick();
            }

        } else if (getRecordState() == Recorder.RECORD_STATE_RECORDING) {
            // 停止录制
            stopClick();
        }
    }

    public void doAutoSwitchCameraAction() {
        switchCameraClick();
    }


    public interface TakePhotoListener {
        public void onPhotoTaken(Bitmap bitmap);
    }

    public void doTakePhoto(TakePhotoListener takePhotoListener) {
        // The library hands back a texture id and size, which OpenGlUtils reads into a Bitmap; a
        // null listener simply gets no callback.
        takenPhoto((textureId, width, height) -> {
            Bitmap bitmap = OpenGlUtils.fboToBitmap(textureId, width, height);
            if (takePhotoListener != null) {
                takePhotoListener.onPhotoTaken(bitmap);
            }
        });
    }


    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        // These sizes are compared with the preview layout's size in onTouch to shift the focus
        // animation.
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the singleton here lets the next screen get a presenter bound to its own
        // context.
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRecordStopped(int reasonInt) {
        super.onRecordStopped(reasonInt);
        Logger.d(TAG, "onRecordStopped");
        updateStateAfterStop();
    }

    @Override
    protected void onRecording(int index, long time) {
        super.onRecording(index, time);
        Logger.d(TAG, "onRecording");
        notifyRecording();
    }


    /**
     * A total of 0 ms means nothing has been kept yet (STATE_REC_START), a total at or above the
     * limit gives STATE_REC_FINISH, and any other value gives STATE_REC_PAUSE.
     */
    private void updateStateAfterStop() {
        boolean justStarted = false;
        boolean alreadyMax = false;
        long totalDuration = getTotalDuration();
        if (totalDuration == 0) {
            justStarted = true;
        }

        if (totalDuration >= getMaxRecTime()) {
            alreadyMax = true;
        }

        Logger.d(TAG, "justStarted==" + justStarted + "   alreadyMax=" + alreadyMax);
        if (justStarted) {
            markRecStarted();
        } else if (alreadyMax) {
            // 已达最大时长，状态设为结束
            recState = RecState.STATE_REC_FINISH;
        } else {
            // 上一个分片暂停后的状态
            recState = RecState.STATE_REC_PAUSE;
        }

        // Composing is started only once a state listener has been registered, as the recorder
        // activity does in initPresenter.
        if (stateListeners == null) {
            return;
        }
        composeClick();
    }


    /**
     * Sums clip durations, skipping null entries; with no clips the total is 0.
     */
    private long getTotalDuration() {
        ReadOnlyList clips = getClips();
        long duration = 0;
        for (int i = 0; i < clips.size(); i++) {
            Clip clip = (Clip) clips.get(i);
            if (clip != null) {
                duration += clip.getDuration();
            }
        }

        return duration;
    }

    private void markRecStarted() {
        recState = RecState.STATE_REC_START;
    }

    /**
     * 通知监听者录制中
     */
    private void notifyRecording() {
        // The state is set even when no listener is registered.
        recState = RecState.STATE_RECORDING;
        if (stateListeners == null) {
            return;
        }
        for (RecorderStateListener listener : stateListeners) {
            listener.onRecStateChange(recState);
        }
    }

    public void addRecorderStateListener(RecorderStateListener listener) {
        if (listener == null) {
            return;
        }
        // The list is created on the first non-null listener; the same listener can be added more
        // than once and is then notified once per entry.
        if (stateListeners == null) {
            stateListeners = new ArrayList<>();
        }
        stateListeners.add(listener);
    }

    //通知回调接口
    public interface RecorderStateListener {

        public void onRecStateChange(RecState recState);
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * Expects JSON with a boolean "success" and a string "out_path"; a missing key or bad JSON is
     * logged and no editor opens.
     */
    public void onComposeFinish(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.getBoolean("success")) {
                String outPath = jsonObject.getString("out_path");
                // The editor result returns to the recorder activity under request code 2, and
                // that activity forwards it as it is.
                Intent intent = new Intent(context, WBEditorVideoActivity.class);
                intent.putExtra("videoPath", outPath);
                intent.putExtra("type", 1);
                ((Activity) context).startActivityForResult(intent, 2);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * 点击触发聚焦
     */
    public boolean onTouch(View view, MotionEvent event, final SquareLayout previewLayout, final FocusAnimation focusAnimation) {
        // 关闭多点聚焦
        if (event.getPointerCount() > 1) {
            return true;
        }

        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                double dis = Math.sqrt(Math.pow((upX - touchDownX), 2) + Math.pow((upY - touchDownY), 2));
                // 触摸连贯性
                if (dis < 20) {
                    int x = (int) touchDownX;
                    int y = (int) touchDownY;
                    // A 200 x 200 px focus area centred on the down point, built from the
                    // unshifted coordinates.
                    final Rect rect = new Rect(x - 100, y - 100, x + 100, y + 100);

                    //根据UI层的不同，坐标偏移
                    if (screenWidth - previewLayout.getWidth() != 0) {
                        // Only the animation point is shifted, by half the size difference; e.g.
                        // screen width 1080 and preview width 1000 move x left by 40.
                        x = x - (screenWidth - previewLayout.getWidth()) / 2;
                    }
                    if (screenHeight - previewLayout.getHeight() != 0) {
                        y = y - (screenHeight - previewLayout.getHeight()) / 2;
                    }

                    //播放聚焦动画
                    focusAnimation.focusOnRect(x, y, context, previewLayout,
                            () -> focusAt(rect)
                    );
                }

                break;
        }
        return true;
    }


    private void focusAt(Rect rect) {
        focus(rect);
    }

    /**
     * 是否应该直接退出
     *
     * @return
     */
    public boolean checkShouldQuitDirectly() {
        // If recording, the clip is stopped and false returned; otherwise true only when there are
        // no clips.
        boolean shouldQuitDirectly = false;
        int recordState = getRecordState();
        if (recordState == Recorder.RECORD_STATE_RECORDING) {
            // 停止录制
            stopClick();
        } else {
            if (getClips() == null || getClips().size() == 0) {
                shouldQuitDirectly = true;
            }
        }
        return shouldQuitDirectly;
    }

    /**
     * @param bitmap
     * @return 保存图片的路径，失败时为空字符串
     */
    private String saveCoverImage(Bitmap bitmap) {
        Date currentTime = new Date(System.currentTimeMillis());
        // The quoted COVER is a literal prefix, so names look like COVER_ followed by date and
        // time down to milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("'COVER'_yyyyMMdd_HHmmssSSS");
        final String name = format.format(currentTime);
        String filePath =
                WChatUiUtil.getSaveImageFileDirectory(context) + File.separator + name + ".jpeg";
        BufferedOutputStream bos = null;
        String path = "";
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filePath));
            // Written as JPEG at quality 100; the stream is closed in finally even when writing
            // fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            path = filePath;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtil.closeQuietly(bos);
        }
        // Returns the file path, or an empty string when an IOException occurred.
        return path;
    }


    public enum RecState {
        STATE_UNINIT, STATE_TAKEPHOTO_START, STATE_REC_START, STATE_RECORDING, STATE_REC_PAUSE, STATE_REC_FINISH
    }


    /**
     * The argument is the preview ratio; the height is the width times it, rounded down to even,
     * e.g. 720 × 1.7777 = 1279.9, truncated to 1279, then made 1278.
     */
    public RecorderParameters getRecorderParameters(float previewWidth) {
        int heightSize = (int) (VIDEO_WIDTH * previewWidth);
        if (heightSize % 2 == 1) {
            heightSize -= 1;
        }
        return new RecorderParameters.Builder()
                .setWidth(VIDEO_WIDTH)
                .setHeight(heightSize)
                .setBitRate(2000 * 1000)
                .build();
    }

    public void stopRecord() {
        stopClick();
    }

}
