/*
 * A routed IProvider for joining a meeting; the outcome reaches the caller through the callback as
 * a Boolean.
 */
package com.dortefen.mobile.router_base.meeting;

import android.os.Bundle;

import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.router_base.IRouterResult;

public interface IMeetingAttendService extends IProvider {

    void attendMeeting(Bundle data, IRouterResult<Boolean> callback);
}
