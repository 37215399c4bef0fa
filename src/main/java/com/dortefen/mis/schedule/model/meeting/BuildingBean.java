/*
 * Holds one building as a plain data object: its code, name, city code and list of storeys, each a
 * StoreyBean. The list setter stores the caller's list itself and the getter returns that same
 * list, so edits made through either are shared.
 */
package com.dortefen.mis.schedule.model.meeting;

import java.util.ArrayList;

public class BuildingBean {
  private String buildingCode;
  private String buildingName;
  private String cityCode;
  private ArrayList<StoreyBean> storeyBeanList;

  public String getBuildingCode() {
    return buildingCode;
  }

  public String getBuildingName() {
    return buildingName;
  }

  public String getCityCode() {
    return cityCode;
  }

  public ArrayList<StoreyBean> getStoreyBeanList() {
    return storeyBeanList;
  }

  public void setBuildingCode(String buildingCode) {
    this.buildingCode = buildingCode;
  }

  public void setBuildingName(String buildingName) {
    this.buildingName = buildingName;
  }

  public void setCityCode(String cityCode) {
    this.cityCode = cityCode;
  }

  public void setStoreyBeanList(ArrayList<StoreyBean> storeyBeanList) {
    this.storeyBeanList = storeyBeanList;
  }
}
