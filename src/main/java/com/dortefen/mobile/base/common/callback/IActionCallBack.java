package com.dortefen.mobile.base.common.callback;

import java.util.HashMap;

/**
 * Told of an action by its code, with the object it concerns and optional values.
 */
public interface IActionCallBack {

    void onActionCallBack(int actionCode, Object actionTag, HashMap params);
}
