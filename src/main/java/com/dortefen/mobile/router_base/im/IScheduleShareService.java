/*
 * Shares schedule data given as JSON strings and a path, and returns the outcome as a Bundle
 * through an IRouterResult callback.
 */
package com.dortefen.mobile.router_base.im;

import android.os.Bundle;

import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.router_base.IRouterResult;

public interface IScheduleShareService extends IProvider {

    void scheduleShare(String jsonArticles, String json, String path, String json2111, IRouterResult<Bundle> callBack);
}
