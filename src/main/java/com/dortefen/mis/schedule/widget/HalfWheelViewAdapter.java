package com.dortefen.mis.schedule.widget;

/**
 * The minute wheel on the half hour: "00" and "30".
 */
public class HalfWheelViewAdapter extends MinuteStepWheelAdapter {

    public HalfWheelViewAdapter() {
        super(30);
    }
}
