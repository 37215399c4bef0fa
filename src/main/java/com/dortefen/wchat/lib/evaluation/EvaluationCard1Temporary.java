package com.dortefen.wchat.lib.evaluation;

import java.util.ArrayList;

/**
 * Temporary card state. The option starts at -1, the labels as an empty list and the remark as an
 * empty string.
 */
public class EvaluationCard1Temporary {
    public int mTemporaryOption;
    public ArrayList<String> mTemporaryLabels;
    public String mTemporaryRemark;

    public EvaluationCard1Temporary() {
        mTemporaryOption = -1;
        mTemporaryLabels = new ArrayList<>();
        mTemporaryRemark = "";
    }
}
