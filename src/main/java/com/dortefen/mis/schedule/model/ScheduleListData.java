/*
 * Holds one schedule list result: a WorkdayModel plus two DPersonSchedule lists, one for repeating
 * and one for non-repeating entries. The getters return the stored references themselves, which
 * are null until set.
 */
package com.dortefen.mis.schedule.model;

import com.dortefen.mis.schedule.model.schedule.DPersonSchedule;
import com.dortefen.mis.schedule.model.schedule.WorkdayModel;

import java.util.List;

public class ScheduleListData {

    private WorkdayModel kaoqin;
    private List<DPersonSchedule> repeat;
    private List<DPersonSchedule> noRepeat;

    public WorkdayModel getKaoqin() {
        return kaoqin;
    }

    public void setKaoqin(WorkdayModel kaoqin) {
        this.kaoqin = kaoqin;
    }

    public List<DPersonSchedule> getRepeat() {
        return repeat;
    }

    public void setRepeat(List<DPersonSchedule> repeat) {
        this.repeat = repeat;
    }

    public List<DPersonSchedule> getNoRepeat() {
        return noRepeat;
    }

    public void setNoRepeat(List<DPersonSchedule> noRepeat) {
        this.noRepeat = noRepeat;
    }
}
