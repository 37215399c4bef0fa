/*
 * Derives export templates. A default bit rate for a short-side resolution is chosen from one of
 * two tables, depending on the current EditorCodecManager codec type. ExportParTemplate objects
 * are built from a resolution, from a resolution and a bit rate, or from a video file's short
 * side. In FFMPEG mode, it also checks whether a file's tracks use MIME types from two fixed
 * lists.
 */
package com.zenvelor.editor;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class EditorUtils {

    /**
     * Bands include their lower bound and exclude the upper one. For example, 720 gives 4,000,000
     * under MEDIACODEC and 2,500,000 under FFMPEG, 479 gives 500,000 in both, and zero or negative
     * input gives 25000.
     */
    public static int getBitrateTemplate(int rangeResolution) {
        if (EditorCodecManager.getCurrentCodecType().equals(EditorCodecManager.CodecType.MEDIACODEC)) {
            if (rangeResolution > 0 && rangeResolution < 480) {
                return 500000;
            }else if (rangeResolution >= 480 && rangeResolution < 540) {
                return 1500000;
            } else if (rangeResolution >= 540 && rangeResolution < 720) {
                return 2500000;
            } else if (rangeResolution >= 720 && rangeResolution < 1080) {
                return 4000000;
            } else if (rangeResolution >= 1080) {
                return 6000000;
            } else {
                return 25000;
            }
        }else if(EditorCodecManager.getCurrentCodecType().equals(EditorCodecManager.CodecType.FFMPEG)) {
            if (rangeResolution > 0 && rangeResolution < 480) {
                return 500000;
            }else if (rangeResolution >= 480 && rangeResolution < 540) {
                return 1000000;
            } else if (rangeResolution >= 540 && rangeResolution < 720) {
                return 1500000;
            } else if (rangeResolution >= 720 && rangeResolution < 1080) {
                return 2500000;
            } else if (rangeResolution >= 1080) {
                return 4500000;
            } else {
                return 25000;
            }
        }
        return 25000;
    }

    /**
     * Returns null for a non-positive resolution, otherwise a template with the codec-dependent
     * default bit rate.
     */
    public static ExportParTemplate getExportParTemplate(int rangeResolution) {
        if (rangeResolution <= 0) {
            return null;
        }
        int bitrate = getBitrateTemplate(rangeResolution);
        return new ExportParTemplate.Builder()
                .setRangeResolution(rangeResolution)
                .setBitRate(bitrate)
                .build();
    }

    /**
     * A bit rate of 0 is accepted here, and transcode later replaces it with the default; negative
     * values give null.
     */
    public static ExportParTemplate getExportParTemplate(int rangeResolution, int bitRate) {
        if (rangeResolution <= 0) {
            return null;
        }
        if (bitRate < 0) {
            return null;
        }
        return new ExportParTemplate.Builder()
                .setRangeResolution(rangeResolution)
                .setBitRate(bitRate)
                .build();
    }

    /**
     * Uses the shorter side of the source, which is the same with or without rotation. A missing
     * width or height key makes Integer.valueOf throw NumberFormatException, after metadata has
     * been released.
     */
    public static ExportParTemplate getExportParTemplate(String videoPath) throws IOException {
        if (videoPath == null) {
            return null;
        }
        MediaMetadataRetriever metadata = new MediaMetadataRetriever();
        int width;
        int height;
        try {
            metadata.setDataSource(videoPath);
            width = Integer.valueOf(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } finally {
            metadata.release();
        }
        return getExportParTemplate(Math.min(width, height));
    }

    private static final String[] videoMimeTypes = {
            "video/avc",
            "video/mp4v-es"
    };
    private static final String[] audioMimeTypes = {
            "audio/mp4a-latm",
            "audio/mpeg"
    };

    /**
     * MEDIACODEC mode returns true without opening the file. FFMPEG mode inspects each track's
     * MIME type; both flags start true, so a file with no audio track, or no video track, passes
     * on that side.
     */
    public static boolean isSupportCodec(String videoPath){
        if(EditorCodecManager.getCurrentCodecType() == EditorCodecManager.CodecType.MEDIACODEC){
            return true;
        }else{
            if(EditorCodecManager.getCurrentCodecType() == EditorCodecManager.CodecType.FFMPEG){
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(videoPath);
                } catch (IOException e) {
                    // An unreadable source counts as unsupported; the extractor is released before
                    // returning.
                    e.printStackTrace();
                    extractor.release();
                    return false;
                }
                boolean isLegalVideo = true;
                boolean isLegalAudio = true;
                for(int i = 0; i < extractor.getTrackCount(); i++){
                    MediaFormat mediaFormat = extractor.getTrackFormat(i);
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                    if(mime.startsWith("video/")){
                        isLegalVideo = false;
                        for(String legalType : videoMimeTypes){
                            if(legalType.equals(mime)){
                                isLegalVideo = true;
                                break;
                            }
                        }
                    }
                    if(mime.startsWith("audio/")){
                        isLegalAudio = false;
                        for(String legalType : audioMimeTypes){
                            if(legalType.equals(mime)){
                                isLegalAudio = true;
                                break;
                            }
                        }
                    }
                }
                extractor.release();
                return isLegalAudio && isLegalVideo;
            }else{
                return false;
            }
        }
    }

}
