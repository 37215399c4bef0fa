/*
 * Builds a new Gson instance on each call, with NullStringToEmptyAdapterFactory registered so that
 * String values go through its adapter.
 */
package com.dortefen.mobile.lib.apm.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortefen.mobile.lib.apm.utils.json.NullStringToEmptyAdapterFactory;

public class GSonHelper {
    public static Gson getGSon(){
        return new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
    }
}
