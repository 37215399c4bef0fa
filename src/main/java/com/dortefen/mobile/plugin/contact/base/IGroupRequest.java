package com.dortefen.mobile.plugin.contact.base;

import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * The group requests of the contacts part (GroupCenter answers them).
 */
public interface IGroupRequest {
    void addVdoGroupMember(String funcName, String tag, ParamsArrayList bodyparams, IAbstractMainThreadCallback callback);
}
