/*
 * Declares a disturb request and a dual-SDK-mode lookup, each taking eid, ipcInfo, out and inner,
 * and each answering through an IRequestTaskCallBack.
 */
package com.dortefen.mobile.imlib.request;

import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public interface ISwitchIMCenter {
    void disturb(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IRequestTaskCallBack callBack);
    void getDualSdkMode(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IRequestTaskCallBack callBack);
}
