/*
 * Parses an extension JSON string into a MsgExtension with Gson, returning null instead of
 * throwing when parsing fails.
 */
package com.dortefen.mobile.imlib.model.translator;

import com.google.gson.Gson;
import com.dortefen.mobile.imlib.model.message.MsgExtension;

public class MsgExtensionTranslator {

    public static MsgExtension translate(String extension) {
        try {
            // The inner catch prints the exception and returns null. The outer catch also swallows
            // Errors, so the method never throws.
            try {
                return new Gson().fromJson(extension, MsgExtension.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (Throwable throwable) {
        }
        return null;
    }
}
