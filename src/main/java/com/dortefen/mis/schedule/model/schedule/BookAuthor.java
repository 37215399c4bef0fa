package com.dortefen.mis.schedule.model.schedule;

/**
 * 日程授权角色
 * <p>
 */
public interface BookAuthor {


    /**
     * 日程公开
     */
    String PUBLIC = "1";
    /**
     * 日程隐藏
     */
    String PRIVATE = "2";

}
