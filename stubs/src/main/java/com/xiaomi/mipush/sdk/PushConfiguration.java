// Stand-in for Xiaomi MiPush (not served): registration options (none are read here).
package com.xiaomi.mipush.sdk;

public class PushConfiguration {
}
