/*
 * Holds a person's day classifications as plain mutable fields: six lists of day strings (work,
 * rest, vacation, come-late, leave-early, absence) and two string-to-string maps. No field gets a
 * default value, so each stays null until its setter runs. Each getter returns the stored
 * reference itself and each setter replaces it. Callers therefore share the same collections, and
 * any change they make to a returned list or map shows up in this model.
 */
package com.dortefen.mis.schedule.model.schedule;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkdayModel {
    private ArrayList<String> workDays;
    private ArrayList<String> restDays;
    private ArrayList<String> vacationDays;
    private ArrayList<String> comelateDays;
    private ArrayList<String> leaveearlyDays;
    private ArrayList<String> absenceDays;
    /**
     * Unlike the lists, these two fields map each day string to a second string, so a day can
     * carry one extra string value alongside it.
     */
    private HashMap<String,String> pointDays;

    private HashMap<String,String> holidays;



    public ArrayList<String> getWorkDays() {
        return workDays;
    }

    public void setWorkDays(ArrayList<String> workDays) {
        this.workDays = workDays;
    }


    public ArrayList<String> getRestDays() {
        return restDays;
    }

    public void setRestDays(ArrayList<String> restDays) {
        this.restDays = restDays;
    }

    public ArrayList<String> getVacationDays() {
        return vacationDays;
    }

    public void setVacationDays(ArrayList<String> vacationDays) {
        this.vacationDays = vacationDays;
    }

    public ArrayList<String> getComeLateDays() {
        return comelateDays;
    }

    public void setComeLateDays(ArrayList<String> comelateDays) {
        this.comelateDays = comelateDays;
    }

    public ArrayList<String> getLeaveEarlyDays() {
        return leaveearlyDays;
    }

    public void setLeaveEarlyDays(ArrayList<String> leaveearlyDays) {
        this.leaveearlyDays = leaveearlyDays;
    }

    public ArrayList<String> getAbsenceDays() {
        return absenceDays;
    }

    public void setAbsenceDays(ArrayList<String> absenceDays) {
        this.absenceDays = absenceDays;
    }

    public HashMap<String,String> getPointDays() {
        return pointDays;
    }

    public void setPointDays(HashMap<String,String> pointDays) {
        this.pointDays = pointDays;
    }

    public HashMap<String,String> getHolidays() {
        return holidays;
    }

    public void setHolidays(HashMap<String,String> holidays) {
        this.holidays = holidays;
    }




}
