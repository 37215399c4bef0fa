/*
 * Assembles the recording report from the base message, the preset, the ordered list of recorded
 * sections, the composite result and an optional effects list supplied as raw JSON text. The
 * setters only store references and getPayload reads them all at once, so every one except the
 * effects text must be set before it runs.
 */
package com.zenvelor.report.json;

import android.text.TextUtils;

import com.zenvelor.report.ReportKeys;
import com.zenvelor.report.bean.BaseMsg;
import com.zenvelor.report.bean.VideoComposite;
import com.zenvelor.report.bean.VideoPresetRecord;
import com.zenvelor.report.bean.VideoSection;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordReport extends ReportBase
{
    private VideoPresetRecord presetRecord;
    private LinkedList<VideoSection> sections;
    private VideoComposite composite;
    private BaseMsg baseMsg;
    private String videoEffects;

    public RecordReport()
    {
    }

    public void setComposite(VideoComposite composite)
    {
        this.composite = composite;
    }

    public void setSections(LinkedList<VideoSection> sections)
    {
        this.sections = sections;
    }

    @Override
    public String getPayload()
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ReportKeys.BASE_MSG, baseMsg.toJsonArray());
            jsonObject.put(ReportKeys.VIDEO_PRESET, presetRecord.toJsonArray());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < sections.size(); i++) {
                jsonArray.put(sections.get(i).toJson());
            }
            jsonObject.put(ReportKeys.VIDEO_SECTIONS, jsonArray);
            jsonObject.put(ReportKeys.VIDEO_COMPOSITE, composite.toJsonArray());
            // An empty or null effects string yields a null value, which org.json treats as
            // removing the key. Otherwise the text must parse as a JSON array, and a parse failure
            // aborts the whole payload build through the catch below.
            jsonObject.put(ReportKeys.VIDEO_ET, TextUtils.isEmpty(videoEffects) ? null : new JSONArray(videoEffects));
            payload = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    public void setVideoEt(String videoData)
    {
        this.videoEffects = videoData;
    }

    public void setVideoPreset(VideoPresetRecord preset)
    {
        this.presetRecord = preset;
    }

    public void setBaseMsg(BaseMsg baseMsg)
    {
        this.baseMsg = baseMsg;
    }
}
