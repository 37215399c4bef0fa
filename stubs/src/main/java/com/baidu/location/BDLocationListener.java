package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served here): receives position fixes.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
