/*
 * Maps between a vertical pixel position on a canvas that stands for one whole day (1440 minutes)
 * and minutes since midnight, in both directions, using the height stored by setLayoutHeight,
 * which must be set before any conversion. calculateStartTimeByY builds on
 * calculateTimeByPosition: it clamps the touch y, converts it to minutes, moves it back 30 minutes
 * and snaps it to a quarter hour.
 */
package com.dortefen.mis.schedule.view.common;

public class ScheduleConverter {

    private static final int SIXTY_MINUTE = 60;

    //画布的高度
    private int mLayoutHeight;

    /**
     * 显示布局的高度
     */
    public void setLayoutHeight(int layoutHeight) {
        mLayoutHeight = layoutHeight;
    }

    /**
     * 计算最近的整刻钟时间(提前半小时)
     */
    public int calculateStartTimeByY(float y) {

        if (y > mLayoutHeight) {
            y = mLayoutHeight;
        }
        //计算当前时间
        int time = calculateTimeByPosition(y);
        time = time - SIXTY_MINUTE / 2;//往前推半个小时
        if (time < 0) {
            time = 0;
        }
        float newTime = (float) time / SIXTY_MINUTE;
        int base = (int) newTime;
        float lessThan100 = newTime - base;
        if (lessThan100 == 0) {
            return time;
        }
        // Each test picks the nearer of two neighbouring quarter marks: a tap at 580 minutes
        // becomes 550, newTime 9.1667, fraction 0.1667, which fails this test and passes the next,
        // giving 9.25 h = 555 minutes.
        if ((lessThan100 - 0) < (0.25f - lessThan100)) {
            return base * SIXTY_MINUTE;
        }
        if ((lessThan100 - 0.25) < (0.5f - lessThan100)) {
            return (int) ((base + 0.25f) * SIXTY_MINUTE);
        }
        if ((lessThan100 - 0.5) < (0.75f - lessThan100)) {
            return (int) ((base + 0.5f) * SIXTY_MINUTE);
        }
        if ((lessThan100 - 0.75) < (1.0f - lessThan100)) {
            return (int) ((base + 0.75f) * SIXTY_MINUTE);
        }
        return (base + 1) * SIXTY_MINUTE;
    }

    /**
     * 通过 点击的高度计算分钟
     *
     * @param position 点击的高度
     * @return 分钟
     */
    public int calculateTimeByPosition(float position) {
        // Example: height 2400 and y 600 give 600 / 2400 * 1440 = 360 minutes; any fraction is
        // truncated.
        float time = (position / mLayoutHeight) * (24 * 60);
        return (int) time;
    }

    /**
     * 通过时间转换成高度的值
     */
    public int calculatePositionByTime(int time) {
        int size = (int) (mLayoutHeight * ((float) time / (24 * 60)));
        if (size > mLayoutHeight) {
            size = mLayoutHeight;
        }
        return size;
    }

}
