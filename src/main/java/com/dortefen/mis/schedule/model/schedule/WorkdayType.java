package com.dortefen.mis.schedule.model.schedule;

/**
 * The mark of one day in the workday calendar: its type code (100 holiday, 101 rest, 102 work,
 * 103 work on a holiday, 104 rest on a holiday, 105 vacation, 106 vacation on a holiday), the
 * short text shown and its colour.
 */
public class WorkdayType {

    public int type;
    public String name;
    public int color;

    public WorkdayType(int type, String name, int color) {
        this.type = type;
        this.name = name;
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
