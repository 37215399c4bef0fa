/*
 * Holds a protocol version and an app id, with no behaviour.
 */
package com.dortefen.wbpush.parameter.bean;

public class VersionInfo {
    public int version;
    public String appid;
}
