package com.dortefen.mobile.router_base.dun;

import com.dortefen.mobile.middle.mis.base.route.IProvider;

public interface IDunEncryptService extends IProvider {

    /**
     * The decrypted content of a scanned code, empty when it is not one of the dun codes.
     */
    String decryptScan(String content);
}
