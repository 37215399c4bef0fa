/*
 * Plain holder for one list group's date label and schedule-count label, both kept as mutable
 * public fields.
 */
package com.dortefen.mis.schedule.ui.main.month;

public class MonthDateHeader {
    public String dateText;
    public String countText;

    public MonthDateHeader(String dateText, String countText) {
        this.dateText = dateText;
        this.countText = countText;
    }

    public MonthDateHeader() {
    }
}
