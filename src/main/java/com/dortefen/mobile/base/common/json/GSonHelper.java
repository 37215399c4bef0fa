package com.dortefen.mobile.base.common.json;

/**
 * The app's Gson (Strings read null as ""), as built by the APM library's helper.
 */
public class GSonHelper extends com.dortefen.mobile.lib.apm.utils.GSonHelper {
}
