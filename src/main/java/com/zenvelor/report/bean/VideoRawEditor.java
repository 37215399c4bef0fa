package com.zenvelor.report.bean;

/**
 * A source video of an edit session.
 */
public class VideoRawEditor extends VideoRaw {
}
