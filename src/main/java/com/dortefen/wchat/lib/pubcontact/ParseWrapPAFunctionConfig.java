/*
 * Declares one method that fills an object from a JSON string.
 */
package com.dortefen.wchat.lib.pubcontact;

interface ParseWrapPAFunctionConfig {

    void parseFromSDKPAFunctionConfig(String jsonStr);

}
