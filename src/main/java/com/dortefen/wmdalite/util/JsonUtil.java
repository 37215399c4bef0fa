package com.dortefen.wmdalite.util;

/**
 * The JSON helpers of JsonUtil2 under the name the crash handler uses.
 */
public class JsonUtil extends JsonUtil2 {
}
