// Stand-in for the Getui SDK (not served): (GTC) device dimensions (device and installed-app data). None is
// granted here: every key answers null, which its callers treat as "not available".
package com.getui.gtc.dim;

public class DimManager {
    private static final DimManager INSTANCE = new DimManager();

    public static DimManager getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        return null;
    }

    public Object get(DimRequest request) {
        return get(request.key);
    }
}
