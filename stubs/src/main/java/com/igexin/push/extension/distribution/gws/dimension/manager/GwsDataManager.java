// Stand-in for the Getui SDK (not served), GWS extension: collects dimension data; none is collected here (DimManager grants none).
package com.igexin.push.extension.distribution.gws.dimension.manager;

import com.igexin.push.extension.distribution.gws.util.Logger2;

public class GwsDataManager {
    private static final GwsDataManager INSTANCE = new GwsDataManager();

    public static GwsDataManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        Logger2.debug("gws_DataManager", "started");
    }
}
