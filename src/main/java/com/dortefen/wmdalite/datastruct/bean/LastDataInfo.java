package com.dortefen.wmdalite.datastruct.bean;

/**
 * What a report sent: the last event row id and the page views counted, to be cleared once the
 * server took it.
 */
public class LastDataInfo {

	public final String eventLastID;
	public final long appLastPv;

	public LastDataInfo(String eventLastID, long appLastPv) {
		this.eventLastID = eventLastID;
		this.appLastPv = appLastPv;
	}
}
