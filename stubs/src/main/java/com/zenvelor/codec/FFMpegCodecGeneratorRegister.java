// Stand-in for the engine's FFmpeg codec plug-in (no FFmpeg here): registers a recorder, frame,
// clip composer and grabber that write and read a small frame container of their own (see
// StubMediaFile) instead of encoded MP4, so recording, composing and exporting run end to end.
package com.zenvelor.codec;

import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.recorder.BaseFrame;

public class FFMpegCodecGeneratorRegister {

    /**
     * Sample type the recorder takes from the microphone: 1 = 16-bit samples.
     */
    static final int AUDIO_TYPE_SHORT = 1;

    public static void register() {
        EntityGeneratorProtocol.registerGenerator("FFmpegRecorder", new EntityGeneratorProtocol.EntityGenerator() {
            @SuppressWarnings("unchecked")
            @Override
            public <ENTITY> ENTITY generateEntity(Object[] params) {
                return (ENTITY) new FFmpegRecorder(params);
            }

            @SuppressWarnings("unchecked")
            @Override
            public <RESULT> RESULT invokeStaticMethod(String method, Object[] params) {
                // This stub gives the fixed sample type 1 for getSupportAudioType and null for any
                // other static method.
                return "getSupportAudioType".equals(method) ? (RESULT) Integer.valueOf(AUDIO_TYPE_SHORT) : null;
            }
        });
        EntityGeneratorProtocol.registerGenerator("FFmpegFrame", new EntityGeneratorProtocol.EntityGenerator() {
            @SuppressWarnings("unchecked")
            @Override
            public <ENTITY> ENTITY generateEntity(Object[] params) {
                FFmpegFrame frame = new FFmpegFrame();
                if (params != null && params.length > 0 && params[0] instanceof BaseFrame) {
                    frame.copyFrame((BaseFrame) params[0], true);
                }
                return (ENTITY) frame;
            }

            @Override
            public <RESULT> RESULT invokeStaticMethod(String method, Object[] params) {
                return null;
            }
        });
        EntityGeneratorProtocol.registerGenerator("FFmpegVideoComposer", new EntityGeneratorProtocol.EntityGenerator() {
            @SuppressWarnings("unchecked")
            @Override
            public <ENTITY> ENTITY generateEntity(Object[] params) {
                return (ENTITY) new FFmpegVideoComposer((String[]) params[0], (String) params[1], (Integer) params[2]);
            }

            @Override
            public <RESULT> RESULT invokeStaticMethod(String method, Object[] params) {
                return null;
            }
        });
        EntityGeneratorProtocol.registerGenerator("FFmpegGrabber", new EntityGeneratorProtocol.EntityGenerator() {
            @SuppressWarnings("unchecked")
            @Override
            public <ENTITY> ENTITY generateEntity(Object[] params) {
                return (ENTITY) new FFmpegGrabber((String) params[0]);
            }

            @Override
            public <RESULT> RESULT invokeStaticMethod(String method, Object[] params) {
                return null;
            }
        });
    }
}
