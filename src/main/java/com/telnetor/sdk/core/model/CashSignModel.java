/*
 * Holds one signing outcome; status starts at -1 and message at null.
 */
package com.telnetor.sdk.core.model;

public class CashSignModel {
	public int signStatus = -1;   // 签约结果状态
	public String signMessage = null;// 签约状态描述信息
	public String signId;
	public String signKey;
}
