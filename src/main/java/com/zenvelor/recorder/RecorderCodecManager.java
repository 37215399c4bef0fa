/*
 * Picks which codec family recording uses, and builds frames, recorders and composers for it
 * through EntityGeneratorProtocol. register installs four generators under the keys
 * recorder_codec, recorder_frame, recorder_muxer and recorder_composer, and the public getters
 * fetch one of these and call it. Each generator reads the static currentCodecType at call time
 * and asks EntityGeneratorProtocol for an entity registered under a family-specific name, such as
 * HardRecorder or FFmpegFrame. Those names must therefore be registered before any getter is used.
 * checkEntity turns a missing entity into a CodeMessageException.
 */
package com.zenvelor.recorder;

import android.os.Build;

import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.IUnProguard;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.recorder.BaseRecorder;
import com.zenvelor.core.recorder.BaseVideoComposer;
import com.zenvelor.core.recorder.IRecorderMuxerApi;
import com.zenvelor.core.util.LogUtils;

public class RecorderCodecManager {
    public enum CodecType {
        FFMPEG, SIMPLE, SOFT, HARD
    }

    /**
     * Set by register even when registration threw inside CodecGeneratorRegister.
     */
    private static boolean registered = false;

    /**
     * Written only by setCurrentCodecType, which never stores HARD below API 18, so HARD here
     * implies API 18 or newer.
     */
    private static CodecType currentCodecType = CodecType.FFMPEG;

    /**
     * Throws with code 8454912 when the entity is null, naming the tag in the message. It also
     * throws when HARD is selected on an OS below API 18.
     */
    private static void validateEntity(Object entity, String tag) throws CodeMessageException {
        if (null == entity) {
            throw new CodeMessageException(8454912, "未找到" + tag
                    + "注册信息，请检查是否调用了对应类型注册器");
        }
        if (currentCodecType == CodecType.HARD) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                throw new CodeMessageException(8454912, "Android OS "
                        + "小于 JELLY_BEAN（18），不支持硬编码");
            }
        }
    }

    /**
     * Package-visible wrapper, so other code in this package can run the same check.
     */
    static void checkEntity(Object entity, String tag) throws CodeMessageException {
        validateEntity(entity, tag);
    }

    static class CodecGeneratorRegister implements IUnProguard {
        /**
         * Any exception from registration is printed and swallowed, so some generators may be
         * missing afterwards.
         */
        static void register() {
            try {
                EntityGeneratorProtocol.registerGenerator("recorder_codec",
                        new MediaCodecEntityGenerator());
                EntityGeneratorProtocol.registerGenerator("recorder_frame",
                        new FrameEntityGenerator());
                EntityGeneratorProtocol.registerGenerator("recorder_muxer",
                        new MuxerEntityGenerator());
                EntityGeneratorProtocol.registerGenerator("recorder_composer",
                        new ComposerEntityGenerator());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 需要注意的是：设置编码类型只会影响设置后新生成的对象，生成之前的对象不受影响
     *
     * @param codecType codec type to be set
     * @return final codec type
     */
    public static CodecType setCurrentCodecType(CodecType codecType) {
        // Example: asking for HARD on API 16 stores and returns FFMPEG. Any other type is stored
        // as given.
        if (codecType == CodecType.HARD) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                currentCodecType = CodecType.FFMPEG;
            } else {
                currentCodecType = codecType;
            }
        } else {
            currentCodecType = codecType;
        }
        LogUtils.d("RecorderCodecManager", "set codecType = " + currentCodecType);
        return currentCodecType;
    }

    public static CodecType getCurrentCodecType() {
        return currentCodecType;
    }

    /**
     * Returns the entity name the recorder generator uses for the current type. FFMPEG takes the
     * default, FFmpegRecorder.
     */
    public static String getCurrentMuxerName() {
        String name = "FFmpegRecorder";
        switch (currentCodecType) {
            case HARD: {
                name = "HardRecorder";
                break;
            }

            case SOFT: {
                name = "SoftRecorder";
                break;
            }

            case SIMPLE: {
                name = "SimpleRecorder";
                break;
            }

            default:
                break;
        }
        return name;
    }

    /**
     * Frame entity names follow the same mapping. SIMPLE maps to OSSimpleFrame, though
     * FrameEntityGenerator creates no frame for SIMPLE.
     */
    public static String getCurrentFrameName() {
        String name = "FFmpegFrame";
        switch (currentCodecType) {
            case HARD: {
                name = "HardCodecFrame";
                break;
            }

            case SOFT: {
                name = "SoftCodecFrame";
                break;
            }

            case SIMPLE: {
                name = "OSSimpleFrame";
                break;
            }

            default:
                break;
        }
        return name;
    }

    /**
     * Routed through MuxerEntityGenerator.invokeStaticMethod to the current recorder's generator.
     * The result is unboxed, so a null return throws NullPointerException.
     */
    public static int getCurrentAudioType() throws Exception {
        return (Integer) EntityGeneratorProtocol.getGenerator("recorder_muxer").invokeStaticMethod(
                "getSupportAudioType", null);
    }

    public static void register() {
        CodecGeneratorRegister.register();
        registered = true;
    }

    public static boolean isRegisted() {
        return registered;
    }

    /**
     * The arguments pass as one positional array, untouched by MuxerEntityGenerator, so their
     * order must match what the named recorder generator expects.
     */
    public static IRecorderMuxerApi getRecorder(BaseRecorder.InfoEvents info,
            BaseRecorder.ErrorEvents error, String filePath, int width, int height, int bpsVideo,
            int fpsVideo, int sampleRateInHz, int channels, int bpsAudio, int startRate,
            int endRate, int durationPerGop, int timeOffsetMaxMS, int timeOffsetRecoverStep)
            throws Exception {
        return (IRecorderMuxerApi) EntityGeneratorProtocol.getGenerator("recorder_muxer")
                .generateEntity(new Object[]{
                        info, error, filePath, width, height, bpsVideo, fpsVideo, sampleRateInHz,
                        channels, bpsAudio, startRate, endRate, durationPerGop,
                        timeOffsetMaxMS, timeOffsetRecoverStep
                });
    }

    /**
     * The new frame copies the given one through copyFrame with true. For SIMPLE the result is
     * null.
     */
    public static BaseFrame getFrame(BaseFrame frame) throws Exception {
        return (BaseFrame) EntityGeneratorProtocol.getGenerator("recorder_frame").generateEntity(
                new Object[]{
                        frame
                });
    }

    /**
     * Passing null as the only parameter skips the copy.
     */
    public static BaseFrame getFrame() throws Exception {
        return (BaseFrame) EntityGeneratorProtocol.getGenerator("recorder_frame").generateEntity(
                new Object[]{
                        null
                });
    }

    /**
     * Throws CodeMessageException for SOFT and SIMPLE, which have no composer.
     */
    public static BaseVideoComposer getComposer(String[] decoder, String outPath,
            int threadsPerGroup) throws Exception {
        return (BaseVideoComposer) EntityGeneratorProtocol.getGenerator("recorder_composer")
                .generateEntity(new Object[] {
                        decoder, outPath, threadsPerGroup
                });
    }

    private static class FrameEntityGenerator implements EntityGeneratorProtocol.EntityGenerator {
        /**
         * Each create method builds the frame by entity name with no parameters, copies params[0]
         * into it if that is a BaseFrame, and rejects a null result.
         */
        private BaseFrame createFfmpegFrame(Object[] params) throws Exception {
            BaseFrame baseFrame = (BaseFrame) EntityGeneratorProtocol.generateEntity(
                    "FFmpegFrame", null);
            if (null != baseFrame && null != params && params.length >= 1
                    && params[0] instanceof BaseFrame) {
                baseFrame.copyFrame((BaseFrame) params[0], true);
            }
            checkEntity(baseFrame, "FFmpegFrame");
            return baseFrame;
        }

        private BaseFrame createHardFrame(Object[] params) throws Exception {
            BaseFrame baseFrame;
            // Below API 18 this falls back to an FFmpeg frame, and the check still uses the
            // HardCodecFrame tag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                baseFrame = (BaseFrame) EntityGeneratorProtocol.generateEntity("HardCodecFrame",
                        null);
                if (null != baseFrame && null != params && params.length >= 1
                        && params[0] instanceof BaseFrame) {
                    baseFrame.copyFrame((BaseFrame) params[0], true);
                }
            } else {
                baseFrame = createFfmpegFrame(params);
            }
            checkEntity(baseFrame, "HardCodecFrame");
            return baseFrame;
        }

        private BaseFrame createSoftFrame(Object[] params) throws Exception {
            BaseFrame baseFrame = (BaseFrame) EntityGeneratorProtocol.generateEntity(
                    "SoftCodecFrame", null);
            if (null != baseFrame && null != params && params.length >= 1
                    && params[0] instanceof BaseFrame) {
                baseFrame.copyFrame((BaseFrame) params[0], true);
            }
            checkEntity(baseFrame, "SoftCodecFrame");
            return baseFrame;
        }

        @Override
        public <ENTITY> ENTITY generateEntity(Object[] params) throws Exception {
            BaseFrame baseFrame = null;
            switch (currentCodecType) {
                case HARD: {
                    baseFrame = createHardFrame(params);
                    break;
                }

                case SOFT: {
                    baseFrame = createSoftFrame(params);
                    break;
                }

                // SIMPLE returns null without calling checkEntity.
                case SIMPLE: {
                    break;
                }

                case FFMPEG: {
                    baseFrame = createFfmpegFrame(params);
                    break;
                }

                default: {
                    baseFrame = createFfmpegFrame(params);
                    break;
                }
            }
            return (ENTITY) baseFrame;
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String method, Object[] params) throws Exception {
            return null;
        }
    }

    private static class MediaCodecEntityGenerator implements EntityGeneratorProtocol.EntityGenerator {
        @Override
        public <ENTITY> ENTITY generateEntity(Object[] params) {
            // Returns a Boolean that is true only when the current type is HARD.
            Boolean support = false;
            switch (currentCodecType) {
                case HARD: {
                    support = true;
                    break;
                }

                default:
                    break;
            }
            return (ENTITY) support;
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String method, Object[] params) {
            return null;
        }
    }

    private static class MuxerEntityGenerator implements EntityGeneratorProtocol.EntityGenerator {
        /**
         * Each create method passes params straight through to the named recorder and rejects a
         * null result.
         */
        private IRecorderMuxerApi createFfmpegRecorder(Object[] params) throws Exception {
            IRecorderMuxerApi muxer = (IRecorderMuxerApi) EntityGeneratorProtocol.generateEntity(
                    "FFmpegRecorder", params);
            checkEntity(muxer, "FFmpegRecorder");
            return muxer;
        }

        private IRecorderMuxerApi createSimpleRecorder(Object[] params) throws Exception {
            IRecorderMuxerApi muxer = (IRecorderMuxerApi) EntityGeneratorProtocol.generateEntity(
                    "SimpleRecorder", params);
            checkEntity(muxer, "SimpleRecorder");
            return muxer;
        }

        private IRecorderMuxerApi createSoftRecorder(Object[] params) throws Exception {
            IRecorderMuxerApi muxer = (IRecorderMuxerApi) EntityGeneratorProtocol.generateEntity(
                    "SoftRecorder", params);
            checkEntity(muxer, "SoftRecorder");
            return muxer;
        }

        private IRecorderMuxerApi createHardRecorder(Object[] params)
                throws Exception {
            IRecorderMuxerApi recorder;
            // Below API 18 this falls back to FFmpegRecorder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                recorder = (IRecorderMuxerApi) EntityGeneratorProtocol.generateEntity(
                        "HardRecorder", params);
            } else {
                recorder = createFfmpegRecorder(params);
            }
            checkEntity(recorder, "HardRecorder");
            return recorder;
        }

        @Override
        public <ENTITY> ENTITY generateEntity(Object[] params) throws Exception {
            IRecorderMuxerApi iRecorderMuxerApi = null;
            switch (currentCodecType) {
                case HARD: {
                    iRecorderMuxerApi = createHardRecorder(params);
                    break;
                }

                case SOFT: {
                    iRecorderMuxerApi = createSoftRecorder(params);
                    break;
                }

                case SIMPLE: {
                    iRecorderMuxerApi = createSimpleRecorder(params);
                    break;
                }

                default: {
                    iRecorderMuxerApi = createFfmpegRecorder(params);
                    break;
                }
            }
            return (ENTITY) iRecorderMuxerApi;
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String method, Object[] params) throws Exception {
            RESULT value = null;
            // Only getSupportAudioType is handled; any other method name returns null.
            if ("getSupportAudioType".equals(method)) {
                EntityGeneratorProtocol.EntityGenerator generator = null;
                switch (currentCodecType) {
                    case HARD: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            generator = EntityGeneratorProtocol.getGenerator("HardRecorder");
                        } else {
                            generator = EntityGeneratorProtocol.getGenerator("FFmpegRecorder");
                        }
                        break;
                    }

                    case SOFT: {
                        generator = EntityGeneratorProtocol.getGenerator("SoftRecorder");
                        break;
                    }

                    case SIMPLE: {
                        generator = EntityGeneratorProtocol.getGenerator("SimpleRecorder");
                        break;
                    }

                    case FFMPEG: {
                        generator = EntityGeneratorProtocol.getGenerator("FFmpegRecorder");
                        break;
                    }

                    default:
                        generator = EntityGeneratorProtocol.getGenerator("FFmpegRecorder");
                        break;
                }
                // The codec type name serves as the tag, so an unregistered recorder generator is
                // reported by type.
                checkEntity(generator, String.valueOf(currentCodecType));
                // Forwards with null parameters.
                value = generator.invokeStaticMethod(method, null);
            }
            return value;
        }
    }

    private static class ComposerEntityGenerator implements EntityGeneratorProtocol.EntityGenerator {
        private BaseVideoComposer createFfmpegComposer(Object[] params) throws Exception {
            BaseVideoComposer composer = (BaseVideoComposer) EntityGeneratorProtocol
                    .generateEntity("FFmpegVideoComposer", params);
            checkEntity(composer, "FFmpegVideoComposer");
            return composer;
        }

        private BaseVideoComposer createHardComposer(Object[] params) throws Exception {
            BaseVideoComposer composer;
            // Below API 18 this falls back to the FFmpeg composer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                composer = (BaseVideoComposer) EntityGeneratorProtocol
                        .generateEntity("HardVideoComposer", params);
            } else {
                composer = createFfmpegComposer(params);
            }
            checkEntity(composer, "HardVideoComposer");
            return composer;
        }

        @Override
        public <ENTITY> ENTITY generateEntity(Object[] params) throws Exception {
            BaseVideoComposer videoComposer=null;
            switch (currentCodecType) {
                case HARD: {
                    videoComposer = createHardComposer(params);
                    break;
                }

                case SOFT: {
                    // SOFT and SIMPLE throw instead of returning null.
                    throw new CodeMessageException(8454912,
                            "SOFT 类型不提供Composer合成器");

                }

                case SIMPLE: {
                    throw new CodeMessageException(8454912,
                            "SIMPLE 类型不提供Composer合成器");
                }

                case FFMPEG: {
                    videoComposer = createFfmpegComposer(params);
                    break;
                }

                default: {
                    videoComposer = createFfmpegComposer(params);
                    break;
                }
            }
            return (ENTITY) videoComposer;
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String method, Object[] params) throws Exception {
            return null;
        }

    }
}
