package com.dortefen.wmdalite.json;

/**
 * The JSON helpers of util.JsonUtil2 under this package's name.
 */
public class JsonUtil2 extends com.dortefen.wmdalite.util.JsonUtil2 {
}
