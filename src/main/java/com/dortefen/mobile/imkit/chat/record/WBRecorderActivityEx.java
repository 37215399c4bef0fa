/*
 * A full-screen capture screen that records short video clips or takes photos and returns the
 * result to the activity that started it. It leaves camera, recording and composing to the
 * WBRecorderPresenterEx singleton and only drives it from CaptureLayout callbacks, touches and
 * lifecycle events. A photo goes from the presenter as a Bitmap into the image editor (request
 * REQUEST_EDIT_IMAGE), and the edited file path comes back through onActivityResult. A stopped
 * video leads to a compose step, and onComposeFinish hands the output to the presenter, which
 * opens the video editor whose result is also passed back through onActivityResult. Results carry
 * the extras "type" (TYPE_VIDEO or TYPE_PHOTO) and "mediaObject" (a path).
 */
package com.dortefen.mobile.imkit.chat.record;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.preview.SquareLayout;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.recorder.RecorderParameters;
import com.zenvelor.recorder.wrapper.IRecorderView;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.imageeditor.ImageEditorManager;
import com.dortefen.mobile.imageeditor.util.Utils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.record.listener.CaptureListener;
import com.dortefen.mobile.imkit.chat.record.listener.TypeListener;
import com.dortefen.mobile.imkit.chat.record.widget.CaptureLayout;
import com.dortefen.mobile.imkit.chat.record.widget.FocusAnimation;

import org.json.JSONObject;

@Route(path = "/recorder/view/WBRecorderActivity")
public class WBRecorderActivityEx extends BaseActivity implements IRecorderView, View.OnClickListener,
        View.OnTouchListener {

    private static final String TAG = "WBRecorderActivity";

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int REQUEST_EDIT_IMAGE = 257;
    // 成功返回时候的标识
    private int result_type;
    // 预览窗口比例
    private float previewRatio;
    private CaptureLayout captureLayout;


    @Override
    public void onClipAdded(int i) {
    }

    @Override
    public void onClipDeleted(int i) {
    }

    @Override
    public void onClipStateChanged(int i, int i1) {
    }

    @Override
    public void onJsonLoaded(JSONObject jsonObject) {
    }

    @Override
    public void onCameraClosed(boolean b) {
    }

    @Override
    public void onCameraOpened(boolean b) {
    }

    @Override
    public void onCameraPreviewed(boolean b) {
    }

    /**
     * The compensation goes back to 0 so a value chosen for one camera is not carried over to the
     * other.
     */
    @Override
    public void onCameraSwitched(boolean b) {
        // 摄像头切换时，重置曝光补偿
        presenter.setExposureCompensation(0.0f);
    }

    @Override
    public void onFlashChanged(boolean b) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private final FocusAnimation focusAnimation = new FocusAnimation();

    private SquareLayout previewContainer;

    private CustomGLSurfaceView preview;

    private View topPanelContainer;

    private ImageView switchCameraButton;

    private WBRecorderPresenterEx presenter;

    private RelativeLayout photoPreviewContainer;
    private ImageView photoImageView;

    /**
     * Set by lockInput when Back is pressed during photo preview; while true, preview touches are
     * not passed to the presenter.
     */
    private boolean inputLocked = false;

    private ProgressBar exportProgressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window animation and status bar hiding are set before super.onCreate so the screen opens
        // already full-screen.
        disableActivityAnim();
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbvideoapp_activity_recorder);
        initView();
        initPresenter();
        // The presenter must exist and get onCreate before any touch reaches it, because its touch
        // handling uses the screen size it reads there.
        presenter.onCreate(savedInstanceState);
        // Runs after initPresenter, so the presenter is set and the 1 s tick with the 10 s cap is
        // applied.
        doRecTime10sAction();

    }

    @Override
    protected void onResume() {
        if (presenter != null) {
            presenter.onResume();
            // Each return to the foreground throws away recorded clips, so a session never resumes
            // half-finished.
            presenter.deleteAllClipsClick();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * 退出录制
     */
    private void quitRecording() {
        // Panels are hidden first; they are shown again only when the screen does not close.
        switchRecMainPanelVisibility(false);
        if (presenter != null) {
            // True only when nothing is recording and no clips exist; if recording, the presenter
            // stops it and returns false, so the clips are deleted and the user stays here.
            if (presenter.checkShouldQuitDirectly()) {
                preview.setBackground(getDrawable(R.drawable.bg_recorder_view));
                finish();
            } else {
                presenter.deleteAllClipsClick();
                switchRecMainPanelVisibility(true);
            }
        }
    }

    private void returnResult() {
        // The path sent back is whatever the presenter holds as its save path, together with
        // result_type.
        Logger.d(TAG, presenter.getSavePath());
        Intent data = new Intent();
        data.putExtra("type", result_type);
        data.putExtra("mediaObject", presenter.getSavePath());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 重新录制
     */
    private void resetRecording() {
        if (presenter != null) {
            presenter.checkShouldQuitDirectly();
            presenter.deleteAllClipsClick();
        }
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        if (presenter != null) {
            result_type = TYPE_VIDEO;
            presenter.doAutoRecordAction();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 输入锁定时不处理触摸
        if (inputLocked) {
            // Returning false leaves the event unconsumed, so it can reach onTouchEvent, which
            // shows the panels again.
            return false;
        }
        return presenter.onTouch(v, event, previewContainer, focusAnimation);
    }

    @Override
    public void onFocused(boolean success) {
        focusAnimation.focusResultSuccess(success, previewContainer);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.wbvideoapp_recorder_switch_camera_btn) {
            switchCamera();
        }
    }


    private void initPresenter() {
        presenter = WBRecorderPresenterEx.init(this);
        presenter.attachView(this);
        presenter.addRecorderStateListener(new WBRecorderPresenterEx.RecorderStateListener() {
            @Override
            public void onRecStateChange(final WBRecorderPresenterEx.RecState recState) {
            }
        });


        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();

        // Below API 17 getRealMetrics does not exist, so the height there comes from getMetrics
        // and may leave out system bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultDisplay.getMetrics(dm);
        } else {
            defaultDisplay.getRealMetrics(dm);
        }

        // Height comes from real metrics but width from resources, e.g. 2400 / 1080 gives a ratio
        // of about 2.22.
        float screenHeight = dm.heightPixels * 1.0f;
        float screenWidth = getResources().getDisplayMetrics().widthPixels * 1.0f;
        previewRatio = screenHeight / screenWidth;
        previewContainer.setRatio(previewRatio);
    }

    private void initView() {
        previewContainer = findViewById(R.id.previewer_container);
        preview = findViewById(R.id.wbvideoapp_recorder_preview);
        preview.setOnTouchListener(this);
        topPanelContainer = findViewById(R.id.top_panel_container);
        switchCameraButton = findViewById(R.id.wbvideoapp_recorder_switch_camera_btn);
        switchCameraButton.setOnClickListener(this);
        captureLayout = findViewById(R.id.captureLayout);
        captureLayout.setCaptureListener(new CaptureListener() {
            @Override
            public void recordStart() {
                Logger.d(TAG, "recordStart");
                startRecording();
            }

            @Override
            public void recordShort(long time) {
                Logger.d(TAG, "recordShort");
                // A recording too short to keep is still stopped through the presenter, the same
                // as a normal end.
                presenter.stopRecord();
            }

            @Override
            public void recordEnd(boolean success, long time) {
                presenter.stopRecord();
            }

            @Override
            public void recordReset() {
                resetRecording();
            }

            @Override
            public void recordZoom(float zoom) {

            }

            @Override
            public void recordError() {
                Logger.d(TAG, "recordError");
            }

            @Override
            public void takePictures() {
                Logger.d(TAG, "takePictures");
                takePhoto();
            }
        });

        // The return button follows the same quit rules as Back when no photo preview is shown.
        captureLayout.setReturnListener(() -> quitRecording());
        captureLayout.setTypeListener(new TypeListener() {
            @Override
            public boolean cancel() {
                // Returning true after hiding the photo preview signals that the cancel was
                // handled.
                switchPhotoPreviewVisibility(false, null);
                return true;
            }

            @Override
            public void confirm() {
                returnResult();
            }
        });
        doRecTime10sAction();
        photoPreviewContainer = findViewById(R.id.photo_preview_container);
        photoImageView = findViewById(R.id.photo_imageview);
        exportProgressBar = findViewById(R.id.wbvideoapp_recorder_export_loding);
    }


    /**
     * Does nothing while the presenter is null, so it only takes effect once initPresenter has
     * run.
     */
    public void doRecTime10sAction() {
        if (presenter != null) {
            presenter.do10secTimeAction();
        }
    }

    /**
     * 切换摄像头
     */
    private void switchCamera() {
        if (presenter != null) {
            presenter.doAutoSwitchCameraAction();
        }
    }

    public void enableStatus(boolean enable) {
        switchCameraButton.setEnabled(enable);
    }

    @Override
    public void onRecordStart(final int i) {
        // Clears the placeholder background once frames are being recorded; quitRecording puts it
        // back before finishing.
        preview.setBackground(null);
    }

    @Override
    public void onRecording(final int i, final long l) {
    }

    @Override
    public void onRecordStop(final int i) {
    }

    @Override
    public void onComposeBegin() {
        // The progress bar stays visible from compose start until onComposeFinish hides it.
        exportProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComposing(final int i) {
    }

    @Override
    public void onComposeFinish(final String s) {
        exportProgressBar.setVisibility(View.GONE);
        // The presenter parses the JSON string and, on success, opens the video editor for the
        // output file.
        presenter.onComposeFinish(s);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (isInMultiWindowMode) {
            Toast.makeText(this, "应用可能无法在分屏模式下正常运行", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(int errorCode, String errMsg) {
        Toast.makeText(this, "录制 errorCode:" + errorCode + errMsg, Toast.LENGTH_LONG).show();
        // Re-enables the switch-camera button so the user can try again after an error.
        enableStatus(true);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit uses the slide-out animation; the presenter is
        // then finished too.
        overridePendingTransition(0, R.anim.bottom_dialog_out_anim);
        if (presenter != null) {
            presenter.finish();
        }
    }

    @Override
    public RecorderParameters getRecorderParameters() {
        if (presenter != null) {
            return presenter.getRecorderParameters(previewRatio);
        }
        // Null while the presenter has not been created.
        return null;
    }

    @Override
    public void onRecordingFrame(BaseFrame baseFrame) {

    }

    @Override
    public CustomGLSurfaceView getPreview() {
        return preview;
    }

    @Override
    public void onBackPressed() {
        // With a photo preview showing, Back locks input instead of leaving the screen.
        if (photoPreviewContainer != null && photoPreviewContainer.getVisibility() == View.VISIBLE) {
            lockInput();
        } else {
            quitRecording();
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        if (presenter != null) {
            result_type = TYPE_PHOTO;
            presenter.doTakePhoto(new WBRecorderPresenterEx.TakePhotoListener() {
                @Override
                public void onPhotoTaken(Bitmap bitmap) {
                    // The captured frame goes straight to the editor; the in-screen photo preview
                    // is not shown for it.
                    openImageEditor(bitmap);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 输入锁定时重新显示主面板
        if (inputLocked) {
            // Touches are read here while input is locked to bring the panels back; inputLocked
            // itself is not reset in this method.
            switchRecMainPanelVisibility(true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 锁定用户输入
     */
    private void lockInput() {
        if (inputLocked) {
            return;
        }
        inputLocked = true;
    }

    public void switchRecMainPanelVisibility(boolean visible) {
        if (topPanelContainer != null) {
            topPanelContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (captureLayout != null) {
            captureLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void switchPhotoPreviewVisibility(boolean visible, Bitmap bitmap) {
        if (photoPreviewContainer != null) {
            photoPreviewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (photoImageView != null) {
            photoImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // The image is replaced only when a bitmap is given; hiding with null keeps the old image
        // in the view.
        if (photoImageView != null && bitmap != null) {
            photoImageView.setImageBitmap(bitmap);
        }
    }

    private void openImageEditor(Bitmap bitmap) {
        switchPhotoPreviewVisibility(false, null);
        // Editor sizes are given in dp and turned into pixels, for example 8 dp doodle and 16 dp
        // mosaic widths; the result comes back under REQUEST_EDIT_IMAGE.
        ImageEditorManager.getInstance()
                .setMaxScale(5)
                .setDefaultDoodleWidth(Utils.dip2px(getApplicationContext(), 8))
                .setDefaultMosaicWidth(Utils.dip2px(getApplicationContext(), 16))
                .setClipRectMarginBottom(Utils.dip2px(getApplicationContext(), 100))
                .setClipRectMarginNormal(Utils.dip2px(getApplicationContext(), 10))

                .openEditPageByBitmap(this, bitmap, REQUEST_EDIT_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // An OK result without data leaves the screen open and returns nothing.
            if (data == null) {
                return;
            }
            if (requestCode == REQUEST_EDIT_IMAGE) {
                // 编辑后图片的保存路径
                String imgPath = data.getStringExtra("result_image_save_path");

                // Adds the same "type" and "mediaObject" extras a direct result would carry, so
                // the caller reads both paths alike.
                data.putExtra("type", TYPE_PHOTO);
                data.putExtra("mediaObject", imgPath);
            }
            // Any other OK result, such as one from the video editor the presenter opens, is
            // passed on unchanged.
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == REQUEST_EDIT_IMAGE) {
                // A cancelled edit keeps the user on the recorder so they can take another photo.
                switchPhotoPreviewVisibility(false, null);
            }
        }
    }

}
