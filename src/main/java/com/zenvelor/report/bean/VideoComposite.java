/*
 * Holds the settings and outcome of a composited video and turns them into a one-element JSON
 * array of string values, the form the report classes place under their composite key.
 */
package com.zenvelor.report.bean;

import com.zenvelor.report.ReportKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoComposite
{
	
	public int orient; //方向
	public String video_mine; //视频编码
	public float elapsed_time; //合成耗时
	public int fps; //帧率
	public int audio_bitrate; //音频比特率
	public String audio_mine; //音频编码
	public String resolution; //分辨率
	public int video_bitrate; //视频比特率
	public int audio_simple_rate; //采样率
	public float duration; //合成后视频时长
	public String url; //视频地址
	
	/**
	 * Numbers are stored as their decimal text, so elapsed_time 1.5f becomes "1.5". audio_mine
	 * passes through String.valueOf, so a null there becomes the text "null", while video_mine,
	 * resolution and url are put as given.
	 */
	public JSONArray toJsonArray() {
		
		JSONArray reVal = new JSONArray();
		JSONObject subRecord = new JSONObject();
		try {
			subRecord.put(ReportKeys.ORIENT, String.valueOf(orient));
			subRecord.put(ReportKeys.VIDEO_MINE, video_mine);
			subRecord.put(ReportKeys.ELAPSED_TIME, String.valueOf(elapsed_time));
			subRecord.put(ReportKeys.FPS, String.valueOf(fps));
			subRecord.put(ReportKeys.AUDIO_BITRATE, String.valueOf(audio_bitrate));
			subRecord.put(ReportKeys.AUDIO_MINE, String.valueOf(audio_mine));
			subRecord.put(ReportKeys.RESOLUTION, resolution);
			subRecord.put(ReportKeys.VIDEO_BITRATE, String.valueOf(video_bitrate));
			subRecord.put(ReportKeys.AUDIO_SIMPLE_RATE, String.valueOf(audio_simple_rate));
			subRecord.put(ReportKeys.DURATION, String.valueOf(duration));
			subRecord.put(ReportKeys.URL, url);
			reVal.put(subRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVal;
	}
}
