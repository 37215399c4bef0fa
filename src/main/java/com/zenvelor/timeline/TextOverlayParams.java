/*
 * Reads one text overlay's settings from a JSON object, using fallback values for those that are
 * absent. The object is kept so that getJsonClone can return an independent copy.
 */
package com.zenvelor.timeline;

import com.zenvelor.core.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextOverlayParams {
    public String id;
    public String content;
    public int size;
    public String font;
    public boolean bold;
    public boolean italic;
    public int[] argb = new int[]{255, 255, 255, 255};
    public int width;

    private JSONObject inputJson;

    /**
     * Throws when "width" is present but is not an int or is not above 0; an absent width becomes
     * 0.
     */
    TextOverlayParams(JSONObject json) throws Exception{
        inputJson = json;
        this.id = JsonUtil.getParameterFromJson(json,"id","");
        this.content = JsonUtil.getParameterFromJson(json,"content","");
        this.size = JsonUtil.getParameterFromJson(json,"size",10);
        this.font = JsonUtil.getParameterFromJson(json,"font","");
        this.bold = JsonUtil.getParameterFromJson(json,"bold",false);
        this.italic = JsonUtil.getParameterFromJson(json,"italic",false);

        try {
            // argb must be an array of exactly four ints, such as [128,0,0,0]. A missing key,
            // another length or a non-int element gives the opaque white default of four 255s,
            // which also discards any values already written.
            JSONArray array = json.getJSONArray("argb");
            if(array.length() == 4){
                for(int i=0;i<array.length();i++){
                    this.argb[i] = array.getInt(i);
                }
            }else{
                this.argb = new int[]{255, 255, 255, 255};
            }
        } catch (JSONException e) {
            this.argb = new int[]{255, 255, 255, 255};
        }

        if(JsonUtil.hasParameter(json,"width")){
            try {
                this.width = json.getInt("width");
            } catch (JSONException e) {
                throw new Exception("文字width解析失败");
            }
            if(this.width <= 0){
                throw new Exception("文字width设置必须大于0");
            }
        }else{
            this.width = 0;
        }
    }

    /**
     *获取创建该对象时的原始参数的Json
     */
    public JSONObject getJsonClone() {
        // Copies by re-parsing the string form, so changes to the result do not touch the stored
        // input; returns null if re-parsing fails.
        try {
            return new JSONObject(this.inputJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
