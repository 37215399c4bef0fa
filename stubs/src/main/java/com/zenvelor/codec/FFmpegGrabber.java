// Stand-in for the FFmpeg plug-in's grabber (see FFMpegCodecGeneratorRegister): reads the frames
// of a StubMediaFile back in order.
package com.zenvelor.codec;

import com.zenvelor.core.IGrabber;
import com.zenvelor.core.recorder.BaseFrame;

public class FFmpegGrabber implements IGrabber {
    private final String path;
    private StubMediaFile.Reader reader;
    private long length;

    FFmpegGrabber(String path) {
        this.path = path;
    }

    /**
     * Reads the file through once to learn its length, then opens it for grabbing.
     */
    @Override
    public void start() throws Exception {
        StubMediaFile.Reader scan = new StubMediaFile.Reader(path);
        StubMediaFile.Record record;
        while ((record = scan.next()) != null) {
            length = Math.max(length, record.timestamp);
        }
        scan.close();
        reader = new StubMediaFile.Reader(path);
    }

    @Override
    public BaseFrame grabFrame() throws Exception {
        StubMediaFile.Record record = reader.next();
        if (record == null) {
            return null;
        }
        FFmpegFrame frame = new FFmpegFrame();
        frame.timestamp = record.timestamp;
        frame.width = reader.width;
        frame.height = reader.height;
        if (record.type == StubMediaFile.VIDEO) {
            // With ids 0 this stub reads no texture; the picture bytes come from the file instead,
            // and an empty record leaves videoData null.
            frame.gatherFromGL(0, 0, reader.width, reader.height);
            frame.videoData = record.data.length > 0 ? record.data : null;
        } else {
            frame.audioData = StubMediaFile.toShorts(record.data);
        }
        return frame;
    }

    @Override
    public long getLengthInTime() {
        return length;
    }

    @Override
    public int getImageWidth() {
        return reader == null ? 0 : reader.width;
    }

    @Override
    public int getImageHeight() {
        return reader == null ? 0 : reader.height;
    }

    @Override
    public void release() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }
}
