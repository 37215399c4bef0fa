/*
 * Callback that hands back the building a user picked together with the chosen storey name.
 */
package com.dortefen.mis.schedule.ui.meeting;

import com.dortefen.mis.schedule.model.meeting.BuildingBean;

/**
 * @name     OnBuildingSelectedListener
 * @description
 *      选择楼层回调
 */
public interface OnBuildingSelectedListener {
    void onBuildingSelected(BuildingBean buildingBean, String storey);
}
