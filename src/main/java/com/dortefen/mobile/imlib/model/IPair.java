/*
 * Mutable pair of a target id and its source code, which can also render itself as one combined
 * string key.
 */
package com.dortefen.mobile.imlib.model;

public class IPair {
    private String targetId;
    private int targetSource;

    public IPair(String targetId, int targetSource) {
        this.targetId = targetId;
        this.targetSource = targetSource;
    }

    public String getPairString() {
        // Joins both parts with "@@": id "abc" with source 2 gives "abc@@2", and a null id gives
        // "null@@2".
        return targetId + "@@" + targetSource;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getTargetSource() {
        return targetSource;
    }

    public void setTargetSource(int targetSource) {
        this.targetSource = targetSource;
    }
}
