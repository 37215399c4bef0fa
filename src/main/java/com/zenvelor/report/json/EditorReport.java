/*
 * Collects the state of an editing session through setters and turns it on demand into one JSON
 * string that serves as the report payload. Nested beans contribute their own arrays or objects,
 * scalar settings are written as text, and the three lists become arrays built element by element.
 * Every reference field, including baseMsg, preset, editorComposite and the three lists, must be
 * set before getPayload is called; among them only tag starts non-null.
 */
package com.zenvelor.report.json;

import com.zenvelor.report.ReportKeys;
import com.zenvelor.report.bean.ActionBean;
import com.zenvelor.report.bean.BaseMsg;
import com.zenvelor.report.bean.EditorVideoComposite;
import com.zenvelor.report.bean.ImageRaw;
import com.zenvelor.report.bean.VideoPreset;
import com.zenvelor.report.bean.VideoRawEditor;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditorReport extends ReportBase
{
    private VideoPreset preset;
    private float speed;
    private float gain;
    private float bias;
    private int intensity;
    private int sortOrder;
    //滤镜
    private int filterId;
    private int filterType;
    private EditorVideoComposite editorComposite;
    private String tag;
    private BaseMsg baseMsg;
    private LinkedList<VideoRawEditor> rawEditors;
    private LinkedList<ImageRaw> images;
    private LinkedList<ActionBean> actions;

    public EditorReport()
    {
        // The empty tag is the marker getPayload checks before reporting gain and bias as 1.0 and
        // 0.0, so a fresh report starts in that state.
        tag = "";
    }

    public void setEditorComposite(EditorVideoComposite editorComposite)
    {
        this.editorComposite = editorComposite;
    }

    public void setImages(LinkedList<ImageRaw> images)
    {
        this.images = images;
    }

    public void setActions(LinkedList<ActionBean> actions)
    {
        this.actions = actions;
    }

    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }

    @Override
    public String getPayload()
    {
        // The whole object is rebuilt on each call. If a field or list is still null, the
        // exception is caught and printed, payload keeps its previous value (empty at first), and
        // that value is returned.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ReportKeys.BASE_MSG, baseMsg.toJsonArray());
            jsonObject.put(ReportKeys.VIDEO_PRESET, preset.toJsonArray());
            jsonObject.put(ReportKeys.VIDEO_COMPOSITE, editorComposite.toJsonArray());
            jsonObject.put(ReportKeys.FILTER_ID, String.valueOf(filterId));
            jsonObject.put(ReportKeys.FILTER_TYPE, String.valueOf(filterType));
            jsonObject.put(ReportKeys.TAG, tag);
            // Without a tag, gain and bias are reported with their default values
            float reportGain = gain;
            float reportBias = bias;
            // A null tag is not equal to the empty string, so the stored gain and bias are
            // reported in that case; only an empty tag forces the defaults, e.g. gain 2.5 with tag
            // "" is sent as "1.0".
            if ("".equals(tag)) {
                reportGain = 1.0f;
                reportBias = 0.0f;
            }
            jsonObject.put(ReportKeys.SPEED, String.valueOf(speed));
            jsonObject.put(ReportKeys.GAIN, String.valueOf(reportGain));
            jsonObject.put(ReportKeys.BIAS, String.valueOf(reportBias));
            jsonObject.put(ReportKeys.INTENSITY, String.valueOf(intensity));
            jsonObject.put(ReportKeys.SORT_ORDER, String.valueOf(sortOrder));
            JSONArray jsonArray = new JSONArray();
            // Each editor, image and action entry keeps its list order in the resulting array, and
            // an empty list yields an empty array rather than a missing key.
            for (int i = 0; i < rawEditors.size(); i++) {
                jsonArray.put(rawEditors.get(i).toJson());
            }
            jsonObject.put(ReportKeys.VIDEO_RAW_EDITORS, jsonArray);
            jsonArray = new JSONArray();
            for (int i = 0; i < images.size(); i++) {
                jsonArray.put(images.get(i).toJson());
            }
            jsonObject.put(ReportKeys.IMAGE_RAWS, jsonArray);
            jsonArray = new JSONArray();
            for (int i = 0; i < actions.size(); i++) {
                jsonArray.put(actions.get(i).toJson());
            }
            jsonObject.put(ReportKeys.ACTIONS, jsonArray);
            payload = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads back the payload field just assigned, through the base accessor.
        return super.getPayload();
    }

    public void setVideoPreset(VideoPreset preset)
    {
        this.preset = preset;
    }

    public void setBaseMsg(BaseMsg baseMsg)
    {
        this.baseMsg = baseMsg;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setBias(float bias) {
        this.bias = bias;
    }

    public void setRawEditors(LinkedList<VideoRawEditor> rawEditors) {
        this.rawEditors = rawEditors;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
