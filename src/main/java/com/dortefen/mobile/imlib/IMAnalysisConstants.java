/*
 * Event name strings for user behavior analysis, covering photo viewing and downloading,
 * introduction entry and video sending.
 */
package com.dortefen.mobile.imlib;

/**
 * 用户行为分析 action
 */
public class IMAnalysisConstants {
    public static final String photoLookOriginEvent = "im_photo_message_look_origin";
    public static final String photoDownloadEvent = "im_photo_message_download";

    public static final String introductionEnterEvent = "im_into_introduction";

    public static final String chatSendVideoEvent = "im_chat_send_video";
}
