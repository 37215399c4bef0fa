package com.dortefen.mobile.base.common.utils;

/**
 * The status bar helpers of base.app.util.StatusBarUtil under this package's name.
 */
public class StatusBarUtil extends com.dortefen.mobile.base.app.util.StatusBarUtil {
}
