/*
 * Declares a class with no members.
 */
package com.dortefen.mis.schedule.model;

public class EmptyScheduleModel {
}
