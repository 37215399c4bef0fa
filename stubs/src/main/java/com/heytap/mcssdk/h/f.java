// Stand-in for the HeyTap (OPPO) push SDK (not served, obfuscated names): one tag, alias or
// status entry in a callback list.
package com.heytap.mcssdk.h;

public class f {
    private final String value;

    public f(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
