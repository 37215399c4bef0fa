package com.dortefen.wchat.lib.evaluation;

import java.util.HashMap;

/**
 * Temporary card state, starting with an empty integer-to-integer map and an empty remark string.
 */
public class EvaluationCard2Temporary {
    public HashMap<Integer, Integer> mTemporaryHashMap;
    public String mTemporaryRemark;

    public EvaluationCard2Temporary() {
        mTemporaryHashMap = new HashMap<Integer, Integer>();
        mTemporaryRemark = "";
    }
}
