package com.dortefen.mobile.base.app.util;

/**
 * The status bar helpers of StatusBarUtil under the name the MVP activities use.
 */
public class StatusBarUtil2 extends StatusBarUtil {
}
