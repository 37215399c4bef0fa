// Stand-in for the Getui SDK (not served), GWS extension: writes a value into a storage slot of AppContext.storage.
package com.igexin.push.extension.distribution.gws.storage.db;

import com.igexin.push.extension.distribution.gws.core.AppContext;

public class GwsDataWriter {
    private static final GwsDataWriter INSTANCE = new GwsDataWriter();

    public static GwsDataWriter getInstance() {
        return INSTANCE;
    }

    public static void save(int slot, String value) {
        if (AppContext.storage != null) {
            AppContext.storage.put(slot, value);
        }
    }
}
