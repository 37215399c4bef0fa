// Stand-in for the native library whitebox behind com.dortefen.xxzl.wb.Encrypt (a Robolectric
// shadow of its natives): the native loop has nothing to refresh here and returns at once.
package com.dortefen.xxzl.wb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Encrypt.class)
public class ShadowEncrypt {

    @Implementation
    protected static void native_loop() {
    }
}
