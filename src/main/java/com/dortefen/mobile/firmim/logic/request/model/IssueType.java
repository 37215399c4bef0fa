/*
 * Holds one issue type record: id, name, product id, a modification value, a state priority and a
 * type code. Each has a plain getter and setter with no checks or conversion, so a null or
 * out-of-range value is stored as given.
 */
package com.dortefen.mobile.firmim.logic.request.model;

public class IssueType {
    private String id;
    /**
     * Kept as a raw long; nothing here turns it into a date.
     */
    private long modifyDate;
    private String name;
    private String productId;
    private int statePriority;
    private int type;

    public String getId() {
        return id;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }



    public int getStatePriority() {
        return statePriority;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setStatePriority(int statePriority) {
        this.statePriority = statePriority;
    }

    public void setType(int type) {
        this.type = type;
    }
}
