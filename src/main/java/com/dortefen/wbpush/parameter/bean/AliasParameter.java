/*
 * Request body binding a set of aliases, headed by the version, app id and device id copied from
 * ids.
 */
package com.dortefen.wbpush.parameter.bean;

import java.util.Set;

public class AliasParameter extends DeviceIDInfo {
    public Set<String> aliasList;

    public AliasParameter(DeviceIDInfo ids, Set<String> aliasList) {
        super(ids.version, ids.appid, ids.devid);
        this.aliasList = aliasList;
    }
}
