/*
 * Request header that extends BaseHeader (version, session id, device id) with a user id and a
 * DeviceInfo. Its nested plain classes are payload pieces: events made of key/value lists, usage
 * counters, per-network-type usage (NetStat, which DataStructManager's report takes as a list) and
 * error messages.
 */
package com.dortefen.wmdalite.datastruct.bean;

import java.util.ArrayList;

/**
 * 完整请求内容头
 * 
 */
public class FullHeader extends BaseHeader {
	
	public String userid;
	
	public DeviceInfo info;
	
	public FullHeader(int version, String sessionId, String deviceId, String userid, DeviceInfo info) {
		super(version, sessionId, deviceId);
		this.userid = userid;
		this.info = info;
	}
	
	/**
	 * Appends the DeviceInfo text directly after the user id, with no separator, and only when
	 * info is non-null.
	 */
	@Override
	public String toString() {
		String str = "userid:" + userid;
		if (info != null) str += info.toString(); 
		return str;
	}
	
	
	/**
	 * 事件基础嵌套
	 *
	 */
	public static class Event {
		public String id;
		public int flag;
		public ArrayList<KeyValue> keyValues;
	}
	
	/**
	 * K-V 结构类
	 *
	 */
	public static class KeyValue {
		public String k;
		public String v;
		
		/**
		 * Leaves both k and v null.
		 */
		public KeyValue() {
			
		}
		
		public KeyValue(String k, String v) {
			this.k = k;
			this.v = v;
		}

		public String getK() {
			return k;
		}

		public String getV() {
			return v;
		}

		public void setK(String k) {
			this.k = k;
		}

		public void setV(String v) {
			this.v = v;
		}
	}
	
	/**
	 * Read-only after construction; the no-argument constructor leaves every counter at 0.
	 */
	public static class AppUsedInfo {
		private int otimes;
		private long used;
		private long pv;
		
		public AppUsedInfo() {}
		
		public AppUsedInfo(int otimes, long used, long pv) {
			this.otimes = otimes;
			this.used = used;
			this.pv = pv;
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
	}
	
	/**
	 * 网络构成
	 *
	 */
	public static class NetStat {
		public String type;
		public long used;
		
		public NetStat(String type, long used) {
			this.type = type;
			this.used = used;
		}
	}
	
	/**
	 * 错误信息
	 *
	 */
	public static class ErrorMessage {
		public String desc;
		public String stack;
		public String context;
		public String time;
	}
}
