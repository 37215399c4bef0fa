/*
 * Represents a reminder choice as a number of minutes before an event's start, paired with a
 * display label chosen from that number at construction. The constants name the supported values;
 * a value matching none of them keeps the fallback label.
 */
package com.dortefen.mis.schedule.job.remind;

public class RemindEnum {

    private String text;

    private int time;

    /**
     * text is computed first from the argument; both fields are then fixed, since there are no
     * setters.
     */
    public RemindEnum(int time) {
        this.text = formatText(time);
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public int getTime() {
        return time;
    }

    /**
     * 不提醒
     */
    public static final int NO_REMIND = -1;

    /**
     * 日程开始时
     */
    public static final int AT_EVENT_TIME = 0;

    /**
     * 日程开始前5分钟
     */
    public static final int REMIND_5_MIN = 5;

    /**
     * 日程开始前15分钟
     */
    public static final int REMIND_15_MIN = 15;

    /**
     * 日程开始前30分钟
     */
    public static final int REMIND_30_MIN = 30;

    /**
     * 日程开始前1小时
     */
    public static final int REMIND_1_HOUR = 60;

    /**
     * 日程开始前2小时
     */
    public static final int REMIND_2_HOURS = 120;

    /**
     * 日程1天前
     */
    public static final int REMIND_1_DAY = 1440;

    /**
     * 日程2天前
     */
    public static final int REMIND_2_DAYS = 2880;

    /**
     * 日程1周前
     */
    public static final int REMIND_1_WEEK = 10080;

    /**
     * 那天 9:00
     */
    public static final int REMIND_DAY_9AM = -540;

    /**
     * Combined offsets: 1440 + (-540) = 900, 2880 + (-540) = 2340 and 10080 + (-540) = 9540; these
     * differ from all other constants, which the switch in formatText requires.
     */
    public static final int REMIND_1_DAY_9AM = REMIND_1_DAY + REMIND_DAY_9AM;
    public static final int REMIND_2_DAYS_9AM = REMIND_2_DAYS + REMIND_DAY_9AM;

    public static final int REMIND_1_WEEK_9AM = REMIND_1_WEEK + REMIND_DAY_9AM;

    /**
     * Matches the exact minute value against each constant; any other number, for example 10,
     * falls through with the initial fallback text.
     */
    private String formatText(int time) {
        String text = "未知提醒，请更新美事后查看";
        switch (time) {
            case NO_REMIND:
                text = "不提醒";
                break;
            case AT_EVENT_TIME:
                text = "事件发生时";
                break;
            case REMIND_5_MIN:
                text = "5分钟前";
                break;
            case REMIND_15_MIN:
                text = "15分钟前";
                break;
            case REMIND_30_MIN:
                text = "30分钟前";
                break;
            case REMIND_1_HOUR:
                text = "1小时前";
                break;
            case REMIND_2_HOURS:
                text = "2小时前";
                break;
            case REMIND_1_DAY:
                text = "1天前";
                break;
            case REMIND_2_DAYS:
                text = "2天前";
                break;
            case REMIND_1_WEEK:
                text = "1周前";
                break;

            // The 9:00 cases use the combined constants, so an input of 900 picks the one-day 9:00
            // label, not the plain one-day label at 1440.
            case REMIND_DAY_9AM:
                text = "当天 (9:00)";
                break;
            case REMIND_1_DAY_9AM:
                text = "1天前（9:00）";
                break;
            case REMIND_2_DAYS_9AM:
                text = "2天前（9:00）";
                break;
            case REMIND_1_WEEK_9AM:
                text = "1周前（9:00）";
                break;
        }

        return text;
    }
}
