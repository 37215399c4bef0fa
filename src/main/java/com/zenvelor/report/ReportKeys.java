/*
 * String constants naming the fields of the report JSON, shared by the report beans so that each
 * field is written under one spelling. Several keys serve more than one bean. RESOLUTION, for
 * instance, holds a width*height string built in VideoPreset and VideoRaw, but VideoPresetRecord
 * writes its own resolution string under it unchanged.
 */
package com.zenvelor.report;

/**
 * JSON keys of the report payloads.
 */
public class ReportKeys {
    public static final String BASE_MSG = "base_msg";
    public static final String VIDEO_PRESET = "video_preset";
    public static final String VIDEO_COMPOSITE = "video_composite";
    public static final String FILTER_ID = "filter_id";
    public static final String FILTER_TYPE = "filter_type";
    public static final String TAG = "tag";
    /**
     * Written by both VideoPreset and VideoSection, each time as the text of a float.
     */
    public static final String SPEED = "speed";
    public static final String GAIN = "gain";
    public static final String BIAS = "bias";
    public static final String INTENSITY = "intensity";
    public static final String SORT_ORDER = "sort_order";
    public static final String VIDEO_RAW_EDITORS = "video_raw_editors";
    public static final String IMAGE_RAWS = "image_raws";
    public static final String ACTIONS = "actions";
    public static final String BIZ = "biz";
    public static final String DEVICE_MODEL = "device_model";
    public static final String OS_VERSION = "os_version";
    public static final String SDK_VERSION = "sdk_version";
    public static final String OS_TYPE = "os_type";
    public static final String DEVICE_ID = "device_id";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_DETAIL = "error_detail";
    public static final String ERROR_MSG = "error_msg";
    public static final String VIDEO_RAW = "video_raw";
    public static final String VIDEO_SECTIONS = "video_sections";
    public static final String VIDEO_ET = "video_et";
    public static final String NAME = "name";
    public static final String VALUE = "value";
    public static final String ORIENT = "orient";
    /**
     * Separate from VIDEO_MIME; VideoPresetRecord writes its mime types under VIDEO_MIME and
     * AUDIO_MIME, not under this key or AUDIO_MINE.
     */
    public static final String VIDEO_MINE = "video_mine";
    public static final String ELAPSED_TIME = "elapsed_time";
    public static final String FPS = "fps";
    public static final String AUDIO_BITRATE = "audio_bitrate";
    public static final String AUDIO_MINE = "audio_mine";
    public static final String RESOLUTION = "resolution";
    public static final String VIDEO_BITRATE = "video_bitrate";
    public static final String AUDIO_SIMPLE_RATE = "audio_simple_rate";
    /**
     * EditorVideoComposite, VideoRaw and VideoSection all write their float durations under this
     * key as text.
     */
    public static final String DURATION = "duration";
    public static final String URL = "url";
    public static final String MIN_TIME = "min_time";
    public static final String MAX_TIME = "max_time";
    public static final String RECORD_DEVICE_ROTATE = "record_device_rotate";
    public static final String CODE_TYPE = "code_type";
    public static final String VIDEO_MIME = "video_mime";
    public static final String AUDIO_MIME = "audio_mime";
    public static final String COMPOSITE_START_TIME = "composite_start_time";
    public static final String COMPOSITE_END_TIME = "composite_end_time";
    public static final String CAMERA_SIDE = "camera_side";
    public static final String INTERVAL_BLOCK_COUNT = "interval_block_count";
    /**
     * VideoSection writes this as a nested JSON object whose keys are the integer keys of its map
     * turned into strings.
     */
    public static final String VIDEO_BLOCK_COUNT_ONE_SECONDS = "video_block_count_one_seconds";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String VIDEO_VOLUME = "video_volume";
    public static final String MUSIC_VOLUME = "music_volume";
    public static final String DEGREE = "degree";
}
