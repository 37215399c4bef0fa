/*
 * Turns the base message, preset, raw capture data and composite result into one JSON string, each
 * under its own key as the array its bean produces.
 */
package com.zenvelor.report.json;

import com.zenvelor.report.ReportKeys;
import com.zenvelor.report.bean.BaseMsg;
import com.zenvelor.report.bean.EditorVideoComposite;
import com.zenvelor.report.bean.VideoPreset;
import com.zenvelor.report.bean.VideoRaw;

import org.json.JSONObject;

public class RawReport extends ReportBase
{
    private VideoPreset preset;
    private VideoRaw raw;
    private EditorVideoComposite editorComposite;
    private BaseMsg baseMsg;

    public void setEditorComposite(EditorVideoComposite editorComposite)
    {
        this.editorComposite = editorComposite;
    }

    @Override
    public String getPayload()
    {
        // All four beans must be set before this call. A missing one throws inside the try, the
        // stack trace is printed, and the last successful payload, or the empty initial one, is
        // returned. Each call rebuilds the string from the current bean state.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ReportKeys.BASE_MSG, baseMsg.toJsonArray());
            jsonObject.put(ReportKeys.VIDEO_PRESET, preset.toJsonArray());
            jsonObject.put(ReportKeys.VIDEO_RAW, raw.toJsonArray());
            jsonObject.put(ReportKeys.VIDEO_COMPOSITE, editorComposite.toJsonArray());
            payload = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    public void setVideoPreset(VideoPreset preset)
    {
        this.preset = preset;
    }

    public void setVideoRaw(VideoRaw videoRaw)
    {
        this.raw = videoRaw;
    }

    public void setBaseMsg(BaseMsg baseMsg)
    {
        this.baseMsg = baseMsg;
    }
}
