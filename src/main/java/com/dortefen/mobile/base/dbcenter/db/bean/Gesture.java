/*
 * Record of one gesture-lock setting: a Long id, a bspid string, the stored gesture password, an
 * error count with the time of the last error, and two Boolean switches. Unlike most neighbouring
 * records it does not implement Serializable. Every field is nullable and set only through setters
 * or constructors, with no checks on counts or times.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

public class Gesture {
	private Long id;
	private String bspid;

	private String gesturePwd;

	/**
	 * Nullable Integer, so a caller incrementing it must treat null as zero itself, since unboxing
	 * null throws NullPointerException.
	 */
	private Integer gestureErrorTimes;

	private Long gestureErrorLastTime;

	private Boolean gesturePath;

	private Boolean gestureOpen;

	public Gesture() {
	}

	public String getBspid() {
		return bspid;
	}

	public Long getGestureErrorLastTime() {
		return gestureErrorLastTime;
	}

	public Integer getGestureErrorTimes() {
		return gestureErrorTimes;
	}

	public Boolean getGestureOpen() {
		return gestureOpen;
	}

	public Boolean getGesturePath() {
		return gesturePath;
	}

	public String getGesturePwd() {
		return gesturePwd;
	}

	public Long getId() {
		return id;
	}

	public void setBspid(String bspid) {
		this.bspid = bspid;
	}

	public void setGestureErrorLastTime(Long gestureErrorLastTime) {
		this.gestureErrorLastTime = gestureErrorLastTime;
	}

	public void setGestureErrorTimes(Integer gestureErrorTimes) {
		this.gestureErrorTimes = gestureErrorTimes;
	}

	public void setGestureOpen(Boolean gestureOpen) {
		this.gestureOpen = gestureOpen;
	}

	public void setGesturePath(Boolean gesturePath) {
		this.gesturePath = gesturePath;
	}

	public void setGesturePwd(String gesturePwd) {
		this.gesturePwd = gesturePwd;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Gesture(Long id) {
		this.id = id;
	}

	public Gesture(Long id, String bspid, String gesturePwd, Integer gestureErrorTimes, Long gestureErrorLastTime, Boolean gesturePath, Boolean gestureOpen) {
		this.id = id;
		this.bspid = bspid;
		this.gesturePwd = gesturePwd;
		this.gestureErrorTimes = gestureErrorTimes;
		this.gestureErrorLastTime = gestureErrorLastTime;
		this.gesturePath = gesturePath;
		this.gestureOpen = gestureOpen;
	}

}
