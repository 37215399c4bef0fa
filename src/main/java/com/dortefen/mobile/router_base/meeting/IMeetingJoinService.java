/*
 * Routed provider contract for joining a meeting by its id, with a Boolean outcome reported
 * through an IRouterResult callback.
 */
package com.dortefen.mobile.router_base.meeting;

import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.router_base.IRouterResult;

public interface IMeetingJoinService extends IProvider {

    void joinMeetingByMcMeetingId(String meetingId, IRouterResult<Boolean> callback);
}
