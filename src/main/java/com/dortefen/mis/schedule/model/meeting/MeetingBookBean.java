package com.dortefen.mis.schedule.model.meeting;

/**
 * One booking of a meeting room: who booked it.
 */
public class MeetingBookBean {

  private String userName;
  private String oaName;

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getOaName() {
    return oaName;
  }

  public void setOaName(String oaName) {
    this.oaName = oaName;
  }
}
