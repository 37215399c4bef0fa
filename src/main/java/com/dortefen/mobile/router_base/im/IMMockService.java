/*
 * Router service for a mock discard of the dual IM SDK, reporting back through an
 * IAbstractMainThreadCallback.
 */
package com.dortefen.mobile.router_base.im;

import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.middle.mis.base.route.IProvider;

public interface IMMockService extends IProvider {

    void mockDualSdkDiscard(IAbstractMainThreadCallback callback);
}
