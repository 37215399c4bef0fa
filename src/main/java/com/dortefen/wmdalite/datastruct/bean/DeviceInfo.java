package com.dortefen.wmdalite.datastruct.bean;

import java.util.Objects;

/**
 * What a report says about the device. Two infos are equal when all but the ip (which changes
 * with the network) are equal.
 */
public class DeviceInfo {

	public String brand;
	public String imei;
	public String mac;
	public String devtmodel;
	public String osver;
	public String ip;
	public String appver;
	public String pn;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DeviceInfo)) {
			return false;
		}
		DeviceInfo other = (DeviceInfo) o;
		return Objects.equals(brand, other.brand) && Objects.equals(imei, other.imei)
				&& Objects.equals(mac, other.mac) && Objects.equals(devtmodel, other.devtmodel)
				&& Objects.equals(osver, other.osver) && Objects.equals(appver, other.appver)
				&& Objects.equals(pn, other.pn);
	}

	@Override
	public int hashCode() {
		return Objects.hash(brand, imei, mac, devtmodel, osver, appver, pn);
	}

	@Override
	public String toString() {
		return " brand:" + brand + " model:" + devtmodel + " os:" + osver + " app:" + appver + " pn:" + pn;
	}
}
