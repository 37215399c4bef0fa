/*
 * Animator evaluator that blends two ARGB colors through HSV, turning hue the short way round the
 * color wheel and interpolating alpha linearly. The one shared instance reuses its three arrays on
 * every evaluate call.
 */
package com.dortefen.mobile.firmim.logic.widget.bubble;

import android.animation.TypeEvaluator;
import android.graphics.Color;

public class HsvEvaluator implements TypeEvaluator<Integer> {

    private float[] startHsv = new float[3];
    private float[] endHsv = new float[3];
    private float[] resultHsv = new float[3];

    public static HsvEvaluator getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder{
        private static final HsvEvaluator INSTANCE = new HsvEvaluator();
    }

    private HsvEvaluator(){}

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {

        Color.colorToHSV(startValue, startHsv);
        Color.colorToHSV(endValue, endHsv);

        //选择合适的色相
        if (endHsv[0] - startHsv[0] > 180) {
            endHsv[0] -= 360;
        }
        else if (endHsv[0] - startHsv[0] < -180) {
            endHsv[0] += 360;
        }

        //计算
        resultHsv[0] = startHsv[0] + (endHsv[0] - startHsv[0]) * fraction;
        if (resultHsv[0] > 360) {
            resultHsv[0] -= 360;
        }
        else if (resultHsv[0] < 0) {
            resultHsv[0] += 360;
        }
        resultHsv[1] = startHsv[1] + (endHsv[1] - startHsv[1]) * fraction;
        resultHsv[2] = startHsv[2] + (endHsv[2] - startHsv[2]) * fraction;

        //让alpha值走单纯的插值运算
        int alpha = (startValue >>> 24) + (int) (((endValue >>> 24) - (startValue >>> 24)) * fraction);

        return Color.HSVToColor(alpha, resultHsv);
    }
}
