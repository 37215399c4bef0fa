/*
 * Converts an evaluation-card message body to and from JSON. decode reads the scalar fields, an
 * optional remark object, a dimensions array and an optional result object, and hands each nested
 * part to its own type's decode. encode writes the same keys back in the same shape. Sending uses
 * exactly the stored encoding, and mTemporary is neither read nor written by either method.
 */
package com.dortefen.wchat.lib.msg.content;

import com.dortefen.wchat.lib.evaluation.BaseEvaluationDimension;
import com.dortefen.wchat.lib.evaluation.EvaluationCard2Result;
import com.dortefen.wchat.lib.evaluation.EvaluationCard2Temporary;
import com.dortefen.wchat.lib.evaluation.RemarkInfo;
import com.dortefen.wchat.lib.msg.MessageContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationCard2MsgContent extends MessageContent {
    public String mBusScene;
    public String mTitle;
    public int mStatus;

    /**
     * 评价卡2-备注信息
     */
    public RemarkInfo mRemarkInfo;

    /**
     * 评价卡2暂存数据
     */
    public EvaluationCard2Temporary mTemporary = new EvaluationCard2Temporary();

    /**
     * 评价卡2-各个维度信息
     */
    public ArrayList<BaseEvaluationDimension> mDimensions;

    /**
     * 最终评价卡2-评价结果
     */
    public EvaluationCard2Result mEvaluationResult;

    public EvaluationCard2MsgContent() {
        // Content type tag under which this body is stored and sent.
        super("standard_evaluate_card2");
    }

    @Override
    public void decode(JSONObject object) {
        mBusScene = object.optString("bus_scene");
        mTitle = object.optString("title");
        mStatus = object.optInt("status");
        extra = object.optString("extra");

        // The remark is assigned only when remark_info is present, so without it mRemarkInfo keeps
        // whatever it held before (null on a fresh instance).
        RemarkInfo remarkInfo = new RemarkInfo();
        JSONObject remarkObj = object.optJSONObject("remark_info");
        if (remarkObj != null) {
            remarkInfo.decode(remarkObj);
            mRemarkInfo = remarkInfo;
        }

        JSONArray dimensionsArray = object.optJSONArray("dimensions");
        ArrayList<BaseEvaluationDimension> dimensions  = new ArrayList<>();
        // The null check sits in the loop condition, so a missing array yields an empty list
        // rather than null, and entries that are not objects are skipped; for example [{...}, 5,
        // {...}] gives two dimensions.
        for (int i = 0; dimensionsArray != null && i < dimensionsArray.length(); i++) {
            JSONObject dimensionObj = dimensionsArray.optJSONObject(i);
            if (dimensionObj != null) {
                BaseEvaluationDimension dimension = new BaseEvaluationDimension();
                dimension.decode(dimensionObj);
                dimensions.add(dimension);
            }
        }
        mDimensions = dimensions;

        // A missing result leaves mEvaluationResult unchanged, like the remark above.
        JSONObject resultObj = object.optJSONObject("result");
        if (resultObj != null) {
            EvaluationCard2Result result = new EvaluationCard2Result();
            result.decode(resultObj);
            mEvaluationResult = result;
        }
    }

    @Override
    public void encode(JSONObject object) {
        // A null target object is ignored and nothing is written.
        if (object != null) {
            try {
                object.put("bus_scene", mBusScene);
                object.put("title", mTitle);
                object.put("status", mStatus);
                object.put("extra", extra);

                RemarkInfo remarkInfo = mRemarkInfo;
                if (remarkInfo != null) {
                    object.put("remark_info", remarkInfo.encode());
                }

                ArrayList<BaseEvaluationDimension> dimensions = mDimensions;
                // The dimensions key is always written, as an empty array when mDimensions is
                // null; entries whose encode returns null are dropped.
                JSONArray dimensionsArray = new JSONArray();
                for (int i = 0; dimensions != null && i < dimensions.size(); i++) {
                    BaseEvaluationDimension dimension = dimensions.get(i);
                    JSONObject dimensionObj = dimension.encode();
                    if (dimensionObj != null) {
                        dimensionsArray.put(dimensionObj);
                    }
                }
                object.put("dimensions", dimensionsArray);

                EvaluationCard2Result evaluationResult = mEvaluationResult;
                if(evaluationResult != null) {
                    object.put("result", evaluationResult.encode());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void encodeForSending(JSONObject object) {
        this.encode(object);
    }

    @Override
    public String getPlainText() {
            // Summary text is fixed and does not depend on title or status.
            return "[您有一条评价消息]";
    }
}
