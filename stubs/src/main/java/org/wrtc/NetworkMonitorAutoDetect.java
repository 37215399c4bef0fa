// Stand-in for the WebRTC fork's network type detection (org.wrtc, not served): reads the type
// from the system's ConnectivityManager.
package org.wrtc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitorAutoDetect {

    public enum ConnectionType {
        CONNECTION_UNKNOWN, CONNECTION_ETHERNET, CONNECTION_WIFI, CONNECTION_4G, CONNECTION_3G,
        CONNECTION_2G, CONNECTION_UNKNOWN_CELLULAR, CONNECTION_BLUETOOTH, CONNECTION_NONE
    }

    static ConnectionType detect(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectionType.CONNECTION_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.CONNECTION_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.CONNECTION_ETHERNET;
            // Every mobile connection gives CONNECTION_UNKNOWN_CELLULAR in this stub, unlike
            // WebRTC, which maps the network subtype to 2G, 3G or 4G.
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectionType.CONNECTION_UNKNOWN_CELLULAR;
            default:
                return ConnectionType.CONNECTION_UNKNOWN;
        }
    }
}
