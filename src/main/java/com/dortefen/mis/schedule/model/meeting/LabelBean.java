/*
 * Holds a label's name, an int value and a query flag.
 */
package com.dortefen.mis.schedule.model.meeting;

public class LabelBean {
  private boolean canQuery;
  private String name;
  private int value;
}
