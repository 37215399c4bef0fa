/*
 * Holds a map from string keys to TextField replacements, plus a string timestamp that
 * CardStatusReceiveBean.getTextReplaceTime parses into a long.
 */
package com.dortefen.mobile.imlib.model.message.dynamic.statusreceive;

import com.dortefen.mobile.imlib.model.message.dynamic.TextField;

import java.util.HashMap;

public class TextReplace {
    private HashMap<String, TextField> replacedElems;

    private String timestamp;

    /**
     * Returns the stored HashMap itself, so changes a caller makes to it change this object too.
     */
    public HashMap<String, TextField> getReplacedElems() {
        return replacedElems;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setReplacedElems(HashMap<String, TextField> replacedElems) {
        this.replacedElems = replacedElems;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
