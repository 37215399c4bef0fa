/*
 * Exposes one-time code generation as an IProvider, reached by route.
 */
package com.dortefen.mobile.router_base.dun;

import com.dortefen.mobile.middle.mis.base.route.IProvider;

public interface IDunOptService extends IProvider {

    /**
     * The current one-time password.
     */
    String generateCode();
}
