package com.dortefen.mis.schedule.model.schedule;

/**
 * 日程操作角色
 * <p>
 */
public interface Role {

    /**
     * 拥有者
     */
    int OWNER = 1;

    /**
     * 管理者
     */
    int ADMINISTRATOR = 2;

    /**
     * 查看者
     */
    int VIEWER = 3;

    /**
     * 订阅者
     */
    int SUBSCRIBER = 4;

    /**
     * 游客
     */
    int VISITOR = 5;
}
