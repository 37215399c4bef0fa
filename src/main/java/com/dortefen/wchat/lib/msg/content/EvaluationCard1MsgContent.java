/*
 * Evaluation card content holding a scene, title, status, a list of options and an optional
 * result, converted to and from JSON with the same layout for storage and sending. Options and the
 * result are converted by their own decode and encode methods. mTemporary is created in the
 * constructor and is neither encoded nor decoded, so it exists only in memory.
 */
package com.dortefen.wchat.lib.msg.content;

import com.dortefen.wchat.lib.evaluation.EvaluationCard1Result;
import com.dortefen.wchat.lib.evaluation.EvaluationCard1Temporary;
import com.dortefen.wchat.lib.evaluation.EvaluationOption;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.MsgContentType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationCard1MsgContent extends MessageContent {

    public String mBusScene;
    public String mTitle;
    public int mStatus;
    public ArrayList<EvaluationOption> mEvaluationOptions;
    /**
     * Created by the constructor; neither encode nor decode touches it.
     */
    public EvaluationCard1Temporary mTemporary;
    /**
     * Null until decode finds a result object; encode omits result while it is null.
     */
    public EvaluationCard1Result mEvaluationResult;

    public EvaluationCard1MsgContent() {
        super(MsgContentType.TYPE_EVALUATION_CARD1);

        mTemporary = new EvaluationCard1Temporary();
    }

    @Override
    public String getPlainText() {
        return "[您有一条评价消息]";
    }

    @Override
    public void decode(JSONObject jsonObject) {
        mBusScene = jsonObject.optString("bus_scene");
        mTitle = jsonObject.optString("title");
        mStatus = jsonObject.optInt("status");
        extra = jsonObject.optString("extra");
        JSONArray array = jsonObject.optJSONArray("options");
        // Decode always replaces mEvaluationOptions with a new list, which is empty when options
        // is missing; entries that are not objects are skipped.
        ArrayList<EvaluationOption> evaluationOptionArrayList = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject tempJsonObject = array.optJSONObject(i);
            if (tempJsonObject != null) {
                EvaluationOption evaluationOption = new EvaluationOption();
                evaluationOption.decode(tempJsonObject);
                evaluationOptionArrayList.add(evaluationOption);
            }
        }
        mEvaluationOptions = evaluationOptionArrayList;
        // A missing result leaves any earlier mEvaluationResult in place instead of clearing it.
        JSONObject resultJsonObject = jsonObject.optJSONObject("result");
        if (resultJsonObject != null) {
            EvaluationCard1Result evaluationResult = new EvaluationCard1Result();
            evaluationResult.decode(resultJsonObject);
            mEvaluationResult = evaluationResult;
        }
    }

    @Override
    public void encode(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // Null strings are written as "", so after a round trip they read back as empty
                // rather than null.
                jsonObject.put("bus_scene", mBusScene != null ? mBusScene : "");
                jsonObject.put("title", mTitle != null ? mTitle : "");
                jsonObject.put("status", mStatus);
                jsonObject.put("extra", extra != null ? extra : "");
                ArrayList<EvaluationOption> evaluationOptionArrayList = mEvaluationOptions;
                JSONArray array = new JSONArray();
                for (int i = 0; evaluationOptionArrayList != null && i < evaluationOptionArrayList.size(); i++) {
                    EvaluationOption evaluationOption = evaluationOptionArrayList.get(i);
                    JSONObject tempObject = evaluationOption.encode();
                    // Options whose encode returns null are dropped, so a round trip can shorten
                    // the list.
                    if (tempObject != null) {
                        array.put(tempObject);
                    }
                }
                // options is always written, as an empty array when there are none.
                jsonObject.put("options", array);
                EvaluationCard1Result evaluationResult = mEvaluationResult;
                if (evaluationResult != null) {
                    jsonObject.put("result", evaluationResult.encode());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {
        encode(jsonObject);
    }
}
