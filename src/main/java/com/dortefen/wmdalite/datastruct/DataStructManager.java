/*
 * Keeps one manager per application context, which reads device details (brand, IMEI, MAC, model,
 * OS version, IP) when it is created and holds the current session id, session name and a key that
 * all managers share. Device info is saved as JSON under "device_info", and getReportInfo compares
 * it with that saved copy: the full details go out only when they changed, and otherwise a blank
 * DeviceInfo carrying just the current IP goes out. The device id is cached in memory and in
 * preferences as plain text, with a fallback that decrypts a "device_id" entry using the shared
 * key set by setSessionInfo.
 */
package com.dortefen.wmdalite.datastruct;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.wmdalite.LiteUtil;
import com.dortefen.wmdalite.crypto.CryptoUtils;
import com.dortefen.wmdalite.datastruct.bean.DeviceIDParameter;
import com.dortefen.wmdalite.datastruct.bean.DeviceInfo;
import com.dortefen.wmdalite.datastruct.bean.FullHeader;
import com.dortefen.wmdalite.json.JsonUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据信息管理类
 * 
 */
public class DataStructManager {

	/**
	 * Keyed by application context, so every Activity or Service of one app gets the same manager;
	 * access is guarded by synchronizing on this map.
	 */
	private final static Map<Context, DataStructManager> instances = new HashMap<Context, DataStructManager>();

	/**
	 * Static, so the key passed to the most recent setSessionInfo call on any manager is the key
	 * getDeviceId uses for decryption.
	 */
	public static String encryptKey;

	public DeviceInfo deviceInfo;

	private final Context mContext;

	private String sessionId;

	private String sessionName;

	private String deviceId;

	private String extraInfo;

	private boolean fromBackground;

	private JSONObject cachedReportJson;

	/**
	 * Each detail is read once here; later, ip is refreshed through fillIp, appver through
	 * setSessionInfo and pn through setPackageName.
	 */
	private DataStructManager(Context context) {
		deviceInfo = new DeviceInfo();
		deviceInfo.brand = LiteUtil.getBrand();
		deviceInfo.imei = LiteUtil.getImei(context);
		deviceInfo.mac = LiteUtil.getMacAddress2(context);
		deviceInfo.devtmodel = LiteUtil.getModel();
		deviceInfo.osver = LiteUtil.getOsVersion();
		deviceInfo.ip = LiteUtil.getIpAddress2(context);
		mContext = context;
	}

	/**
	 * Returns null when nothing has been saved yet or the stored string is empty.
	 */
	private DeviceInfo loadDeviceInfo() {
		SharedPreferences pref = LiteUtil.getPreferences(mContext);
		String data = pref.getString("device_info", "");
		LiteUtil.logDebug("DEVICE_INFO", data);
		return !TextUtils.isEmpty(data) ? JsonUtil2.fromJson(data, DeviceInfo.class) : null;
	}

	/**
	 * Returns null for a null context; otherwise it looks up the application context, so two
	 * Activities of one app receive the same instance.
	 */
	public static DataStructManager getInstance(Context context) {
		if (context == null) {
			return null;
		}
		synchronized (instances) {
			Context as = context.getApplicationContext();
			DataStructManager manager = instances.get(as);
			if (manager == null) {
				manager = new DataStructManager(as);
				instances.put(as, manager);
			}
			return manager;
		}
	}

	/**
	 * Returns without writing when there is no info or when JsonUtil2 gives no JSON; commit writes
	 * synchronously.
	 */
	private void saveDeviceInfo() {
		if (deviceInfo == null) {
			return;
		}
		JSONObject deviceInfoJson = JsonUtil2.toJson(deviceInfo);
		if (deviceInfoJson == null) {
			return;
		}
		String data = deviceInfoJson.toString();
		SharedPreferences.Editor editor = LiteUtil.getPreferences(mContext).edit();
		editor.putString("device_info", data);
		editor.commit();
	}

	/**
	 * Starts a new session: refreshes the app version, replaces the static key for all managers
	 * and drops cachedReportJson.
	 */
	public void setSessionInfo(String sessionId, String sessionName, String key, boolean fromBackground) {
		deviceInfo.appver = LiteUtil.getAppVersion(mContext);
		this.sessionName = sessionName;
		this.sessionId = sessionId;
		encryptKey = key;
		this.fromBackground = fromBackground;
		cachedReportJson = null;
	}

	public void saveReportTime(long time) {
		if (mContext == null) {
			return;
		}
		SharedPreferences.Editor edt = LiteUtil.getPreferences(mContext).edit();
		edt.putLong("report_time", time);
		edt.commit();
	}

	public void setPackageName(String name) {
		deviceInfo.pn = name;
	}

	/**
	 * The in-memory id is set even when there is no context; the plain value goes under
	 * "device_id_not_encrypt", the first key getDeviceId reads, and write errors are only logged.
	 */
	public void setDeviceId(String value) {
		this.deviceId = value;
		if (mContext == null) {
			return;
		}
		try {
			SharedPreferences.Editor editor = LiteUtil.getPreferences(mContext).edit();

			editor.putString("device_id_not_encrypt", deviceId);
			editor.commit();
		} catch (Exception e) {
			LiteUtil.logMessage("DataStructManager", "setDeviceID error:" + e.toString());
		}
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSessionName() {
		return sessionName;
	}

	/**
	 * Returns 0 when nothing was saved or there is no context.
	 */
	public long getReportTime() {
		if (mContext == null) {
			return 0;
		}
		SharedPreferences sp = LiteUtil.getPreferences(mContext);
		return sp.getLong("report_time", 0);
	}

	/**
	 * Looks in memory, then in the plain preference, then in the encrypted one. Example: memory
	 * and plain are both empty and "device_id" is set, so the value is decrypted, written back as
	 * plain and cached, and the next call returns straight from memory.
	 */
	public String getDeviceId() {
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}
		if (mContext == null) {
			return "";
		}
		SharedPreferences sp = LiteUtil.getPreferences(mContext);

		String id = sp.getString("device_id_not_encrypt", "");
		LiteUtil.logDebug("DataStructManager", "DEVICE_ID_NOT_ENCRYPT:" + id);
		if (TextUtils.isEmpty(id)) {
			// fall back to the encrypted id and cache its decrypted form
			String idEncrypt = sp.getString("device_id", id);
			LiteUtil.logDebug("DataStructManager", "DEVICE_ID:" + idEncrypt);
			if (!TextUtils.isEmpty(idEncrypt)) {
				try {

					id = CryptoUtils.decrypt(encryptKey, idEncrypt);

					SharedPreferences.Editor edt = sp.edit();
					edt.putString("device_id_not_encrypt", id);
					edt.commit();

				} catch (Exception e) {
					// When decryption fails, nothing is cached and the field is returned as it
					// stands.
					LiteUtil.logMessage("DataStructManager", "getDeviceID error:" + e.toString());
					return deviceId;
				}
			} else {
				// Neither entry exists, so the empty value is returned and the field is left
				// unset, which makes the next call look again.
				return idEncrypt;
			}
		}
		deviceId = id;
		return deviceId;
	}

	/**
	 * Refreshes the IP and saves the device info before wrapping it under version 1 with the
	 * session id.
	 */
	public DeviceIDParameter getDeviceIdParameter() {
		fillIp(deviceInfo);
		saveDeviceInfo();
		return new DeviceIDParameter(1, sessionId, deviceInfo);
	}

	/**
	 * An exception in this check is logged, and the report still goes out with whichever object
	 * had been chosen by then.
	 */
	public JSONObject getReportInfo(int otimes, long used, long pv, ArrayList<FullHeader.NetStat> netstat,
			ArrayList<String> eventStr) {

		DeviceInfo deviceInfoToSend = new DeviceInfo();
		try {
			DeviceInfo last = loadDeviceInfo();
			if (!deviceInfo.equals(last)) {
				deviceInfoToSend = deviceInfo;
				saveDeviceInfo();
			}
		} catch (Exception e) {
			LiteUtil.logMessage("DataStructManager", "getReportInfo exception: " + e.toString());
		}

		// Runs on whichever object was chosen, so every report carries the current IP.
		fillIp(deviceInfoToSend);
		String simOperator = "";
		if (mContext != null) {
			simOperator = LiteUtil.getSimOperator2(mContext);
		}

		return JsonUtil2.buildReportInfo(1, sessionId, deviceId, extraInfo, deviceInfoToSend, otimes,
				used, pv, netstat, simOperator, eventStr);
	}

	/**
	 * Does nothing for null; otherwise overwrites ip in place on the object passed in.
	 */
	private void fillIp(DeviceInfo deviceInfo) {
		if (deviceInfo == null) {
			return;
		}
		deviceInfo.ip = LiteUtil.getIpAddress2(mContext);
	}

}
