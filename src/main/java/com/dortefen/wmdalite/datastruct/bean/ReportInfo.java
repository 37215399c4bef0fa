/*
 * Full report body: a FullHeader plus the open count, used time, pv, per-network usage and the
 * events being sent.
 */
package com.dortefen.wmdalite.datastruct.bean;

import java.util.ArrayList;

/**
 * 报文，映射发送json
 * 
 */
public class ReportInfo extends FullHeader {

	int otimes;
	long used, pv;
	ArrayList<NetStat> netstat;
	
	/**
	 * 传送的事件集合
	 */
	ArrayList<EventParameter> events;

	/**
	 * The version, session id, device id, user id and info are passed to FullHeader; the netstat
	 * and events lists are stored by reference and not copied.
	 */
	public ReportInfo(int version, String sessionId, String deviceId, String userid, DeviceInfo info,
			int otimes, long used, long pv, ArrayList<NetStat> netstat, ArrayList<EventParameter> events) {
		super(version, sessionId, deviceId, userid, info);
		
		this.otimes = otimes;
		this.used = used;
		this.pv = pv;
		this.netstat = netstat;
		this.events = events;
	}

	public ArrayList<EventParameter> getEvents() {
		return events;
	}

	public ArrayList<NetStat> getNetstat() {
		return netstat;
	}

	public int getOtimes() {
		return otimes;
	}

	public long getPv() {
		return pv;
	}

	public long getUsed() {
		return used;
	}

	public void setEvents(ArrayList<EventParameter> events) {
		this.events = events;
	}

	public void setNetstat(ArrayList<NetStat> netstat) {
		this.netstat = netstat;
	}

	public void setOtimes(int otimes) {
		this.otimes = otimes;
	}

	public void setPv(long pv) {
		this.pv = pv;
	}

	public void setUsed(long used) {
		this.used = used;
	}
	
	/**
	 * Prints only the three counters and omits the header, netstat and events.
	 */
	@Override
	public String toString() {
		return "otimes:"+otimes+" used:"+used+" pv:"+pv;
	}

}
