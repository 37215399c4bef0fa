/*
 * Holds one meeting room with its building, storey, capacity, pictures, labels and a list of
 * MeetingBookBean bookings, and builds a display string from the bookings' user names on demand.
 */
package com.dortefen.mis.schedule.model.meeting;

import android.text.TextUtils;

import java.util.ArrayList;

public class MeetingBean {
  private ArrayList<MeetingBookBean> books;
  private String buildingCode;
  private String buildingName;
  private String capacity;
  private String id;
  private ArrayList<LabelBean> labelList;
  private String name;
  private ArrayList<String> pics;
  private String roomPic;
  private String storey;
  private String storeyPic;
  private String type;

  private String userText;

  public ArrayList<MeetingBookBean> getBooks() {
    return books;
  }

  public String getBuildingName() {
    return buildingName;
  }

  public String getCapacity() {
    return capacity;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getStorey() {
    return storey;
  }

  public String getUserText() {
    // The text is built only when no text is cached and at least one booking exists; otherwise the
    // cached value, or null, is returned as is.
    if (TextUtils.isEmpty(userText) && books != null && books.size() > 0) {
      StringBuilder builder = new StringBuilder();
      for (MeetingBookBean book : books) {
        builder.append(book.getUserName()).append("、");
      }
      // Each name is followed by the separator, so the last one is cut off: names A and B give
      // "A、B、", which is stored as "A、B".
      userText = builder.substring(0, builder.length() - 1);
    }
    return userText;
  }

  public void setBooks(ArrayList<MeetingBookBean> books) {
    this.books = books;
  }

  public void setBuildingName(String buildingName) {
    this.buildingName = buildingName;
  }

  public void setCapacity(String capacity) {
    this.capacity = capacity;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setStorey(String storey) {
    this.storey = storey;
  }
}
