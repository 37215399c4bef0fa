/*
 * Three string codes, "100", "200" and "300", shared as constants.
 */
package com.telnetor.sdk.base.common;

/**
 * 余额信息
 */

public class BalanceType {
	public static final String TYPE_100 = "100";
	public static final String TYPE_200 = "200";
	public static final String TYPE_300 = "300";

}
