// Stand-in for the native library xxzlutd behind com.dortefen.xxzl.utdid.UUID (a Robolectric
// shadow of its natives): one random device id for the life of the process.
package com.dortefen.xxzl.utdid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UUID.class)
public class ShadowUUID {

    private static final String UTDID = java.util.UUID.randomUUID().toString().replace("-", "");

    @Implementation
    protected static void native_setup(UUID uuid) {
    }

    @Implementation
    protected void native_finalize() {
    }

    @Implementation
    protected String getUtdid() {
        return UTDID;
    }
}
