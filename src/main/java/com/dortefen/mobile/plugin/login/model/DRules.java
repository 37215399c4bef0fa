/*
 * Plain data holder pairing a key string with a string-to-string rules map.
 */
package com.dortefen.mobile.plugin.login.model;

import java.util.HashMap;

public class DRules {
    public String key;

    public HashMap<String, String> rules;
}
