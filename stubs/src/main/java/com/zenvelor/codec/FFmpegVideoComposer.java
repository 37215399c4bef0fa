// Stand-in for the FFmpeg plug-in's clip composer (see FFMpegCodecGeneratorRegister): joins the
// clips' StubMediaFiles in order into one, each clip's times shifted to follow the previous clip.
package com.zenvelor.codec;

import com.zenvelor.core.recorder.BaseVideoComposer;

public class FFmpegVideoComposer extends BaseVideoComposer {

    FFmpegVideoComposer(String[] inputPaths, String outputPath, int orientation) {
        super(inputPaths, outputPath, orientation);
    }

    @Override
    public void compose() throws Exception {
        StubMediaFile.Writer writer = null;
        long offset = 0;
        try {
            for (String input : inputPaths) {
                StubMediaFile.Reader reader = new StubMediaFile.Reader(input);
                if (writer == null) {
                    writer = new StubMediaFile.Writer(outputPath, reader.width, reader.height, orientation);
                }
                long end = 0;
                StubMediaFile.Record record;
                while ((record = reader.next()) != null) {
                    writer.write(record.type, offset + record.timestamp, record.data);
                    end = Math.max(end, record.timestamp);
                }
                reader.close();
                offset += end + 1;
            }
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
