// Stand-in for the native library whitebox behind com.dortefen.xxzl.wb.WBKey (a Robolectric
// shadow of its natives): each key gets a random id.
package com.dortefen.xxzl.wb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WBKey.class)
public class ShadowWBKey {

    private final String id = java.util.UUID.randomUUID().toString();

    @Implementation
    protected static void native_setup(WBKey key) {
    }

    @Implementation
    protected String getId() {
        return id;
    }

    @Implementation
    protected static void native_finalize(WBKey key) {
    }
}
