/*
 * Chooses between a MediaCodec-based and an FFmpeg-based implementation of grabbers, frames and
 * recorders, and creates them through EntityGeneratorProtocol. register() installs four generators
 * under string keys. The public get* methods pack their arguments into an Object array, look up a
 * generator by key and cast its result. Each generator reads the static codecType at the moment of
 * the call, asks EntityGeneratorProtocol for a named implementation and falls back to the FFmpeg
 * one on older API levels. It then passes the result to checkEntity, which throws if nothing was
 * produced; call register() before the get* methods, and setCurrentCodecType before creating
 * objects meant for that mode.
 */
package com.zenvelor.editor;

import android.os.Build;

import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.IGrabber;
import com.zenvelor.core.IUnProguard;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.recorder.IEditorMuxerApi;
import com.zenvelor.core.util.LogUtils;

public class EditorCodecManager {

    /**
     * Process-wide mode that every generator reads on each generateEntity call, so changing it
     * affects only objects created afterwards.
     */
    private static CodecType codecType = CodecType.FFMPEG;

    /**
     * Package-visible wrapper that the nested generators call after each lookup; see verifyEntity
     * for the two failure cases.
     */
    static void checkEntity(Object object, String className) throws CodeMessageException {
        verifyEntity(object, className);
    }

    public static CodecType getCurrentCodecType() {
        return codecType;
    }

    /**
     * The one slot stays null. Under MEDIACODEC on API 21+, generateMediaFrame finds no BaseFrame
     * in slot 0 and returns a blank MediaFrame; otherwise the array goes as-is to the FFmpegFrame
     * lookup.
     */
    public static BaseFrame getFrame() throws Exception {
        Object[] parameters = new Object[1];
        //EntityGeneratorProtocol 辅助类，不用管
        EntityGeneratorProtocol.EntityGenerator entityGenerator = EntityGeneratorProtocol.getGenerator("grabber_frame");
        return entityGenerator.generateEntity(parameters);
    }

    /**
     * Only the path is passed. The generator picks MediaGrabber or FFmpegGrabber from codecType,
     * and a null result has already thrown CodeMessageException before the cast.
     */
    public static IGrabber getGrabber(String inputPath) throws Exception {
        Object[] parameters = new Object[1];
        parameters[0] = inputPath;
        //EntityGeneratorProtocol 辅助类，不用管
        EntityGeneratorProtocol.EntityGenerator entityGenerator = EntityGeneratorProtocol.getGenerator("grabber");
        Object grabber = entityGenerator.generateEntity(parameters);
        //创建IGrabber对象
        return (IGrabber)grabber;
    }


    /**
     * Positions are fixed, because the 17-slot array is handed unchanged to MediaRecorder or
     * FFmpegRecorder, so each value must stay at its index. Slots 0, 1, 12, 13 and 14 are left
     * null, and the int and boolean arguments are boxed to Integer and Boolean.
     */
    public static IEditorMuxerApi getRecorder(String videoPath, int width, int height, int imageRate, int videoBitrate, int audioSampleFormat,
            int audioChannels, int audioBitrate, int videoGop, int videoProfile, boolean openVideoTrack, boolean isEditor) throws Exception {
        Object[] parameters = new Object[17];
        //第0位、第1位无用
        parameters[2] = videoPath;//视频保存地址
        parameters[3] = width;//视频宽
        parameters[4] = height;//视频高
        parameters[5] = imageRate;//帧率
        parameters[6] = videoBitrate;//码率
        parameters[7] = audioSampleFormat;//音频格式
        parameters[8] = audioChannels;//音频通道数
        parameters[9] = audioBitrate; //音频码率
        parameters[10] = videoGop;//P帧间隔
        parameters[11] = videoProfile;
        //parameters[12] 无用
        //parameters[13] 无用
        //parameters[14] 无用
        parameters[15] = openVideoTrack;//打开视频轨
        parameters[16] = isEditor;
        //EntityGeneratorProtocol 辅助类，不用管
        EntityGeneratorProtocol.EntityGenerator entityGenerator = EntityGeneratorProtocol.getGenerator("editor_muxer");
        Object muxer = entityGenerator.generateEntity(parameters);

        return (IEditorMuxerApi)muxer;
    }




    /**
     * Installs the generators that getFrame, getGrabber and getRecorder look up by key, so it must
     * run before them.
     */
    public static void register() {
        CodecGeneratorRegister.register();
    }

    /**
     * A MEDIACODEC request below API 21 is stored as FFMPEG instead. For example, on API 19
     * setCurrentCodecType(MEDIACODEC) logs codecType=FFMPEG, and later generators take the FFmpeg
     * branch.
     */
    public static void setCurrentCodecType(CodecType type) {
        if (type == CodecType.MEDIACODEC && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            codecType = CodecType.FFMPEG;
        } else {
            codecType = type;
        }
        LogUtils.d("EditorCodecManager", "set codecType=" + codecType);
    }

    /**
     * Throws CodeMessageException with code 8520704 in two cases: a null entity, meaning nothing
     * was registered under that name, or MEDIACODEC mode on an API level below 21.
     */
    private static void verifyEntity(Object entity, String name) throws CodeMessageException {
        if (entity == null) {
            throw new CodeMessageException(8520704, "未找到" + name + "注册信息，请检查是否调用了对应类型注册器");
        }
        if (codecType == CodecType.MEDIACODEC && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new CodeMessageException(8520704, "Android OS 小于 LOLLIPOP（21），不支持硬解码");
        }
    }

    /**
     * Copy variant. Under MEDIACODEC on API 21+, a new MediaFrame is created with no arguments and
     * then filled by copyFrame(frame, true); in other cases the frame travels in slot 0 to the
     * FFmpegFrame lookup.
     */
    public static BaseFrame getFrame(BaseFrame frame) throws Exception {
        Object[] parameters = new Object[1];
        parameters[0] = frame;
        EntityGeneratorProtocol.EntityGenerator entityGenerator = EntityGeneratorProtocol.getGenerator("grabber_frame");
        return entityGenerator.generateEntity(parameters);
    }

    /**
     * Five-slot layout read by position: path, image width, image height, then the video and audio
     * enable flags.
     */
    public static IGrabber getGrabber(String inputPath, int imageWidth, int imageHeight, boolean enableVideo,
            boolean enableAudio) throws Exception {
        Object[] parameters = new Object[5];
        parameters[0] = inputPath;
        parameters[1] = imageWidth;
        parameters[2] = imageHeight;
        parameters[3] = enableVideo;
        parameters[4] = enableAudio;
        EntityGeneratorProtocol.EntityGenerator entityGenerator = EntityGeneratorProtocol.getGenerator("grabber");
        Object grabber = entityGenerator.generateEntity(parameters);
        return (IGrabber)grabber;
    }

    /**
     * Generator registered under "editor_muxer"; getRecorder reaches it and casts its result to
     * IEditorMuxerApi.
     */
    private static class IMuxerEntityGenerator implements EntityGeneratorProtocol.EntityGenerator {

        /**
         * MediaRecorder needs API 18 (JELLY_BEAN_MR2), a lower level than the API 21 used by the
         * grabber and frame paths. Below it the FFmpeg recorder is built, which
         * generateFFmpegRecorder has already null-checked.
         */
        private IEditorMuxerApi generateMediaRecorder(Object[] paramList) throws Exception {
            IEditorMuxerApi iEditorMuxerApi;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                iEditorMuxerApi = (IEditorMuxerApi) EntityGeneratorProtocol.generateEntity("MediaRecorder", paramList);
            } else {
                iEditorMuxerApi = generateFFmpegRecorder(paramList);
            }
            checkEntity(iEditorMuxerApi, "MediaRecorder");
            return iEditorMuxerApi;
        }

        private IEditorMuxerApi generateFFmpegRecorder(Object[] paramList) throws Exception {
            IEditorMuxerApi iEditorMuxerApi = (IEditorMuxerApi) EntityGeneratorProtocol.generateEntity("FFmpegRecorder", paramList);
            checkEntity(iEditorMuxerApi, "FFmpegRecorder");
            return iEditorMuxerApi;
        }

        /**
         * Dispatches on codecType at call time, and the default branch takes the FFmpeg path just
         * like FFMPEG. The unchecked cast hands back an IEditorMuxerApi whatever ENTITY the caller
         * infers.
         */
        @SuppressWarnings("unchecked")
        @Override
        public <ENTITY> ENTITY generateEntity(Object[] paramList) throws Exception {
            IEditorMuxerApi entity;
            switch (codecType) {
                case MEDIACODEC:
                    entity = generateMediaRecorder(paramList);
                    break;
                case FFMPEG:
                    entity = generateFFmpegRecorder(paramList);
                    break;
                default:
                    entity = generateFFmpegRecorder(paramList);
                    break;
            }
            return (ENTITY) entity;
        }

        /**
         * Static method calls through this generator return null.
         */
        @Override
        public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] parameters) throws Exception {
            return null;
        }
    }

    /**
     * Generator registered under "grabber"; both getGrabber overloads pass their arrays straight
     * through to the chosen implementation.
     */
    private static class IGrabberEntityGenerator implements EntityGeneratorProtocol.EntityGenerator {

        private IGrabber generateMediaGrabber(Object[] param) throws Exception {
            IGrabber iGrab;
            // MediaGrabber needs API 21; below it the FFmpeg grabber is returned instead, even in
            // MEDIACODEC mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iGrab = (IGrabber) EntityGeneratorProtocol.generateEntity("MediaGrabber", param);
            } else {
                iGrab = generateFFmpegGrabber(param);
            }
            checkEntity(iGrab, "MediaGrabber");
            return iGrab;
        }

        private IGrabber generateFFmpegGrabber(Object[] param) throws Exception {
            IGrabber iGrab = (IGrabber) EntityGeneratorProtocol.generateEntity("FFmpegGrabber", param);
            checkEntity(iGrab, "FFmpegGrabber");
            return iGrab;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <ENTITY> ENTITY generateEntity(Object[] param) throws Exception {
            IGrabber entity;
            switch (codecType) {
                case MEDIACODEC:
                    entity = generateMediaGrabber(param);
                    break;
                case FFMPEG:
                    entity = generateFFmpegGrabber(param);
                    break;
                default:
                    entity = generateFFmpegGrabber(param);
                    break;
            }
            return (ENTITY) entity;
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] parameters) throws Exception {
            return null;
        }
    }

    /**
     * Generator registered under "grabber_frame". Unlike the grabber and recorder paths, the
     * MediaCodec frame is created without arguments, and the optional source frame is copied in
     * afterwards.
     */
    private static class FrameEntityGenerator implements EntityGeneratorProtocol.EntityGenerator {

        private BaseFrame generateMediaFrame(Object[] param) throws Exception {
            BaseFrame baseFrame;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                baseFrame = (BaseFrame) EntityGeneratorProtocol.generateEntity("MediaFrame", null);
                // Copies only when slot 0 holds a BaseFrame. The no-argument getFrame passes
                // {null}, so its MediaFrame comes back uncopied.
                if (baseFrame != null && param != null && param.length >= 1 && param[0] instanceof BaseFrame) {
                    baseFrame.copyFrame((BaseFrame) param[0], true);
                }
            } else {
                baseFrame = generateFFmpegFrame(param);
            }
            checkEntity(baseFrame, "MediaFrame");
            return baseFrame;
        }

        private BaseFrame generateFFmpegFrame(Object[] param) throws Exception {
            BaseFrame baseFrame = (BaseFrame) EntityGeneratorProtocol.generateEntity("FFmpegFrame", param);
            checkEntity(baseFrame, "FFmpegFrame");
            return baseFrame;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <ENTITY> ENTITY generateEntity(Object[] param) throws Exception {
            BaseFrame baseFrame;
            switch (codecType) {
                case MEDIACODEC:
                    baseFrame = generateMediaFrame(param);
                    break;
                case FFMPEG:
                    baseFrame = generateFFmpegFrame(param);
                    break;
                default:
                    baseFrame = generateFFmpegFrame(param);
                    break;
            }
            return (ENTITY) baseFrame;
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] parameters) throws Exception {
            return null;
        }
    }

    /**
     * Generator registered under "grabber_codec" that creates no object. It returns Boolean true
     * in MEDIACODEC mode and false in any other mode, exposing the current mode through the
     * generic protocol.
     */
    private static class MediaCodecEntityGenerator implements EntityGeneratorProtocol.EntityGenerator {

        @SuppressWarnings("unchecked")
        @Override
        public <ENTITY> ENTITY generateEntity(Object[] param) {
            Boolean bln = false;
            switch (codecType) {
                case MEDIACODEC:
                    bln = true;
                    break;
            }
            return (ENTITY) bln;
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] parameters) {
            return null;
        }
    }

    /**
     * Registers the four generators in order inside one try block. An exception is printed and
     * swallowed, so a failure at one key leaves the keys after it unregistered, and register()
     * still returns normally.
     */
    static class CodecGeneratorRegister implements IUnProguard {

        static void register() {
            try {
                EntityGeneratorProtocol.registerGenerator("grabber_codec", new MediaCodecEntityGenerator());
                EntityGeneratorProtocol.registerGenerator("grabber_frame", new FrameEntityGenerator());
                EntityGeneratorProtocol.registerGenerator("editor_muxer", new IMuxerEntityGenerator());
                EntityGeneratorProtocol.registerGenerator("grabber", new IGrabberEntityGenerator());
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    public enum CodecType {
        MEDIACODEC,
        FFMPEG
    }
}
