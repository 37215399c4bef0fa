/*
 * Plain data object that groups a list of buildings, each a BuildingBean with its own storeys,
 * with one building code, name and storey, plus boolean flags, minute and count values and a
 * LabelBean list.
 */
package com.dortefen.mis.schedule.model.meeting;

import java.util.ArrayList;

public class FilterBaseBean {
  private boolean admin;
  private int bookLockMinute;
  private ArrayList<BuildingBean> buildList;
  private String buildingCode;
  private String buildingName;
  private int efficiencyMaxMinute;
  private int generalMaxMinute;
  private int irregularCount;
  private boolean locked;
  private int protectMinute;
  private ArrayList<LabelBean> queryLabel;
  private int remainLockedDays;
  private String storey;

  public ArrayList<BuildingBean> getBuildList() {
    return buildList;
  }

  public String getBuildingCode() {
    return buildingCode;
  }

  public String getBuildingName() {
    return buildingName;
  }

  public String getStorey() {
    return storey;
  }

  /**
   * Keeps the caller's list itself, not a copy, so later changes to that list show through
   * getBuildList.
   */
  public void setBuildList(ArrayList<BuildingBean> buildList) {
    this.buildList = buildList;
  }

  public void setBuildingCode(String buildingCode) {
    this.buildingCode = buildingCode;
  }

  public void setBuildingName(String buildingName) {
    this.buildingName = buildingName;
  }

  public void setStorey(String storey) {
    this.storey = storey;
  }
}
