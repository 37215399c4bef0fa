// Stand-in for the Getui SDK (not served), GWS extension: fetches the extension's remote configuration. No Getui server is
// reached here, so the defaults in GwsConfig stay.
package com.igexin.push.extension.distribution.gws.dimension.manager;

import com.igexin.push.extension.distribution.gws.util.Logger2;

public class ConfigUpdater {
    public static void init() {
        Logger2.debug("gws_ConfigUpdater", "init");
    }

    public static void start() {
        Logger2.debug("gws_ConfigUpdater", "no Getui server here, keeping the default config");
    }
}
