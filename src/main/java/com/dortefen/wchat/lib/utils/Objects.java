/*
 * Null-tolerant hash, hashCode and equals helpers that delegate to Arrays.hashCode and the
 * objects' own methods.
 */
package com.dortefen.wchat.lib.utils;

import java.util.Arrays;

public class Objects {
	public static int hash(Object... a) {
		return Arrays.hashCode(a);
	}

	public static int hashCode(Object obj) {
		return obj != null ? obj.hashCode() : 0;
	}

	public static boolean equals(Object a, Object b) {
		return (a == b) || (a != null && a.equals(b));
	}
}
