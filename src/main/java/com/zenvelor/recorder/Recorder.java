/*
 * Wires a camera controller, a GL camera renderer, an optional audio capturer and a clip recorder
 * into one recording front end, and relays the events they raise to a single IRecorderListener.
 * Callers construct it and then call initialize, which validates the parameters and builds the
 * components in dependency order; most public methods after that pass through checkState and are
 * refused before initialize or after release. Camera frames reach the clip recorder either as raw
 * bytes through CameraListener or as textures through CameraRendererListener, chosen by the input
 * pixel format, while audio buffers arrive through AudioListener. Component callbacks become
 * numbered messages in postMessage and are delivered on the main looper by MainHandler, and error
 * messages also go to the report manager along with clip and composition statistics. Recording can
 * only start after the camera has reported its preview size and that size has passed
 * isResolutionSupported.
 */
package com.zenvelor.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;

import com.zenvelor.capture.Audio;
import com.zenvelor.capture.CameraController;
import com.zenvelor.capture.CameraRenderer;
import com.zenvelor.capture.ICameraPictureCallback;
import com.zenvelor.capture.IRendererListener;
import com.zenvelor.core.AndroidGlobalResource;
import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.IAudio;
import com.zenvelor.core.IAudioListener;
import com.zenvelor.core.ICamera;
import com.zenvelor.core.ICameraListener;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.other.MemorySafetyHandler;
import com.zenvelor.core.other.ReadOnlyList;
import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.struct.ActionMessage;
import com.zenvelor.core.struct.ErrorStruct;
import com.zenvelor.core.struct.RecorderConfig;
import com.zenvelor.core.struct.TextureBundle;
import com.zenvelor.core.util.LogUtils;
import com.zenvelor.core.util.VideoFileUtil;
import com.zenvelor.recorder.video.Clip;
import com.zenvelor.recorder.video.ClipListener;
import com.zenvelor.recorder.video.ClipRecorder;
import com.zenvelor.recorder.video.VideoRecorder;
import com.zenvelor.report.RecorderReportManager;
import com.zenvelor.report.bean.VideoPresetRecord;
import com.zenvelor.report.bean.VideoSection;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类是访问出口。
 * <p>
 * RecorderListener 将获得更高级别的所有事件，如录制进程事件，合成进度等事件。
 * RecorderListener will receive all high-level events like Recording, compositing etc.
 * <p>
 */
public class Recorder {
    /**
     * The getRecordState Javadoc lists these three values; nothing in this class compares against
     * them, and getRecordState itself returns whatever clipRecorder reports, or -1 when checkState
     * fails.
     */
    public static final int RECORD_STATE_IDLE = 0x000;         //录制暂停状态  Recorder State Idle
    public static final int RECORD_STATE_RECORDING = 0x001;    //录制中状态 Recorder State Recording
    public static final int RECORDER_STATE_COMPOSING = 0x002;  //合成中状态 Recorder State Composing


    /**
     * Camera states sit in the 0x100 range, apart from the record states in the 0x000 range;
     * getCameraState passes the camera's value through and returns -1 when the recorder is
     * unusable.
     */
    public static final int CAMERA_STATE_IDLE = 0x100;           //相机状态关闭状态 Camera State Idle
    public static final int CAMERA_STATE_FOCUSING = 0x101;       //相机对焦中 Camera is Focusing
    public static final int CAMERA_STATE_OPEN_DONE = 0x102;      //相机开启状态 Camera is Opened
    public static final int CAMERA_STATE_OPEN_FAIL = 0x103;      //相机开启失败 Failed to open camera
    public static final int CAMERA_STATE_DISABLED = 0x104;       //相机不可用状态 Camera is Disabled
    public static final int CAMERA_STATE_CLOSED = 0x105;         //相机关闭状态 Camera is closed
    public static final int CAMERA_STATE_PREVIEW_STOPPED = 0x106;//相机预览暂停  Camera stops previewing
    public static final int CAMERA_STATE_PREVIEW_STARTED = 0x107;//相机预览中 Camera started previewing


    /**
     * Held until release, which sets it to null; createCamera, createAudio and the orientation
     * listener all need it during initialize.
     */
    protected Activity activity;                //构造相机的Activity  the activity for building the camera
    protected CustomGLSurfaceView previewView;  //提供预览时渲染的GL层  the Opengl surface for preview renderer
    protected RecorderConfig recorderConfig;    //基础编码参数 Recording parameters
    /**
     * Created in createCamera and passed to the renderer and, before each recording, to
     * clipRecorder.setCamera; release closes it, releases it and sets it to null.
     */
    protected ICamera camera;                   //与系统交互相机处理者 Camera interface
    protected CameraRenderer cameraRenderer;    //相机渲染控制中心 Camera renderer control center
    /**
     * Stays null when initialize skips audio for the simple muxer and codec combination;
     * startAudio and stopAudio then report success without doing anything, and
     * checkAudioPermission returns false.
     */
    protected IAudio audio;                     //与系统交互音频录制者 Audio interface
    /**
     * Built as a VideoRecorder in createVideoRecorder; it receives raw preview bytes, rendered
     * textures and audio buffers from the three listener classes and reports back through
     * videoRecorderListener.
     */
    protected ClipRecorder clipRecorder;        //视频控制的中枢，连接着音频与视频 the hub that connects the audio and video
    /**
     * Bound to the main looper in the constructor, so listener callbacks run on the main thread no
     * matter which thread posted them; onReleased and onRecordingFrame are the two callbacks that
     * skip it.
     */
    protected MemorySafetyHandler handler;      //内存安全的Handler commnunication between threads

    protected IAudioListener audioListener;     //音频的异步事件接收    Audio Listener, asynchronous event receiving
    protected ICameraListener cameraListener;   //相机的异步事件接收    Camera Listener
    protected ClipListener videoRecorderListener;//视频控制的异步事件接收 Video recording Listener

    protected OrientationEventListener orientationListener; //旋转角度监听  Orientation Listener
    protected SurfaceHolder.Callback surfaceCallback;

    /**
     * initialize refuses to run when either flag is already set, and checkState uses both, so each
     * instance goes through one initialize and one release at most.
     */
    protected boolean initialized = false;      //是否已经初始化   Have you initialized it
    protected boolean released = false;         //是否已经释放     Have you released it

    /**
     * Rounded device angle in steps of 90 degrees, from 0 up to 270; it is passed to startRecord
     * and startRecordAt and only changes while no clip exists yet. It stays 0 when orientation
     * cannot be detected.
     */
    protected int deviceOrient;                 //当前所处的角度   Current deviceOrient

    /**
     * Nothing in this class enforces it; it only fills min_time in the report preset, where it is
     * divided by 1000, so 2500 ms becomes 2.
     */
    protected long minTime;                     //录制最小时长单位ms        the minimum recording time
    /**
     * Checked against the summed clip length on every onRecording callback; once the length
     * reaches it, recording is stopped.
     */
    protected long maxTime;                     //录制最大时长单位ms    the maximum recording time

    protected IRecorderListener recorderListener;   //录制事件监听
    protected RecorderParameters parameters;        //录制参数
    /**
     * Set in onComposJointBegin and subtracted from the finish time in onComposeFinished to give
     * the composition time that goes to the report.
     */
    protected long jointBeginTime;                  //合成链接开始的时间  the start time for composing

    /**
     * Both stay 0 until onPreviewSizeConfirmed runs, which is why the unsupported format error can
     * show the camera size as 0*0.
     */
    protected int cameraWidth;                  //相机宽度幅度
    protected int cameraHeight;                 //相机高度幅度
    /**
     * False until onPreviewSizeConfirmed has checked the camera size, so startRecord and
     * startRecordAt fail with error 8454676 before the camera has reported a preview size.
     */
    protected boolean formatSupported;          //输出格式是否支持


    /**
     * 构造一个新的 Recorder 实例。
     * Constructs a new Recorder instance.
     *
     * @param activity         the Activity
     * @param previewView      the GLSurfaceView of the Recorder for preview
     * @param parameters       the parameters of Recorder
     * @param maxDuration      the maximum recording time
     * @param recorderListener the callback which asynchronously feedback the result of events
     */
    public Recorder(Activity activity, CustomGLSurfaceView previewView, RecorderParameters parameters,
                    long maxDuration, IRecorderListener recorderListener){
        // Only stores the arguments and creates the handler; no component exists until initialize
        // is called, and maxDuration is kept in milliseconds as maxTime.
        LogUtils.i("Construct the Recorder");
        AndroidGlobalResource.registerApplication(activity);
        this.activity = activity;
        this.previewView = previewView;
        this.parameters = parameters;
        this.maxTime = maxDuration;
        this.recorderListener = recorderListener;
        // Using the main looper makes MainHandler call IRecorderListener on the UI thread even
        // when camera, audio or encoder callbacks post from worker threads.
        handler = new MainHandler(this, Looper.getMainLooper());
        cameraWidth = 0;
        cameraHeight = 0;
        formatSupported = false;
    }


    /**
     * 清空本地文件夹内临时视频（视频录制可以使用Recorder默认文件夹）
     * empty the temporary video in local folder
     *
     * @param context the context
     * @return true：success    false：fail
     */
    public static boolean clearDefaultCache(Context context) {
        // The same directory that createVideoRecorder gives the clip recorder as its base folder,
        // so this removes the temporary clips of any recorder that uses the default location.
        String path = VideoFileUtil.getExternalFilesDir(context).getAbsolutePath()
                + "/zenvelor_recorder/temp/";
        File file = new File(path);
        // Returns false without deleting anything when the folder is missing or is a plain file;
        // otherwise it returns true after deleteDir, whatever that call manages to remove.
        if (file.exists()&&file.isDirectory()) {
            VideoFileUtil.deleteDir(file);
            return true;
        }
        return false;
    }


    /**
     * 初始化录制器配置，录制器参数是唯一可控的所有需求。
     * Recorder params setting
     */
    private void createConfig(){
        // The factory picks defaults for the encoder format, and only width, height, frame rate
        // and video bitrate are then overwritten; audio codec, audio bitrate and sample rate keep
        // the factory values that the report preset reads later. Each call replaces recorderConfig
        // with a new object.
        recorderConfig = RecorderConfig
                .createRecorderConfig(parameters.getEncoderFormat());
        recorderConfig.targetWidth = parameters.getWidth();
        recorderConfig.targetHeight = parameters.getHeight();
        recorderConfig.frameRate = parameters.getFrameRate();
        recorderConfig.videoBitrate = parameters.getBitRate();
    }


    /**
     * create {@link CameraRenderer}
     */
    private void createCameraRenderer(){
        // Needs camera to exist already, which is why initialize calls createCamera first; the
        // reference size given here is changed later only through updateWidthAndHeight.
        cameraRenderer = new CameraRenderer(camera,previewView, new CameraRendererListener(),
                parameters.getWidth(), parameters.getHeight());
    }

    /**
     * create {@link CameraController}
     */
    private void createCamera(){
        cameraListener = new CameraListener();
        // The last argument is true only when the input pixel format is 21, the same test
        // CameraListener.onPreviewFrame uses before forwarding raw frames.
        camera = new CameraController(activity, cameraListener, parameters.getWidth(),
                parameters.getHeight(),parameters.getInputPixelFormat() == 21);
    }

    /**
     * create {@link com.zenvelor.capture.Audio}
     */
    private void createAudio(){
        audioListener = new AudioListener();
        // If the constructor throws, audio stays null and later calls treat audio as absent; if
        // initialize throws, audio keeps the object that was built. Either failure is posted as
        // error 8454674, unless the exception carries its own code, and initialize still carries
        // on.
        try {
            audio = new Audio(activity, recorderConfig, audioListener,
                    RecorderCodecManager.getCurrentAudioType(),
                    parameters.getAudioSource(),
                    parameters.isUseAudioEffect());
            audio.initialize();
        }catch (Exception e){
            reportException(e,8454674,"Audio init error：");
        }
    }


    /**
     * 录制控制的核心，响应着全部的音视频输入事件。
     * The core of the recording control in response to all audio and video input events.
     *
     * @see VideoRecorder
     */
    private void createVideoRecorder(){
        // Must run after createAudio because the sample rate passed below is read from the audio
        // component, or 0 when there is none.
        videoRecorderListener = new VideoRecorderListener();
        // Same folder path as clearDefaultCache, under the app's external files directory.
        String baseDir = VideoFileUtil.getExternalFilesDir(activity.getApplicationContext()).getAbsolutePath()
                +  "/zenvelor_recorder/temp/";
        clipRecorder = new VideoRecorder(
                parameters,
                baseDir,
                recorderConfig,0,
                audio == null ? 0 : audio.getAudioInfo().sampleRate,
                videoRecorderListener
        );
    }

    /**
     * create {@link OrientationEventListener}
     */
    private void startOrientationListener(){
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Rounds to the nearest multiple of 90: 50 gives (95 / 90) * 90 = 90, 44 gives 0,
                // and 320 gives 360 % 360 = 0. The unknown orientation value -1 also becomes 0.
                int dev = (orientation + 45) / 90 * 90 % 360;
                // The angle is only taken while encoding of device orientation is enabled and the
                // clip list is empty, so once the first clip exists, later rotation no longer
                // changes deviceOrient or the renderer; a null clip list also blocks the update.
                if (parameters.isEncodeDeviceOrient()&&clipRecorder.getClips() != null
                        && clipRecorder.getClips().size() < 1) {
                    // The renderer is only told when the rounded angle actually changes, not on
                    // every sensor event.
                    if (deviceOrient != dev) {
                        deviceOrient = dev;
                        cameraRenderer.updateDeviceOrient(deviceOrient);
                    }
                }
            }
        };
        // On devices that cannot detect orientation, the listener is created but never enabled,
        // and deviceOrient keeps its default of 0.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }


    /**
     * 初始化相机录制等全部组件
     * Initialize components
     * check parameters first
     * @return 是否初始化成功，Success or Failed
     */
    public boolean initialize(){
        // A repeated call, or a call after release, returns false without posting any error.
        if(initialized || released){
            return false;
        }
        // Created before validation so that reportException, through postMessage, can already pass
        // a validation error to the report.
        reportManager = new RecorderReportManager();
        reportManager.init("3.6.5.3");
        try {
            // A validation failure returns false and leaves initialized false, so initialize can
            // be called again once the parameters have been corrected.
            validateParameters();
        }catch (Exception e){
            reportException(e,8454658,"Recorder initialize error：");
            return false;
        }
        // The order matters: config before camera, camera before the renderer that takes it, and
        // audio before the video recorder that reads its sample rate.
        createConfig();
        createCamera();
        createCameraRenderer();
        // Audio is skipped only when both the muxer name is SimpleRecorder and the codec type is
        // SIMPLE; any other combination creates audio.
        if(!("SimpleRecorder".equals(RecorderCodecManager.getCurrentMuxerName())
                && RecorderCodecManager.getCurrentCodecType().equals(RecorderCodecManager.CodecType.SIMPLE))) {
            createAudio();
        }
        createVideoRecorder();
        startOrientationListener();
        // Set before posting so that onInitialized, which runs later on the main thread, sees a
        // usable recorder; message 1 maps to onInitialized in MainHandler.
        initialized = true;
        postMessage(1,null);
        // The preset converts the times with integer division, so a maxTime of 15500 ms is
        // reported as 15. record_device_rotate is 0 when device orientation is encoded and 1
        // otherwise, and code_type is 0 only for FFMPEG.
        VideoPresetRecord v = new VideoPresetRecord();
        v.min_time=minTime/1000;
        v.max_time=maxTime/1000;
        v.record_device_rotate=parameters.isEncodeDeviceOrient()?0:1;
        v.resolution=recorderConfig.targetWidth+"*"+recorderConfig.targetHeight;
        v.code_type=(RecorderCodecManager.getCurrentCodecType() == RecorderCodecManager.CodecType.FFMPEG)?0:1;
        v.video_bitrate=recorderConfig.videoBitrate;
        v.audio_bitrate=recorderConfig.audioBitrate;
        v.fps=recorderConfig.frameRate;
        v.audio_simple_rate=recorderConfig.audioSampleRateInHz;
        // Any video codec other than H264 is recorded as mpeg4, and any audio codec other than AAC
        // as an empty string.
        v.video_mime=(recorderConfig.videoCodec== RecorderConfig.CODEC_H264)?"h264":"mpeg4";
        v.audio_mime=recorderConfig.audioCodec == RecorderConfig.CODEC_AAC?"aac":"";
        reportManager.setVideoPreset(v);
        return true;
    }

    /**
     * Exists only after initialize has started, and reports errors, the preset, per-clip sections
     * and the composition result; postMessage checks it for null because errors can be posted
     * before it exists.
     */
    protected RecorderReportManager reportManager;
    /**
     * 释放相机录制等全部组件
     * release all components
     */
    public void release(){
        LogUtils.i("Recorder","release");
        if(released){
            return;
        }
        // Set before teardown so that calls arriving during or after release fail checkState
        // silently instead of reaching components that are being set to null.
        released = true;
        // Disabled first: its callback dereferences clipRecorder and cameraRenderer, both of which
        // are set to null below.
        if(orientationListener != null){
            orientationListener.disable();
        }
        if(camera != null){
            // The camera is closed before it is released, and both happen before the renderer that
            // was built on it is released further down.
            camera.closeCamera();
            camera.release();
            camera = null;
        }
        if(audio != null){
            // Release failures of audio and of the clip recorder are posted as errors with the
            // same default code 8454673, and teardown carries on.
            try {
                audio.release();
            }catch (Exception e){
                reportException(e,8454673,"Audio release error：");
            }
            audio= null;
        }
        audioListener = null;
        cameraListener = null;
        surfaceCallback = null;
        if(clipRecorder != null){
            try {
                clipRecorder.release();
            }catch (Exception e){
                reportException(e,8454673,"Video release error：");
            }
            clipRecorder = null;
        }
        videoRecorderListener = null;
        if(cameraRenderer != null){
            cameraRenderer.release();
            cameraRenderer = null;
        }
        handler.release();
        activity = null;
        previewView = null;
        // onReleased is called directly on the thread that called release, not through message 2
        // and the handler.
        if(recorderListener != null){
            recorderListener.onReleased();
        }
    }

    //------------------------ 相机接口 -----------------------

    /**
     * 保存滤镜参数
     * Filter parameters
     * @param filter   params
     * @param isPortait  vertical shooting
     * @return true success，false fail
     */
    public boolean changeGlobalFilter(JSONObject filter,boolean isPortait){
        // These three filter and watermark setters check only cameraRenderer and skip checkState,
        // so before initialize or after release they return false without posting an error.
        if(cameraRenderer != null){
            return cameraRenderer.changeGlobalFilter(filter,isPortait);
        }
        return false;
    }

    /**
     * 保存美颜参数
     * Beauty parameters
     * @param filter   params
     * @param isPortait  vertical shooting
     * @return true success，false fail
     */
    public boolean changeBeautyFilter(JSONObject filter,boolean isPortait){
        if(cameraRenderer != null){
            return cameraRenderer.changeBeautyFilter(filter,isPortait);
        }
        return false;
    }

    /**
     * 保存全局水印参数
     * watermark parameters
     * @param watermark   params
     * @param isPortait  vertical shooting
     * @return true success，false fail
     */
    public boolean changeGlobalWatermark(JSONObject watermark,boolean isPortait){
        if(cameraRenderer != null){
            return cameraRenderer.changeGlobalWatermark(watermark,isPortait);
        }
        return false;
    }

    /**
     * 设置相机是横屏还是竖屏
     * Set whether the camera display is landscape
     * @param landscape true landscape，false portait
     */
    public void setDisplayLandscapeMode(boolean landscape){
        // Like the other camera pass-throughs below, an unusable recorder posts the
        // not-initialized error through checkState (or is ignored after release) and returns at
        // once.
        if (!checkState()) {
            return;
        }
        camera.setDisplayLandscapeMode(landscape);
    }


    // Autofocus
    public void autofocus(){
        if (!checkState()) {
            return;
        }
        camera.autofocus();
    }

    /**
     * Returns false both when the recorder is unusable and when the camera says it is unsupported;
     * callers cannot tell these cases apart.
     */
    public boolean isCameraSupported(){
        if (!checkState()) {
            return false;
        }
        return camera.isCameraSupported();
    }

    //-------------------------权限判断 ----------------------------------------

    /**
     * 相机权限Camera permissions
     *
     * @return true success，false fail
     */
    public boolean checkCameraPermission() {
        if (!checkState()) {
            return false;
        }
        return camera.checkCameraPermission();
    }

    /**
     * 录音权限 Audio permissions
     *
     * @return true success，false fail
     */
    public boolean checkAudioPermission() {
        if (!checkState()) {
            return false;
        }
        // False when audio was skipped or its construction failed, even though startAudio reports
        // success in that case.
        if (audio == null) {
            return false;
        }
        return audio.checkAudioPermission();
    }

    // Flash
    public boolean closeFlash(){
        LogUtils.i("Recorder","closeFlash");
        if(!checkState()){
            return false;
        }
        return camera.closeFlash();
    }

    /**
     * Returns 0 when the recorder is unusable, which callers cannot tell apart from a camera that
     * has no zoom.
     */
    public int getMaxZoom(){
        if(!checkState()){
            return 0;
        }
        return camera.getMaxZoom();
    }

    // Open the camera
    public boolean openCamera(boolean needPreviewView){
        LogUtils.i("Recorder","openCamera");
        if(!checkState()){
            return false;
        }
        // The result only means the request was accepted; the outcome arrives later as
        // onCameraOpened, and the preview size through onPreviewSizeConfirmed.
        return camera.openCamera(needPreviewView);
    }

    // CLose the camera
    public boolean closeCamera(){
        LogUtils.i("Recorder","closeCamera");
        if(!checkState()){
            return false;
        }
        return camera.closeCamera();
    }

    // Zoom in and out
    public boolean zoom(int zoom){
        if(!checkState()){
            return false;
        }
        return camera.zoom(zoom);
    }


    // Turn on the Flash
    public boolean openFlash(){
        LogUtils.i("Recorder","openFlash");
        if(!checkState()){
            return false;
        }
        return camera.openFlash();
    }

    // Whether the front camera is supported
    public boolean isFrontCameraSupported(){
        if(!checkState()){
            return false;
        }
        return camera.isFrontCameraSupported();
    }

    /**
     * 该摄像机是否有闪光灯
     * Whether the camera has the flash
     * @return true success，false fail
     */
    public boolean isFlashSupported(){
        if(!checkState()){
            return false;
        }
        return camera.isFlashSupported();
    }

    /**
     * 该闪光灯是否打开
     * Whether the flash is on
     * @return true success，false fail
     */
    public boolean isFlashOpen(){
        if(!checkState()){
            return false;
        }
        return camera.isFlashOpen();
    }

    /**
     * 获取相机状态
     * The current state of the camera.
     * @return CAMERA_STATE_IDLE
        CAMERA_STATE_FOCUSING
        CAMERA_STATE_OPEN_DONE
        CAMERA_STATE_OPEN_FAIL
        CAMERA_STATE_DISABLED
        CAMERA_STATE_CLOSED
        CAMERA_STATE_PREVIEW_STOPPED
        CAMERA_STATE_PREVIEW_STARTED
     */
    public int getCameraState(){
        // -1 signals an unusable recorder and lies outside the CAMERA_STATE constants.
        if(!checkState()){
            return -1;
        }
        return camera.getCameraState();
    }

    /**
     * 更新特效参数 Update the feature parameters.
     * @param name            filter name
     * @param params         filter parameters
     * @return     take effect or not
     */
    public boolean updateFeatureParams(String name,String params){
        // Guarded by the renderer alone, like the filter setters, so it never posts the
        // not-initialized error.
        if(cameraRenderer != null){
            LogUtils.i("Recorder","updateFeatureParams");
            return cameraRenderer.updateFeatureParams(name,params);
        }
        return false;
    }

    /**
     * 获取Recorder状态
     *Recorder Status
     * @return 录制状态，具体参考RECORD_STATE_IDLE RECORD_STATE_RECORDING RECORDER_STATE_COMPOSING
     */
    public int getRecordState(){
        // -1 when the recorder is unusable; otherwise the clip recorder's own state value.
        if(!checkState()){
            return -1;
        }
        return clipRecorder.getRecordState();
    }

    /**
     * 是否是前置摄像头
     * Current position of the camera
     * true：front   false：behind
     * @return the current position of the camera
     */
    public boolean isCameraFront(){
        if(!checkState()){
            return false;
        }
        return camera.isCameraFront();
    }

    /**
     * 切换相机
     * switch Camera
     * @return true success，false fail
     */
    public boolean switchCamera(){
        LogUtils.i("Recorder","switchCamera");
        if(!checkState()){
            return false;
        }
        return camera.switchCamera();
    }

    // 加载特效 Load the effect json
    public synchronized boolean loadJson(JSONObject jsonObject,String name) {
        // Synchronized keeps the isParsing check and the parse call together for callers of this
        // method on different threads; a call made while the renderer is still parsing posts error
        // 8454659 and returns false.
        if (!checkState()) {
            return false;
        }
        if (cameraRenderer.isParsing()) {
            ErrorStruct errorStruct = new ErrorStruct();
            errorStruct.code = 8454659;
            errorStruct.msg = "正在加载特效，请勿重复调用。";
            LogUtils.e("Recorder", "Special effects are loading. Do not repeat。");
            postMessage(0, errorStruct);
            return false;
        } else {
            try {
                LogUtils.i("Recorder","loadJson："+jsonObject);
                // The parse result arrives later through CameraRendererListener.onJsonLoaded as
                // message 1280; an exception is posted with the same code 8454659 and leads to
                // false.
                return cameraRenderer.parse(jsonObject,name);
            }catch (Exception e){
                reportException(e,8454659,"Effect load error：");
            }
        }
        return false;
    }


    //------------------------编辑处理相关 --------------------------

    /**
     * 获取当前视频段落总时长
     * The total duration of the current video segment
     * @return the total duration of the current video segment
     */
    public long getRecordLength(){
        // Sums getDuration over every clip; returns 0 when getClips gives null, which includes the
        // not-initialized case where getClips has already posted an error. onRecording compares
        // this sum with maxTime in milliseconds.
        ReadOnlyList<Clip> clips = getClips();
        if(clips == null)
            return 0;
        long duration = 0L;
        for(int i = 0; i < clips.size(); i++){
            duration += clips.get(i).getDuration();
        }
        return duration;
    }

    /**
     * 获取当前所有段落 接口的视频片断列表
     * All the paragraphs of the current segment list
     * @return current video clip list
     */
    public ReadOnlyList<Clip> getClips() {
        // The list comes straight from the clip recorder and may change as clips are added, moved
        // or deleted.
        if(!checkState()){
            return null;
        }
        if(clipRecorder != null){
            return clipRecorder.getClips();
        }
        return null;
    }

    /**
     * 设置最短录制时间 ms
     * set the minimum recording time
     * @param minTime the minimum recording time，unit：ms
     */
    public void setMinTime(long minTime) {
        // Only the report preset reads this value, and only when initialize or
        // updateRecorderParams builds it, so setting it afterwards does not change the report.
        this.minTime = minTime;
    }

    /**
     * 设置最长录制时间 ms
     * set the maxmum recording time
     * @param maxTime the maxmum recording time，unit：ms
     */
    public void setMaxTime(long maxTime) {
        // Takes effect at the next onRecording callback, which compares the summed clip length
        // with this value.
        this.maxTime = maxTime;
    }



    // Start recording audio
    public boolean startAudio(){
        LogUtils.i("Recorder","startAudio");
        if(!checkState()){
            return false;
        }
        // Missing audio counts as success, so a recorder running without an audio component can
        // still go through the normal start sequence.
        if(audio != null){
            try{
                // Exceptions are posted with the default code 8454660, or with the exception's own
                // code when it is a CodeMessageException, and lead to false.
                audio.start();
                return true;
            }catch (Exception e){
                reportException(e,8454660,"Audio start error：");
            }
            return false;
        }else {
            return true;
        }
    }

    // Stop recording audio
    public boolean stopAudio(){
        LogUtils.i("Recorder","stopAudio");
        if(!checkState()){
            return false;
        }
        // Same rules as startAudio, with default code 8454661 for failures.
        if(audio != null){
            try{
                audio.stop();
                return true;
            }catch (Exception e){
                reportException(e,8454661,"Audio stop error：");
            }
            return false;
        }else {
            return true;
        }
    }

    /**
     * 开始录制，在末尾添加一段
     * Start recording and add a clip to the end of the video
     * @return true success，false fail
     */
    public boolean startRecord(){
        if(!checkState()){
            return false;
        }
        // Fails with error 8454676 until onPreviewSizeConfirmed has found the camera size
        // supported for the current codec type.
        if(!checkEncoderFormat()){
            return false;
        }
        try {
            // The current camera, preview degree and facing are handed over before every start, so
            // a clip recorded after switchCamera uses the new camera's values.
            clipRecorder.setCamera(camera.getCamera(),camera.getPreviewDegree(),camera.isCameraFront());
            // deviceOrient is read at this moment; because the orientation listener stops updating
            // once a clip exists, later clips use the angle the first clip started with.
            clipRecorder.startRecord(deviceOrient);
            return true;
        }catch (Exception e){
            reportException(e,8454662,"Record video, default video location is the end of the queue error：");
        }
        return false;
    }

    /**
     * 停止录制
     * stop recording
     * @return true success，false fail
     */
    public boolean stopRecord(){
        LogUtils.i("Recorder","stopRecord");
        if(!checkState()){
            return false;
        }
        try{
            // The result comes back later through onRecordStopped as message 514; a thrown
            // exception is posted with default code 8454663.
            clipRecorder.stopRecord(true);
            return true;
        }catch (Exception e){
            reportException(e,8454663,"There was an error in stopping video recording：");
        }
        return false;
    }

    /**
     * 删除最后一段
     * Delete last one
     * @return true success，false fail
     */
    public boolean deleteClip() {
        LogUtils.i("Recorder","deleteClip：The line segment");
        if(!checkState()){
            return false;
        }
        try {
            // The report entry is removed only after the clip recorder has deleted the clip, so
            // the report's section list and the clip list lose the same position.
            clipRecorder.deleteClip();
        }catch (Exception e){
            reportException(e,8454664,"There was an error deleting the last segment of the team：");
            return false;
        }
        reportManager.deleteVideoSectionClip();
        return true;
    }

    /**
     * 删除指定段落
     * Delete the specified location fragment
     * @return true success，false fail,delete failure will be reflected in
     * RecorderListener.onError()
     */
    public boolean deleteClip(int index){
        LogUtils.i("Recorder","deleteClip："+index);
        if(!checkState()){
            return false;
        }
        try {
            // Same order as deleteClip(): the report section at the same index is dropped only
            // after the clip recorder succeeds.
            clipRecorder.deleteClip(index);
        }catch (Exception e){
            reportException(e,8454664,"There was an error deleting the specified location fragment：");
            return false;
        }
        reportManager.deleteVideoSectionClip(index);
        return true;
    }

    /**
     *移动位置
     * move position
     * @param from position
     * @param to position
     * @return true success，false fail
     */
    public boolean moveClip(int from, int to) {
        if(!checkState()){
            return false;
        }
        try {
            // The outcome is announced through onClipMoved as message 769 with the pair from and
            // to; a failure is posted with default code 8454665.
            clipRecorder.moveClip(from, to);
            return true;
        }catch (Exception e){
            reportException(e,8454665,"Moving fragment error：");
        }
        return false;
    }

    // 获取录制速度
    public float getRecordSpeed(){
        // -1 when the recorder is unusable; otherwise the clip recorder's current speed, which
        // onClipAdded also records in each new report section.
        if(!checkState()){
            return -1;
        }
        return clipRecorder.getRecordSpeed();
    }

    // 更改录制速度
    public boolean setRecordSpeed(float speed){
        if(!checkState()){
            return false;
        }
        return clipRecorder.setRecordSpeed(speed);
    }

    /**
     * 确认合成，自动开始合成
     * confirm compose,start composing
     * @param outputPath outputPath
     * @return true success，false fail
     */
    public boolean compose(String outputPath){
        if(!checkState()){
            return false;
        }
        try{
            LogUtils.i("Recorder","compose");
            // Composition runs on after this returns; progress comes through onComposeBegin,
            // onComposing and onComposeFinished as messages 1024, 1025 and 1026.
            clipRecorder.compose(outputPath);
            return true;
        }catch (Exception e){
            reportException(e,8454672,"compose video error：");
            return false;
        }
    }

    /**
     * 指定位置开始录制
     * Specifies the location to begin recording.
     * @param index position
     * @return true success，false fail
     */
    public boolean startRecordAt(int index){
        LogUtils.i("Recorder","startRecordAt："+index);
        if(!checkState()){
            return false;
        }
        // Same precondition as startRecord: the confirmed camera size must have passed
        // isResolutionSupported.
        if(!checkEncoderFormat()){
            return false;
        }
        try {
            // Camera details are refreshed just as in startRecord, and the new clip goes in at the
            // given index instead of at the end.
            clipRecorder.setCamera(camera.getCamera(),camera.getPreviewDegree(),camera.isCameraFront());
            clipRecorder.startRecordAt(deviceOrient,index);
            return true;
        }catch (Exception e){
            reportException(e,8454662,"Error specifying the location to begin recording video：");
        }
        return false;
    }

    /**
     * 拍摄一张照片
     * take a picture
     * @param callback the picture callback
     * @return true success，false fail
     */
    public boolean takePhoto(ICameraPictureCallback callback){
        LogUtils.i("Recorder","takePhoto");
        if(!checkState()){
            return false;
        }
        // The camera's raw picture arrives later in CameraListener.onTakenPhoto, which hands it to
        // the renderer through setTakePhotoData.
        return cameraRenderer.takePhoto(callback);
    }

    /**
     * 设置加密ID
     * Set the encryption id
     * @param encryptionId encryption id
     * @return true success，false fail
     */
    public boolean setEncryptionId(String encryptionId){
        if(!checkState()){
            return false;
        }
        // Returns true whenever the recorder is usable; the clip recorder gives no result to pass
        // on.
        clipRecorder.setEncryptionId(encryptionId);
        LogUtils.d("Recorder","setEncryptionId success:"+encryptionId);
        String tip = "setEncryptionId: "+encryptionId;
        return true;
    }

    /**
     * 设置曝光补偿
     * Setting exposure compensation
     * @param compensation compensation
     */
    public void setExposureCompensation(float compensation){
        if(!checkState()){
            return ;
        }
        camera.setExposureCompensation(compensation);
    }

    /**
     * 触屏对焦
     * @param areaRect 手指聚焦的区域
     * @return true success，false fail
     */
    public boolean focus(Rect areaRect){
        // A null rectangle returns false without posting an error, unlike the checkState failure,
        // which does post one.
        if(!checkState() || areaRect == null){
            return false;
        }
        return camera.focus(areaRect);
    }

    /**
     * 更新录制参数（分辨率等），并重新打开相机
     * @param parameters 录制参数
     * @param bOpen  openCamera 的参数
     */
    public void updateRecorderParams(RecorderParameters parameters,boolean bOpen) {

        // No checkState here, so the parameters and config are replaced even before initialize;
        // closeCamera and openCamera below do go through checkState.
        this.parameters = parameters;
        // The config is rebuilt first so the clip recorder receives the new one, and the camera
        // and renderer get the new reference size before the camera is reopened with it.
        createConfig();
        if (clipRecorder!=null) {
            clipRecorder.setConfig(this.parameters, this.recorderConfig);
        }
        if(camera!=null){
            camera.updateRefWidthAndHeight(this.parameters.getWidth(), this.parameters.getHeight());
        }
        if (cameraRenderer!=null) {
            cameraRenderer.updateWidthAndHeight(this.parameters.getWidth(), this.parameters.getHeight());
        }
        // Reopening lets the camera negotiate a preview size for the new resolution; a new
        // onPreviewSizeConfirmed is the only place that recomputes formatSupported.
        this.closeCamera();
        this.openCamera(bOpen);
        // Rebuilds the same report preset as initialize, so the report reflects the new
        // resolution, frame rate and bitrate.
        VideoPresetRecord v = new VideoPresetRecord();
        v.min_time=minTime/1000;
        v.max_time=maxTime/1000;
        v.record_device_rotate=parameters.isEncodeDeviceOrient()?0:1;
        v.resolution=recorderConfig.targetWidth+"*"+recorderConfig.targetHeight;
        v.code_type=(RecorderCodecManager.getCurrentCodecType() == RecorderCodecManager.CodecType.FFMPEG)?0:1;
        v.video_bitrate=recorderConfig.videoBitrate;
        v.audio_bitrate=recorderConfig.audioBitrate;
        v.fps=recorderConfig.frameRate;
        v.audio_simple_rate=recorderConfig.audioSampleRateInHz;
        v.video_mime=(recorderConfig.videoCodec== RecorderConfig.CODEC_H264)?"h264":"mpeg4";
        v.audio_mime=recorderConfig.audioCodec == RecorderConfig.CODEC_AAC?"aac":"";
        reportManager.setVideoPreset(v);
    }

    /**
     * check parameters
     * @throws Exception
     */
    private void validateParameters() throws Exception{
        // Both bounds are inclusive: 15 and 30 pass, 14 and 31 fail. Every check throws
        // CodeMessageException with code 8454657, which reportException keeps, and the first
        // failing check wins.
        if(parameters.getFrameRate()<15 || parameters.getFrameRate()>30){
            LogUtils.d("Recorder","Error:RecorderParameters.frame, is " + parameters.getFrameRate());
            throw new CodeMessageException(8454657,"录制帧率取值范围必须大于等于15,小于等于30");
        }
        // Inclusive range: 600000 and 5000000 pass, 599999 fails.
        if(parameters.getBitRate() < 600000 || parameters.getBitRate() > 5000000){
            LogUtils.d("Recorder","Error:RecorderParameters.bitrate, is " + parameters.getBitRate());
            throw new CodeMessageException(8454657,"录制码率取值范围必须大于等于600000,小于等于5000000");
        }
        if(parameters.getEncoderFormat() != 0 && parameters.getEncoderFormat() != 1){
            LogUtils.d("Recorder","Error:RecorderParameters.encoderformat, is " + parameters.getEncoderFormat());
            throw new CodeMessageException(8454657,"编码格式设置错误，请选择支持的编码格式");
        }

        // Each remaining check requires something to have been registered beforehand: a codec
        // manager always, the Timeline generator only with effects, and the SoundTouch generator
        // only with sound touch.
        if(!RecorderCodecManager.isRegisted()){
            LogUtils.d("Recorder","Error:recordercodecmanager not registered!!!");
            throw new CodeMessageException(8454657,"无法找到编码混合生成器，请确认是否已经注册RecorderCodecManager");
        }
        if(parameters.isUseEffect()
                && EntityGeneratorProtocol.getGenerator("Timeline") == null){
            LogUtils.d("Recorder","Error:timeline generate failed!!!");
            throw new CodeMessageException(8454657,"无法找到Timeline生成器，请确认是否已经注册到EntityGeneratorProtocol中");
        }
        if(parameters.isUseSoundTouch()
                && EntityGeneratorProtocol.getGenerator("SoundTouch") == null){
            LogUtils.d("Recorder","Error:soundtouch generate failed!!!");
            throw new CodeMessageException(8454657,"无法找到SoundTouch生成器，请确认是否已经注册到EntityGeneratorProtocol中");
        }

    }

    /**
     * 是否检查该分辨率是否合适
     * check resolution
     * @param width Width of resolution
     * @param height Height of resolution
     * @param adjustedOfWidth Adjust the width
     * @param adjustedOfHeight Height after adjustment
     * @param rotation rotation
     * @return whether the resolution is supported by the current codec type
     */
    private boolean isResolutionSupported(int width, int height,int adjustedOfWidth,int adjustedOfHeight, int rotation){
        // For 90 and 270 the camera dimensions are swapped to match the output orientation; a
        // camera of 1280x720 at rotation 90 becomes 720x1280 and matches an output of 720x1280.
        if(rotation == 90 || rotation == 270){
            int temp = adjustedOfHeight;
            adjustedOfHeight = adjustedOfWidth;
            adjustedOfWidth = temp;
        }
        // Odd output dimensions fail for every codec type; a width of 721 returns false before the
        // switch is reached.
        if(width % 2 != 0 || height % 2 != 0){
            return false;
        }
        switch (RecorderCodecManager.getCurrentCodecType()){
            case FFMPEG:{
                return true;
            }
            // SIMPLE needs the rotated camera size to equal the output size exactly; with the same
            // 720x1280 output, a 1920x1080 camera at rotation 90 gives 1080x1920 and fails.
            case SIMPLE:{
                return (width == adjustedOfWidth && height == adjustedOfHeight);
            }
            case SOFT:
            case HARD:{
                return true;
            }

        }
        // Reached for any codec type the switch does not list.
        return false;
    }

    /**
     * 使用报告系统，报告异常
     * Report the exception
     * @param e exception
     * @param code defaultErrorCode
     * @param logHandle log prefix
     */
    private void reportException(Exception e,int code,String logHandle){
        // A CodeMessageException supplies its own code; any other exception uses the given
        // default. The message is e.getMessage(), which can be null.
        ErrorStruct errorStruct = new ErrorStruct();
        if(e instanceof CodeMessageException) {
            errorStruct.code = ((CodeMessageException)e).getCode();
        }else{
            errorStruct.code = code;
        }
        errorStruct.msg = e.getMessage();
        LogUtils.e("Recorder",logHandle+errorStruct.msg);
        // Message 0 reaches IRecorderListener.onError through MainHandler, and postMessage also
        // passes it to the report manager when one exists.
        postMessage(0,errorStruct);
    }

    /**
     * check whether the recorder is initialized and not released
     * @return true if usable
     */
    private boolean checkState(){
        // Before initialize, every guarded call posts error 8454675 again; after release the call
        // is refused silently.
        if(!initialized){
            ErrorStruct errorStruct = new ErrorStruct();
            errorStruct.code = 8454675;
            errorStruct.msg = "Recorder未初始化，请先调用initialize()方法。";
            postMessage(0,errorStruct);
            LogUtils.e("Recorder",errorStruct.msg);
            return false;
        }
        if(released){
            return false;
        }
        return true;
    }

    /**
     * check resolution
     * @return whether the encoder format is supported
     */
    private boolean checkEncoderFormat(){
        // Called both when the preview size is confirmed, so an unsupported size is reported at
        // once, and before every recording start.
        if(!formatSupported){
            ErrorStruct errorStruct = new ErrorStruct();
            errorStruct.code = 8454676;
            errorStruct.msg = "该分辨率不支持此编码格式，输出宽高：" + parameters.getWidth() + "*" + parameters.getHeight()
                    + "，相机宽高：" + cameraWidth + "*" + cameraHeight;
            postMessage(0,errorStruct);
            LogUtils.e("Recorder","checkEncoderFormat error：" + errorStruct.msg);
            return false;
        }
        return true;
    }

    private void postMessage(int messageWhat,Object obj){
        // The message is taken from the framework pool; obj stays unset when null is given, which
        // MainHandler turns into a null listener argument only for message 1280.
        Message message = Message.obtain();
        message.what = messageWhat;
        if(obj != null){
            message.obj = obj;
        }
        handler.sendMessage(message);
        // Only error messages get a second path: the code and text are also reported, once
        // reportManager exists, which is after initialize has begun.
        switch (message.what){
            case 1:
                break;
            case 0:
                if(reportManager != null){
                    ErrorStruct error = (ErrorStruct)message.obj;
                    reportManager.reportError(error.code,error.msg);
                }
                break;
        }
    }

    /**
     * Keeps the Recorder through the base class reference and drops a message when get() returns
     * null.
     */
    protected static class MainHandler extends MemorySafetyHandler<Recorder>{

        MainHandler(Recorder recorder,Looper looper) {
            super(recorder,looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Recorder recorder = mOperatedEntityReference.get();
                if (recorder != null){
                    int messageWhat = msg.what;
                    // The what codes come in groups: 0 error, 1 initialized, 2 released, 256 to
                    // 262 camera, 512 to 514 recording, 768 to 772 clips, 1024 to 1026
                    // composition, and 1280 effect JSON.
                    switch (messageWhat) {
                        case 1: {
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onInitialized();
                            }
                            break;
                        }
                        case 256: {
                            if (recorder.recorderListener != null) {
                                // The casts rely on postMessage having boxed a boolean; a missing
                                // obj would throw on unboxing and be caught below.
                                recorder.recorderListener.onCameraOpened((boolean) msg.obj);
                            }
                            break;
                        }
                        case 257:{
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onCameraClosed((boolean)msg.obj);
                            }
                            break;
                        }

                        case 259:{
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onFlashOpened();
                            }
                            break;
                        }
                        case 260: {
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onFlashClosed();
                            }
                            break;
                        }
                        case 262: {
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onFocused((boolean)msg.obj);
                            }
                            break;
                        }
                        case 261:{
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onCameraPreviewed((boolean)msg.obj);
                            }
                            break;
                        }
                        case 258:{
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onCameraSwitched((boolean)msg.obj);
                            }
                            break;
                        }
                        case 1280:{
                            if(recorder.recorderListener != null){
                                recorder.recorderListener.onJsonLoaded(msg.obj != null?(JSONObject)msg.obj:null);
                            }
                            break;
                        }
                        case 512: {
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onRecordStarted((int) msg.obj);
                            }
                            break;
                        }
                        case 514: {
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onRecordStopped((int) msg.obj);
                            }
                            break;
                        }
                        case 513: {
                            if (recorder.recorderListener != null) {
                                // Layout set by VideoRecorderListener.onRecording: element 0 is
                                // the clip index, element 1 the duration.
                                Object[] data = (Object[]) msg.obj;
                                recorder.recorderListener.onRecording((int) data[0], (long) data[1]);
                            }
                            break;
                        }
                        case 2: {
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onReleased();
                            }
                            break;
                        }
                        case 768: {
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onClipAdded((int) msg.obj);
                            }
                            break;
                        }
                        case 770: {
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onClipDeleted((int) msg.obj);
                            }
                            break;
                        }
                        case 769: {
                            if (recorder.recorderListener != null) {
                                // Layout set by onClipMoved: element 0 is the source index,
                                // element 1 the target index.
                                Integer[] data = (Integer[]) msg.obj;
                                recorder.recorderListener.onClipMoved(data[0], data[1]);
                            }
                            break;
                        }
                        case 771:{
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onClipStateChanged((int) msg.obj);
                            }
                            break;
                        }
                        case 772:{
                            if (recorder.recorderListener != null) {
                                Object[] data = (Object[]) msg.obj;
                                // Element 0 is the clip index and element 1 the string data,
                                // packed by onClipDataChanged.
                                recorder.recorderListener.onClipDataChanged((int) data[0], (String) data[1]);
                            }
                            break;
                        }
                        case 1024: {
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onComposeBegin();
                            }
                            break;
                        }
                        case 1025: {
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onComposing((int) msg.obj);
                            }
                            break;
                        }
                        case 1026: {
                            if (recorder.recorderListener != null) {
                                recorder.recorderListener.onComposeFinished((String) msg.obj);
                            }
                            break;
                        }
                        case 0: {
                            if (recorder.recorderListener != null) {
                                // The ErrorStruct may carry a null message when it came from an
                                // exception without one.
                                ErrorStruct error = (ErrorStruct) msg.obj;
                                recorder.recorderListener.onError(error.code, error.msg);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }catch (Exception e){
                // A throwing listener callback is only printed, so one faulty callback neither
                // stops later messages nor crashes the main looper.
                e.printStackTrace();
            }
        }
    }


    /**
     * Turns camera callbacks into handler messages and forwards raw preview frames and the
     * negotiated preview size to the renderer and the clip recorder.
     */
    private class CameraListener implements ICameraListener{

        @Override
        public void onPreviewFrame(byte[] data, int width, int height, int imageFormat, boolean frontCamera) {
            // Raw bytes reach the clip recorder only when the input pixel format is 21; for format
            // 43 frames go in as textures through CameraRendererListener instead, and after
            // release clipRecorder is null so frames are dropped.
            if(clipRecorder != null){
                if(parameters.getInputPixelFormat() == 21) {
                    clipRecorder.inputVideo(data, width, height, imageFormat, frontCamera);
                }
            }
        }

        @Override
        public void onCameraOpened(boolean success) {
            LogUtils.i("Recorder","Open camera successfully:"+success);
            postMessage(256,success);
        }

        @Override
        public void onCameraPreviewed(boolean success){
            LogUtils.i("Recorder","Camera Previewed successfully:"+success);
            postMessage(261,success);
        }

        @Override
        public void onCameraPreOpen() {}

        @Override
        public void onCameraClosed(boolean success) {
            LogUtils.i("Recorder","Camera off successfully:"+success);
            postMessage(257,success);
        }

        @Override
        public void onAutoFocus(boolean success) {
            postMessage(262,success);
        }

        @Override
        public void onFlashOpened() {
            LogUtils.i("Recorder","Camera FlashOpened successfully");
            postMessage(259,null);
        }

        @Override
        public void onFlashClosed() {
            LogUtils.i("Recorder","Camera FlashClosed successfully");
            postMessage(260,null);
        }

        @Override
        public void onCameraSwitched(boolean success) {
            LogUtils.i("Recorder","Camera Switched successfully:"+success);
            postMessage(258,success);
        }

        @Override
        public void onError(int code, String msg) {
            ErrorStruct errorStruct = new ErrorStruct();
            errorStruct.code = code;
            errorStruct.msg = msg;
            postMessage(0,errorStruct);
        }

        @Override
        public void onPreviewSizeConfirmed(int cameraWidth, int cameraHeight, int deviceRotation) {
            // Stores the size before anything else so that the error text built in
            // checkEncoderFormat shows the current camera size.
            Recorder.this.cameraWidth = cameraWidth;
            Recorder.this.cameraHeight = cameraHeight;
            if(cameraRenderer != null){
                // The renderer also receives the rotation and the facing, read from the camera at
                // the moment of the callback.
                cameraRenderer.updateCaptureImageSize(cameraWidth,cameraHeight,deviceRotation,camera.isCameraFront());
            }
            if (clipRecorder != null) {
                clipRecorder.setPreviewSize(cameraWidth,cameraHeight);
            }
            // Recomputed on every confirmed size, so switching cameras or reopening with new
            // parameters can turn recording support on or off.
            formatSupported = isResolutionSupported(parameters.getWidth(),parameters.getHeight(),
                    Recorder.this.cameraWidth,Recorder.this.cameraHeight,deviceRotation);
            // Posts error 8454676 right away when the new size is unsupported; the boolean result
            // is ignored here and used again before recording.
            checkEncoderFormat();
        }

        @Override
        public void onGetCameraOptimalSize(int compositionWidth , int compositionHeight) {
            /*Nothing to do now.*/
        }

        @Override
        public void onTakenPhoto(byte[] data, int imageFormat) {
            // The photo bytes go to the renderer, which finishes the takePhoto request; they are
            // dropped if the renderer has been released.
            if(cameraRenderer != null){
                LogUtils.i("Recorder"," TakenPhoto successfully");
                cameraRenderer.setTakePhotoData(data,imageFormat);
            }
        }
    }

    /**
     * Passes audio errors on as message 0 and hands captured buffers to the clip recorder.
     */
    protected class AudioListener implements IAudioListener {

        @Override
        public void onAudioError(int code, String msg) {
            ErrorStruct errorStruct = new ErrorStruct();
            errorStruct.code = code;
            errorStruct.msg = msg;
            postMessage(0, errorStruct);
        }

        @Override
        public void onAudioOutput(byte[] data, int number) {
            // Both overloads pass the count before the buffer and drop data once release has set
            // clipRecorder to null.
            if(clipRecorder != null){
                clipRecorder.inputByteAudio(number, data);
            }
        }

        @Override
        public void onAudioOutput(short[] data, int number) {
            if(clipRecorder != null){
                clipRecorder.inputShortAudio(number, data);
            }
        }
    }

    /**
     * Turns clip recorder events into handler messages and, for clips and composition, into report
     * entries.
     */
    protected class VideoRecorderListener implements ClipListener {

        @Override
        public void onRecording(int index, long duration) {
            // The summed length of all clips in milliseconds, cast to int. Example: with maxTime
            // 15000 and clips summing to 15020, stopRecord is called, and the progress message is
            // still posted afterwards.
            int currentLength = (int)getRecordLength();//ms
            if(currentLength >= maxTime){
                stopRecord();
            }
            Object[] data = {index,duration};
            postMessage(513,data);
        }

        @Override
        public void onRecordStarted(int index) {
            // Messages 512 and 514 carry only the clip index.
            postMessage(512,index);
        }

        @Override
        public void onRecordStopped(int index) {
            postMessage(514,index);
        }

        @Override
        public void onClipAdded(int index) {
            LogUtils.i("Recorder"," onClipAdded successfully:"+index);
            // The report section is built after the message is posted, from the current speed, the
            // camera facing (1 for front) and the renderer's action messages turned into strings.
            postMessage(768,index);
            VideoSection videoSection = new VideoSection();
            videoSection.composite_start_time = System.currentTimeMillis();
            videoSection.speed = getRecordSpeed();
            videoSection.camera_side = camera.isCameraFront()?1:0;
            List<String> listActions = new LinkedList<>();
            List<ActionMessage> actions = cameraRenderer.getActionMessage();
            // When the renderer returns no actions, the section is left without an actions list
            // instead of holding an empty one.
            if (actions != null){
                for (int i = 0; i < actions.size(); i++){
                    listActions.add(actions.get(i).toString());
                }
                videoSection.actions = listActions;
            }
            // This is the first of two report entries for the clip index; onClipStateChanged adds
            // the second once the clip is composed.
            reportManager.addVideoSectionClip(index,videoSection);
        }

        @Override
        public void onClipDeleted(int index) {
            LogUtils.i("Recorder"," onClipDeleted successfully:"+index);
            postMessage(770,index);
        }

        @Override
        public void onClipMoved(int from, int to) {
            LogUtils.i("Recorder"," onClipMoved successfully:-from:"+from+"-to:"+to);
            Integer[] data = {from,to};
            postMessage(769,data);
        }

        @Override
        public void onClipStateChanged(int index){
            postMessage(771,index);
            Clip old;
            // The index is checked against the current list size so that a state change for a clip
            // that is already gone adds no report entry.
            if(getClips() != null && index < getClips().size()){//更新state之后进行上报片段数据
                old =getClips().get(index);
                // Only STATE_COMPOSED adds the second report entry for the clip.
                if (old != null && old.getState() == Clip.STATE_COMPOSED){
                    VideoSection videoSection = new VideoSection();
                    videoSection.composite_end_time = System.currentTimeMillis();
                    videoSection.url = old.getPath();
                    // Duration goes from milliseconds to seconds as a float: 2500 becomes 2.5.
                    videoSection.duration = old.getDuration()/1000f;
                    videoSection.interval_block_count = old.getInterval_block_count();
                    videoSection.video_block_count_one_seconds = old.getBlock_count_one_seconds();
                    reportManager.addVideoSectionClip(index,videoSection);
                }
            }
        }

        @Override
        public void onClipDataChanged(int index, String data) {
            Object[] msg = {index,data};
            // Packed as index, then data, which MainHandler unpacks for message 772.
            postMessage(772,msg);
        }

        @Override
        public void onComposeBegin() {
            LogUtils.i("Recorder"," onComposeBegin ");
            postMessage(1024,null);
        }

        @Override
        public void onComposing(int progress) {
            postMessage(1025,progress);
        }

        @Override
        public void onComposeFinished(String json) {
            LogUtils.i("Recorder"," onComposeFinished :"+json);
            JSONObject jsonObject = null;
            try {
                // A JSON parse failure leaves jsonObject null, so the listener gets the raw
                // string; a failure after parsing, such as a missing success or out_path key,
                // still sends the re-serialized object.
                jsonObject = new JSONObject(json);
                JSONArray examines = null;
                if (jsonObject.has("examines")){
                    // examines is taken out before the result is forwarded and is reported on its
                    // own through setVideoEt.
                    examines = (JSONArray) jsonObject.remove("examines");
                    String tip = "exmaines " + examines.toString();
                }
                // The report is sent only on success; its composition time is now minus
                // jointBeginTime, so a join that began 1800 ms before the finish is reported as
                // 1800.
                boolean composeSuccess = jsonObject.getBoolean("success");
                if(composeSuccess) {
                    String o_path = jsonObject.getString("out_path");
                    reportManager.setVideoComposite(o_path, System.currentTimeMillis() - jointBeginTime);
                    reportManager.setVideoEt(examines == null ? null : examines.toString());
                    reportManager.report();
                }else{
                    LogUtils.e("Recorder"," onComposeFailed ");
                }
            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
                LogUtils.e("Recorder"," onComposeFailed: "+ e.getMessage());
            }
            String tip = "result=" + json + " jsonObject.toString=" + jsonObject;
            // When parsing succeeded, the listener gets the JSON serialized again after "examines"
            // was removed, not the original string.
            postMessage(1026, jsonObject != null ? jsonObject.toString() : json);
        }

        @Override
        public void onComposJointBegin() {
            // Marks the start of the join step, which onComposeFinished subtracts from its own
            // finish time.
            jointBeginTime = System.currentTimeMillis();
        }

        @Override
        public void onError(int code, String msg) {
            ErrorStruct errorStruct = new ErrorStruct();
            errorStruct.code = code;
            errorStruct.msg = msg;
            postMessage(0,errorStruct);
        }

        @Override
        public void onRecordingFrame(BaseFrame frame) {
            // Called directly on the thread that produced the frame, not through the handler, so
            // the listener must not assume the main thread here.
            if (recorderListener != null) {
                recorderListener.onRecordingFrame(frame);
            }
        }
    }

    /**
     * core组件传递事件的转接器
     * Changed the event from core to Recorder
     */
    protected class CameraRendererListener implements IRendererListener{

        @Override
        public void onRendering(int textureId, TextureBundle bundle) {
            // Textures are forwarded only for input pixel format 43, the counterpart of the
            // raw-byte path for format 21; any other format value feeds neither path.
            if(clipRecorder != null&& parameters.getInputPixelFormat() == 43){
                clipRecorder.inputTexture(textureId, bundle);
            }
        }

        @Override
        public void onError(int code, String msg) {
            ErrorStruct errorStruct = new ErrorStruct();
            errorStruct.code = code;
            errorStruct.msg = msg;
            postMessage(0,errorStruct);
        }

        @Override
        public void onJsonLoaded(JSONObject jsonObject) {
            LogUtils.i("Recorder"," JsonLoaded successfully");
            // The JSON object may be null, and MainHandler passes that null on to onJsonLoaded.
            postMessage(1280,jsonObject);
        }
    }
}
