package com.dortefen.mobile.router_base.im;

import android.os.Bundle;

import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.router_base.IRouterResult;

/**
 * Members of a group chat (route /im/getGroupMembers).
 */
public interface IGroupMemberService extends IProvider {

    void getGroupMemberList(Bundle param, IRouterResult<Bundle> callback);
}
