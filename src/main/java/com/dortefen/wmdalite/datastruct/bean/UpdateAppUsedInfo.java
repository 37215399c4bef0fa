package com.dortefen.wmdalite.datastruct.bean;

/**
 * A change to the app usage counts: one more opening, seconds of use, one more page view.
 */
public class UpdateAppUsedInfo {

	public final boolean open;
	public final long used;
	public final boolean pageView;

	public UpdateAppUsedInfo(boolean open, long used, boolean pageView) {
		this.open = open;
		this.used = used;
		this.pageView = pageView;
	}
}
