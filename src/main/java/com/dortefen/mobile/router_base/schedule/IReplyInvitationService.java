/*
 * Routed provider contract for answering a schedule invitation; input and result are both Bundles,
 * and the call may throw JSONException.
 */
package com.dortefen.mobile.router_base.schedule;

import android.os.Bundle;

import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.router_base.IRouterResult;

import org.json.JSONException;

public interface IReplyInvitationService extends IProvider {

    void replyInvitation(Bundle bundle, IRouterResult<Bundle> result) throws JSONException;

}
