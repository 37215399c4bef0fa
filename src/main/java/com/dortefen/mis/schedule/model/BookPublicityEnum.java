/*
 * Translates publicity codes to display text and back, with BUSY as the fallback in both
 * directions.
 */
package com.dortefen.mis.schedule.model;

/**
 * 公开程度
 */
public enum BookPublicityEnum {

    /**
     * 公开
     */
    PUBLIC(1, "公开"),

    /**
     * 不公开(忙碌)
     */
    BUSY(2, "不公开");


    private int value;
    private String desc;


    private BookPublicityEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }


    public static String getDescByValue(int value) {
        for (BookPublicityEnum bookPublicityEnum : values()) {
            if (bookPublicityEnum.value == value) {
                return bookPublicityEnum.desc;
            }
        }
        // An unknown code returns BUSY's text.
        return BUSY.desc;
    }


    public static int getValueByDesc(String desc) {
        for (BookPublicityEnum bookPublicityEnum : values()) {
            // Calling equals on the constant's own non-null desc makes a null argument safe; null
            // or any text that matches no constant exactly returns BUSY's value 2.
            if (bookPublicityEnum.desc.equals(desc)) {
                return bookPublicityEnum.value;
            }
        }
        return BUSY.value;
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }
}
