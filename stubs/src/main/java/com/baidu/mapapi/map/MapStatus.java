package com.baidu.mapapi.map;

/** Plain stand-in for the Baidu map SDK's map state (com.baidu.mapapi, not served). */
public class MapStatus {
}
