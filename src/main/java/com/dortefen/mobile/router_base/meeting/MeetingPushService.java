package com.dortefen.mobile.router_base.meeting;

import com.dortefen.mobile.middle.mis.base.route.IProvider;

/**
 * Shows the meeting reminder dialog (route /meeting/show/dialog).
 */
public interface MeetingPushService extends IProvider {

    void showDialog(String message);
}
