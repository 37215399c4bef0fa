/*
 * Compresses a video file by reading the source's size, rotation and bit rate and comparing them
 * with an ExportParTemplate. It then either reports that the file can be used as-is, or builds an
 * ExportConfig and passes it to an internal Editor. Editor reports back through the
 * IEditorListener methods implemented here. Each event becomes a Message posted to a handler on
 * the main looper, which forwards it to the EditorTranscodeListener; so do the errors and the
 * config produced in transcode itself. A template may be set before transcode, and release should
 * be called when finished.
 */
package com.zenvelor.editor;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Message;

import com.zenvelor.core.other.MemorySafetyHandler;
import com.zenvelor.core.struct.ErrorStruct;

import java.io.IOException;

import org.json.JSONObject;

public class EditorTranscode implements IEditorListener{

    /**
     * Created with this object as its listener, so Editor events arrive in the on* overrides
     * below.
     */
    private Editor editor = new Editor(null, null, null, this);
    private EditorTranscodeListener listener;
    private TranscodeStateHandler stateHandler = new TranscodeStateHandler(this, Looper.getMainLooper());
    private ExportParTemplate exportParTemplate;

    public EditorTranscode(EditorTranscodeListener listener){
        setListener(listener);
    }

    private static class TranscodeStateHandler extends MemorySafetyHandler<EditorTranscode> {

        TranscodeStateHandler(EditorTranscode referenceEntity, Looper looper) {
            super(referenceEntity, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dropped when the reference yields null or no listener is set, so events
            // posted before setListener are lost.
            EditorTranscode entity = mOperatedEntityReference.get();
            if(entity == null || entity.listener == null){
                return;
            }
            switch (msg.what) {
                case ONLY_COPY:
                    String videoPath = (String) msg.obj;
                    entity.listener.onWithoutExport(videoPath);
                    break;
                case START_EXPORT:
                    entity.listener.onExportStart();
                    break;
                case EXPORT_SUCCESS:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    entity.listener.onExportStopped(jsonObject);
                    break;
                case ERROR_OCCUR:
                    ErrorStruct errorStruct = (ErrorStruct) msg.obj;
                    entity.listener.onExportError(errorStruct.code, errorStruct.msg);
                    break;
                case ON_EXPORTING:
                    // Unboxes the Integer that onExporting autoboxed into msg.obj.
                    int progress = (int) msg.obj;
                    entity.listener.onExporting(progress);
                    break;
                case EXPORTD_CANCEL:
                    entity.listener.onExportCancel();
                    break;
                case ON_EXPORT_CONFIG:
                    ExportConfig config = (ExportConfig) msg.obj;
                    entity.listener.onExportConfig(config);
                    break;
            }
        }
    }

    /**
     * Each what value must be paired with the obj type that handleMessage casts it to: String for
     * ONLY_COPY, JSONObject for EXPORT_SUCCESS, ErrorStruct for ERROR_OCCUR, Integer for
     * ON_EXPORTING and ExportConfig for ON_EXPORT_CONFIG.
     */
    private void postMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        stateHandler.sendMessage(message);
    }


    private static final int ERROR_OCCUR        = 0x000;
    private static final int ON_EXPORT_CONFIG   = 0x001;
    private static final int ONLY_COPY          = 0x002;
    private static final int START_EXPORT       = 0x003;
    private static final int ON_EXPORTING       = 0x004;
    private static final int EXPORT_SUCCESS     = 0x005;
    private static final int EXPORTD_CANCEL     = 0x006;

    /**
     * 取消压缩。
     */
    public void cancelTranscode(){
        if(editor != null){
            editor.cancelExport();
        }
    }

    /**
     * Resolution must be above 0 (else code 8520960) and bit rate at least 0 (else code 8520961);
     * each failure posts an error and returns false. A bit rate of 0 passes, and transcode later
     * replaces it with the default for the resolution.
     */
    public boolean checkTemplate(ExportParTemplate template){
        if(template.getRangeResolution() <= 0){
            reportError(8520960,"模版必须要设置分辨率且分辨率必须大于0");
            return false;
        }
        if(template.getBitRate() <= -1){
            reportError(8520961,"模版设置的码率必须大于0,不设置或者设置为0表示使用该分辨率的默认码率");
            return false;
        }
        return true;
    }

    @Override
    public void onError(int code, String type) {
        reportError(code, type);
    }

    @Override
    public void onExportCanceled() {
        postMessage(EXPORTD_CANCEL, null);
    }

    @Override
    public void onExportStarted() {
        postMessage(START_EXPORT, null);
    }

    @Override
    public void onExportStopped(JSONObject result) {
        postMessage(EXPORT_SUCCESS, result);
    }

    @Override
    public void onExporting(int progress) {
        postMessage(ON_EXPORTING, progress);
    }

    /**
     * 释放资源
     */
    public void release(){
        if(editor != null){
            editor.release();
        }
    }

    /**
     * A null argument keeps the current template. transcode may overwrite this field with a
     * default template, and that replacement stays in place for later calls.
     */
    public void setExportParTemplate(ExportParTemplate exportParTemplate) {
        if(exportParTemplate == null){
            return;
        }
        this.exportParTemplate = exportParTemplate;
    }

    public void setListener(EditorTranscodeListener listener) {
        this.listener = listener;
    }

    /**
     * 压缩视频
     * @param videoFile                 需要压缩的视频路径
     * @param videoSavePath             导出后的视频保存的目标路径以及文件名
     * @return 是否准备导出，StateHandler会返回导出的情况
     */
    public boolean transcode(String videoFile, String videoSavePath) throws IOException {
        // Without a template, a default for a 720 short side is created. With bit rate 0, the
        // resolution is kept and the bit rate comes from EditorUtils.getBitrateTemplate under the
        // current codec type.
        if (this.exportParTemplate != null) {
            if(!checkTemplate(exportParTemplate)){
                return false;
            }
            if(exportParTemplate.getBitRate() == 0){
                this.exportParTemplate = EditorUtils.getExportParTemplate(exportParTemplate.getRangeResolution());
            }
        } else {
            this.exportParTemplate = EditorUtils.getExportParTemplate(720);
        }

        // If the width or height key is absent, extractMetadata returns null and Integer.valueOf
        // throws NumberFormatException. A missing rotation counts as 0, and a missing bit rate
        // counts as above the template so the template bit rate is used.
        MediaMetadataRetriever metadata = new MediaMetadataRetriever();
        int width;
        int height;
        int bitrate;
        int rotation;
        try {
            metadata.setDataSource(videoFile);
            width = Integer.valueOf(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            bitrate = parseMetadataInt(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE), Integer.MAX_VALUE);
            rotation = parseMetadataInt(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
        } finally {
            metadata.release();
        }
        // Swaps the sides so width and height describe the displayed picture; a 1920x1080 stream
        // with rotation 90 becomes 1080 wide and 1920 high.
        if(rotation == 90 || rotation == 270){
            int temp = width;
            width = height;
            height = temp;
        }
        int minSize = Math.min(width,height);
        // Copy-only case: if the short side and the bit rate are both within the template, the
        // source path is posted as ONLY_COPY and no encoding starts. A missing bit rate reads as
        // Integer.MAX_VALUE, so it fails this test for any lower template bit rate.
        if (minSize <= exportParTemplate.getRangeResolution() &&
                bitrate <= exportParTemplate.getBitRate()) {
            postMessage(ONLY_COPY, videoFile);
            return true;
        }
        // The output bit rate is never above the source's; for a 4,000,000 template and a
        // 2,000,000 source, 2,000,000 is used.
        int finalBitRate = exportParTemplate.getBitRate() < bitrate ? exportParTemplate.getBitRate() : bitrate;
        int finalHeight;
        int finalWidth;
        // Scales the short side down to rangeResolution and the long side in proportion, rounded
        // down to even by /2*2. For example, 1080x1920 with range 720 gives 720 and 720*1920/1080
        // = 1280. Multiplying first keeps precision but needs rangeResolution times the long side
        // to fit in an int.
        if(minSize > exportParTemplate.getRangeResolution()){
            if(width <= height){
                finalWidth = exportParTemplate.getRangeResolution();
                finalHeight = exportParTemplate.getRangeResolution() * height/width/2*2;
            }else{
                finalHeight = exportParTemplate.getRangeResolution();
                finalWidth = exportParTemplate.getRangeResolution() * width/height/2*2;
            }
        }else{
            // The short side already fits, so only the bit rate was too high; the size is kept and
            // finalBitRate lowers the rate.
            finalWidth = width;
            finalHeight = height;
        }
        // The builder rounds each side up to a multiple of 16, so the exported size can exceed the
        // values computed here; for example, 1278 becomes 1280.
        ExportConfig conf = new ExportConfig.Builder()
                .setWidth(finalWidth)
                .setHeight(finalHeight)
                .setBitRate(finalBitRate)
                .setVideoSavePath(videoSavePath)
                .build();
        // Posted before compress is called, so on the single main-thread queue it arrives ahead of
        // any message Editor causes during the export.
        postMessage(ON_EXPORT_CONFIG, conf);
        return editor.compress(videoFile, conf);
    }

    /**
     * A null value yields the fallback; a non-numeric value throws NumberFormatException.
     */
    private static int parseMetadataInt(String value, int fallback){
        return value == null ? fallback : Integer.valueOf(value);
    }

    private void reportError(int code, String msg){
        ErrorStruct error = new ErrorStruct();
        error.code = code;
        error.msg = msg;
        postMessage(ERROR_OCCUR, error);
    }


    /**
     * Every method here is called on the main looper's thread through stateHandler, not directly
     * by Editor.
     */
    public interface EditorTranscodeListener{
        void onExportStart();
        void onExporting(int process);
        void onWithoutExport(String filePath);
        void onExportStopped(JSONObject json);
        void onExportCancel();
        void onExportError(int code, String msg);
        void onExportConfig(ExportConfig exportConfig);
    }

    /**
     * Playback callbacks from IEditorListener do nothing here.
     */
    @Override
    public void onAudioTrackStarted() {

    }

    @Override
    public void onJsonParsed(JSONObject json) {

    }

    @Override
    public void onPlayFinished() {

    }

    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onPlayResumed() {

    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void onPlaying(long curProgress) {

    }
}
