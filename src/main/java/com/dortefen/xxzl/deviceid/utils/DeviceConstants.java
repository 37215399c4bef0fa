package com.dortefen.xxzl.deviceid.utils;

/**
 * Device values read once by DeviceInitializer.
 */
public final class DeviceConstants {

    /** The device's Android id; empty until DeviceInitializer ran. */
    public static volatile String ii = "";

    private DeviceConstants() {
    }
}
