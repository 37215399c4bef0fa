/*
 * Maps numeric participant role codes to display text; both lookups compare against the fixed
 * value of each constant.
 */
package com.dortefen.mis.schedule.model;

/**
 * 订阅人角色
 */
public enum BookParticipantRoleEnum {

    /**
     * 所有者
     */
    OWNER(1, "所有者"),

    /**
     * 管理者
     */
    MASTER(2, "管理员"),

    /**
     * 编辑者
     */
    EDITOR(3, "查看者"),

    /**
     * 订阅者
     */
    SUBSCRIBER(4, "订阅者"),

    /**
     * 游客
     */
    VISITOR(5, "游客");


    private int value;
    private String desc;


    private BookParticipantRoleEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }


    public static String getDescByValue(int value) {
        for (BookParticipantRoleEnum bookParticipantRoleEnum : values()) {
            if (bookParticipantRoleEnum.value == value) {
                return bookParticipantRoleEnum.desc;
            }
        }
        // An unknown code, for example 0 or 6, yields SUBSCRIBER's text instead of null.
        return SUBSCRIBER.desc;
    }


    public static boolean isMaster(int value) {
        // True only for codes 1 and 2; every other code, including unknown ones, returns false.
        return value == OWNER.value || value == MASTER.value;
    }


    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }
}
